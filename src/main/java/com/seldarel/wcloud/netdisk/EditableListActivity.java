/*
 * Lists one netdisk folder with edit actions: create folder, rename, delete, share, copy or move
 * through a clipboard, and edit folder properties. A long press stores longPressedFile in
 * FileListActivity and shows createMenu. The chosen button comes back to onClick here, which
 * handles the edit actions and passes the rest to the base class. Copy and move fill the static
 * clipboard and broadcast ACTION_MOVE; each instance's ActionReceiver listens for that action and
 * for the paste and cancel actions. Paste writes into this instance's currentFolder.
 */
package com.seldarel.wcloud.netdisk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.cc.android.widget.ChoiceDialogBuilder;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.model.UserInfo;

public class EditableListActivity extends FileListActivity implements ContentHost, DataListener {

    /**
     * Static, so a file cut or copied in one folder can be pasted from another instance opened
     * deeper. Null or empty means nothing is pending.
     */
    static Clipboard clipboard;
    private View pasteBar;
    private TextView pasteStatus;
    /**
     * Null for the root listing; otherwise it is the folder whose contents are shown and the
     * destination for paste and create-folder.
     */
    NetFile currentFolder;

    public static void start(Context context, NetFile parentFolder) {
        Intent intent = new Intent(context, EditableListActivity.class);
        if (parentFolder != null) {
            intent.putExtra("folder", parentFolder);
        }
        context.startActivity(intent);
    }
    
    /**
     * Shows the paste bar with the pending file name while the clipboard holds something, and
     * hides it otherwise; isCopy picks the prefix that tells a copy from a cut.
     */
    final void updatePasteBar() {
        if (clipboard != null && !clipboard.isEmpty()) {
            pasteBar.setVisibility(View.VISIBLE);
            String title = "已剪切";
            if (clipboard.isCopy()) {
                title = "已复制：";
            }
            pasteStatus.setText(title + clipboard.getFileName());
        } else {
            pasteBar.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void initViews() {
        applyTitleStyle();
        setNewDrawable(findViewById(R.id.btn_add));
        setNewStyles(findViewById(R.id.lst_result));
        setNewBackgroudColor(findViewById(R.id.menu_bar));
        setNewStyles(findViewById(R.id.tv_pasting));
        setNewStyles(findViewById(R.id.btn_paste));
        setNewStyles(findViewById(R.id.btn_cancel_paste));
    }

    @Override
    public void reload() {
        adapter.refresh();
    }

    /**
     * FileListActivity.onCreate calls this before it builds the adapter, so dataSource must be
     * assigned here; a null folder lists the root.
     */
    @Override
    protected void setupContent() {
        setContentView(R.layout.act_list_editable);
        applyStyles();
        initViews();
        
        currentFolder = (NetFile) getIntent().getSerializableExtra("folder");
        UserInfo userInfo = Session.getUserInfo();
        if (currentFolder == null) {
            setTitleText("我的网盘");
            dataSource = new FolderDataSource(null, userInfo.getUserId());
        } else {
            setTitleText(currentFolder.getName());
            dataSource = new FolderDataSource(currentFolder.getFileId(), userInfo.getUserId());
        }
        
        titleText = "网盘列表";

        findViewById(R.id.btn_add).setOnClickListener(this);
        findViewById(R.id.btn_paste).setOnClickListener(this);
        findViewById(R.id.btn_cancel_paste).setOnClickListener(this);

        pasteBar = findViewById(R.id.paste_bar);
        pasteStatus = (TextView) findViewById(R.id.tv_pasting);
        // pasteBar and pasteStatus must be looked up before this call, which dereferences them; it
        // also shows a clipboard that another instance filled.
        updatePasteBar();
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.seldarel.wcloud.netdisk.ACTION_MOVE");
        intentFilter.addAction("com.seldarel.wcloud.netdisk.ACTION_PASTE");
        intentFilter.addAction("com.seldarel.wcloud.netdisk.ACTION_CANCEL_PASTE");
        registerReceiver(actionReceiver, intentFilter);
    }
    
    protected ChoiceDialogBuilder createMenu() {
        ChoiceDialogBuilder builder = new ChoiceDialogBuilder(this)
        .setLayout(R.layout.dlg_choice_2)
        .addButton(R.id.item_send, this)
        .addButton(R.id.item_delete, this)
        .addButton(R.id.item_more, this)
        .addButton(R.id.item_cancel, this);
        // Folder properties can only be edited at the root level
        if (currentFolder == null && longPressedFile.isFolder()) {
            builder.addButton(R.id.item_property, this);
        }
        return builder;
    }
    
    private BroadcastReceiver actionReceiver = new ActionReceiver(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the root instance clears the shared clipboard. Closing subfolders keeps a pending
        // paste, while leaving the netdisk entirely drops it.
        if (currentFolder == null) {
            clipboard = null;
        }
        unregisterReceiver(actionReceiver);
    }
    
    /**
     * Called through DataListener; it only redraws the list from the adapter's current data, while
     * reload re-queries the folder.
     */
    @Override
    public void onDataChanged() {
        adapter.notifyDataSetChanged();
    }

    // Applies the current skin to a list item view
    public void itmChangeSkin(View root) {
        setNewBackgroudColor(root.findViewById(R.id.item_bg));
        setNewBackgroudColor(root.findViewById(R.id.item_line_top));
        setNewBackgroudColor(root.findViewById(R.id.item_line_bottom));
        setNewStyles(root.findViewById(R.id.lbl_item_name));
        setNewStyles(root.findViewById(R.id.lbl_item_info));
        setNewDrawable(root.findViewById(R.id.btn_item_more));
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_more:
            {
                new ChoiceDialogBuilder(this)
                    .setLayout(R.layout.dlg_share_choice)
                    .addButton(R.id.item_rename, this)
                    .addButton(R.id.item_copy, this)
                    .addButton(R.id.item_move, this)
                    .addButton(R.id.item_cancel, this)
                    .show();
                break;
            }
            
            case R.id.item_copy:
            {
                // The third argument marks a copy (true) or a move (false); the source folder is
                // stored together with the file.
                clipboard = new Clipboard(longPressedFile, currentFolder, true);
                sendBroadcast(new Intent("com.seldarel.wcloud.netdisk.ACTION_MOVE"));
                break;
            }

            case R.id.item_move:
            {
                // System directories can still be copied, but this check stops them from being
                // moved.
                if (longPressedFile.isSystemDir()) {
                    showToast("系统目录，不可移动");
                    break;
                }
                clipboard = new Clipboard(longPressedFile, currentFolder, false);
                sendBroadcast(new Intent("com.seldarel.wcloud.netdisk.ACTION_MOVE"));
                break;
            }

            case R.id.item_property:
            {
                if (longPressedFile.isSystemDir()) {
                    showToast("系统目录，不可修改属性");
                    break;
                }
                PropertyDialog propertyDlg = new PropertyDialog(this, longPressedFile, this);
                propertyDlg.setListener(this);
                propertyDlg.show();
                break;
            }

            case R.id.btn_add:
            {
                CreateFolderDialog dlgAdd = new CreateFolderDialog(this, currentFolder, this);
                dlgAdd.setListener(this);
                dlgAdd.show();
                break;
            }

            case R.id.btn_paste:
            {
                // Pastes into currentFolder, which is null at the root; this activity is passed as
                // both the context and the listener.
                clipboard.paste(this, currentFolder, this);
                break;
            }

            case R.id.btn_cancel_paste:
            {
                // Cancelling goes through a broadcast so every open instance reacts to it, not
                // only this one.
                sendBroadcast(new Intent("com.seldarel.wcloud.netdisk.ACTION_CANCEL_PASTE"));
                break;
            }
            
            
            default:
            {
                // Send, delete and rename, and any other id, fall through to FileListActivity.
                super.onClick(v);
            }
        }
    }
    
}
