package com.seldarel.wcloud.ui;

/**
 * LoadingListener 回调的事件
 */
public class LoadingEvent {
}
