/*
 * Describes one list call: a query, and names and values paired by index, which FileAdapter passes
 * to the server.
 */
package com.seldarel.wcloud.netdisk;

/**
 * FileAdapter 的数据来源：一个服务器调用（m=netdisk&a=..）及其参数，应答 data 的 files 为文件列表
 */
public abstract class FileDataSource {
    final String query;
    final String[] names;
    final String[] values;

    protected FileDataSource(String query, String[] names, String[] values) {
        this.query = query;
        this.names = names;
        this.values = values;
    }
}
