/*
 * Called after a paste succeeds, so the owner can redraw its list.
 */
package com.seldarel.wcloud.netdisk;

/**
 * 列表数据已变，重画列表
 */
public interface DataListener {

    void onDataChanged();
}
