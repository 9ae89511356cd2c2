/*
 * Measures download speed by fetching one file from a test server, then shows the speed and a
 * network category. A start tap runs SpeedTestTask, whose UI callbacks write into the views that
 * onCreate stored in fields. The hint view doubles as state: it holds a category only after a
 * successful run, and the share button reads it to decide whether there is a result to share.
 * onDestroy sets destroyed so a late result leaves the page alone.
 */
package com.seldarel.wcloud.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.buscard.AppConst;

import java.io.InputStream;
import java.net.URLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * 网络测速界面
 * 
 */
public class NetSpeedActivity extends ActBase implements View.OnClickListener {
	ProgressImageView progressView;
	TextView statusText;
	TextView resultText;
	TextView hintText;
	Button startButton;
	Button shareButton;
	/**
	 * Set in onDestroy and read by the task's onPostExecute to drop results that arrive after the
	 * page is gone.
	 */
	boolean destroyed;
	Handler handler = new Handler();

	@Override
	public void initViews() {
		applyTitleStyle();
		setNewStyles(findViewById(R.id.fl));
		setNewStyles(findViewById(R.id.tv_status));
		setNewStyles(findViewById(R.id.tv_test_result_title));
		setNewDrawable(findViewById(R.id.divide_line));
		setNewStyles(findViewById(R.id.tv_test_result));
		setNewStyles(findViewById(R.id.tv_test_result_hint));
		setNewStyles(findViewById(R.id.btn_start));
		setNewStyles(findViewById(R.id.btn_share));
	}



	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_start) {
			new SpeedTestTask(NetSpeedActivity.this).execute();
		} else if (v.getId() == R.id.btn_share) {
			String vendorName = hintText.getText().toString();
			// The hint is empty while a test runs, holds the data-cost notice before the first run
			// and the error text after a failure, so each of those blocks sharing; any other value
			// is a category from a finished test.
			if (StringUtils.isEmpty(vendorName) || "测速出错".equals(vendorName) || "提示：测速功能将消耗您一定的流量".equals(vendorName)) {
				showMessage("请测试成功后再分享吧");
			} else {
				String shareText = "我正在使用示例云的网络测速功能，我的测试结果为 " + resultText.getText().toString() + " 属于 " + vendorName + "，太好玩啦，你也来试试吧。客户端下载地址http://download.example";
				new ShareTypeResolver(shareText, null, AppConfig.getShareImage()).share(NetSpeedActivity.this);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_net_speed);
		applyStyles();
		initViews();
		
		progressView = (ProgressImageView) findViewById(R.id.fl);
		statusText = (TextView) findViewById(R.id.tv_status);
		resultText = (TextView) findViewById(R.id.tv_test_result);
		hintText = (TextView) findViewById(R.id.tv_test_result_hint);
		startButton = (Button) findViewById(R.id.btn_start);
		shareButton = (Button) findViewById(R.id.btn_share);

		startButton.setOnClickListener(NetSpeedActivity.this);
		shareButton.setOnClickListener(NetSpeedActivity.this);

		hintText.setText("提示：测速功能将消耗您一定的流量");
		setTitleText("网速测试");
		bindBackButtons(null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Drops any callbacks still queued on this handler so none run after destruction.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 测速任务：从测速服务器下载一个文件，进度图和状态跟随下载，结束后显示速度及其档次
	 */
	static class SpeedTestTask extends AsyncTask<Void, Integer, Double> {
		static final String SPEED_TEST_URL = AppConst.server("http://v2.myapp.example") + "/speedtest/download";
		/**
		 * Has one more entry than LIMITS, so the index found in onPostExecute, at most
		 * LIMITS.length, always fits.
		 */
		private static final String[] CATEGORIES = {"2G网络", "3G网络", "4G网络", "光纤宽带"};
		// 档次上限，KB/s
		private static final int[] LIMITS = {32, 256, 2048};
		private final NetSpeedActivity activity;

		SpeedTestTask(NetSpeedActivity activity) {
			this.activity = activity;
		}

		@Override
		protected void onPreExecute() {
			// Re-enabled only when a result reaches a live page, so the button cannot start
			// overlapping runs.
			activity.startButton.setEnabled(false);
			activity.progressView.setProgress(0);
			activity.statusText.setText("正在测速…");
			activity.resultText.setText("");
			activity.hintText.setText("");
		}

		/** 返回平均速度（KB/s），出错返回 -1 */
		@Override
		protected Double doInBackground(Void... params) {
			try {
				URLConnection conn = new URL(SPEED_TEST_URL).openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				// Timing starts before getContentLength, which opens the connection, so connecting
				// and reading headers count toward the measured time.
				long start = System.currentTimeMillis();
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				byte[] buf = new byte[8192];
				long total = 0;
				// The content length is -1 when the server sends none, and then no progress is
				// published; the percentage is computed in long so large byte counts cannot
				// overflow.
				for (int n; (n = in.read(buf)) > 0; ) {
					total += n;
					if (length > 0) {
						publishProgress((int) (total * 100 / length));
					}
				}
				in.close();
				// Bytes become KB/s, with at least 1 ms to avoid dividing by zero; 2,097,152 bytes
				// in 4000 ms gives 2048 KB over 4 s, so 512 KB/s.
				return total / 1024.0 * 1000 / Math.max(System.currentTimeMillis() - start, 1);
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a 10 s connect or read timeout, returns -1, which
				// onPostExecute shows as an error.
				return -1.0;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			activity.progressView.setProgress(values[0]);
		}

		@Override
		protected void onPostExecute(Double speed) {
			if (activity.destroyed) {
				return;
			}
			activity.startButton.setEnabled(true);
			if (speed < 0) {
				activity.statusText.setText("测速失败，请稍后再试");
				activity.hintText.setText("测速出错");
				return;
			}
			DecimalFormat format = new DecimalFormat("##0.0");
			activity.progressView.setProgress(100);
			activity.statusText.setText("测速完成");
			// Below 1024 KB/s the value stays in KB/s, otherwise it is divided by 1024: 512.0
			// shows "512.0 KB/s" and 3072.0 shows "3.0 MB/s".
			activity.resultText.setText(speed < 1024 ? format.format(speed) + " KB/s" : format.format(speed / 1024) + " MB/s");
			int i = 0;
			// Counts the limits the speed reaches: 300 KB/s passes 32 and 256 but not 2048, so i
			// is 2, and anything from 2048 up gets the last category.
			while (i < LIMITS.length && speed >= LIMITS[i]) {
				i++;
			}
			activity.hintText.setText(CATEGORIES[i]);
		}
	}
}
