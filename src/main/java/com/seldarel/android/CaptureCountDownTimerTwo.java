/*
 * Writes the remaining time into the label on each tick, rounded to the nearest second, and shows
 * 00:00 when the timer finishes.
 */
package com.seldarel.android;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * 录像剩余时间的倒计时，显示为 分:秒
 */
class CaptureCountDownTimerTwo extends CountDownTimer {

    private final VideoCapture2 activity;
    private final TextView label;

    CaptureCountDownTimerTwo(VideoCapture2 activity, long millisInFuture, long countDownInterval, TextView label) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Adding 500 rounds: 59600 ms shows 01:00 and 59400 ms shows 00:59.
        long seconds = (millisUntilFinished + 500) / 1000;
        label.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
    }

    @Override
    public void onFinish() {
        label.setText("00:00");
    }
}
