/*
 * Records one video from the device camera into an MP4 file and returns its path to the calling
 * activity. onCreate reads the save folder and time limit from the intent, prepares the folder and
 * the full-screen UI, and hooks the preview surface to surfaceCallback. The shooting button drives
 * recordState: in PREVIEW startRecording hands the unlocked camera to a new MediaRecorder, and in
 * RECORDING stopAndNotify stops it, releases the camera, asks the media scanner to index the file
 * and finishes with a result. The camera must be open and locked before startRecording; the
 * package-private fields are shared with the helper listeners built with this activity.
 */
package com.seldarel.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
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

public class VideoCapture extends Activity implements View.OnClickListener {

    /**
     * Null means no camera is held: startRecording unlocks it for the recorder, and stopRecording
     * and releaseCamera lock, stop, release and null it.
     */
    Camera camera;

    /**
     * Set to UNKNOWN in onCreate; onClick reads it so one shooting button can start, stop or
     * re-arm recording.
     */
    RecordState recordState;

    private MediaRecorder mediaRecorder;

    /**
     * Created empty by createOutputFile before recording starts; scanMediaFile and
     * finishWithResult use it only while it still exists.
     */
    private File outputFile;
    private String savePath;

    private View cancelButton;
    private View shootingButton;

    private View horizontalImage;

    private CountDownTimer countDownTimer;

    /**
     * In milliseconds, used both as the recorder limit and as the countdown length; the fallback
     * 300 * 1000 gives 300000 ms, five minutes.
     */
    int maxDuration;
    /**
     * Starts at construction time, so an autoFocus call within the first second is skipped.
     */
    private long lastFocusTime = System.currentTimeMillis();

    SensorEventListener sensorListener = new CaptureSensorListener(this);

    /**
     * Flipped by switchCamera only after Camera.open succeeds, so it always names the facing of
     * the last camera opened there.
     */
    boolean useFrontCamera = false;

    static int frameRate = 15;
    /**
     * Static, so every instance records at 480 by 320 through setVideoSize.
     */
    static int videoWidth = 480;
    static int videoHeight = 320;

    /**
     * Attached to each new recorder in startRecording, which also sets maxDuration on it.
     */
    private MediaRecorder.OnInfoListener infoListener = new CaptureInfoListener(this);

    /**
     * Registered on the preview holder in onCreate and also called directly by switchCamera to
     * tear down and rebuild the preview.
     */
    private SurfaceHolder.Callback surfaceCallback = new CaptureSurfaceCallback(this);

    SurfaceView previewSurface;

    @Override
    protected void onDestroy() {
        // Stopping first lets the recorder close the file and request the media scan before the
        // camera is released below.
        if (recordState == RecordState.RECORDING) {
            stopAndNotify();
        }
        releaseCamera();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // While recording, Back is consumed and the dialog decides; otherwise the camera is
            // released and the default handling runs, which ends the activity.
            if (recordState == RecordState.RECORDING) {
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

            if (recordState == RecordState.RECORDING) {

                showExitDialog();

            } else {

                finish();

            }

        } else if (view.getId() == R.id.btnShooting) {

            // UNKNOWN falls to the default branch, so the button does nothing until recordState
            // becomes PREVIEW.
            switch (recordState) {

            case RECORDING:

                stopAndNotify();

                break;
            case PREVIEW:

                startRecording();

                break;
            case STOP:

                // STOP only re-arms the state; the next tap starts a new recording.
                recordState = RecordState.PREVIEW;
                break;
            default:
                break;
            }

        } else if (view.getId() == R.id.btnSetting) {

            // The bitrate is read only inside startRecording, so settings changed mid-recording
            // would not take effect; the dialog is offered only outside recording.
            if (recordState != RecordState.RECORDING) {

                BitrateCalculator calculator = new BitrateCalculator(this);
                calculator.show();
            }
        } else if (view.getId() == R.id.imgShootingHorizontal) {

            horizontalImage.setVisibility(View.GONE);
        } else if (view.getId() == R.id.btnSwitchCamera) {

            // The recorder holds the open camera, so it cannot be switched mid-recording.
            if (recordState != RecordState.RECORDING) {

                switchCamera();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getExtras
        Intent intent = getIntent();

        try {

            // Without extras getExtras returns null and getString throws NullPointerException; the
            // catch sets the default limit and savePath stays null, handled below.
            Bundle bundle = intent.getExtras();
            savePath = bundle.getString("savepath");
            maxDuration = bundle.getInt("maxtimelong", 300 * 1000);

        } catch (Exception e) {

            maxDuration = 300 * 1000;
        }

        // full screen
        Window window = getWindow();
        // requestWindowFeature must run before setContentView, otherwise Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // A missing or empty save path falls back to the public Movies directory.
        if (TextUtils.isEmpty(savePath)) {
            savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).getAbsolutePath();
        }

        // folder create
        File fileDirectory = new File(savePath);

        try {

            if (!fileDirectory.exists()) {
                fileDirectory.mkdirs();
            }

            // mkdirs can fail without throwing, and a plain file may sit at that path; both cases
            // end here.
            if (!fileDirectory.isDirectory()) {

                finish();
            }
        } catch (Exception e) {
            // Reached when creating or checking the folder throws; a toast is shown and setup
            // stops before the layout is loaded.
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

        // Stays UNKNOWN until recordState is set to PREVIEW, so the shooting button is inert until
        // then.
        recordState = RecordState.UNKNOWN;

        // camera init

        previewSurface = (SurfaceView) findViewById(R.id.surfaceView);

        // Camera preview on older Android versions needs a push-buffer surface; newer versions set
        // this type automatically.
        previewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        previewSurface.getHolder().addCallback(surfaceCallback);

        TextView lblTimeLong = (TextView) findViewById(R.id.lblTimeLong);

        // The timer gets the same limit as the recorder and a 1000 ms interval, so both run over
        // the same span.
        countDownTimer = new CaptureCountDownTimer(this, maxDuration, 1000L, lblTimeLong);

        horizontalImage = findViewById(R.id.imgShootingHorizontal);

        horizontalImage.setOnClickListener(this);

        // Camera.getNumberOfCameras exists from API 9 onward and FROYO is API 8, so older devices
        // skip the call and hide the switch button.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {

            int cameraCount = android.hardware.Camera.getNumberOfCameras();

            if (cameraCount >= 2) {

                findViewById(R.id.btnSwitchCamera).setOnClickListener(this);
            } else {

                findViewById(R.id.btnSwitchCamera).setVisibility(View.GONE);
            }

        } else {

            findViewById(R.id.btnSwitchCamera).setVisibility(View.GONE);
        }

    }

    public void startRecording() {

        try {

            // Recording needs mounted external storage; otherwise only a toast is shown and
            // recordState stays PREVIEW.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(VideoCapture.this, "SD\u5361\u4e0d\u53ef\u7528\uff0c\u8bf7\u6b63\u786e\u5b89\u88c5SD\u5361\u540e\u91cd\u8bd5!", Toast.LENGTH_SHORT).show();
            } else {

                // The camera must be unlocked before setCamera so the recorder can use it; if
                // unlock throws, no recorder exists yet.
                camera.unlock();

                mediaRecorder = new MediaRecorder();
                mediaRecorder.setCamera(camera);
                mediaRecorder.setOnInfoListener(infoListener);

                // MediaRecorder requires this order: sources, then output format, then encoders
                // and size, with the output file set before prepare; a wrong order throws
                // IllegalStateException into the catch.
                mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

                mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

                mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
                mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                mediaRecorder.setVideoSize(videoWidth, videoHeight);
                // set the maximum time
                mediaRecorder.setMaxDuration(maxDuration);

                // Reserves a unique file on disk; an IOException from it lands in the catch below.
                createOutputFile(".mp4");

                mediaRecorder.setOutputFile(outputFile.getAbsolutePath());

                // The bitrate comes from BitrateCalculator at each start, so settings changed
                // between recordings apply to the next one.
                int bitrate = BitrateCalculator.getBitrate(this);

                Log.v("VIDEO_CAPTRUE", getPackageName() + ": bitrate " + bitrate);

                mediaRecorder.setVideoEncodingBitRate(bitrate);

                mediaRecorder.setPreviewDisplay(previewSurface.getHolder().getSurface());

                // Started before prepare and start; if either throws, the catch cancels it again.
                if (countDownTimer != null) {
                    countDownTimer.start();
                }

                mediaRecorder.prepare();

                mediaRecorder.start();

                // Set only after start succeeded, so a failed attempt leaves PREVIEW and the
                // button can retry.
                recordState = RecordState.RECORDING;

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

    @SuppressLint("NewApi")
    private void switchCamera() {

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        int cameraCount = android.hardware.Camera.getNumberOfCameras();

        // Opens the first camera facing the other way: with useFrontCamera false and cameras back
        // at 0, front at 1, index 1 opens and the flag becomes true. A failed open moves on to the
        // next matching index; with no match nothing changes.
        for (int i = 0; i < cameraCount; i++) {

            android.hardware.Camera.getCameraInfo(i, cameraInfo);

            // open the first camera facing the other way than the current one
            if ((useFrontCamera && cameraInfo.facing != android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)
                    || (!useFrontCamera && cameraInfo.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT)) {

                try {

                    // The surface callback tears down the current preview first, then
                    // surfaceChanged is called with the surface's current size to bind the new
                    // camera.
                    surfaceCallback.surfaceDestroyed(previewSurface.getHolder());

                    camera = Camera.open(i);

                    surfaceCallback.surfaceChanged(previewSurface.getHolder(), 256, previewSurface.getWidth(), previewSurface.getHeight());

                    useFrontCamera = !useFrontCamera;

                    return;

                } catch (RuntimeException e) {

                    e.printStackTrace();
                }

            }

        }

    }

    final void autoFocus() {

        // Devices without autofocus skip this; errors such as a null camera are ignored.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS)) {

            try {

                // Throttles focusing to once per second: a call 500 ms after the last one is
                // skipped, one after 1200 ms focuses and resets the clock.
                if (System.currentTimeMillis() - lastFocusTime > 1000) {

                    camera.autoFocus(null);

                    lastFocusTime = System.currentTimeMillis();
                }

            } catch (Exception e) {

            }
        }
    }

    /**
     * Passes false, so stopping always ends the activity with a result.
     */
    final void stopAndNotify() {

        stopRecording(false);
    }

    /**
     * When unlock is true the activity stays open after stopping; with no recorder nothing happens
     * and recordState is unchanged.
     */
    private void stopRecording(boolean unlock) {

        if (mediaRecorder != null) {

            try {

                // stop throws a RuntimeException when no valid data was recorded, for example
                // right after start; the catch and finally still run the cleanup.
                mediaRecorder.stop();

            } catch (Exception e) {

                e.printStackTrace();
            } finally {

                // The camera is gone already when the surface was destroyed first.
                if (camera != null) {
                    // lock takes the camera back from the recorder before it is released.
                    camera.lock();
                    camera.stopPreview();
                    camera.release();
                    camera = null;
                }

                mediaRecorder.reset();
                mediaRecorder.release();

                findViewById(R.id.iconRed).clearAnimation();
            }

            // Runs after the recorder released the file, so the scanner sees the finished video.
            scanMediaFile();

            if (countDownTimer != null) {
                countDownTimer.cancel();
            }

            recordState = RecordState.STOP;

            if (!unlock) {

                finishWithResult();
            }

        }
    }

    /**
     * Asks the media scanner to index the finished file so galleries list it; does nothing when
     * the file is missing.
     */
    protected void scanMediaFile() {

        if (outputFile != null && outputFile.exists()) {

            Uri uri = Uri.fromFile(outputFile);

            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

            sendStickyBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(outputFile)));
        }
    }

    /**
     * Always reports RESULT_OK; the filename extra is added only when the file exists, so callers
     * must handle its absence.
     */
    private void finishWithResult() {

        Intent intent = new Intent();

        if (outputFile != null && outputFile.exists()) {

            Bundle bundle = new Bundle();
            bundle.putString("filename", outputFile.getAbsolutePath());

            intent.putExtras(bundle);
        }

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Names follow video-yyyyMMdd-HHmmss plus the suffix; createNewFile returns false for an
     * existing name, so a second recording within the same second loops until the clock reaches
     * the next second.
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

    DialogInterface.OnClickListener dialogListener = new CaptureDialogListener(this);

    /**
     * Both buttons share dialogListener, which tells them apart by the which argument of the
     * callback.
     */
    private void showExitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(VideoCapture.this);

        builder.setTitle(getApplication().getApplicationInfo().name);

        builder.setMessage(R.string.exit_video_capture_confirm);

        builder.setNegativeButton(R.string.cancel, dialogListener);

        builder.setPositiveButton(R.string.ok, dialogListener);

        builder.create().show();
    }

    /**
     * Exceptions are swallowed so Back and destroy can go on; camera is nulled only when every
     * step succeeds.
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
}
