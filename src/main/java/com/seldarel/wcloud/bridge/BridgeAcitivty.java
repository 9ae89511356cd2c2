/*
 * Runs a bridge screen that turns on Bridge work and at once opens the HttpRateUi activity, with a
 * ShareClickListener bound to this activity. Three buttons can open HttpRateUi again or switch
 * Bridge work on or off. The paused flag, set in onPause and read in onResume, closes this screen
 * once the user has left it and come back.
 */
package com.seldarel.wcloud.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.raltenex.cpslite.Bridge;
import cn.raltenex.cpslite.session.HttpRate.HttpRateUi;

import com.seldarel.wcloud.R;

public class BridgeAcitivty extends Activity implements View.OnClickListener {

	/**
	 * Starts false, so the onResume that follows onCreate keeps the screen open.
	 */
	private boolean paused = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bridge_start:
			// A fresh listener bound to this instance is set before each start, as in onCreate.
			HttpRateUi.setShareOnClickListener(new ShareClickListener(this));
			startActivity(new Intent(this, HttpRateUi.class));
			break;
		case R.id.bridge_work_on:
			Bridge.setWorkEnabled(true);
			break;
		case R.id.bridge_work_off:
			Bridge.setWorkEnabled(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Work is enabled on every creation, whatever the last button choice was.
		Bridge.setWorkEnabled(true);
		setContentView(R.layout.bridge_activity);
		findViewById(R.id.bridge_start).setOnClickListener(this);
		findViewById(R.id.bridge_work_on).setOnClickListener(this);
		findViewById(R.id.bridge_work_off).setOnClickListener(this);
		HttpRateUi.setShareOnClickListener(new ShareClickListener(this));
		startActivity(new Intent(this, HttpRateUi.class));
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Close the bridge once the user comes back to it
		if (paused) {
			finish();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
