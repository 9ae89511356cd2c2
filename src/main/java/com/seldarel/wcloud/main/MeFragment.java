/*
 * Builds the "me" tab: a menu list of server-provided blocks plus a fixed password row, and a
 * header showing the logged-in user's name and avatar with a login or logout button. Menu data
 * comes from the MenuDataManager singleton. When that data is not loaded yet, LoadMenuTask loads
 * it off the main thread and then calls buildMenu. buildMenu always ends with refreshHeader, and
 * the login-state broadcast receiver also calls refreshHeader, so the header text and the password
 * row's visibility follow Session after each login, logout, profile change or password change. The
 * receiver is registered with the host activity in onCreate and unregistered in onDestroy.
 */
package com.seldarel.wcloud.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.Session;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.data.MenuDataManager;
import com.seldarel.wcloud.login.LoginActivity;
import com.seldarel.wcloud.login.LoginDialog;
import com.seldarel.wcloud.model.UserInfo;
import com.seldarel.wcloud.ui.BaseFragment;
import com.seldarel.wcloud.ui.CacheClearListener;
import com.seldarel.wcloud.ui.CancelCallback;
import com.seldarel.wcloud.ui.ConfirmDialog;
import com.seldarel.wcloud.ui.ModifyUserInfoActivity;

import java.util.List;

public class MeFragment extends BaseFragment implements OnClickListener
{
	/**
	 * Shared singleton; LoadMenuTask reaches it through this field to load the blocks in the
	 * background.
	 */
	MenuDataManager menuManager = MenuDataManager.getInstance();
	private CacheClearListener logoutListener = new LogoutConfirmCallback(this);

	private CancelCallback logoutCancelListener = new LogoutCancelCallback(this);
	/**
	 * Registered on the activity in onCreate and removed in onDestroy; each broadcast it receives
	 * triggers refreshHeader.
	 */
	private BroadcastReceiver loginStateReceiver = new LoginStateReceiver(this);
	/**
	 * Created anew by each buildMenu call and null until the first build, which is why
	 * refreshHeader checks it before changing visibility.
	 */
	private View passwordView; // 密码条目

	/**
	 * 构造设置列表
	 * 
	 */
	final void buildMenu()
	{
		LinearLayout listContainer = (LinearLayout) findPageView(R.id.table);
		// Clearing first lets buildMenu run again, after a load or a tab reselect, without
		// duplicating rows.
		listContainer.removeAllViews();
		List<Block> items = menuManager.getBlocks();
		for (int i = 0; i < items.size(); i++)
		{
			View row = View.inflate(getActivity(), R.layout.row_item, null);
			applyRowStyles(row);
			LayoutParams custom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// A top margin of -1 pulls each row up one pixel over the bottom edge of the row above
			// it.
			custom.topMargin = -1;
			listContainer.addView(row, custom);
			Block block = items.get(i);
			TextView text = (TextView) row.findViewById(R.id.text);
			text.setText(block.getName());
			ImageView icon = (ImageView) row.findViewById(R.id.icon);
			ImageLoader.load(block.getIconUrl(), icon);
			// Tapping a row hands its block and the activity to BannerClickListener.
			row.setOnClickListener(new BannerClickListener(getActivity(), block));
		}

		passwordView = View.inflate(getActivity(), R.layout.row_item, null);
		// 确定背景样式
		applyRowStyles(passwordView);
		LayoutParams custom = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		custom.topMargin = -1;
		// The row stays visible only until refreshHeader at the end of this method, which hides it
		// when the session does not qualify.
		passwordView.setVisibility(View.VISIBLE);
		TextView text = (TextView) passwordView.findViewById(R.id.text);
		int id = getActivity().getResources().getIdentifier("me_sou", "id", getActivity().getPackageName());
		// The id is looked up by the name me_sou so that onClick's R.id.me_sou case matches this
		// row.
		passwordView.setId(id);
		text.setText("设置密码");
		ImageView icon = (ImageView) passwordView.findViewById(R.id.icon);
		icon.setBackgroundResource(R.drawable.me_sou);
		listContainer.addView(passwordView, custom);
		passwordView.setOnClickListener(this);
		// Brings the header and the password row's visibility in line with the current session.
		refreshHeader();
	}

	private void showLoginDialog()
	{
		LoginDialog dialog = new LoginDialog(getActivity(), true);
		dialog.show();
	}

	/**
	 * 刷新页头（更新头像和用户名）
	 */
	final void refreshHeader()
	{
		// Called after each menu build and each login-state broadcast; nothing is updated while
		// the fragment is detached.
		if (!isDetached())
		{
			TextView userName = (TextView) findPageView(R.id.user_name);
			ImageView avatarView = (ImageView) findPageView(R.id.avatar);
			Button loginOrLogout = (Button) findPageView(R.id.drawer_login);
			// When logged in, shows the nickname, the logout label and the user's avatar, falling
			// back to R.drawable.avatar; when logged out, shows fixed placeholder text and the
			// default avatar.
			if (Session.isLoggedIn())
			{
				UserInfo user = Session.getUserInfo();
				userName.setText(user.getNickname());
				loginOrLogout.setText("退出登录");
				ImageLoader.displayImageOrDefault(user.getAvatarUrl(), avatarView, R.drawable.avatar);
			}
			else
			{
				userName.setText("未登录");
				loginOrLogout.setText("点击登录");
				avatarView.setImageResource(R.drawable.avatar);
			}
			// Name and avatar are wired on every refresh; onClick sends both to profile editing
			// when logged in, or to LoginActivity when not.
			userName.setOnClickListener(this);
			avatarView.setOnClickListener(this);
			// 根据登录和密码状态显示或隐藏密码条目

			if (Session.getLoginType() == 0 && Session.isLoggedIn())
			{
				// 设置密码的密码条目为显示
				if (passwordView != null)
				{
					// The password row shows only for a logged-in session with login type 0; every
					// other state uses GONE, so the row takes no space.
					passwordView.setVisibility(View.VISIBLE);
				}
			}
			else
			{
				// 设置密码的密码条目为隐藏
				if (passwordView != null)
				{
					passwordView.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * 功能：设置菜单条目的样式
	 * 
	 * @param view 菜单条目
	 */
	public void applyRowStyles(View view)
	{
		applyBackgroundStyle(view.findViewById(R.id.table_item));
		applyDrawableStyle(view.findViewById(R.id.divider));
		applyViewStyles(view.findViewById(R.id.text));
		applyDrawableStyle(view.findViewById(R.id.arrow));
	}

	/**
	 * 功能：设置页面样式
	 * 
	 */
	public void applyPageStyles()
	{
		applyHeaderDrawable();
		applyDrawableStyle(findPageView(R.id.divider0));
		applyBackgroundStyle(findPageView(R.id.divider1));
		applyBackgroundStyle(findPageView(R.id.divider2));
		applyBackgroundStyle(findPageView(R.id.divider3));
		applyViewStyles(findPageView(R.id.drawer_login));
	}

	@Override
	public void onTabSelected()
	{
		// Records this fragment in BaseFragment's static currentFragment.
		BaseFragment.setCurrentFragment(this);
		// statPageName starts null, so the first selection builds the menu and applies page
		// styles; while it still holds channelSuffix, later selections only update the current
		// fragment.
		if (getStatPageName() != AppConfig2.channelSuffix)
		{
			setStatPageName(AppConfig2.channelSuffix);
			buildMenu();
			applyPageStyles();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// With menu data already loaded the menu is built at once; otherwise LoadMenuTask is
		// started and no rows are built here.
		if (!menuManager.isLoaded())
		{
			new LoadMenuTask(this).execute();
		}
		else
		{
			buildMenu();
		}
		// Wired here rather than in buildMenu, so the login button works even while menu data is
		// still loading.
		findPageView(R.id.drawer_login).setOnClickListener(this);
		applyPageStyles();
	}

	/**
	 * 点击事件：头像和用户名、设置密码条目、注销按钮。未登录时跳转到登录页。
	 * 
	 * @param v 当前点击视图
	 */
	@Override
	public void onClick(View v)
	{

		// Without a session, every handled view, including the password row and the logout button,
		// just opens LoginActivity.
		if (!Session.isLoggedIn())
		{
			startActivity(new Intent(getActivity(), LoginActivity.class));
		}
		else
		{
			switch (v.getId())
			{
				case R.id.drawer_login:
				{
					ConfirmDialog dialog = new ConfirmDialog(getActivity());
					// The ok and cancel callbacks are the fields built from this fragment; the
					// dialog itself only asks for confirmation.
					dialog.setOkCallback(logoutListener);
					dialog.setCancelCallback(logoutCancelListener);
					dialog.setMessage("您确定要退出登录吗？");
					dialog.showDialog();
				}
					break;
				case R.id.avatar:
				{
					startActivity(new Intent(getActivity(), ModifyUserInfoActivity.class));
					break;
				}
				case R.id.me_sou:
				{
					// The password row opens a LoginDialog only for login type 0, the same case in
					// which refreshHeader shows the row.
					if (Session.getLoginType() == 0)
					{
						showLoginDialog();
					}
					break;
				}

				case R.id.user_name:
				{
					startActivity(new Intent(getActivity(), ModifyUserInfoActivity.class));
					break;
				}
				default:
				{
					break;
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.seldarel.wcloud.action.Login");
		filter.addAction("com.seldarel.wcloud.action.Logout");
		filter.addAction("com.seldarel.wcloud.action.ModifyUserInfo");
		filter.addAction("com.seldarel.wcloud.action.setpwd");
		// Registered on the host activity rather than the fragment, so onDestroy must unregister
		// from that same activity.
		getActivity().registerReceiver(loginStateReceiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.main_drawer, container, false);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		getActivity().unregisterReceiver(loginStateReceiver);
	}

	/**
	 * 登录、退出、修改用户信息、设置密码后刷新页头
	 */
	static class LoginStateReceiver extends BroadcastReceiver
	{
		private final MeFragment fragment;

		LoginStateReceiver(MeFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			fragment.refreshHeader();
		}
	}

	/**
	 * 从服务器读取菜单区块，然后构造菜单
	 */
	static class LoadMenuTask extends AsyncTask<Void, Void, Boolean>
	{
		private final MeFragment fragment;

		LoadMenuTask(MeFragment fragment)
		{
			this.fragment = fragment;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Runs on a background thread; the returned flag reaches onPostExecute but is not used
			// there.
			return fragment.menuManager.load();
		}

		@Override
		protected void onPostExecute(Boolean loaded)
		{
			// Building is skipped when the fragment's view is gone by the time loading ends;
			// otherwise the menu is built whether or not the load succeeded.
			if (fragment.getView() != null)
			{
				fragment.buildMenu();
			}
		}
	}

}
