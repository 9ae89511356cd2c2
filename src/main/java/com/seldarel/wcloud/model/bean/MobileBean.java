/*
 * Holds a single public mobile string, carried as MobileObject's data.
 */
package com.seldarel.wcloud.model.bean;

public class MobileBean {
    public String mobile;
    
}
