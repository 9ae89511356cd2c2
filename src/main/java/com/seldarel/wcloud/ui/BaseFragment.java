/*
 * Fragment counterpart of BaseActivity: the same tag-driven styling with AppConfig2.channelSuffix
 * appended to resource names, plus header button binding, title handling, toasts and StatService
 * page tracking keyed by pageTitle. View lookups go through findPageView. findPageView searches
 * the fragment's own view first and then the host activity, so header views that live in the
 * activity can be styled from a fragment. A static field records the fragment whose tab was last
 * selected. addPage pushes a new fragment into this page's parent container and onto the back
 * stack.
 */
package com.seldarel.wcloud.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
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
import com.seldarel.wcloud.who_am_i.HProgressImageView;

/**
 * 页面基类。
 * 
 * 实现了基本的样式处理，调用相应的方法之后可以在现有基础上对页面进行局部样式处理。
 * 
 */

public class BaseFragment extends Fragment implements PageStateListener
{
	/**
	 * Shared by all instances and set only through setCurrentFragment, for example when a tab is
	 * selected.
	 */
	private static BaseFragment currentFragment;

	private String pageTitle;
	/**
	 * Null until setStatPageName runs; subclasses compare it in onTabSelected to decide whether to
	 * rebuild.
	 */
	private String statPageName = null;

	/**
	 * 解析tag，返回样式字符串。
	 * 
	 * @param tag 传入的tag
	 * @param attr 要取出的样式
	 * @return 格式化后的样式
	 */
	private String extractStyleValue(String tag, String attr)
	{
		// Parses name:value pairs separated by commas. Example:
		// "textColor:tab_text,drawableLeft:ic" with attr "drawableLeft" gives "ic" plus
		// channelSuffix. A later duplicate wins, and no match gives an empty string.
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
			// The view is shown whenever it is bound, with FragBackClickListener as the default
			// when no listener is given.
			view.setVisibility(View.VISIBLE);
			if (listener != null)
			{
				view.setOnClickListener(listener);
			}
			else
			{
				view.setOnClickListener(new FragBackClickListener(this));
			}
		}
	}

	public static void setCurrentFragment(BaseFragment fragment)
	{
		currentFragment = fragment;
	}

	/**
	 * 获取颜色资源ID。
	 * 
	 * @param colorName 资源名
	 * @return 资源ID
	 */
	private int getColorId(String colorName)
	{
		// Uses the host activity's package name, so the fragment must be attached; getIdentifier
		// yields 0 for an unknown name.
		return getResources().getIdentifier(colorName, "color", getActivity().getPackageName());
	}

	/**
	 * 获取图片资源ID。
	 * 
	 * @param drawableName 资源名
	 * @return 资源ID
	 */
	private int getDrawableId(String drawableName)
	{
		return getResources().getIdentifier(drawableName, "drawable", getActivity().getPackageName());
	}

	/**
	 * 将Fragment添加到当前页面的父容器中，并加入返回栈。
	 * 
	 */
	public void addPage(Fragment fragment)
	{
		// The new fragment goes into the container that holds this page's view, and addToBackStack
		// lets Back remove it; getView() must already exist.
		getFragmentManager().beginTransaction().add(((View) getView().getParent()).getId(), fragment)
				.addToBackStack(null).commit();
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
		bindClick(findPageView(R.id.ok), listener);
		bindClick(findPageView(R.id.back), listener);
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
		try
		{
			// The title is stored before the lookup, so onResume and onPause still report it when
			// no title view exists; any exception from a missing view is swallowed.
			this.pageTitle = pageName;
			TextView title = (TextView) findPageView(R.id.title);
			title.setText(pageName);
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
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取页面中的子View，若未找到，则尝试在Activity中获得同样的View。
	 * 
	 */
	public View findPageView(int viewId)
	{
		View view = null;
		try
		{
			// getView() is null before the view is created or after it is destroyed; the resulting
			// exception is caught and null is returned. An id missing from the fragment's layout
			// is then looked up in the host activity, which is how header ids resolve for
			// fragments.
			view = getView().findViewById(viewId);
			if (view == null)
			{
				view = getActivity().findViewById(viewId);
			}
		}
		catch (Exception e)
		{
			return null;
		}
		return view;
	}

	/**
	 * 给View施加背景色。
	 * 
	 * @param view 控件
	 */
	public void applyBackgroundStyle(View view)
	{
		// The tag alone names the color, with channelSuffix appended; an IconRadioButton takes it
		// as its button drawable, and any other view as its background.
		String attr = (String) view.getTag() + AppConfig2.channelSuffix;
		if (getColorId(attr) != 0)
		{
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
	 * 设置页面标记。
	 * 
	 * @param statPageName 标记
	 */
	public void setStatPageName(String statPageName)
	{
		this.statPageName = statPageName;
	}

	/**
	 * 当Tab页激活后会调用该方法。
	 * 
	 */
	public void onTabSelected()
	{
	}

	/**
	 * 应用Fragment的基础样式。
	 */
	public void applyBaseStyles()
	{
		// Same base set as BaseActivity.applyBaseStyles, with each view resolved through
		// findPageView.
		applyBackgroundStyle(findPageView(R.id.content));
		applyDrawableStyle(findPageView(R.id.start_splash));
		applyViewStyles(findPageView(R.id.title));
		applyBackgroundStyle(findPageView(R.id.header_background));
		applyDrawableStyle(findPageView(R.id.back));
		applyViewStyles(findPageView(R.id.ok));
	}

	/**
	 * 通过字符串资源设置页面标题。
	 * 
	 * @param id 标题的字符串资源ID
	 */
	public void setPageTitleRes(int id)
	{
		try
		{
			// getString resolves the text first, so the stored title matches what the title view
			// shows.
			pageTitle = getString(id);
			TextView title = (TextView) findPageView(R.id.title);
			title.setText(id);
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 给View施加图片。
	 * 
	 * @param view 控件
	 */
	public void applyDrawableStyle(View view)
	{
		String attr = (String) view.getTag() + AppConfig2.channelSuffix;
		// Drawable lookup: an IconRadioButton gets a button drawable, an ImageView its image, and
		// any other view a background.
		if (getDrawableId(attr) != 0)
		{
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
	 * 应用页头的背景色样式。
	 */
	public void applyHeaderStyle()
	{
		// Looks up the title bar's tag as a color; applyHeaderDrawable looks up the same view's
		// tag as a drawable.
		applyBackgroundStyle(findPageView(R.id.title_bar));
	}

	/**
	 * 设置页头可见性。
	 * 
	 * @param visibility 可见性
	 */
	public void setHeaderVisibility(int visibility)
	{
		View header = findPageView(R.id.header);
		if (header != null)
		{
			header.setVisibility(visibility);
		}
	}

	/**
	 * 给控件施加样式。
	 * 
	 * @param view 控件
	 */
	public void applyViewStyles(View view)
	{
		String tag = (String) view.getTag();
		if (StringUtils.isEmpty(tag))
		{
			return;
		}
		// Order matters as in BaseActivity: Button and EditText are TextView subclasses, so they
		// are matched before the TextView branch.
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
			// Here a TextView's background name is resolved among color resources, while the
			// Button, ListView and EditText branches use drawables.
			int background = getColorId(extractStyleValue(tag, "background"));
			if (background != 0)
			{
				tv.setBackgroundResource(background);
			}

			int draLeft = getDrawableId(extractStyleValue(tag, "drawableLeft"));
			Drawable leftDrawable = (draLeft != 0) ? getResources().getDrawable(draLeft) : null;
			int draRight = getDrawableId(extractStyleValue(tag, "drawableRight"));
			Drawable rightDrawable = (draRight != 0) ? getResources().getDrawable(draRight) : null;
			// Each call replaces all four compound drawables; a side without a tag entry, and the
			// top and bottom, end up empty.
			tv.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, rightDrawable, null);
		}
	}

	/**
	 * 应用页头的图片样式。
	 */
	public void applyHeaderDrawable()
	{
		applyDrawableStyle(findPageView(R.id.title_bar));
	}

	/**
	 * 设置子页头的可见性。
	 * 
	 * @param visibility 可见性
	 */
	protected void setSubHeaderVisibility(int visibility)
	{
		View subHeader = findPageView(R.id.sub_header_bar);
		if (subHeader != null)
		{
			subHeader.setVisibility(visibility);
		}
	}

	/**
	 * 获取页面标记。
	 * 
	 * @return 如果未设置，那么返回null。
	 */
	public String getStatPageName()
	{
		// Returns null until setStatPageName has run.
		return statPageName;
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Pairs with onPageStart in onResume using pageTitle, which setPageTitle or
		// setPageTitleRes fills in.
		StatService.onPageEnd(getActivity(), pageTitle);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatService.onPageStart(getActivity(), pageTitle);
	}
}
