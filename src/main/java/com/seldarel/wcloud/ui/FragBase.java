/*
 * Base fragment that mirrors ActBase. It does the same tag-based skin lookups with
 * AppConfig2.channelSuffix, wires the back buttons, sets the title, and reports Baidu StatService
 * page start and end under pageName. findView searches the fragment's own view first and then the
 * host activity, so title-bar views can sit in either. The pageId field is read and written
 * through getSkinSuffix, getMode and their setters. Many other public methods are plain aliases
 * that forward to applyStyles, applyBackgroundStyle, setNewBackgroudColor, setNewDrawable or
 * setNewStyles.
 */
package com.seldarel.wcloud.ui;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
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
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.who_am_i.HProgressImageView;

public class FragBase extends Fragment implements LoadingListener {

	private static FragBase currentFragment;

	public static void setCurrentFragment(FragBase fragment) {
		currentFragment = fragment;
	}

	private String pageName;

	/**
	 * Same parsing as in ActBase. The last matching key wins, no match gives an empty string, and
	 * a matching entry without a colon throws ArrayIndexOutOfBoundsException.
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
	 * A null listener installs FragBackClickListener for this fragment.
	 */
	private void bindClickListener(View view, View.OnClickListener listener) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
			if (listener != null) {
				view.setOnClickListener(listener);
			} else {
				view.setOnClickListener(new FragBackClickListener(this));
			}
		}
	}
	
	private int getColorId(String name) {
		// Uses getActivity(), so the fragment must be attached. A detached fragment makes this
		// throw NullPointerException.
		return getResources().getIdentifier(name, "color", getActivity().getPackageName());
	}

	private int getDrawableId(String name) {
		return getResources().getIdentifier(name, "drawable", getActivity().getPackageName());
	}

	public void addFragment(Fragment fragment) {
		// The new fragment goes into the container that holds this fragment's view, so that parent
		// must have an id. addToBackStack lets Back remove the new fragment again.
		int layId = ((View) getView().getParent()).getId();
		getFragmentManager().beginTransaction().add(layId, fragment)
				.addToBackStack(null).commit();
	}

	public void bindBackButtons(View.OnClickListener listener) {
		bindClickListener(findView(R.id.btn_back), listener);
		bindClickListener(findView(R.id.btn_back_image), listener);
	}

	/**
	 * Unlike ActBase, loading events show nothing here.
	 */
	@Override
	public void onLoadingStart(LoadingEvent event) {

	}

	public void setTitleText(String titleText) {
		try {
			// pageName is set first, so statistics keep the title even if txt_title is missing and
			// the exception is swallowed.
			this.pageName = titleText;
			((TextView) findView(R.id.txt_title)).setText(titleText);
		} catch (Exception e) {

		}
	}

	@Override
	public void onLoadingEnd(LoadingEvent event) {

	}

	public void showToast(String content) {
		Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
	}

	public void onPageReady() {

	}

	/**
	 * 先在Fragment的视图中查找，找不到再到所在Activity中查找
	 */
	public View findView(int id) {
		View view = null;
		try {
			// Before onCreateView, or after the view is destroyed, getView() is null. The
			// exception is then swallowed and null is returned.
			view = getView().findViewById(id);
			if (view == null) {
				view = getActivity().findViewById(id);
			}
		} catch (Exception e) {

		}
		return view;
	}

	public void setNewDrawable(View view) {
		String group = (String) view.getTag();
		group += AppConfig2.channelSuffix;
		int groupID = getDrawableId(group);
		if (groupID != 0) {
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
	 * 页面标识
	 */
	private String pageId = null;

	public void setPageId(String pageId) {
		this.pageId = pageId;
	}

	public void applyStyles() {
			// There is no try here. Every one of these ids must be found in the fragment or its
			// activity, or the null view makes the styling call throw.
			setNewBackgroudColor(findView(R.id.lay_top));
			setNewDrawable(findView(R.id.txt_divider_title));// 顶部分割线
			setNewStyles(findView(R.id.txt_title));
			setNewBackgroudColor(findView(R.id.lay_back));
			setNewDrawable(findView(R.id.btn_back_image));
			setNewStyles(findView(R.id.btn_back));
	}

	public void setTitleText(int txId) {
		try {
			// The string resource is resolved here so statistics get the text, while setText(int)
			// lets the TextView resolve it itself.
			pageName = getString(txId);
			((TextView) findView(R.id.txt_title)).setText(txId);
		} catch (Exception e) {

		}
	}

	public void onTitleResChanged(int resId) {
	}

	/**
	 * 设置标题区域的图片
	 */
	public void applyDrawableStyle() {
			// lay_title must be findable, because the result goes straight to setNewDrawable.
			setNewDrawable(findView(R.id.lay_title));
	}

	protected void onResourceChanged(int aRes) {
	}

	public String getPageId() {
		return pageId;
	}

	@Override
	public void onPause() {
		super.onPause();
		// pageName stays null until one of the setTitleText overloads runs.
		StatService.onPageEnd(getActivity(), pageName);// 百度统计
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), pageName); // 百度统计
	}

	/**
	 * 设置标题区域的背景色
	 */
	public void applyBackgroundStyle() {
			setNewBackgroudColor(findView(R.id.lay_title));
	}

	/**
	 * 客户端换肤：按view的tag加渠道后缀查找颜色资源，找到则设为背景
	 */
	public void setNewBackgroudColor(View view) {
		// Same lookup as in ActBase. The tag plus the channel suffix names a color, which becomes
		// the background resource, or the button drawable for an IconRadioButton.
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
	 * 客户端换肤：解析view的tag（形如key:value,key:value），按view类型设置文字颜色、图片、背景等
	 */

	public void setNewStyles(View view) {
		String style = (String) view.getTag();
		if (StringUtils.isEmpty(style)) {
			return;
		} else {

			// Button and EditText come before the TextView branch because they are TextView
			// subclasses.
			if (view instanceof Button) {
				Button btn = (Button) view;
				int textColor = getColorId(findValueForKey(style, "textColor"));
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
				// Here the TextView background name is resolved as a color resource, while the
				// other branches and ActBase resolve it as a drawable.
				int backgrounColor = getColorId(findValueForKey(style, "background"));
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
				// Replaces all four compound drawables, and sides without an entry are cleared.
				text.setCompoundDrawablesWithIntrinsicBounds(start, null, end, null);
			}
		}
	}

	// 以下为同一功能在各页面中使用的其他名字

	/**
	 * 页签切换到本页时调用（三个名字是同一个回调）
	 */
	public void onVisible() {
		// onVisible calls onSkinChanged, which calls the empty refreshIfModeChanged. A subclass
		// that overrides any link in this chain changes the behaviour of the links before it.
		onSkinChanged();
	}

	public void onSkinChanged() {
		refreshIfModeChanged();
	}

	public void refreshIfModeChanged() {
	}

	public String getSkinSuffix() {
		// Skin suffix, mode and page id are one field, so setting any of them changes what all
		// three getters return.
		return getPageId();
	}

	public void setSkinSuffix(String suffix) {
		setPageId(suffix);
	}

	public String getMode() {
		return getPageId();
	}

	public void setMode(String mode) {
		setPageId(mode);
	}

	public void setTitle(String title) {
		setTitleText(title);
	}

	public void setTitleRes(int resId) {
		setTitleText(resId);
	}

	public void setBackListener(View.OnClickListener listener) {
		bindBackButtons(listener);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		bindBackButtons(listener);
	}

	public void setBackButtonVisibility(int visibility) {
		// Each back view is changed only if it is found, so a layout that has just one of them
		// still works.
		View back = findView(R.id.btn_back);
		if (back != null) {
			back.setVisibility(visibility);
		}
		View backImage = findView(R.id.btn_back_image);
		if (backImage != null) {
			backImage.setVisibility(visibility);
		}
	}

	/**
	 * 进度：显示或关闭所在页面的加载框
	 */
	public void setProgressVisibility(int visibility) {
		((ActBase) getActivity()).showLoading(visibility);
	}

	/**
	 * 页面内容区（id lay_content）的显示与隐藏
	 */
	public void setContentVisibility(int visibility) {
		// A missing lay_content is ignored.
		View content = findView(R.id.lay_content);
		if (content != null) {
			content.setVisibility(visibility);
		}
	}

	public void pushFragment(Fragment fragment) {
		addFragment(fragment);
	}

	public void showMessage(String content) {
		showToast(content);
	}

	public void prepareViews() {
		// prepareViews, resetViews and applyMode all run applyStyles unchanged, so each needs
		// every title-bar view to exist.
		applyStyles();
	}

	public void resetViews() {
		applyStyles();
	}

	public void applyMode() {
		applyStyles();
	}

	public void beginAdjust() {
		// beginAdjust and applyTitleBarSkin both forward to applyBackgroundStyle, which colours
		// lay_title.
		applyBackgroundStyle();
	}

	public void applyTitleBarSkin() {
		applyBackgroundStyle();
	}

	public void adjustLayout(View view) {
		// adjustLayout, applySkin, styleBackground, addBackgroundView and applyLineSkin all
		// forward to setNewBackgroudColor.
		setNewBackgroudColor(view);
	}

	public void applySkin(View view) {
		setNewBackgroudColor(view);
	}

	public void styleBackground(View view) {
		setNewBackgroudColor(view);
	}

	public void addBackgroundView(View view) {
		setNewBackgroudColor(view);
	}

	public void applyLineSkin(View view) {
		setNewBackgroudColor(view);
	}

	public void styleAccent(View view) {
		setNewDrawable(view);
	}

	public void addIconView(View view) {
		setNewDrawable(view);
	}

	public void adjustView(View view) {
		// adjustView, applyTextSkin, styleText and addTextView all forward to setNewStyles.
		// styleAccent and addIconView forward to setNewDrawable.
		setNewStyles(view);
	}

	public void applyTextSkin(View view) {
		setNewStyles(view);
	}

	public void styleText(View view) {
		setNewStyles(view);
	}

	public void addTextView(View view) {
		setNewStyles(view);
	}
}
