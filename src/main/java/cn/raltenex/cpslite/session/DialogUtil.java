/*
 * Builds two kinds of dialog for the session screens without showing them: a confirm dialog whose
 * buttons report through DialogCallback, and a progress dialog that only spins.
 */
package cn.raltenex.cpslite.session;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/** Builds the session screens' dialogs; the caller shows them. */
public class DialogUtil {

    /**
     * The confirm button passes true and the cancel button passes false, so one implementation can
     * serve both buttons.
     */
    public interface DialogCallback {
        void DlgButtonClick(boolean button);
    }

    public static AlertDialog createConfirmDialog(Context context, int titleResId, int msgResId,
            final DialogCallback ok, final DialogCallback cancel) {
        // setCancelable(false) means the back key cannot close this dialog, so it ends only
        // through a button. A null callback for a button just lets that button close the dialog.
        return new AlertDialog.Builder(context).setTitle(titleResId).setMessage(msgResId).setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (ok != null) {
                            ok.DlgButtonClick(true);
                        }
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cancel != null) {
                            cancel.DlgButtonClick(false);
                        }
                    }
                }).create();
    }

    public static ProgressDialog createProgressDialog(Context context, String title, String msg, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        // Indeterminate means a spinner with no percentage, because this method takes no progress
        // value to show.
        dialog.setIndeterminate(true);
        dialog.setCancelable(cancelable);
        return dialog;
    }
}
