/*
 * Shows the netdisk home screen: a storage bar built from Session's used and total space, plus
 * five buttons that each open another screen. Two of the buttons open file-picking dialogs. Before
 * showing a dialog, the button records in targetFolder the folder name the upload should default
 * to. Both dialogs call back onFilePicked, which hands the file and that name to UploadActivity.
 * setContentView must run before initViews and the findViewById calls, because they look up views
 * in that layout.
 */
package com.seldarel.wcloud.netdisk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cc.android.picker.PickCallback;
import com.cc.android.util.BitmapUtils;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.ActBase;

import java.io.File;

public final class ActNetdisk extends ActBase implements View.OnClickListener, PickCallback {
    
    /**
     * Both dialogs use this activity as their callback, so this field is the only way onFilePicked
     * knows which button started the pick. It stays empty for the add-file picker and holds a
     * fixed folder name for the shots dialog.
     */
    private String targetFolder;
    
    @Override
    public void initViews() {
        setNewStyles(findViewById(R.id.progress_text));
        setNewStyles(findViewById(R.id.btn_add_file));
        setNewStyles(findViewById(R.id.btn_recent));
        setNewStyles(findViewById(R.id.btn_sync));
        setNewStyles(findViewById(R.id.btn_photo_album));
        setNewStyles(findViewById(R.id.btn_shots));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_file:
            {
                targetFolder = "";
                FilePicker picker = new FilePicker();
                picker.setCallback(this);
                picker.show(getSupportFragmentManager());
                break;
            }
            
            case R.id.btn_recent:
            {
                ReadonlyActivity.startRecent(this);
                break;
            }
            
            case R.id.btn_sync:
            {
                startActivity(new Intent(this, UploadTaskActivity.class));
                break;
            }
            
            case R.id.btn_photo_album:
            {
                EditableListActivity.start(this, null);
                break;
            }
            
            case R.id.btn_shots:
            {
                targetFolder = "我的相册";
                MyShootingDialog dlg = new MyShootingDialog();
                dlg.setCallback(this);
                dlg.show(getSupportFragmentManager());
                break;
            }
        }
    }
    
    @Override
    public void onFilePicked(File file) {
        // Only an existing file is forwarded to UploadActivity; a null or vanished file is dropped
        // without any message.
        if (file != null && file.exists()) {
            UploadActivity.start(this, file, targetFolder);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_netdisk);
        setTitleText("网盘");
        applyStyles();
        initViews();
        bindBackButtons(null);

        long usedSize = Session.getUsedSpace();
        long totalSize = Session.getTotalSpace();
        // percent stays 0 when the total is 0, which also avoids dividing by zero. Example: used 1
        // and total 3 gives 1 * 100 / 3 = 33.3, which the int cast truncates to 33.
        int percent = 0;
        if (totalSize != 0) {
            percent = (int) ((float) usedSize * 100 / totalSize);
        }
        
        String usesText = "已使用" + BitmapUtils.formatSize(usedSize);
        String totalText = "总容量" + BitmapUtils.formatSize(totalSize);
        TextView progressText = (TextView) findViewById(R.id.progress_text);
        progressText.setText(usesText + " / " + totalText);

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgress(percent);
        
        // The listeners are attached after initViews has styled these same buttons; every click
        // lands in onClick, which switches on the view id.
        findViewById(R.id.btn_add_file).setOnClickListener(this);
        findViewById(R.id.btn_recent).setOnClickListener(this);
        findViewById(R.id.btn_sync).setOnClickListener(this);
        findViewById(R.id.btn_photo_album).setOnClickListener(this);
        findViewById(R.id.btn_shots).setOnClickListener(this);
        
    }

}
