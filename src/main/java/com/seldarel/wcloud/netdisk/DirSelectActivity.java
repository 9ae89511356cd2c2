/*
 * Lets the user browse netdisk folders and pick one as a target by broadcasting
 * com.seldarel.wcloud.ACTION_DIR_SELECTED with the current folder. Opening a folder from the list
 * starts a new instance of this activity one level deeper. Each instance registers its own
 * DirSelectReceiver for that action in onCreate and unregisters it in onDestroy. The folder comes
 * from the "folder" extra; no extra means the root, which can be listed and given new folders but
 * cannot be chosen.
 */
package com.seldarel.wcloud.netdisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.model.UserInfo;
import com.seldarel.wcloud.ui.ActBase;

public class DirSelectActivity extends ActBase implements View.OnClickListener, ContentHost, AdapterView.OnItemClickListener {
    
    /**
     * Created when the activity is constructed, registered in onCreate and unregistered in
     * onDestroy, so those two calls must stay paired.
     */
    private BroadcastReceiver dirSelectedReceiver = new DirSelectReceiver(this);
    private NetFile currentFolder;
    private FileAdapter adapter;
    private FileDataSource dataSource;
    private ListView listView;
    
    public static void start(Context context, NetFile parentFolder) {
        Intent intent = new Intent(context, DirSelectActivity.class);
        // The extra is left out for the root, so getSerializableExtra in onCreate yields null and
        // the root branch is taken there.
        if (parentFolder != null) {
            intent.putExtra("folder", parentFolder);
        }
        context.startActivity(intent);
    }
    
    @Override
    public void initViews() {
        applyTitleStyle();
        setNewDrawable(findViewById(R.id.btn_add));
        setNewStyles(findViewById(R.id.lst_result));
        setNewBackgroudColor(findViewById(R.id.menu_bar));
        setNewBackgroudColor(findViewById(R.id.toolbar));
        setNewStyles(findViewById(R.id.btn_song));
    }
    
    /**
     * CreateFolderDialog receives this activity as its ContentHost, so this re-query of the
     * current folder is the path by which a new folder appears in the list.
     */
    @Override
    public void reload() {
        adapter.refresh();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
            {
                CreateFolderDialog dlgAdd = new CreateFolderDialog(this, currentFolder, this);
                dlgAdd.setListener(this);
                dlgAdd.show();
                break;
            }

            case R.id.btn_song:
            {
                Intent intent = new Intent("com.seldarel.wcloud.ACTION_DIR_SELECTED");
                // Every registered receiver of this action gets the folder, including those of all
                // open instances of this activity and UploadActivity's receiver.
                intent.putExtra("folder", currentFolder);
                sendBroadcast(intent);
                break;
            }
        }
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dir_select);
        initViews();
        bindBackButtons(null);
        currentFolder = (NetFile) getIntent().getSerializableExtra("folder");
        TextView sendButton = (TextView) findViewById(R.id.btn_song);

        // The root folder itself cannot be chosen as a target
        if (currentFolder == null) {
            // No click listener is attached in this branch, so tapping the button at the root does
            // nothing; only its text and look change.
            sendButton.setText("根目录不可选择，请进入子目录");
            sendButton.setBackgroundResource(R.drawable.gray_btn_bg);
            sendButton.setTextColor(Color.GRAY);
        } else {
            sendButton.setOnClickListener(this);
        }
        
        findViewById(R.id.btn_add).setOnClickListener(this);
        
        UserInfo userInfo = Session.getUserInfo();
        if (currentFolder == null) {
            setTitleText("网盘");
            dataSource = new FolderDataSource(null, userInfo.getUserId());
        } else {
            setTitleText(currentFolder.getName());
            dataSource = new FolderDataSource(currentFolder.getFileId(), userInfo.getUserId());
        }
        
        listView = (ListView) findViewById(R.id.lst_result);
        adapter = new FileAdapter(this, dataSource, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        IntentFilter intentFilter = new IntentFilter("com.seldarel.wcloud.ACTION_DIR_SELECTED");
        registerReceiver(dirSelectedReceiver, intentFilter);
        
        // Loading starts only after the adapter is attached and the receiver is registered.
        adapter.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(dirSelectedReceiver);
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        NetFile netFile = (NetFile) adapter.itemAt(position);
        // Plain files are ignored here; only folders can be entered.
        if (netFile.isFolder()) {
           start(this, netFile);
        }
    }
    
}
