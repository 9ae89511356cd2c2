/*
 * Media picker dialog built on the AMediaFilePickerDlg base class. It uses the select-source
 * layout with a cancel button and supplies all four item_music button ids that the base class asks
 * for through its get...ButtonId methods.
 */
package com.seldarel.wcloud.netdisk;

import android.app.Dialog;

import com.cc.android.picker.AMediaFilePickerDlg;
import com.cc.android.widget.ChoiceDialogBuilder;
import com.seldarel.wcloud.R;

public class FilePicker extends AMediaFilePickerDlg {

    @Override
    protected Dialog createDialog() {
        ChoiceDialogBuilder builder = new ChoiceDialogBuilder(getActivity())
        .setLayout(R.layout.dlg_select_source)
        .addButton(R.id.item_cancel, this);
        return builder.build();
    }

    @Override
    protected int getSiButtonId() {
        return R.id.item_music_si;
    }

    @Override
    protected int getLiButtonId() {
        return R.id.item_music_li;
    }

    @Override
    protected int getSvButtonId() {
        return R.id.item_music_sv;
    }

    @Override
    protected int getLvButtonId() {
        return R.id.item_music_lv;
    }

}
