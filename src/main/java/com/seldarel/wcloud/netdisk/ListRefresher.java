/*
 * Called after a rename changes a file's name, so the owner redraws its list.
 */
package com.seldarel.wcloud.netdisk;

/**
 * 列表中的某项已改（改名、删除），刷新列表显示
 */
public interface ListRefresher {

    void refreshList();
}
