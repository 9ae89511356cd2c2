/*
 * Home tab that fills its page from DataManager's blocks: bindBlocks sends each top-level block,
 * by its type, to the banner pager with its dots, a four-column module grid, a row of activity
 * images, or stacked image rows. In onActivityCreated the data is bound at once if DataManager
 * already holds it, or else loaded by LoadDataTask first. Selecting the tab rebinds whenever the
 * stored stat page name differs from AppConfig2.channelSuffix. One Handler posts AutoScrollTask 5
 * s after onResume, or after the banner pager or the host's scrolling becomes idle, and drops it
 * on other scroll states and on pause. A NavReceiver is registered on the host activity from
 * onCreate to onDestroy for login, logout and "navigation" broadcasts.
 */
package com.seldarel.wcloud.main;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.cc.android.widget.GCViewPager;
import com.cc.android.widget.IconRadioButton;
import com.cc.android.widget.PageChangeListener;
import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.HomeScrollListener;
import com.seldarel.wcloud.MainActivity;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.data.DataManager;
import com.seldarel.wcloud.ui.BaseFragment;
import com.zxing.activity.CaptureActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, PageChangeListener {
    public ImageView bannerImage;
    GCViewPager bannerPager;
    private RadioGroup pointGroup;
    private RelativeLayout moduleLayout;
    private ImageView shortcutImage;
    private HomeScrollListener scrollListener;
    /**
     * The shared DataManager instance: bindBlocks reads its blocks and LoadDataTask fills it.
     */
    DataManager homeData;
    /**
     * A Handler made with no arguments posts to the looper of the thread that constructs the
     * fragment; every auto-scroll post and removal goes through it.
     */
    Handler handler;
    Runnable autoScrollTask;
    private BroadcastReceiver loginReceiver;

    /**
     * The handler, the auto-scroll task and the receiver are created once and reused by every
     * post, remove, register and unregister call.
     */
    public HomeFragment() {
        this.homeData = DataManager.getInstance();
        this.handler = new Handler();
        this.autoScrollTask = new AutoScrollTask(this);
        this.loginReceiver = new NavReceiver(this);
    }

    /**
     * Rebuilds the banner dots, one per child; clearing the old ones first keeps a rebind from
     * adding duplicates.
     */
    private void addPoints(List<Block> blocks) {
        this.pointGroup.removeAllViews();
        for (int i = 0; i < blocks.size(); ++i)
        {
            RadioButton radioButton = new IconRadioButton(this.getActivity());
            // The tag home_point_<index> is how onPageSelected finds the dot to check.
            radioButton.setTag("home_point_" + i);
            radioButton.setButtonDrawable(R.drawable.home_banner_point);
            radioButton.setFocusable(false);
            radioButton.setClickable(false);
            // Twenty dp square, e.g. 40 px at density 2.0; the int cast drops any fraction, so
            // density 1.33 gives 26.
            int pointSize = (int)(20.0f * this.getResources().getDisplayMetrics().density);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
            this.pointGroup.addView(radioButton, layoutParams);
        }
    }

	/**
	 * Lays module cells on a four-column grid: each cell is a quarter of the screen wide and one
	 * module row high, and cell i sits at row i / 4, column i % 4.
	 */
	private void fillModules(List<Block> blocks) {
        int cellWidth = this.getResources().getDisplayMetrics().widthPixels / 4;
        int rowHeight = this.getResources().getDimensionPixelSize(R.dimen.main_home_module_rowheight);
        RelativeLayout relativeLayout = (RelativeLayout) this.findPageView(R.id.int_layout_modules);
        relativeLayout.removeAllViews();
        // Up to eight cells fit in two rows, and exactly eight blocks are all drawn. With more
        // than eight, only seven are drawn so the eighth slot can hold the "more" entry, e.g. 10
        // blocks give cells 0 to 6 plus more.
        int cellCount = 8;
        if (blocks.size() > cellCount) {
            cellCount = 7;
        }
        int index = 0;
        while (index < blocks.size() && index < cellCount) {
            Block block = blocks.get(index);
            View view = View.inflate(this.getActivity(), R.layout.wsh_itm_home_module, null);
            this.setupItemViews(view, 5);
            view.setOnClickListener(new BannerClickListener(this.getActivity(), block));
            ImageView imageView = (ImageView)view.findViewById(R.id.int_image);
            // Channel suffix "_1" picks each block's main image URL, and any other suffix its
            // alternate URL; fillActivities and fillBlocks choose the same way.
            if ((AppConfig2.channelSuffix).equals("_1")) {
                ImageLoader.display(block.getImageUrl(), imageView);
            } else {
                ImageLoader.display(block.getAltImageUrl(), imageView);
            }
            ((TextView)view.findViewById(R.id.int_text)).setText(block.getTitle());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            // E.g. on a 1080 px wide screen, index 6 gets width 270, a top margin of one row
            // height and a left margin of 540.
            layoutParams.topMargin = index / 4 * rowHeight;
            layoutParams.leftMargin = (index % 4 * cellWidth);
            relativeLayout.addView(view, layoutParams);
            ++index;
        }
        // The "more" cell takes row 1, column 3, the slot index 7 would have used, and its
        // listener gets the full list, not just the undrawn blocks.
        if (blocks.size() > cellCount) {
            View view = View.inflate(this.getActivity(), R.layout.wsh_itm_home_module, null);
            this.setupItemViews(view, 5);
            ((ImageView)view.findViewById(R.id.int_image)).setImageResource(R.drawable.home_activity_text);
            ((TextView)view.findViewById(R.id.int_text)).setText("更多服务");
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            layoutParams.topMargin = rowHeight;
            layoutParams.leftMargin = (3 * cellWidth);
            relativeLayout.addView(view, layoutParams);
            view.setOnClickListener(new MoreClickListener(this, blocks));
        }
    }

    /**
     * Binds every top-level block by its type; a type not named here goes to fillBlocks. Each fill
     * clears its container before adding, so calling this again replaces content rather than
     * appending.
     */
    final void bindBlocks() {
        List<Block> blocks = this.homeData.getBlocks();
        for (Block block : blocks) {
            List<Block> children = block.getChildren();
            String type = block.getType();
            if ("index_banner".equals(type)) {
                this.addPoints(children);
                BlockBannerAdapter blockBannerAdapter = new BlockBannerAdapter(this.getActivity(), children);
                this.bannerPager.setAdapter(blockBannerAdapter);
                if (blockBannerAdapter.getCount() > 0) {
                    // Opens at a third of the count, e.g. 30 items start at item 10, which
                    // onPageSelected maps to dot 10 % 5 = 0 when there are 5 dots.
                    this.bannerPager.setCurrentItem(blockBannerAdapter.getCount() / 3);
                }
            } else if ("index_module".equals(type)) {
                this.fillModules(children);
            } else if ("index_activity".equals(type)) {
                this.fillActivities(children);
            } else {
                this.fillBlocks(children);
            }
            
        }
    }

    /**
     * Styles the parts of one item layout by kind: 0 for an activity cell, 1 to 4 for a block row
     * with that many images (fillBlocks passes its capped count), and 5 for a module cell's text;
     * any other kind styles nothing.
     */
    public void setupItemViews(View view, int itemType) {
        switch (itemType) {
            case 0: {
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_bottom));
                this.applyDrawableStyle(view.findViewById(R.id.int_image));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_right));
                break;
            }
            case 1: {
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_bottom));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item3));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_right));
                break;
            }
            case 2: {
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_bottom));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item3));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_right));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_vertical));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_horizontal));
                break;
            }
            case 3: {
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_bottom));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_right));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_horizontal));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item6));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item3));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_vertical));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item5));
                break;
            }
            case 4: {
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_bottom));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_right));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_horizontal));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item6));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item8));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item3));
                this.applyBackgroundStyle(view.findViewById(R.id.int_line_vertical));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item5));
                this.applyBackgroundStyle(view.findViewById(R.id.int_layout_item7));
                break;
            }
            case 5: {
                this.applyViewStyles(view.findViewById(R.id.int_text));
                break;
            }
        }
    }

    

	/**
	 * Fills one row with cells a third of the screen wide, e.g. 360 px on a 1080 px screen, all
	 * sharing one LayoutParams. With fewer than three blocks, blank cells pad the row, e.g. 1
	 * block plus 2 blanks; with more than three, every block is still added.
	 */
	private void fillActivities(List<Block> blocks) {
        LinearLayout linearLayout = (LinearLayout) this.findPageView(R.id.int_layout_activity3);
        linearLayout.removeAllViews();
        int cellWidth = this.getResources().getDisplayMetrics().widthPixels / 3;
        int cellHeight = this.getResources().getDimensionPixelSize(R.dimen.main_home_activity_imageheight);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cellWidth, cellHeight);
        int count = blocks.size();
        int padding = 0;
        if (count < 3) {
            padding = 3 - count;
        }
        for (int j = 0; j < count; j++) {
            Block block = blocks.get(j);
            View view = View.inflate(this.getActivity(), R.layout.wsh_itm_home_activity, null);
            this.setupItemViews(view, 0);
            ImageView imageView = (ImageView)view.findViewById(R.id.int_image);
            if ((AppConfig2.channelSuffix).equals("_1")) {
                ImageLoader.display(block.getImageUrl(), imageView);
            } else {
                ImageLoader.display(block.getAltImageUrl(), imageView);
            }
            // Only the image takes clicks, and the padding cells have no listener.
            imageView.setOnClickListener(new BannerClickListener(this.getActivity(), block));
            linearLayout.addView(view, layoutParams);
        }
        // pad the row with empty cells up to three
        for (int j = 0; j < padding; j++) {
            linearLayout.addView(View.inflate(this.getActivity(), R.layout.wsh_itm_home_activity, null), layoutParams);
        }
    }

	/**
	 * Builds one row per block that has children, choosing the layout wsh_itm_home_block_<n> by
	 * the child count capped at 4, e.g. 6 children use block_4 and show the first four. Layout and
	 * image ids are found by name at run time, so each n from 1 to 4 needs such a layout with
	 * images itm_image_1 to itm_image_n.
	 */
	private void fillBlocks(List<Block> blocks) {
        LinearLayout linearLayout = (LinearLayout) this.findPageView(R.id.int_layout_blocks);
        linearLayout.removeAllViews();
        for (Block block : blocks) {
            List<Block> children = block.getChildren();
            int count = children.size();
            if (count < 1) {
                continue;
            }
            if (count > 4) {
                count = 4;
            }
            String layoutName = "wsh_itm_home_block_" + count;
            int resId = this.getResources().getIdentifier(layoutName, "layout", this.getActivity().getPackageName());
            View view = View.inflate(this.getActivity(), resId, null);
            // The capped count is stored as the row's tag.
            view.setTag(count);
            this.setupItemViews(view, count);
            for (int j = 0; j < count; ++j) {
                String imageName = "itm_image_" + (j + 1);
                resId = this.getResources().getIdentifier(imageName, "id", this.getActivity().getPackageName());
                ImageView imageView = (ImageView) view.findViewById(resId);
                Block child = children.get(j);
                if ((AppConfig2.channelSuffix).equals("_1")) {
                   ImageLoader.display(child.getImageUrl(), imageView);
                } else {
                   ImageLoader.display(child.getAltImageUrl(), imageView);
                }
                imageView.setOnClickListener(new BannerClickListener(this.getActivity(), child));
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayout.addView(view, layoutParams);
        }
    }

    /**
     * Maps a pager position onto the dots by modulo, e.g. position 7 with 5 dots checks
     * home_point_2; at least one dot must exist, as the child count is the divisor.
     */
    @Override
    public void onPageSelected(int position) {
        int i = position % this.pointGroup.getChildCount();
        View view = this.pointGroup.findViewWithTag("home_point_" + i);
        if (view != null) {
            ((RadioButton) view).setChecked(true);
        }
    }

    /**
     * Uses the views cached in onActivityCreated, so it must run after that.
     */
    public void setupViews() {
        applyHeaderStyle();
        applyBackgroundStyle(moduleLayout);
        applyBackgroundStyle(findPageView(R.id.int_layout_home));
        applyBackgroundStyle(findPageView(R.id.int_line_modules));
        applyBackgroundStyle(bannerImage);
        applyBackgroundStyle(shortcutImage);
        applyBackgroundStyle(findPageView(R.id.int_line_activity));
        applyBackgroundStyle(findPageView(R.id.int_layout_story));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // An idle pager posts the auto-scroll again after 5 s. Any other state removes the pending post.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            this.handler.postDelayed(this.autoScrollTask, 5000L);
            return;
        }
        this.handler.removeCallbacks(this.autoScrollTask);
    }

    @Override
    public void onTabSelected() {
        BaseFragment.setCurrentFragment(this);
        // The stat page name holds the theme last bound, so a rebind happens only after
        // AppConfig2.channelSuffix changes. The compare is by reference, so an equal but distinct string
        // still rebinds.
        if (this.getStatPageName() == AppConfig2.channelSuffix) {
            return;
        }
        this.setStatPageName(AppConfig2.channelSuffix);
        this.bindBlocks();
        this.setupViews();
    }


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		moduleLayout = (RelativeLayout) findPageView(R.id.int_layout_modules);
		bannerImage = (ImageView) findPageView(R.id.int_image_banner);
		shortcutImage = (ImageView) findPageView(R.id.int_button_shortcut);
		bannerPager = (GCViewPager) findPageView(R.id.int_page_banner);
		bannerPager.setOnPageChangeListener(this);
		EditText edittext = (EditText) findPageView(R.id.int_edit_search);
		// TYPE_NULL keeps the keyboard closed, so the field acts only as a button that opens
		// SearchFragment.
		edittext.setInputType(EditorInfo.TYPE_NULL);
		edittext.setOnClickListener(this);
		findPageView(R.id.int_button_capture).setOnClickListener(this);
		findPageView(R.id.int_button_account).setOnClickListener(this);
		scrollListener = new MainScrollListener(this);
		((MainActivity) getActivity()).addScrollListener(scrollListener);
		// pointGroup is found before any bind, because addPoints clears and fills it.
		pointGroup = (RadioGroup) findPageView(R.id.int_layout_points);
		// Shared data that is already loaded is bound at once; otherwise LoadDataTask loads it and
		// binds when done.
		if (homeData.isLoaded() == false) {
			new LoadDataTask(this).execute();
		} else {
			bindBlocks();
		}

		setupViews();
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.int_edit_search: {
                this.addPage(new SearchFragment());
                // Hides the activity's scrolling content while search is shown. The "navigation"
                // broadcast of the closing search, or onHiddenChanged, makes it visible again.
                this.getActivity().findViewById(R.id.atv_scroll_layout_content).setVisibility(View.GONE);
                return;
            }
            case R.id.int_button_account: {
                this.homeData.getBlocks();
                JSONObject object = new JSONObject();
                try {
                    // Builds a block for the message page with needlogin 1 and opens it through
                    // IntentRouter.
                    object.put("title", "我的消息");
                    object.put("extend", "http://v2.portal.example/index.php?m=message&a=index");
                    object.put("idtype", IntentRouter.ID_TYPE_WEB);
                    object.put("needlogin", 1);
                    Block block = Block.fromJson(object);
                    IntentRouter.route(this.getActivity(), block);
                    return;
                }catch (JSONException e2) {
                    e2.printStackTrace();
                }
                return;
            }
            case R.id.int_button_capture: {
                // Opens the barcode capture screen.
                Intent intent = new Intent(this.getActivity(), CaptureActivity.class);
                this.startActivity(intent);
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.seldarel.wcloud.action.Login");
        intentFilter.addAction("com.seldarel.wcloud.action.Logout");
        intentFilter.addAction("navigation");
        // Registered on the host activity and unregistered only in onDestroy, so it keeps
        // receiving while the fragment is hidden or paused.
        this.getActivity().registerReceiver(this.loginReceiver, intentFilter);
    }

    @Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.wsh_fmt_home, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.getActivity().unregisterReceiver(this.loginReceiver);
    }

    /**
     * When hidden, the fragment stops taking the host's scroll events. When shown, it takes them
     * again, clears isInertia and makes the host's scroll content visible, undoing what the search
     * click hid.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            MainActivity mainActivity = (MainActivity) this.getActivity();
            mainActivity.removeScrollListener(scrollListener);
        } else {
            MainActivity mainActivity = (MainActivity) this.getActivity();
            mainActivity.addScrollListener(scrollListener);
            mainActivity.isInertia = false;
            this.getActivity().findViewById(R.id.atv_scroll_layout_content).setVisibility(View.VISIBLE);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // The pending auto-scroll is dropped while paused; onResume posts it again 5 s later.
        this.handler.removeCallbacks(this.autoScrollTask);
    }

    @Override
    public void onResume() {
        super.onResume();
        this.handler.postDelayed(this.autoScrollTask, 5000L);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Loads the home blocks from the server, then binds them.
     */
    static class LoadDataTask extends AsyncTask<Void, Void, Boolean> {
        private final HomeFragment fragment;

        LoadDataTask(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // AppConfig is loaded first, off the main thread, then the block data; the task's
            // result is that of the data load alone.
            AppConfig.load();
            return fragment.homeData.load();
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            // Binds only after a successful load and while the fragment still has a view;
            // otherwise nothing is bound here.
            if (loaded && fragment.getView() != null) {
                fragment.bindBlocks();
                fragment.setupViews();
            }
        }
    }

    /**
     * The banner does not turn while the host's pages are being scrolled; it turns again 5 s after they rest.
     */
    static class MainScrollListener implements HomeScrollListener {
        private final HomeFragment fragment;

        MainScrollListener(HomeFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onScrollStateChanged(int state) {
            // Removing first means that after an idle state exactly one post is pending, and any
            // other state leaves none.
            fragment.handler.removeCallbacks(fragment.autoScrollTask);
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                fragment.handler.postDelayed(fragment.autoScrollTask, 5000L);
            }
        }
    }
}
