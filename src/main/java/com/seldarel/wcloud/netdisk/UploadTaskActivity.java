/*
 * Shows the UploadManager task list and redraws it on a timer, so progress moves without any
 * callback from the uploads. onCreate schedules run 500 ms later, and each run redraws the list
 * and schedules itself again 300 ms later. The loop continues until onDestroy removes every
 * pending callback.
 */
package com.seldarel.wcloud.netdisk;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ActBase;

public class UploadTaskActivity extends ActBase implements Runnable {
    
    UploadManager uploadManager = UploadManager.getInstance();
    private TaskAdapter taskAdapter;
    /**
     * Created when the activity is constructed on the main thread, so the posted runs execute
     * there and can touch the adapter.
     */
    private Handler handler = new Handler();

    @Override
    public void initViews() {
        applyTitleStyle();
        setNewStyles(findViewById(R.id.lst_result));
    }

    // Applies the current skin to a task list item view
    public void itmChangeSkin(View root) {
        setNewDrawable(root.findViewById(R.id.btn_share));
        setNewStyles(root.findViewById(R.id.lbl_item_name));
        setNewStyles(root.findViewById(R.id.filesize));
        setNewStyles(root.findViewById(R.id.task_progress_text));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_list_readonly);
        applyStyles();
        initViews();
        setTitleText("传输管理");
        bindBackButtons(null);
        taskAdapter = new TaskAdapter(this);
        ListView listView = (ListView) findViewById(R.id.lst_result);
        listView.setAdapter(taskAdapter);
        handler.postDelayed(this, 500);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the self-rescheduling loop; without this, run would keep firing after the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    // Refreshes the task list periodically while the screen is shown
    @Override
    public void run() {
        taskAdapter.notifyDataSetChanged();
        handler.postDelayed(this, 300);
    }
    
}
