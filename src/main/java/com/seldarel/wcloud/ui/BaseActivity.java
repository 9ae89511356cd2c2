/*
 * Gives every activity of the app a shared base: header title and buttons, toast and login
 * helpers, page-view statistics through StatService, and an exit broadcast receiver. Styling is
 * driven by view tags. A tag is either a resource name or a list of name:value pairs, and
 * AppConfig2.channelSuffix is appended to each name before it is looked up as a color or drawable,
 * so the suffix selects a different resource set. Subclasses call setContentView, then
 * applyBaseStyles and their own applyStyles override; a lookup that finds no resource leaves the
 * view as it was. The exit receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.seldarel.wcloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cc.android.util.StringUtils;
import com.cc.android.widget.IconRadioButton;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.login.LoginDialog;
import com.seldarel.wcloud.who_am_i.HProgressImageView;

/**
 * 页面基类。
 * 
 * 实现了基本的样式处理，调用相应的方法之后可以在现有基础上对页面进行局部样式处理。
 * 
 */

public class BaseActivity extends FragmentActivity implements PageStateListener
{
	/**
	 * Listens for the ExitApplication broadcast from onCreate until onDestroy.
	 */
	private BroadcastReceiver exitReceiver = new ExitReceiver(this);
	/**
	 * Label passed to StatService in onResume and onPause; it stays null until setPageTitle runs.
	 */
	protected String pageName;
	protected Context activityContext;
	/**
	 * Written only by setStatPageName in this class.
	 */
	private String statPageName = "";

	/**
	 * 解析tag，返回样式字符串。
	 * 
	 * @param tag 传入的tag
	 * @param attr 要取出的样式
	 * @return 格式化后的样式
	 */
	private String extractStyleValue(String tag, String attr)
	{
		// The tag is a comma-separated list of name:value pairs. Example: tag
		// "textColor:title_text,background:btn_bg" with attr "background" yields "btn_bg" plus
		// channelSuffix. The loop does not stop at a match, so a repeated name takes its last
		// value; an absent name returns the empty string.
		String style = "";
		String[] result = tag.split(",");
		for (String entry : result)
		{
			String[] propAndValue = entry.split(":");
			if (propAndValue[0].equals(attr))
			{
				style = propAndValue[1] + AppConfig2.channelSuffix;
			}
		}
		return style;
	}

	/**
	 * 给控件绑定点击事件。
	 * 
	 * @param view 控件
	 * @param listener 监听器
	 */
	private void bindClick(View view, OnClickListener listener)
	{
		if (view != null)
		{
			// Binding also makes the view visible, so header buttons hidden in a layout appear
			// once a listener is set.
			view.setVisibility(View.VISIBLE);
			if (listener != null)
			{
				view.setOnClickListener(listener);
			}
			else
			{
				// With no listener given, each button gets a BackClickListener for this activity.
				view.setOnClickListener(new BackClickListener(this));
			}
		}
	}

	/**
	 * 获取颜色资源ID。
	 * 
	 * @param colorName 资源名
	 * @return 资源ID
	 */
	private int getColorId(String colorName)
	{
		// Resources.getIdentifier returns 0 when no resource of that name exists; callers treat 0
		// as leave unchanged.
		return getResources().getIdentifier(colorName, "color", getPackageName());
	}

	/**
	 * 获取图片资源ID。
	 * 
	 * @param drawableName 资源名
	 * @return 资源ID
	 */
	private int getDrawableId(String drawableName)
	{
		return getResources().getIdentifier(drawableName, "drawable", getPackageName());
	}

	/**
	 * 应用当前页面的样式。
	 * 
	 * 重写此方法设置当前页面局部样式。 在基础样式施加以后再施加局部样式。
	 */
	public void applyStyles()
	{

	}

	/**
	 * 设置页头可见性。
	 * 
	 * @param visibility 可见性
	 */
	public void setHeaderVisibility(int visibility)
	{
		View header = findViewById(R.id.header);
		if (header != null)
		{
			header.setVisibility(visibility);
		}
	}

	/**
	 * 给页头的"返回"和"完成"按钮添加点击事件并使其可见。
	 * 
	 * listener为空时使用默认监听器。
	 * 
	 * @param listener 监听器
	 */
	public void setBarClickListener(OnClickListener listener)
	{
		bindClick(findViewById(R.id.ok), listener);
		bindClick(findViewById(R.id.back), listener);
	}

	/**
	 * 显示页头。
	 * 
	 * @param e 事件
	 */
	@Override
	public void onShowBar(PageEvent e)
	{
		setHeaderVisibility(View.VISIBLE);
	}

	/**
	 * 设置页面标题。
	 * 
	 * @param pageName 页面标题
	 */
	public void setPageTitle(String pageName)
	{
		// pageName is stored first, so statistics still get it when the layout has no title view;
		// the exception that follows is swallowed and the remaining steps are skipped.
		try
		{
			this.pageName = pageName;
			TextView title = (TextView) findViewById(R.id.title);
			title.setText(pageName);
			setStatPageName(AppConfig2.channelSuffix);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 隐藏页头。
	 * 
	 * @param e 事件
	 */
	@Override
	public void onHideBar(PageEvent e)
	{
		setHeaderVisibility(View.INVISIBLE);
	}

	/**
	 * Toast显示消息。
	 * 
	 * @param text 字符串。
	 */
	public void showToast(String text)
	{
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 设置页面标记。
	 * 
	 * @param statPageName 标记
	 */
	public void setStatPageName(String statPageName)
	{
		this.statPageName = statPageName;
	}

	/**
	 * 应用Activity的基础样式。
	 */
	public void applyBaseStyles()
	{
		// Any exception, such as one from a view missing from the layout, silently stops the
		// remaining steps.
		try
		{
			setNewBackgroudColor(findViewById(R.id.content));
			setNewDrawable(findViewById(R.id.start_splash));
			setNewStyles(findViewById(R.id.title));
			setNewBackgroudColor(findViewById(R.id.header_background));
			setNewDrawable(findViewById(R.id.back));
			setNewStyles(findViewById(R.id.ok));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Same steps as applyBaseStyles, plus the cancel button.
	 */
	public void applyExtendedStyles()
	{
		try
		{
			setNewBackgroudColor(findViewById(R.id.content));
			setNewDrawable(findViewById(R.id.start_splash));
			setNewStyles(findViewById(R.id.title));
			setNewBackgroudColor(findViewById(R.id.header_background));
			setNewDrawable(findViewById(R.id.back));
			setNewStyles(findViewById(R.id.ok));
			setNewStyles(findViewById(R.id.cancel));
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 显示登录对话框。
	 */
	public void showLoginDialog()
	{
		LoginDialog dialog = new LoginDialog(this, false);
		dialog.show();
	}

	/**
	 * 应用页头的样式。
	 */
	public void applyHeaderStyle()
	{
		setNewDrawable(findViewById(R.id.title_bar));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activityContext = this;
		// Register exit receiver.
		IntentFilter filter = new IntentFilter("com.seldarel.wcloud.action.ExitApplication");
		// Paired with unregisterReceiver in onDestroy; a receiver left registered after destroy
		// would keep this activity alive.
		registerReceiver(exitReceiver, filter);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// The same pageName must reach both onPageStart and onPageEnd so that the two calls pair
		// up.
		StatService.onPageEnd(this, pageName);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		StatService.onPageStart(this, pageName);
	}

	// ############################### 以下为新样式功能 #################################

	/**
	 * 设置背景颜色。
	 * 
	 * @param view 控件
	 */
	public void setNewBackgroudColor(View view)
	{
		// The whole tag is the resource name, with the suffix appended; for example, tag
		// "header_bg" is looked up as header_bg followed by channelSuffix among the color
		// resources.
		String attr = (String) view.getTag() + AppConfig2.channelSuffix;
		if (getColorId(attr) != 0)
		{
			// An IconRadioButton gets the color resource as its button drawable; any other view
			// takes it as its background.
			if (view instanceof IconRadioButton)
			{
				((IconRadioButton) view).setButtonDrawable(getColorId(attr));
			}
			else
			{
				view.setBackgroundResource(getColorId(attr));
			}
		}
	}

	/**
	 * 设置背景图片。
	 * 
	 * @param view 控件
	 */
	public void setNewDrawable(View view)
	{
		String attr = (String) view.getTag() + AppConfig2.channelSuffix;
		if (getDrawableId(attr) != 0)
		{
			// IconRadioButton is checked before ImageView; an ImageView gets the resource as its
			// image content, and any other view takes it as a background.
			if (view instanceof IconRadioButton)
			{
				((IconRadioButton) view).setButtonDrawable(getDrawableId(attr));
			}
			else if (view instanceof ImageView)
			{
				((ImageView) view).setImageResource(getDrawableId(attr));
			}
			else
			{
				view.setBackgroundResource(getDrawableId(attr));
			}
		}
	}

	/**
	 * 设置控件样式。
	 * 
	 * @param view 控件
	 */
	public void setNewStyles(View view)
	{
		String tag = (String) view.getTag();
		// Views without a tag are left untouched.
		if (StringUtils.isEmpty(tag))
		{
			return;
		}
		// Button and EditText extend TextView, so they must be tested before the TextView branch
		// or they would fall into it; a view that matches none of the branches is unchanged.
		if (view instanceof Button)
		{
			Button btn = (Button) view;
			int color = getColorId(extractStyleValue(tag, "textColor"));
			if (color != 0)
			{
				btn.setTextColor(getResources().getColor(color));
			}
			int drawable = getDrawableId(extractStyleValue(tag, "background"));
			if (drawable != 0)
			{
				btn.setBackgroundResource(drawable);
			}
		}
		else if (view instanceof ListView)
		{
			ListView lv = (ListView) view;
			int color = getColorId(extractStyleValue(tag, "textColor"));
			if (color != 0)
			{
				// For a ListView, the textColor entry sets the cache color hint rather than a text
				// color.
				lv.setCacheColorHint(getResources().getColor(color));
			}
			int drawable = getDrawableId(extractStyleValue(tag, "background"));
			if (drawable != 0)
			{
				lv.setBackgroundResource(drawable);
			}
		}
		else if (view instanceof EditText)
		{
			EditText et = (EditText) view;
			int color = getColorId(extractStyleValue(tag, "textColor"));
			if (color != 0)
			{
				et.setTextColor(getResources().getColor(color));
			}
			int drawable = getDrawableId(extractStyleValue(tag, "background"));
			if (drawable != 0)
			{
				et.setBackgroundResource(drawable);
			}
		}
		else if (view instanceof ProgressImageView)
		{
			ProgressImageView piv = (ProgressImageView) view;
			// imgsrc sets the image content and background sets the view's backdrop.
			int image = getDrawableId(extractStyleValue(tag, "imgsrc"));
			if (image != 0)
			{
				piv.setImageResource(image);
			}
			int bg = getDrawableId(extractStyleValue(tag, "background"));
			if (bg != 0)
			{
				piv.setBackgroundResource(bg);
			}
		}
		else if (view instanceof HProgressImageView)
		{
			HProgressImageView piv = (HProgressImageView) view;
			int image = getDrawableId(extractStyleValue(tag, "imgsrc"));
			if (image != 0)
			{
				piv.setImageResource(image);
			}
			int bg = getDrawableId(extractStyleValue(tag, "background"));
			if (bg != 0)
			{
				piv.setBackgroundResource(bg);
			}
		}
		else if (view instanceof TextView)
		{
			TextView tv = (TextView) view;
			int textcolor = getColorId(extractStyleValue(tag, "textColor"));
			if (textcolor != 0)
			{
				tv.setTextColor(getResources().getColor(textcolor));
			}
			int background = getDrawableId(extractStyleValue(tag, "background"));
			if (background != 0)
			{
				tv.setBackgroundResource(background);
			}
			int draLeft = getDrawableId(extractStyleValue(tag, "drawableLeft"));
			Drawable leftDrawable = (draLeft != 0) ? getResources().getDrawable(draLeft) : null;
			int draRight = getDrawableId(extractStyleValue(tag, "drawableRight"));
			Drawable rightDrawable = (draRight != 0) ? getResources().getDrawable(draRight) : null;
			// Always reapplies the compound drawables: a missing left or right entry clears that
			// side, and the top and bottom are cleared as well.
			tv.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
		}
	}
}
