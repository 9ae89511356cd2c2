package com.seldarel.wcloud.model.bean;

/**
 * A system notice, shown through the notice adapters as a NoticeBean.
 */
public class SystemNoticeBean extends NoticeBean {
}
