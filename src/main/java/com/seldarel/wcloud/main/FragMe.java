/*
 * Builds the "me" tab: a header with the user's name, avatar and a login/logout button, then the
 * blocks from AppData. The first block's children form one row of four icon cells, and each later
 * block's children become full-width list rows, followed by a set-password item. onActivityCreated
 * either starts LoadDataTask or builds the blocks at once, and updateLoginViews refreshes the
 * header and the password item from Session. A broadcast receiver is registered on the host
 * activity in onCreate and removed in onDestroy. Clicks while logged out always open the login
 * screen; when logged in, they open profile editing, a logout confirmation or the login dialog.
 */
package com.seldarel.wcloud.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.cc.android.util.DisplayUtils;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.data.AppData;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.model.UserInfo;
import com.seldarel.wcloud.login.ActLogin;
import com.seldarel.wcloud.login.LoginDialog;
import com.seldarel.wcloud.ui.CacheClearListener;
import com.seldarel.wcloud.ui.CancelCallback;
import com.seldarel.wcloud.ui.ConfirmDialog;
import com.seldarel.wcloud.ui.FragBase;
import com.seldarel.wcloud.ui.ModifyUserInfoActivity;

import java.util.List;

public final class FragMe extends FragBase implements View.OnClickListener {

	/**
	 * Shared AppData instance; loadBlocks reads its block list and onActivityCreated checks
	 * whether it has loaded.
	 */
	AppData appData = AppData.getInstance();

	/**
	 * Created by loadBlocks and null until then, so updateLoginViews checks it before changing its
	 * visibility.
	 */
	private View passwordItem;

	/**
	 * Lays the given blocks out as one horizontal row of quarter-width cells in
	 * wsh_me_blocks_view, which it clears first; with fewer than four blocks, empty cells fill the
	 * row to four. Dividers are 1 px wide: with num = 2 there is one after each of the two icons
	 * and one between the two empty cells, three in all, the same count as between four icons.
	 */
	private void addBlockRow(List blocks) {
		LinearLayout blocksView = (LinearLayout) findView(R.id.wsh_me_blocks_view);
		blocksView.setOrientation(LinearLayout.HORIZONTAL);
		blocksView.removeAllViews();
		
		DisplayMetrics dm  = getResources().getDisplayMetrics();
		// Three pixels are held back for those three 1-px dividers and the rest is converted to dp
		// and back to px, so on a 1080-px screen the row is about 1077 px and each cell about 269
		// px.
		int rowWidthDP = DisplayUtils.pxToDip(getActivity(), dm.widthPixels - 3);
		int rowWidth = DisplayUtils.dipToPx(getActivity(), rowWidthDP);
		int itemWidth = rowWidth / 4;
		
		int num = blocks.size();
		// Number of empty cells: 4 - num when num is below four, else 0.
		int placeholder = 0;
		if(num < 4) {
			placeholder = 4 - num;
		}
		
		for(int i = 0; i < num; i++) {
			Block block = (Block) blocks.get(i);
			View row = View.inflate(getActivity(), R.layout.wsh_me_icon_item, null);
			ImageView blockView = (ImageView) row.findViewById(R.id.wsh_item_image);
			
			// The "_1" channel uses the skin icon URL; any other suffix uses the plain icon URL.
			if (AppConfig2.channelSuffix.equals("_1")) {
				ImageLoader.displayImage(block.getSkinIconUrl(), blockView);
			} else {
				ImageLoader.displayImage(block.getIconUrl(), blockView);
			}
			
			blockView.setOnClickListener(new BannerClickListener(getActivity(), block));
			blocksView.addView(row, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
			View sp = new View(getActivity());
			// a full row has no split line after its last item
			if(i != num - 1 && num >= 4 || num < 4) {
				sp.setBackgroundColor(getActivity().getResources().getColor(R.color.wsh_splitline_color));
				blocksView.addView(sp, ll);
			}
			
		}
		
		// Empty cells carry no image or listener; they only keep the row four cells wide.
		for(int i = 0; i < placeholder; i++) {
			View row = View.inflate(getActivity(), R.layout.wsh_me_icon_item, null);
			LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.WRAP_CONTENT);
			View sp = new View(getActivity());
			blocksView.addView(row, pl);
			if(i != placeholder - 1) {
				sp.setBackgroundColor(getActivity().getResources().getColor(R.color.wsh_splitline_color));
				blocksView.addView(sp, ll);
			}
			
		}
	}
	
	/**
	 * Adds one full-width row per block with icon, name and description, followed by a divider.
	 * The divider height comes from wsh_me_block_item_padding_v. Rows follow those of earlier blocks;
	 * loadBlocks clears the target view first.
	 */
	private void addBlockList(List blocks) {
		int paddingVert = getResources().getDimensionPixelSize(R.dimen.wsh_me_block_item_padding_v);

		LinearLayout blocksView = (LinearLayout) findView(R.id.wsh_blocks_view);
		int num = blocks.size();
		for(int i = 0; i < num; i++) {
			Block block = (Block) blocks.get(i);
			View row = View.inflate(getActivity(), R.layout.fragment_me_item, null);
			
			ImageView blockView = (ImageView) row.findViewById(R.id.wsh_item_image); 
			TextView blockName = (TextView) row.findViewById(R.id.wsh_me_item_name);
			TextView desc = (TextView) row.findViewById(R.id.wsh_me_item_desc);
			
			if (AppConfig2.channelSuffix.equals("_1")) {
				ImageLoader.displayImage(block.getSkinIconUrl(), blockView);
			} else {
				ImageLoader.displayImage(block.getIconUrl(), blockView);
			}
			
			blockName.setText(block.getName());
			desc.setText(block.getDescription());
			row.setOnClickListener(new BannerClickListener(getActivity(), block));
			
			LinearLayout.LayoutParams pl = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			blocksView.addView(row, pl);

			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, paddingVert);
			View sp = new View(getActivity());
			sp.setBackgroundColor(getActivity().getResources().getColor(R.color.wsh_splitline_color));
			blocksView.addView(sp, ll);
		}
	}

	/**
	 * Rebuilds the block area: clears wsh_blocks_view, sends the first block's children to
	 * addBlockRow and each later block's children to addBlockList, then appends the set-password
	 * item. With no blocks, neither helper runs and the icon row keeps whatever it showed before.
	 */
	final void loadBlocks() {
		LinearLayout blocksView = (LinearLayout) findView(R.id.wsh_blocks_view);
		blocksView.removeAllViews();
		List blocks = appData.getBlocks();
		for(int i = 0; i < blocks.size(); i++) {
			Block block = (Block) blocks.get(i);
			List children = block.getChildren();
			
			if( i == 0) {
				addBlockRow(children);
			} else {
				addBlockList(children);
			}
		}
		
		// "set password" item
		passwordItem = View.inflate(getActivity(), R.layout.fragment_me_item, null);

		bindMenuItems(passwordItem);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A -1 top margin makes the item overlap the last pixel of the view above it.
		lp.topMargin = -1;
		passwordItem.setVisibility(View.VISIBLE);
		TextView iconName = (TextView) passwordItem.findViewById(R.id.wsh_me_item_name);
		TextView desc = (TextView) passwordItem.findViewById(R.id.wsh_me_item_desc);
		desc.setVisibility(View.GONE);
		// The id is looked up by name at run time and set on the item so that the me_sou case in
		// onClick matches it.
		int id = getActivity().getResources().getIdentifier("me_sou", "id", getActivity().getPackageName());
		passwordItem.setId(id);
		iconName.setText("设置密码"); 
		
		ImageView icon = (ImageView) passwordItem.findViewById(R.id.wsh_item_image);
		icon.setBackgroundResource(R.drawable.wsh_password_selector);

		blocksView.addView(passwordItem, lp);
		passwordItem.setOnClickListener(this);
		// Sets the password item's visibility for the current session right after the item is
		// created.
		updateLoginViews();
	}

	private void showLoginDialog() {
		new LoginDialog(getActivity(), true).show();
	}

	/**
	 * Both callbacks are made once per fragment and handed to every logout confirmation dialog.
	 */
	private CacheClearListener okCallback = new LogoutConfirmCallback(this);
	private CancelCallback cancelCallback = new LogoutCancelCallback(this);
	
	/**
	 * Does nothing once the fragment is detached. Otherwise it fills the header from Session and
	 * shows the password item only when logged in with login type 0; before loadBlocks has run
	 * there is no item to change.
	 */
	final void updateLoginViews() {
		if(!isDetached()) {
			
			TextView userName = (TextView) findView(R.id.wsh_user_name);
			ImageView iconView = (ImageView) findView(R.id.wsh_user_icon);
			Button logOutButton = (Button) findView(R.id.wsh_btn_remove);
			logOutButton.setTextColor(getResources().getColor(R.color.wsh_text_0));
			
			if (Session.isLoggedIn()) {
				// logged in
				UserInfo user = Session.getUserInfo();
				userName.setText(user.getNickname());
				
				logOutButton.setText("退出登录");

				ImageLoader.displayImageOrDefault(user.getAvatarUrl(), iconView, R.drawable.wsh_me_user_icon_default);
			} else {
				userName.setText("未登录");
				logOutButton.setText("点击登录");
				iconView.setImageResource(R.drawable.wsh_me_user_icon_default);
			}
			
			userName.setOnClickListener(this);
			iconView.setOnClickListener(this);
			
			// the password item is shown only for login type 0
			if(!Session.isLoggedIn() || Session.getLoginType() != 0) {
				if (passwordItem != null) {
					passwordItem.setVisibility(View.GONE);
				}
			} else {
				if (passwordItem != null) {
					passwordItem.setVisibility(View.VISIBLE);
				}
			}
			
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the data is not loaded yet, the blocks are left to LoadDataTask; otherwise they are
		// built right away.
		if (!appData.isLoaded()) {
			new LoadDataTask(this).execute();
		} else {
			loadBlocks();
		}

		findView(R.id.wsh_btn_remove).setOnClickListener(this);
		bindMainButtons();
	}
	
	@Override
	public void onClick(View v) {
		// Any click while logged out, including on the button that then reads as a login prompt,
		// opens the login screen instead of its own action.
		if (!Session.isLoggedIn()) {
			startActivity(new Intent(getActivity(), ActLogin.class));
			return;
		}
		switch (v.getId()) {
		case R.id.wsh_user_name:
		case R.id.wsh_user_icon:
			startActivity(new Intent(getActivity(), ModifyUserInfoActivity.class));
			break;
		case R.id.wsh_btn_remove:
			ConfirmDialog cd = new ConfirmDialog(getActivity());
			cd.setOkCallback(okCallback);
			cd.setCancelCallback(cancelCallback);
			cd.setMessage("您确定要退出登录吗？");
			cd.showDialog();
			break;
		// Matches the id set on the password item in loadBlocks; the dialog opens only for login
		// type 0.
		case R.id.me_sou:
			if(Session.getLoginType() == 0){
			    showLoginDialog();
			}
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.seldarel.wcloud.action.Login");
		filter.addAction("com.seldarel.wcloud.action.Logout");
		filter.addAction("com.seldarel.wcloud.action.ModifyUserInfo");
		filter.addAction("com.seldarel.wcloud.action.setpwd");
		// Registered on the host activity, so it must be paired with the unregister in onDestroy;
		// Android throws if a receiver is unregistered without having been registered.
		getActivity().registerReceiver(loginReceiver, filter);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_me, container, false);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(loginReceiver);
	}

	/**
	 * Created at construction, so it exists before onCreate registers it.
	 */
	private BroadcastReceiver loginReceiver = new LoginStateReceiver(this);

	/**
	 * Applies the FragBase styles to the given item's views; loadBlocks calls it on the password
	 * item.
	 */
	public void bindMenuItems(View parent) {
		styleBackground(parent.findViewById(R.id.wsh_me_password));
		styleAccent(parent.findViewById(R.id.wsh_me_pass_sou));
		styleText(parent.findViewById(R.id.wsh_me_item_name));
		styleAccent(parent.findViewById(R.id.wsh_me_suggestion));
	}
	
	/**
	 * Applies the FragBase styles to the header and buttons in the fragment's own view.
	 */
	public void bindMainButtons() {
		styleAccent(findView(R.id.wsh_me_persion_icon));
		styleBackground(findView(R.id.wsh_btn_my_collection));
		styleBackground(findView(R.id.wsh_btn_my_new_vote));
		styleBackground(findView(R.id.wsh_me_setup));
		styleText(findView(R.id.wsh_btn_remove));
	}
	
	@Override
	public void onVisible() {
		FragBase.setCurrentFragment(this);
		// reload when the skin suffix changed
		if (getSkinSuffix() != AppConfig2.channelSuffix) {
			setSkinSuffix(AppConfig2.channelSuffix);
			loadBlocks();
			bindMainButtons();
		}
	}
}
