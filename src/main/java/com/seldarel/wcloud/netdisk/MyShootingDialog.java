/*
 * Picker dialog on the album layout that adds an item_randshot button, which opens the
 * random-shots list. It supplies button ids for the Si and Sv slots and returns 0 for Li and Lv,
 * where FilePicker supplies ids for all four.
 */
package com.seldarel.wcloud.netdisk;

import android.app.Dialog;
import android.view.View;

import com.cc.android.picker.AMediaFilePickerDlg;
import com.cc.android.widget.ChoiceDialogBuilder;
import com.seldarel.wcloud.R;

public class MyShootingDialog extends AMediaFilePickerDlg {
    
    @Override
    protected Dialog createDialog() {
        ChoiceDialogBuilder builder = new ChoiceDialogBuilder(getActivity())
        .setLayout(R.layout.dlg_album)
        .addButton(R.id.item_randshot, this)
        .addButton(R.id.item_cancel, this);
        return builder.build();
    }

    @Override
    protected int getSiButtonId() {
        return R.id.item_music_si;
    }

    @Override
    protected int getLiButtonId() {
        return 0;
    }

    @Override
    protected int getSvButtonId() {
        return R.id.item_music_sv;
    }

    @Override
    protected int getLvButtonId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_randshot:
            {
                ReadonlyActivity.startRandomShots(getActivity());
                break;
            }
        }
        // This runs for every click, including item_randshot, so the base class still handles its
        // own buttons and cancel.
        super.onClick(v);
    }
    
}
