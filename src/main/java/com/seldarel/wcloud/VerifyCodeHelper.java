/*
 * Requests a verification code through ServerTask and, once the server accepts, starts a per-tag
 * 60-second countdown on the main looper. The countdown State lives in a static map, so a new
 * helper built with the same tag picks up the remaining seconds and the last mobile number. Pages
 * receive ticks by attaching a CountdownListener, which replaces any earlier one.
 */
package com.seldarel.wcloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.seldarel.wcloud.ui.LoadingListener;

/**
 * 短信验证码：向服务器申请验证码（m=user&a=sendcode，type 1 绑定手机、2 登录/注册/找回密码、3 身份验证），
 * 然后倒计时60秒再允许重发。倒计时与号码按 tag 保存，页面重建后仍可接着显示。
 */
public class VerifyCodeHelper {
	private static final int COUNTDOWN_SECONDS = 60;
	private static final Map<String, State> states = new HashMap<String, State>();

	/**
	 * One countdown per tag. It reposts itself each second and outlives the pages that show it.
	 */
	private static class State implements Runnable {
		final Context app;
		final Handler handler = new Handler(Looper.getMainLooper());
		CountdownListener listener;
		String mobile;
		int remaining;

		State(Context app) {
			this.app = app;
		}

		void start() {
			// Trace: it starts at 60 and shows 60. Each run subtracts one and shows 59, 58 down to
			// 1, and the run that reaches 0 enables resending and stops reposting.
			remaining = COUNTDOWN_SECONDS;
			// The listener may be null when no page is attached. The countdown still runs, and a
			// later attach sees the remaining value on the next tick.
			if (listener != null) {
				listener.disableResend();
				listener.updateCountdown(remaining);
			}
			handler.postDelayed(this, 1000);
		}

		@Override
		public void run() {
			remaining--;
			if (remaining > 0) {
				if (listener != null) {
					listener.updateCountdown(remaining);
				}
				handler.postDelayed(this, 1000);
			} else if (listener != null) {
				listener.enableResend();
			}
		}
	}

	private final Context context;
	private final String type;
	private final LoadingListener loading;
	private final State state;

	public VerifyCodeHelper(Context context, String tag, String type, LoadingListener loading) {
		this.context = context;
		this.type = type;
		this.loading = loading;
		State s = states.get(tag);
		// 换了应用进程（Application）就重新开始
		if (s == null || s.app != context.getApplicationContext()) {
			s = new State(context.getApplicationContext());
			states.put(tag, s);
		}
		this.state = s;
	}

	public void attach(CountdownListener listener) {
		state.listener = listener;
	}

	public void setCountdownListener(CountdownListener listener) {
		attach(listener);
	}

	public void sendCode(final String mobile) {
		new ServerTask(context, "m=user&a=sendcode", loading, "mobile", "type") {
			@Override
			protected void onSuccess(JSONObject data) {
				// The number and countdown are recorded only after the server accepts the request;
				// a failure leaves the state unchanged.
				state.mobile = mobile;
				state.start();
			}
		}.execute(mobile, type);
	}

	public void resendCode(String mobile) {
		sendCode(mobile);
	}

	public boolean isCounting() {
		// Also false before any code has been sent, since remaining starts at 0.
		return state.remaining > 0;
	}

	public boolean isCountdownRunning() {
		return isCounting();
	}

	public String getMobile() {
		return state.mobile;
	}

	/**
	 * 身份验证用的号码：账号的手机号，否则是已发送过的
	 */
	public String getPhoneNumber() {
		// The account's number takes priority over the one a code was sent to.
		return Session.getMobile() != null ? Session.getMobile() : state.mobile;
	}
}
