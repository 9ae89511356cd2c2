/*
 * Screen for account protection. Toggling the checkbox starts a SetProtectTask with the new
 * checked state. refreshProtectState makes the checkbox and the account list follow
 * Session.isProtected(), and shows the list only while protection is on.
 */
package com.seldarel.wcloud.protect;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.ui.ActBase;

public class AccountProtectActivity extends ActBase implements
		CompoundButton.OnCheckedChangeListener {
	private View.OnClickListener clickListener = new ProtectClickListener(this);
	private ListView accountListView;
	private CheckBox protectCheckBox;

	AccountListAdapter adapter;

	/**
	 * The listener is attached before the first call to this method. So when Session reports
	 * protection on, setChecked(true) changes the box and also fires onCheckedChanged, which
	 * starts a SetProtectTask with true. INVISIBLE keeps the list's space in the layout.
	 */
	final void refreshProtectState() {
		boolean isProtected = Session.isProtected();
		protectCheckBox.setChecked(isProtected);
		accountListView.setVisibility(isProtected ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		new SetProtectTask(this).execute(isChecked);
	}

	/**
	 * Styles three children of the given view by their tags. v must contain views with these ids,
	 * because setNewStyles reads the tag of whatever it receives.
	 */
	public void itmChangeSkin(View v) {
		setNewStyles(v.findViewById(R.id.lay));
		setNewStyles(v.findViewById(R.id.txt_account));
		setNewStyles(v.findViewById(R.id.btn_delete));
	}

	@Override
	public void initViews() {
		applyTitleStyle();
		setNewDrawable(findViewById(R.id.btn_protect));
		setNewBackgroudColor(findViewById(R.id.lay_switch));
		setNewBackgroudColor(findViewById(R.id.lay_switch_txt));
		setNewDrawable(findViewById(R.id.switch_btn));
		setNewStyles(findViewById(R.id.listAccount));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before applyStyles and initViews, which look up views by id.
		setContentView(R.layout.activity_account_protect);
		applyStyles();
		initViews();
		setTitleText("账号保护");
		bindBackButtons(null);

		protectCheckBox = (CheckBox) findViewById(R.id.switch_btn);
		protectCheckBox.setOnCheckedChangeListener(this);

		accountListView = (ListView) findViewById(R.id.listAccount);
		refreshProtectState();

		adapter = new AccountListAdapter(this);
		accountListView.setAdapter(adapter);
		adapter.refresh();

		findViewById(R.id.btn_protect).setOnClickListener(clickListener);
	}
}
