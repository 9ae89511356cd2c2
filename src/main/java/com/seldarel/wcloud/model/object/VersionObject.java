/*
 * Holds an int code and two VersionInfoBean values; it does not extend BaseObject.
 */
package com.seldarel.wcloud.model.object;

import com.seldarel.wcloud.model.bean.VersionInfoBean;

public class VersionObject {

    public int code;
    public VersionInfoBean versioninfo;
    public VersionInfoBean  ptcard_copyrightinfoinfo;
    
}
