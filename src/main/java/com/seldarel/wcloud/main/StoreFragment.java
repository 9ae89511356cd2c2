/*
 * Builds the store page from AppData: a banner ViewPager with one indicator dot per banner, and
 * content blocks stacked in a RelativeLayout by adding up top margins. onActivityCreated looks up
 * the pager, banner container and dot group, then builds at once when AppData is loaded, or starts
 * a BannerLoadTask when it is not. buildBanners walks the blocks by type, sending "shop_banner"
 * children to the pager and dots and "shop_block" children to buildBlocks. A Handler posts
 * AutoScrollTask five seconds after resume or after scrolling goes idle, and cancels it on pause
 * or when scrolling starts. AppConfig2.channelSuffix picks which image URL each block shows.
 */
package com.seldarel.wcloud.main;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.cc.android.util.DisplayUtils;
import com.cc.android.widget.GCViewPager;
import com.cc.android.widget.IconRadioButton;
import com.cc.android.widget.PageChangeListener;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.model.AppData;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.ui.FragBase;

import java.util.List;

public class StoreFragment extends FragBase implements PageChangeListener {
    private FrameLayout bannerContainer;
    /**
     * Assigned in onActivityCreated before either build path runs; buildBanners and the page
     * callbacks rely on it being set.
     */
    GCViewPager pager;
    private RadioGroup pointGroup;
    /**
     * Shared AppData instance; its blocks drive both the banner pager and the content blocks.
     */
    AppData dataManager = AppData.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater
                .inflate(R.layout.wsh_frg_store, container, false);
    }

    private void buildPoints(List banners) {
        pointGroup.removeAllViews();

        // With zero or one banner there is nothing to page between, so the dots are hidden but
        // keep their space.
        if (banners.size() < 2)
            pointGroup.setVisibility(View.INVISIBLE);
        else
            pointGroup.setVisibility(View.VISIBLE);

        for (int i = 0; i < banners.size(); i++) {
            RadioButton button = new IconRadioButton(getActivity());
            button.setButtonDrawable(R.drawable.icon_dot_selector);
            button.setFocusable(false);
            button.setClickable(false);
            // onPageSelected finds dots by this tag, so the index here must match the page
            // position taken modulo the dot count.
            button.setTag("store_point_" + i);
            float density = getResources().getDisplayMetrics().density;
            // Each dot is 20 dp square; at a density of 2.0 that is 40 px.
            int width = (int) (20 * density);
            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
                    width, width);
            pointGroup.addView(button, layout);
        }
    }

    private void buildBlocks(List blockList) {
        RelativeLayout container = (RelativeLayout) findView(R.id.content);
        // Children are placed only through topMargin, so top must grow by each view's height in
        // order.
        container.removeAllViews();
        DisplayMetrics dm = getResources().getDisplayMetrics();

        Resources res = getResources();
        int title_h = getResources().getDimensionPixelSize(R.dimen.store_block_title_h);
        // The compound division truncates back to int; for example, 90 px becomes 50 and 100 px
        // becomes 55.
        title_h /= 1.8;
        int top = 0;
        for (int i = 0; i < blockList.size(); i++) {
            // add title
            TextView title = (TextView) View.inflate(getActivity(), R.layout.wsh_frg_store_block_title, null);
            bindTitle(title);
            LayoutParams block_layout = new LayoutParams(LayoutParams.MATCH_PARENT, title_h);
            block_layout.topMargin = top;
            top += title_h;
            container.addView(title, block_layout);
            Block block = (Block) blockList.get(i);
            title.setText(block.getTitle());
            // add blocks
            List blocks = block.getChildren();
            // With no children the title is still shown and top is still advanced, leaving a title
            // with no block below it.
            if (blocks == null)
                continue;

            int size = blocks.size();
            if (size < 1) continue;
            // At most four children are shown; the count also picks the layout
            // wsh_itm_store_block_1 to _4 and the image ids itm_image_1 up to itm_image_N.
            if (size > 4) size = 4;

            String layoutName = "wsh_itm_store_block_" + size;
            int layoutId = res.getIdentifier(layoutName, "layout", getActivity().getPackageName());

            View blockLayout = View.inflate(getActivity(), layoutId, null);
            blockLayout.setTag(size);

            String pre_image_id = "itm_image_";
            for (int j = 0; j < size; j++) {
                String image_id = pre_image_id + (j + 1);
                int img_id = res.getIdentifier(image_id, "id", getActivity().getPackageName());
                ImageView image = (ImageView) blockLayout.findViewById(img_id);
                Block b = (Block) blocks.get(j);

                // the image depends on the current mode
                if (AppConfig2.channelSuffix.equals("_1")) {
                    ImageLoader.load(b.getImageUrl(), image);
                } else {
                    ImageLoader.load(b.getAltImageUrl(), image);
                }
                image.setOnClickListener(new BannerClickListener(
                        getActivity(), b));
            }

            block_layout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            block_layout.topMargin = top;
            // The same content_margin_r padding at top and bottom is why the height added for two-
            // and three-item blocks includes that margin twice.
            blockLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.content_margin_r), 0, getResources().getDimensionPixelSize(R.dimen.content_margin_r));
            blockLayout.setBackgroundResource(R.drawable.store_block_bk);
            container.addView(blockLayout, block_layout);

            // block height scaled from the available width
            int block_w = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.store_block_margin);
            int block_w_dip = DisplayUtils.pxToDip(getActivity(), block_w);
            int block_w_px = DisplayUtils.dipToPx(getActivity(), block_w_dip);
            // The height is 125/360 of the width; for example, a 720 px width gives 720*250/2/360
            // = 250 px.
            int block_h = block_w_px * 250 / 2 / 360;

            // unspecified measure specs give the natural size
            final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            LinearLayout bar = (LinearLayout) blockLayout.findViewById(R.id.background);
            bar.measure(widthMeasureSpec, heightMeasureSpec);

            // 得到自己的height
            int barHeight = bar.getMeasuredHeight();
            // One- and four-item blocks advance top by the measured natural height of their
            // background bar. Two- and three-item blocks add the width-based height plus both
            // paddings, for example 250 + 2*16 = 282 px.
            if (size == 4 || size == 1) {
                top += barHeight;
            }
            else {
                top += block_h + 2 * getResources().getDimensionPixelSize(R.dimen.content_margin_r);
            }
        }
    }

    final void buildBanners() {
        List blocks = dataManager.getBlocks();

        // Blocks of any other type are ignored.
        for (int i = 0; i < blocks.size(); i++) {
            Block block = (Block) blocks.get(i);
            List children = block.getChildren();

            // banner
            if ("shop_banner".equals(block.getType())) {
                buildPoints(children);

                BlockBannerAdapter adapter = new BlockBannerAdapter( getActivity(), children);
                pager.setAdapter(adapter);
                // The banner area is shown only when the adapter has pages, and the pager starts
                // at a third of its count; for example, 9 pages start at item 3.
                if (adapter.getCount() > 0) {
                    bannerContainer.setVisibility(View.VISIBLE);
                    pager.setCurrentItem(adapter.getCount() / 3);
                } else {
                    bannerContainer.setVisibility(View.GONE);
                }
            } else if ("shop_block".equals(block.getType())) {
                // buildBlocks clears the content container first, so each call lays the blocks out
                // from the top again.
                buildBlocks(children);
                buildBlocks(children);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        int count = pointGroup.getChildCount();
        // The page position is reduced modulo the number of dots, so with 3 dots, page 7 checks
        // dot 1.
        int selection = position % count;

        String tag = "store_point_" + selection;
        RadioButton button = (RadioButton) pointGroup.findViewWithTag(tag);
        if (button != null)
            button.setChecked(true);
    }

    public void bindTitle(View title) {
        addTextView(title.findViewById(R.id.itmTxtPromotionTitle));
    }

    public void refresh() {
        // Resets the registered views, then adds the catalogs button as a background view.
        resetViews();

        View imgBtnCatalogs = findView(R.id.imgBtnCatalogs);
        addBackgroundView(imgBtnCatalogs);
    }

    Handler handler = new Handler();
    Runnable autoScrollTask = new AutoScrollTask(this);

    @Override
    public void onPageScrollStateChanged(int state) {
        // The next automatic scroll is scheduled only once the pager is idle; dragging or settling
        // cancels any pending one.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            handler.postDelayed(autoScrollTask, 5000);
        } else {
            handler.removeCallbacks(autoScrollTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the pending scroll so the task does not run while the fragment is paused;
        // onResume schedules it again.
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    public void onResume() {
        super.onResume();

        handler.postDelayed(autoScrollTask, 5000);
    }

    @Override
    public void refreshIfModeChanged() {
        FragBase.setCurrentFragment(this);
        // A rebuild runs only when the stored mode differs; the rebuild switches block images
        // between getImageUrl and getAltImageUrl.
        if (getMode() != AppConfig2.channelSuffix) {
            setMode(AppConfig2.channelSuffix);

            buildBanners();
            applyMode();

            refresh();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle("");
        applyMode();
        refresh();

        // The pager, banner container and dot group are looked up before either build path runs,
        // because buildBanners and the page callbacks use them.
        pager = (GCViewPager) findView(R.id.banner_pager);
        pager.setOnPageChangeListener(StoreFragment.this);

        bannerContainer = (FrameLayout) findView(R.id.store_top_view);
        pointGroup = (RadioGroup) findView(R.id.group);

        // When the data is not loaded yet, BannerLoadTask is started with this fragment; when it
        // is loaded, the banners and blocks are built at once.
        if (!dataManager.isLoaded()) {
            new BannerLoadTask(StoreFragment.this).execute();
        } else {
            buildBanners();
        }
    }
}
