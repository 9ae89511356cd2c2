/*
 * Wraps a BaseDialog that shows a confirm dialog with a title, a message, and OK and Cancel
 * buttons. The constructor inflates and styles the layout and makes the window fill the screen.
 * Callers set texts and listeners, then call show. Either button runs its listener and then
 * dismisses the dialog.
 */
package com.seldarel.wcloud.ui.buscard;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldarel.wcloud.R;

public class OkCancelDialog implements View.OnClickListener{

	private BaseDialog mDialog;
	private OnOKClickedListener mOkClickedListener;
	private OnCancelClickedListener mCancelClickedListener;
	
	public OkCancelDialog(Context context){
		mDialog = new BaseDialog(context, R.style.theme_dialog);
		mDialog.setContentView(R.layout.wsh_dlg_ok_cancel);
		mDialog.setBaseLayoutColor();
		mDialog.setNewDrawable(findViewById(R.id.netdisk_layout));
		mDialog.setNewStyles(findViewById(R.id.dlg_tv_title));
		mDialog.setNewStyles(findViewById(R.id.dlg_tv_msg));
		mDialog.setNewBackgroudColor(findViewById(R.id.dlg_line_between1));
		mDialog.setNewBackgroudColor(findViewById(R.id.dlg_line_between2));
		mDialog.setNewStyles(findViewById(R.id.dlg_ok));
		mDialog.setNewStyles(findViewById(R.id.dlg_cancel));
		WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // MATCH_PARENT for both width and height makes the dialog window cover the whole screen.
        params.width=WindowManager.LayoutParams.MATCH_PARENT;
        params.height=WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.getWindow().setAttributes(params);
		mDialog.setCancelable(true);
		mDialog.findViewById(R.id.dlg_ok).setOnClickListener(this);
		mDialog.findViewById(R.id.dlg_cancel).setOnClickListener(this);
	}
	
	public void setOnOKClickedListener(OnOKClickedListener l){
		mOkClickedListener = l;
	}
	
	public void setOnCancelClickedListener(OnCancelClickedListener l){
		mCancelClickedListener = l;
	}
	
	public void hideCancelButton(boolean gone){
		if (gone){
			findViewById(R.id.dlg_cancel).setVisibility(View.GONE);
			// The separator dlg_line_between2 is hidden and shown together with the Cancel button.
			findViewById(R.id.dlg_line_between2).setVisibility(View.GONE);
		}
		else{
			findViewById(R.id.dlg_cancel).setVisibility(View.VISIBLE);
			findViewById(R.id.dlg_line_between2).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Only OK and Cancel are given this listener, so any click that is not on OK is handled as
		// Cancel.
		if (v.getId() == R.id.dlg_ok){
			if (mOkClickedListener != null){
				mOkClickedListener.onOKClicked();
			}
		}
		else{
			if (mCancelClickedListener != null){
				mCancelClickedListener.onCancelClicked();
			}
		}
		
		// Dismissal follows the listener on both paths, and also happens when no listener is set.
		mDialog.dismiss();
	}
	
	public void setTitle(String title){
		TextView text = (TextView)findViewById(R.id.dlg_tv_title);
		// Setting a title also makes the title view and the separator dlg_line_between1 visible.
		text.setVisibility(View.VISIBLE);
		text.setText(title);
		ImageView imgline = (ImageView)findViewById(R.id.dlg_line_between1);
		imgline.setVisibility(View.VISIBLE);
	}
	
	public void setMessage(String msg){
		TextView text = (TextView)findViewById(R.id.dlg_tv_msg);
		text.setText(msg);
	}
	
	public void setOkButtonText(String text){
		TextView tv = (TextView)findViewById(R.id.dlg_ok);
		tv.setText(text);
	}
	
	public void setCancelButtonText(String text){
		TextView tv = (TextView)findViewById(R.id.dlg_cancel);
		tv.setText(text);
	}
	
	/**
	 * Lookups go through the dialog's content, so ids resolve only within the wsh_dlg_ok_cancel
	 * layout.
	 */
	private View findViewById(int id){
		return mDialog.findViewById(id);
	}
	
	public void show(){
		mDialog.show();
	}
	
	public interface OnOKClickedListener{
		public void onOKClicked();
	}
	
	public interface OnCancelClickedListener{
		public void onCancelClicked();
	}
}
