/*
 * Base activity that the screens extend. It skins views from their tags: a tag names a resource or
 * lists key:value pairs, and each name gets AppConfig2.channelSuffix appended before the color or
 * drawable lookup. A name with no matching resource leaves the view unchanged. The class also
 * shows a loading dialog as a LoadingListener and wires the back buttons. It sets the title, which
 * names the page for Baidu StatService in onResume and onPause, and keeps an exit-broadcast
 * receiver registered from onCreate to onDestroy.
 */
package com.seldarel.wcloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import com.seldarel.wcloud.LoadingDialog;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.login.LoginDialog;
import com.seldarel.wcloud.who_am_i.HProgressImageView;

public class ActBase extends FragmentActivity implements LoadingListener {
	/**
	 * Created on the first request to show loading and reused afterwards.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Null until setTitleText runs, and passed as the page name to StatService.
	 */
	protected String titleText;
	protected Context activityContext;
	private String pageName = "";

	/**
	 * 退出广播注册
	 */
	private BroadcastReceiver exitReceiver = new ExitReceiver(this);

	/**
	 * For style "textColor:txt_a,background:bg_a" and key "background", the result is "bg_a" plus
	 * the channel suffix. A later duplicate key wins, and no match gives an empty string. A
	 * matching entry without a colon throws ArrayIndexOutOfBoundsException.
	 */
	private String findValueForKey(String StyleStr, String key) {
		String value = "";
		String[] commas = StyleStr.split(",");
		for (String str : commas) {
			String[] colons = str.split(":");
			if (colons[0].equals(key)) {
				value = colons[1] + AppConfig2.channelSuffix;
			}
		}
		return value;
	}

	/**
	 * A null view is skipped. Otherwise the view is made visible, and a null listener installs the
	 * default BackClickListener for this activity.
	 */
	private void bindClickListener(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			if (listener != null) {
				view.setOnClickListener(listener);
			} else {
				view.setOnClickListener(new BackClickListener(this));
			}
		}
	}

	private int getColorId(String name) {
		// getIdentifier returns 0 when no resource has that name, and every caller treats 0 as
		// "leave the view as it is".
		return getResources().getIdentifier(name, "color", this.getPackageName());
	}

	private int getDrawableId(String name) {
		return getResources().getIdentifier(name, "drawable", this.getPackageName());
	}

	public void initViews() {

	}

	/**
	 * 页面背景换肤，由子类实现
	 */
	public void initBackground() {
	}

	public void showMessage(String content) {
		showToast(content);
	}

	public void showLoading(int visibility) {
		// Any visibility other than VISIBLE dismisses the dialog.
		if (visibility == View.VISIBLE) {
			if (progressDialog != null) {
				progressDialog.show();
			} else {
				progressDialog = LoadingDialog.create(this, true, null);
			}
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	public void bindBackButtons(View.OnClickListener listener) {
		bindClickListener(findViewById(R.id.btn_back), listener);
		bindClickListener(findViewById(R.id.btn_back_image), listener);
	}

	@Override
	public void onLoadingStart(LoadingEvent event) {
		showLoading(View.VISIBLE);
	}

	public void setTitleText(String titleText) {
		try {
			// Assigned before the view lookup, so the statistics page name is kept even when the
			// layout has no txt_title and the exception is swallowed.
			this.titleText = titleText;
			((TextView)findViewById(R.id.txt_title)).setText(titleText);
			setPageName(AppConfig2.channelSuffix);
		} catch (Exception e) {

		}
	}

	@Override
	public void onLoadingEnd(LoadingEvent event) {
		showLoading(View.INVISIBLE);
	}

	public void showToast(String content) {
		Toast.makeText(ActBase.this, content, Toast.LENGTH_SHORT).show();
	}

	public void setPageName(String pageName) {
		this.pageName = pageName;
	}

	/**
	 * 页面样式设置，初始化
	 */
	public void applyStyles() {
		// All steps share one try, so the first missing view ends the block and the later views
		// are not styled.
		try {
			setNewBackgroudColor(findViewById(R.id.lay_top));// 顶部背景色
			setNewDrawable(findViewById(R.id.txt_divider_title));// 顶部分割线
			setNewStyles(findViewById(R.id.txt_title));// 标题字体+背景
			setNewBackgroudColor(findViewById(R.id.lay_back));// 返回点击区域背景色
			setNewDrawable(findViewById(R.id.btn_back_image));// 返回按钮
			setNewStyles(findViewById(R.id.btn_back));// 返回按钮Text
		} catch (Exception e) {
		}
	}

	public void applyStylesWithExtra() {
		try {
			setNewBackgroudColor(findViewById(R.id.lay_top));// 顶部背景色
			setNewDrawable(findViewById(R.id.txt_divider_title));// 顶部分割线
			setNewStyles(findViewById(R.id.txt_title));// 标题字体+背景
			setNewBackgroudColor(findViewById(R.id.lay_back));// 返回点击区域背景色
			setNewDrawable(findViewById(R.id.btn_back_image));// 返回按钮
			setNewStyles(findViewById(R.id.btn_back));// 返回按钮Text
			setNewStyles(findViewById(R.id.txt_next));// 右侧文字
		} catch (Exception e) {
		}
	}

	public void showLoginDialog() {
		new LoginDialog(this, false).show();
	}

	/**
	 * 设置标题区域的图片
	 */
	public void applyTitleStyle() {
		// Not wrapped in try, so the layout must contain lay_title.
		setNewDrawable(findViewById(R.id.lay_title));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		IntentFilter filter = new IntentFilter("com.seldarel.wcloud.action.ExitApplication");
		// Subclasses must call super.onCreate so the receiver is registered, because onDestroy
		// always unregisters it.
		registerReceiver(exitReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(ActBase.this, titleText);// 百度统计
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(ActBase.this, titleText); // 百度统计
	}

	/**
	 * 客户端换肤：按view的tag加渠道后缀查找颜色资源，找到则设为背景
	 */
	public void setNewBackgroudColor(View view) {
		// A tag that is not a String throws ClassCastException, and a null tag becomes "null" plus
		// the suffix through string concatenation. For tag "top_bg", the color named "top_bg" plus
		// the channel suffix is looked up and its id is used as a background resource.
		String group = (String) view.getTag();
		group += AppConfig2.channelSuffix;
		int groupID = getColorId(group);
		if (groupID != 0) {
			if (view instanceof IconRadioButton) {
				((IconRadioButton) view).setButtonDrawable(getColorId(group));
			} else {
				view.setBackgroundResource(getColorId(group));
			}
		}
	}
	
	/**
	 * 客户端换肤：按view的tag加渠道后缀查找图片资源，找到则设置图片或背景
	 */
	public void setNewDrawable(View view) {
		String group = (String) view.getTag();
		group += AppConfig2.channelSuffix;
		int groupID = getDrawableId(group);
		if (groupID != 0) {
			// IconRadioButton and ImageView take the drawable as their content. Any other view
			// takes it as its background.
			if (view instanceof IconRadioButton) {
				((IconRadioButton) view).setButtonDrawable(getDrawableId(group));
			} else if (view instanceof ImageView) {
				((ImageView) view).setImageResource(getDrawableId(group));
			} else {
				view.setBackgroundResource(getDrawableId(group));
			}
		}
	}
	

	/**
	 * 客户端换肤：解析view的tag（形如key:value,key:value），按view类型设置文字颜色、图片、背景等
	 */
	public void setNewStyles(View view) {
		String style = (String) view.getTag();
		// Views without a tag keep their current look.
		if (StringUtils.isEmpty(style)) {
			return;
		} else {
			// Button and EditText are TextView subclasses, so they must be tested before the final
			// TextView branch or they would get the TextView styling.
			if (view instanceof Button) {
				Button btn = (Button) view;
				String key = findValueForKey(style, "textColor");
				int textColor = getColorId(key);
				if (textColor != 0) {
					btn.setTextColor(getResources().getColor(textColor));
				}
				int background = getDrawableId(findValueForKey(style,
						"background"));
				if (background != 0) {
					btn.setBackgroundResource(background);
				}
			} else if (view instanceof ListView) {
				ListView lv = (ListView) view;
				int textColor = getColorId((findValueForKey(style, "textColor")));
				if (textColor != 0) {
					// For a ListView the textColor entry sets the cache color hint, not a text
					// color.
					lv.setCacheColorHint(getResources().getColor(textColor));
				}
				int background = getDrawableId(findValueForKey(style,
						"background"));
				if (background != 0) {
					lv.setBackgroundResource(background);
				}
			} else if (view instanceof EditText) {
				EditText editText = (EditText) view;
				int textColor = getColorId((findValueForKey(style, "textColor")));
				if (textColor != 0) {
					editText.setTextColor(getResources().getColor(textColor));
				}
				int background = getDrawableId(findValueForKey(style,
						"background"));
				if (background != 0) {
					editText.setBackgroundResource(background);
				}
			} else if (view instanceof ProgressImageView) {
				ProgressImageView progressImageView = (ProgressImageView) view;
				int imgsrc = getDrawableId(findValueForKey(style, "imgsrc"));
				if (imgsrc != 0) {
					progressImageView.setImageResource(imgsrc);
				}
				int background = getDrawableId(findValueForKey(style,
						"background"));
				if (background != 0) {
					progressImageView.setBackgroundResource(background);
				}
			} else if (view instanceof HProgressImageView) {
				HProgressImageView pgImgView = (HProgressImageView) view;
				int imgsrc = getDrawableId(findValueForKey(style, "imgsrc"));
				if (imgsrc != 0) {
					pgImgView.setImageResource(imgsrc);
				}
				int background = getDrawableId(findValueForKey(style,
						"background"));
				if (background != 0) {
					pgImgView.setBackgroundResource(background);
				}
			} else if (view instanceof TextView) {
				TextView text = (TextView) view;
				int textColor = getColorId((findValueForKey(style, "textColor")));
				if (textColor != 0) {
					text.setTextColor(getResources().getColor(textColor));
				}
				int backgrounColor = getDrawableId(findValueForKey(style,
						"background"));
				if (backgrounColor != 0) {
					text.setBackgroundResource(backgrounColor);
				}
				int drawableLeft = getDrawableId(findValueForKey(style,
						"drawableLeft"));
				Drawable start = null;
				if (drawableLeft != 0) {
					start = getResources().getDrawable(drawableLeft);
				}
				int drawableRight = getDrawableId(findValueForKey(style,
						"drawableRight"));
				Drawable end = null;
				if (drawableRight != 0) {
					end = getResources().getDrawable(drawableRight);
				}
				// Both compound drawables are replaced on every call. A missing drawableLeft or
				// drawableRight entry clears that side, and top and bottom are always cleared.
				text.setCompoundDrawablesWithIntrinsicBounds(start, null, end, null);
			}
		}
	}
}
