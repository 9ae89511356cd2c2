/*
 * Prepares one local file for upload. It shows a thumbnail and lets the user edit the name and
 * choose a target folder, then queues an UploadTask with UploadManager and switches to the task
 * list. The file and a folder name come from start's extras. Choosing a folder opens
 * DirSelectActivity at the root, and this activity listens for the same ACTION_DIR_SELECTED
 * broadcast through UploadReceiver, registered in onCreate and unregistered in onDestroy.
 */
package com.seldarel.wcloud.netdisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.android.util.BitmapUtils;
import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;

import java.io.File;

public class UploadActivity extends ActBase implements View.OnClickListener {

    private BroadcastReceiver dirSelectedReceiver = new UploadReceiver(this);
    /**
     * Package-visible and read when the UploadTask is built; onCreate sets only folderName, from
     * the extra.
     */
    String folderId, folderName;
    private TextView fileNameView, folderView;
    private File file;
    
    public static void start(Context context, File uploadFile, String uploadFolder) {
        Intent intent = new Intent(context, UploadActivity.class);
        intent.putExtra("file", uploadFile);
        intent.putExtra("folder_name", uploadFolder);
        context.startActivity(intent);
    }

    final void updateFolderLabel() {
        // A null or empty name shows a prompt to choose a folder; otherwise the name is shown
        // after a label prefix.
        if (StringUtils.isEmpty(folderName)) {
            folderView.setText("上传目录选择");
        } else {
            folderView.setText("目录：" + folderName);
        }
    }
    
    @Override
    public void initViews() {
        applyTitleStyle();
        setNewStyles(findViewById(R.id.txt_file_name));
        setNewBackgroudColor(findViewById(R.id.action_bar));
        setNewBackgroudColor(findViewById(R.id.lbl_files));
        setNewStyles(findViewById(R.id.btn_folder));
        setNewDrawable(findViewById(R.id.btn_cloud));
        setNewBackgroudColor(findViewById(R.id.left_division));
        setNewDrawable(findViewById(R.id.btn_more));
        setNewBackgroudColor(findViewById(R.id.upload_info_box));
        setNewStyles(findViewById(R.id.btn_upload));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_folder:
            {
                DirSelectActivity.start(this, null);
                break;
            }

            case R.id.btn_upload:
            {
                // The trimmed text becomes the uploaded name, so the file can be renamed before
                // sending; a blank name is refused.
                String name = StringUtils.trim(fileNameView.getText().toString());
                if (StringUtils.isEmpty(name)) {
                    showToast("请输入文件名称");
                    break;
                }
                // Upload is blocked only when both folder fields are empty. ActNetdisk's add-file
                // button passes an empty name, so that path needs a folder chosen first, while the
                // shots button passes a fixed name and gets through.
                if (StringUtils.isEmpty(folderId) && StringUtils.isEmpty(folderName)) {
                    showToast("请选择上传目录");
                    break;
                }
                
                UploadManager.getInstance().addTask(new UploadTask(folderId, folderName, file, name));
                startActivity(new Intent(this, UploadTaskActivity.class));
                // Closing this screen means going back from the task list does not return to a
                // form that was already submitted.
                finish();
                break;
            }
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_upload);
        applyStyles();
        initViews();
        setTitleText("文件上传");
        bindBackButtons(null);
        file = (File) getIntent().getSerializableExtra("file");
        folderName = getIntent().getStringExtra("folder_name");
        fileNameView = (TextView) findViewById(R.id.txt_file_name);
        fileNameView.setText(file.getName());
        folderView = (TextView) findViewById(R.id.btn_folder);
        folderView.setOnClickListener(this);
        findViewById(R.id.btn_upload).setOnClickListener(this);
        updateFolderLabel();

        Bitmap bitmap = null;
        try {
            // Only names ending in .mp4 or .3gp get a video thumbnail; every other name goes
            // through createThumbnail. Both requests are 108 by 108.
            if (file.getName().endsWith(".mp4") || file.getName().endsWith(".3gp")) {
                bitmap = BitmapUtils.createVideoThumbnail(file.getAbsolutePath(), 108, 108, Thumbnails.MICRO_KIND);
            } else {
                bitmap = BitmapUtils.createThumbnail(file.getAbsolutePath(), 108, 108);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ImageView imgvThumb = (ImageView) findViewById(R.id.imgv_thumb);
        if (bitmap != null) {
            imgvThumb.setImageBitmap(bitmap);
        } else {
            imgvThumb.setImageResource(R.drawable.music_default_head);
        }
        
        IntentFilter intentFilter = new IntentFilter("com.seldarel.wcloud.ACTION_DIR_SELECTED");
        registerReceiver(dirSelectedReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dirSelectedReceiver);
    }

}
