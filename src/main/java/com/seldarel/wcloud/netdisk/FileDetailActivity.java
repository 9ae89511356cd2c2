/*
 * Shows the details of one netdisk file passed in the "netfile" extra: its thumbnail, name, date
 * and size, with the session user's nickname shown as the author. The action button is shown and
 * wired only for a downloadable file, and a click on it starts SaveFileTask.
 */
package com.seldarel.wcloud.netdisk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.ActBase;

public class FileDetailActivity extends ActBase implements View.OnClickListener {

    NetFile netFile;
    
    public static void start(Context context, NetFile netfile) {
        Intent intent = new Intent(context, FileDetailActivity.class);
        intent.putExtra("netfile", netfile);
        context.startActivity(intent);
    }

    @Override
    public void initViews() {
        applyTitleStyle();
        setNewDrawable(findViewById(R.id.btn_more));
        setNewBackgroudColor(findViewById(R.id.info_box));
        setNewStyles(findViewById(R.id.lbl_name));
        setNewStyles(findViewById(R.id.lbl_author));
        setNewStyles(findViewById(R.id.lbl_date));
        setNewStyles(findViewById(R.id.lbl_file_size));
    }

    @Override
    public void onClick(View v) {
        // Only btn_more is registered with this listener, and only for a downloadable file, so any
        // click that reaches here means save.
        new SaveFileTask(this).execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_detail);
        setTitleText("详细信息");
        applyStyles();
        initViews();
        bindBackButtons(null);

        // start always sets this extra, and the lines below use netFile without a null check.
        netFile = (NetFile) getIntent().getSerializableExtra("netfile");
        
        ImageView imgvThumb = (ImageView) findViewById(R.id.imgv_thumb);
        ImageLoader.displayImage(netFile.getThumbUrl(), imgvThumb, R.drawable.canvas_bg);

        View actionView = findViewById(R.id.btn_more);
        if (netFile.isDownloadable()) {
            actionView.setOnClickListener(this);
            actionView.setVisibility(View.VISIBLE);
        }
        
        TextView lblName = (TextView) findViewById(R.id.lbl_name);
        lblName.setText(netFile.getName());
        
        TextView lblAuthor = (TextView) findViewById(R.id.lbl_author);
        // The author text comes from the logged-in user in Session, not from the file.
        lblAuthor.setText("作者：" + Session.getUserInfo().getNickname());
        
        TextView lblDate = (TextView) findViewById(R.id.lbl_date);
        lblDate.setText("日期：" + netFile.getDate());
        
        TextView lblSize = (TextView) findViewById(R.id.lbl_file_size);
        lblSize.setText("资源大小：" + netFile.getSize());
        
    }

}
