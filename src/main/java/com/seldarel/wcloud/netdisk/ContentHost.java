/*
 * Implemented by pages that show one folder; dialogs call reload after changing that folder on the
 * server.
 */
package com.seldarel.wcloud.netdisk;

/**
 * 显示一个网盘目录的页面：目录内容在服务器上变了之后重新加载
 */
public interface ContentHost {

    void reload();
}
