/*
 * Lists one folder by parentid and userid; a null parentId is sent as an empty string, meaning the
 * root.
 */
package com.seldarel.wcloud.netdisk;

/**
 * 一个网盘目录的内容；parentId 为 null 时是根目录
 */
public class FolderDataSource extends FileDataSource {

    public FolderDataSource(String parentId, String userId) {
        super("m=netdisk&a=list", new String[] { "parentid", "userid" },
                new String[] { parentId == null ? "" : parentId, userId });
    }
}
