/*
 * List screen without editing, backed by one of two data sources chosen through the "manager"
 * extra that its two start methods set. FileListActivity.onCreate calls setupContent, which must
 * assign dataSource. The long-press menu offers only delete, send, rename and cancel, all handled
 * in FileListActivity.onClick.
 */
package com.seldarel.wcloud.netdisk;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.cc.android.widget.ChoiceDialogBuilder;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.model.UserInfo;

public class ReadonlyActivity extends FileListActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    public static void startRecent(Context context) {
        Intent intent = new Intent(context, ReadonlyActivity.class);
        intent.putExtra("manager", 0);
        context.startActivity(intent);
    }
    
    public static void startRandomShots(Context context) {
        Intent intent = new Intent(context, ReadonlyActivity.class);
        intent.putExtra("manager", 1);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        applyTitleStyle();
        setNewStyles(findViewById(R.id.lst_result));
    }

    @Override
    protected void setupContent() {
        setContentView(R.layout.act_list_readonly);
        applyStyles();
        initViews();
        bindBackButtons(null);

        // 1 selects the user's random-shots source; 0, a missing extra or any other value selects
        // recent uploads.
        int manager = getIntent().getIntExtra("manager", 0);
        if (manager == 1) {
            setTitleText("我的随手拍");
            UserInfo userInfo = Session.getUserInfo();
            dataSource = new RandomShotsDataSource(userInfo.getUserId());
        } else {
            setTitleText("最近上传");
            dataSource = new RecentDataSource();
        }
    }
    
    protected ChoiceDialogBuilder createMenu() {
        return new ChoiceDialogBuilder(this)
        .setLayout(R.layout.dlg_choice_2)
        .addButton(R.id.item_delete, this)
        .addButton(R.id.item_send, this)
        .addButton(R.id.item_rename, this)
        .addButton(R.id.item_cancel, this);
    }

}
