/*
 * The recent-uploads query takes no parameters, so both arrays are empty.
 */
package com.seldarel.wcloud.netdisk;

/**
 * 最近上传的文件
 */
public class RecentDataSource extends FileDataSource {

    public RecentDataSource() {
        super("m=netdisk&a=recent", new String[0], new String[0]);
    }
}
