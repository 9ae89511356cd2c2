/*
 * Builds the discovery screen as a vertical list of rows, one for each child of each Block in the
 * shared AppData store, styled with the current skin. On creation it starts a LoadDiscoveryTask
 * when the store isn't loaded, and otherwise fills the list right away. onSkinChanged rebuilds and
 * restyles only when the channel suffix differs from the one stored for the fragment.
 */
package com.seldarel.wcloud.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.data.AppData;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.ui.FragBase;

import java.util.List;

public class DiscoveryFragment extends FragBase {

	AppData store = AppData.getInstance();

	final void populateList() {
		LinearLayout container = (LinearLayout) findView(R.id.discovery_block_container);
		// The container is cleared first so a rebuild after a skin change doesn't add the rows
		// twice.
		container.removeAllViews();
		for (Block block : store.getBlocks()) {
			// This runs again for each block, so every block's first row gets the divider margin.
			int topMargin = getResources().getDimensionPixelSize(R.dimen.divider_in_line) ;
			
			List itemList = block.getChildren();
			for (int i = 0; i < itemList.size(); i++) {
				View item = View.inflate(getActivity(), R.layout.block_discovery_item, null);
				setupItemView(item);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.topMargin = topMargin;
				container.addView(item, params);
				// only the first item of a block keeps the divider margin
				topMargin = (topMargin != -1) ? -1 : topMargin;
				Block itemBlock = (Block) itemList.get(i);
				TextView label = (TextView) item.findViewById(R.id.txt);
				label.setText(itemBlock.getTitle());
				label = (TextView) item.findViewById(R.id.desc);
				label.setText(itemBlock.getDescription());
				ImageView img = (ImageView) item.findViewById(R.id.img);
				ImageLoader.display(itemBlock.getImageUrl(), img);
				item.setOnClickListener(new BannerClickListener(getActivity(), itemBlock));
			}
		}
	}

	/**
	 * Applies the current skin to a row's divider lines and text views. It is called before the
	 * row is filled with block content.
	 */
	public void setupItemView(View item) {
		setNewDrawable(item.findViewById(R.id.top_line_in_line));
		applyLineSkin(item.findViewById(R.id.bottom_line_in_line));
		applyTextSkin(item.findViewById(R.id.txt));
		applyTextSkin(item.findViewById(R.id.desc));
		applyLineSkin(item.findViewById(R.id.view_1));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.frag_discovery, container, false);
	}

	public void refresh() {
		applyStyles();
	}

	@Override
	public void onSkinChanged() {
		// The fragment registers itself as the current fragment even when the suffix is unchanged.
		FragBase.setCurrentFragment(this);
		if (getSkinSuffix() != AppConfig2.channelSuffix) {
			setSkinSuffix(AppConfig2.channelSuffix);

			populateList();

			applyTitleBarSkin();
			refresh();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitle("发现");
		// Styling happens before any rows exist. Rows added later are styled one by one in
		// setupItemView.
		refresh();
		applyTitleBarSkin();
		if (!store.isLoaded()) {
			new LoadDiscoveryTask(this).execute();
		} else {
			populateList();
		}
	}
}
