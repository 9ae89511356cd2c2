/*
 * Pairs an int code with one MobileBean; it does not extend BaseObject, so it has no msg.
 */
package com.seldarel.wcloud.model.object;

import com.seldarel.wcloud.model.bean.MobileBean;

public class MobileObject {
    public int code;
    public MobileBean data; 
    
}
