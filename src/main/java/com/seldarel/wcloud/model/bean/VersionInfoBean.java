/*
 * Public string fields with no methods; VersionObject keeps two of these, in versioninfo and in
 * ptcard_copyrightinfoinfo.
 */
package com.seldarel.wcloud.model.bean;

public class VersionInfoBean {
    
    public String packagename;
    public String version;
    public String minversion;
    public String downloadurl;
    public String description;
    public String mustupgradetips;
    public String installtips;
    public String upgradetips;

   
}
