/*
 * Shows a title-less screen for an incoming push: onCreate reads the "pushid", "message" and
 * "type" extras from the launching Intent, puts the message in the title view and routes both
 * buttons to onClick. The cancel button finishes the activity, and the show button passes the
 * stored type to toDetail. The type is kept in a field so the click can read it after onCreate
 * returns.
 */
package com.seldarel.wcloud.jpush;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.seldarel.wcloud.R;

public class PushDialog extends Activity implements View.OnClickListener {

    private String newsid, message;
    private TextView mTitle, mShowBut, mCancelBut;
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because the framework throws when a window feature
        // is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pushdialog);
        newsid = getIntent().getStringExtra("pushid");
        message = getIntent().getStringExtra("message");
        mTitle = (TextView) findViewById(R.id.title);
        mType = getIntent().getStringExtra("type");
        mTitle.setText(message);
        mShowBut = (TextView) findViewById(R.id.showbut);
        mShowBut.setOnClickListener(this);
        mCancelBut = (TextView) findViewById(R.id.cancelbut);
        mCancelBut.setOnClickListener(this);
    }

	private void toDetail(String type) {
    }
    

    @Override
    public void onClick(View v) {
        
        // Buttons are told apart by view id, and any other id falls to the default branch and does
        // nothing.
        switch (v.getId()) {
            case R.id.cancelbut:
                finish();
                break;
            case R.id.showbut:
                toDetail(mType);
                break;
            default:
                break;
        }
    }
}
