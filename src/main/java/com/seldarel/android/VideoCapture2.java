/*
 * Records one video from the device camera into an MP4 file and returns its path to the calling
 * activity, with no camera switching. onCreate reads the save folder and time limit, falls back to
 * the data directory when external storage is not mounted, and hooks the preview surface to
 * surfaceCallback. The shooting button drives recordState: in PREVIEW startRecording hands the
 * unlocked camera to a new MediaRecorder, and in RECORDING stopAndNotify stops it, releases the
 * camera, requests a media scan and finishes with a result. The camera must be open and locked
 * before startRecording.
 */
package com.seldarel.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class VideoCapture2 extends Activity implements View.OnClickListener {

    /**
     * Null means no camera is held; startRecording lends it to the recorder and stopRecording and
     * releaseCamera take it back and release it.
     */
    Camera camera;

    /**
     * Set to UNKNOWN in onCreate; onClick switches on it to start, stop or re-arm recording.
     */
    RecordStateTwo recordState;

    private MediaRecorder mediaRecorder;

    private File outputFile;
    private String savePath;

    private View cancelButton;
    private View shootingButton;

    private View horizontalImage;

    private CountDownTimer countDownTimer;

    /**
     * Milliseconds shared by the recorder limit and the countdown; the fallback 300 * 1000 is
     * 300000 ms, five minutes.
     */
    int maxDuration;
    /**
     * Initialised at construction, so autoFocus does nothing during the first second.
     */
    private long lastFocusTime = System.currentTimeMillis();

    SensorEventListener sensorListener = new CaptureSensorListenerTwo(this);

    static int frameRate = 15;
    static int videoWidth = 480;
    static int videoHeight = 320;

    private MediaRecorder.OnInfoListener infoListener = new CaptureInfoListenerTwo(this);

    private SurfaceHolder.Callback surfaceCallback = new CaptureSurfaceCallbackTwo(this);

    SurfaceView previewSurface;

    @Override
    protected void onDestroy() {
        // Stopping before releasing lets the recorder close the file and request the scan while
        // the camera still exists.
        if (recordState == RecordStateTwo.RECORDING) {
            stopAndNotify();
        }
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back is consumed while recording so the confirmation dialog decides; otherwise the
            // camera is released and default handling ends the activity.
            if (recordState == RecordStateTwo.RECORDING) {
                showExitDialog();
                return true;
            } else {

                releaseCamera();
                break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.btnCancel) {

            if (recordState == RecordStateTwo.RECORDING) {

                showExitDialog();

            } else {

                finish();

            }

        } else if (view.getId() == R.id.btnShooting) {

            // UNKNOWN reaches the default branch and is ignored; STOP only re-arms, so a further
            // tap starts a new recording.
            switch (recordState) {

            case RECORDING:

                stopAndNotify();

                break;
            case PREVIEW:

                startRecording();

                break;
            case STOP:

                recordState = RecordStateTwo.PREVIEW;
                break;
            default:
                break;
            }

        } else if (view.getId() == R.id.btnSetting) {

            // The bitrate is read only when recording starts, so the settings dialog is offered
            // only outside recording.
            if (recordState != RecordStateTwo.RECORDING) {

                BitrateCalculator calculator = new BitrateCalculator(this);
                calculator.show();
            }
        } else if (view.getId() == R.id.imgShootingHorizontal) {

            horizontalImage.setVisibility(View.GONE);
        } 
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras
        Intent intent = getIntent();

        try {

            // With no extras, getExtras returns null and getString throws; the catch restores the
            // default limit and savePath stays null.
            Bundle bundle = intent.getExtras();
            savePath = bundle.getString("savepath");
            maxDuration = bundle.getInt("maxtimelong", 300 * 1000);

        } catch (Exception e) {

            maxDuration = 300 * 1000;
        }

        // full screen
        Window window = getWindow();
        // Must precede setContentView, or Android throws an AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (TextUtils.isEmpty(savePath)) {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
            } else {
                // With unmounted storage startRecording still refuses to record, so while storage
                // stays unmounted this path only lets the screen open.
                savePath = Environment.getDataDirectory().getAbsolutePath();
            }
        }

        // folder create
        File fileDirectory = new File(savePath);

        try {

            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }

            // Catches a failed mkdirs, which does not throw, and a plain file at that path.
            if (!fileDirectory.isDirectory()) {

                finish();
            }
        } catch (Exception e) {
            Toast.makeText(this, "\u672a\u68c0\u6d4b\u5230SD\u5361\uff0c\u62cd\u6444\u7a0b\u5e8f\u65e0\u6cd5\u542f\u52a8\uff01", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        setContentView(R.layout.vc_media_capture);

        // ui init
        cancelButton = findViewById(R.id.btnCancel);

        shootingButton = findViewById(R.id.btnShooting);

        cancelButton.setOnClickListener(this);

        shootingButton.setOnClickListener(this);

        findViewById(R.id.btnSetting).setOnClickListener(this);

        // The shooting button stays inert until recordState is set to PREVIEW.
        recordState = RecordStateTwo.UNKNOWN;

        previewSurface = (SurfaceView) findViewById(R.id.surfaceView);

        // Older Android versions need a push-buffer surface for camera preview; newer ones ignore
        // this call.
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        previewSurface.getHolder().addCallback(surfaceCallback);

        TextView lblTimeLong = (TextView) findViewById(R.id.lblTimeLong);

        countDownTimer = new CaptureCountDownTimerTwo(this, maxDuration, 1000L, lblTimeLong);

        horizontalImage = findViewById(R.id.imgShootingHorizontal);

        horizontalImage.setOnClickListener(this);

    }

    public void startRecording() {

        try {

            // The mount check is repeated here even when savePath points elsewhere; failing it
            // only shows a toast and keeps PREVIEW.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(VideoCapture2.this, "SD\u5361\u4e0d\u53ef\u7528\uff0c\u8bf7\u6b63\u786e\u5b89\u88c5SD\u5361\u540e\u91cd\u8bd5!", Toast.LENGTH_SHORT).show();
            } else {

                // Unlocking must come before setCamera; if it throws, mediaRecorder is still null,
                // which the catch checks.
                camera.unlock();

                mediaRecorder = new MediaRecorder();
                mediaRecorder.setCamera(camera);
                mediaRecorder.setOnInfoListener(infoListener);

                // Sources, output format, encoders and size, output file, then prepare and start
                // must follow this order, or MediaRecorder throws IllegalStateException into the
                // catch.
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoSize(videoWidth, videoHeight);
                // set the maximum time
                mediaRecorder.setMaxDuration(maxDuration);

                // Creates the empty output file now so its name is reserved before recording.
                createOutputFile(".mp4");

                mediaRecorder.setOutputFile(outputFile.getAbsolutePath());

                int bitrate = BitrateCalculator.getBitrate(this);

                Log.v("VIDEO_CAPTRUE", getPackageName() + ": bitrate " + bitrate);

                mediaRecorder.setVideoEncodingBitRate(bitrate);

                mediaRecorder.setPreviewDisplay(previewSurface.getHolder().getSurface());

                // The timer starts before prepare; the catch cancels it if prepare or start
                // throws.
                if (countDownTimer != null) {
                    countDownTimer.start();
                }

                mediaRecorder.prepare();

                mediaRecorder.start();

                // Reached only after start succeeds, so a failed attempt leaves PREVIEW for a
                // retry.
                recordState = RecordStateTwo.RECORDING;

                findViewById(R.id.iconRed).setAnimation(AnimationUtils.loadAnimation(this, R.anim.scale_90_100_forever));
            }
        } catch (Exception e) {

            Log.e("VIDEO_CAPTRUE", e.toString());

            // No recorder exists when the camera could not be unlocked.
            if (mediaRecorder != null) {
                mediaRecorder.reset();
                mediaRecorder.release();
                mediaRecorder = null;
                // Nothing records: the camera is taken back from the recorder.
                camera.lock();
            }
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    final void autoFocus() {

        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

            try {

                // Limits focusing to one request per second, measured from the last successful
                // request.
                if (System.currentTimeMillis() - lastFocusTime > 1000) {

                    camera.autoFocus(null);

                    lastFocusTime = System.currentTimeMillis();
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Always passes false, so the activity finishes with a result after stopping.
     */
    final void stopAndNotify() {

        stopRecording(false);
    }

    /**
     * With unlock true the activity stays open; a null recorder makes the whole call a no-op.
     */
    private void stopRecording(boolean unlock) {

        if (mediaRecorder != null) {

            try {

                // stop throws when nothing valid was recorded; the finally block still frees the
                // camera and recorder.
                mediaRecorder.stop();

            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                // The camera is gone already when the surface was destroyed first.
                if (camera != null) {
                    // Locking reclaims the camera from the recorder before stopping the preview
                    // and releasing it.
                    camera.lock();
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }

                mediaRecorder.reset();
                mediaRecorder.release();

                findViewById(R.id.iconRed).clearAnimation();
            }

            // Scanning after the recorder is released lets the media scanner index a finished
            // file.
            scanMediaFile();

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            recordState = RecordStateTwo.STOP;

            if (!unlock) {

                finishWithResult();
            }

        }
    }

    protected void scanMediaFile() {

        if (outputFile != null && outputFile.exists()) {

            Uri uri = Uri.fromFile(outputFile);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            sendStickyBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
        }
    }

    private void finishWithResult() {

        Intent intent = new Intent();

        // The result is RESULT_OK in every case, with filename set only when the file exists.
        if (outputFile != null && outputFile.exists()) {

            Bundle bundle = new Bundle();
            bundle.putString("filename", outputFile.getAbsolutePath());

            intent.putExtras(bundle);
        }

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Builds video-yyyyMMdd-HHmmss plus the suffix and retries while createNewFile finds the name
     * taken, so two starts in one second wait for the next second.
     */
    private void createOutputFile(String suffix) throws IOException {

        SimpleDateFormat dateFormat;
        String fileName;

        // retry until a file with a new name could be created
        do {

            dateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
            fileName = "video-" + dateFormat.format(new Date()) + suffix;

            outputFile = new File(savePath, fileName);

        } while (!outputFile.createNewFile());
    }

    DialogInterface.OnClickListener dialogListener = new CaptureDialogListenerTwo(this);

    /**
     * Both buttons go to dialogListener, which receives the pressed button as its which argument.
     */
    private void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(VideoCapture2.this);

        builder.setTitle(getApplication().getApplicationInfo().name);

        builder.setMessage(R.string.exit_video_capture_confirm);

        builder.setNegativeButton(R.string.cancel, dialogListener);

        builder.setPositiveButton(R.string.ok, dialogListener);

        builder.create().show();
    }

    /**
     * Errors are swallowed so Back and destroy proceed; the field is cleared only after release
     * succeeds.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.lock();
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds nothing to the platform lifecycle; the camera is not released on pause here.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
