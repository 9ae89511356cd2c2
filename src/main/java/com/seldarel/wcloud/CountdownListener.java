/*
 * UI hooks a countdown drives: per-second updates and toggling of resend.
 */
package com.seldarel.wcloud;

/**
 * 验证码倒计时的界面回调（VerifyCodeHelper）
 */
public interface CountdownListener {

	/**
	 * 每秒一次，time 为剩余秒数；页面不可见时返回 false
	 */
	boolean updateCountdown(long time);

	void disableResend();

	void enableResend();
}
