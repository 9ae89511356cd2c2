/*
 * Base class for the netdisk list screens. Its final onCreate calls the subclass's setupContent,
 * which must set dataSource, then builds a FileAdapter over it and starts loading. Tapping a
 * folder opens EditableListActivity for it, and tapping a file opens FileDetailActivity. A long
 * press stores longPressedFile and shows the subclass's createMenu, whose buttons come back to
 * onClick. onClick here handles send, delete and rename for longPressedFile; subclasses handle
 * their own buttons first and then call through.
 */
package com.seldarel.wcloud.netdisk;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cc.android.widget.ChoiceDialogBuilder;
import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;
import com.seldarel.wcloud.ui.ShareTypeResolver;

public abstract class FileListActivity extends ActBase implements View.OnClickListener, ListRefresher, 
AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    
    protected FileDataSource dataSource;
    protected FileAdapter adapter;
    /**
     * Set on every long press before the menu opens; the menu handlers read it, so they always act
     * on the most recently long-pressed item.
     */
    protected NetFile longPressedFile;
    
    protected abstract void setupContent();
    protected abstract ChoiceDialogBuilder createMenu();
    protected ListView listView;
    
    @Override
    public void refreshList() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_send:
            {
                // The share link is the base URL with the file id appended, with no separator
                // added.
                String link = AppConfig.getShareBaseUrl() + longPressedFile.getFileId();
                String text = "我在示例云盘发现了“" + longPressedFile.getTitle() + "”推荐给大家，快来看看吧！ " + link;
                ShareTypeResolver resolver = new ShareTypeResolver(text, longPressedFile.getThumbUrl(), link);
                resolver.shareImage(this);
                break;
            }

            case R.id.item_delete:
            {
                new DeleteFileTask(this).execute(longPressedFile);
                break;
            }
            
            case R.id.item_rename:
            {
                if (longPressedFile.isSystemDir()) {
                    showToast("系统目录，不可重命名");
                    break;
                }
                RenameDialog dlgRename = new RenameDialog(this, longPressedFile, this);
                dlgRename.setListener(this);
                dlgRename.show();
                break;
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come first, because dataSource is read a few lines below when the adapter is
        // built.
        setupContent();
        bindBackButtons(null);
        listView = (ListView) findViewById(R.id.lst_result);
        adapter = new FileAdapter(this, dataSource, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        adapter.load();
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        NetFile netFile = (NetFile) adapter.itemAt(position);
        if (netFile.isFolder()) {
           EditableListActivity.start(this, netFile);
        } else {
           FileDetailActivity.start(this, netFile);
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        longPressedFile = (NetFile) adapter.itemAt(position);
        ChoiceDialogBuilder menu = createMenu();
        menu.show();
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }
}
