package com.seldarel.wcloud.ui;

/**
 * PageStateListener 回调的事件
 */
public class PageEvent extends LoadingEvent {
}
