/*
 * Shows a list of blocks, passed in the intent by start, as a grid of four columns placed inside a
 * FrameLayout by margins. Each cell shows the block's icon and name and opens the block through
 * BannerClickListener when tapped. onCreate reads the list, builds the grid, then sets the title
 * label and applies the styles.
 */
package com.seldarel.wcloud.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.seldarel.wcloud.AppConfig2;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.data.Block;
import com.seldarel.wcloud.ui.ActBase;

import java.io.Serializable;
import java.util.List;

public class MoreBlocksActivity extends ActBase {

	private List blocks;

	/**
	 * The cast needs a Serializable list, and its blocks must be serializable too for the intent
	 * extra to be written.
	 */
	public static void start(Context context, List blocks) {
		Intent intent = new Intent(context, MoreBlocksActivity.class);
		intent.putExtra("blocks", (Serializable) blocks);
		context.startActivity(intent);
	}

	/**
	 * Cells are a quarter of the screen wide and 75 dp tall; i / 4 picks the row and i % 4 the
	 * column. On a 1080-px screen at density 2, the sixth block (i = 5) sits 150 px down and 270
	 * px in.
	 */
	private void showBlocks() {
		DisplayMetrics dm  = getResources().getDisplayMetrics();
		int width = dm.widthPixels / 4;
		int height = (int) (dm.density * 75);
		
		FrameLayout blockView = (FrameLayout) findViewById(R.id.more_blocks);
		
		for(int i = 0; i < blocks.size(); i++) {
			Block block = (Block) blocks.get(i);
			View row = View.inflate(this, R.layout.wsh_me_icon_browse_item, null);
			applyColorStyle(row, 5);
			row.setOnClickListener(new BannerClickListener(this, block));
			ImageView blockImage = (ImageView) row.findViewById(R.id.wsh_item_image); 
			// The "_1" channel uses the skin icon URL; any other suffix uses the plain one.
			if (AppConfig2.channelSuffix.equals("_1")) {
				ImageLoader.displayImage(block.getSkinIconUrl(), blockImage);
			} else {
				ImageLoader.displayImage(block.getIconUrl(), blockImage);
			}
			
			TextView blockName = (TextView) row.findViewById(R.id.wsh_me_item_name);
			blockName.setText(block.getName());
			
			// Each cell is placed by its own margins, so its position depends only on its index,
			// not on the other cells.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
			lp.topMargin = (i / 4) * height;
			lp.leftMargin = (i % 4) * width;
			
			blockView.addView(row, lp);
			
			row.setOnClickListener(new BannerClickListener(this, block));
		}
	}
	
	@Override
	public void initViews() {
		applyTitleStyle();
	}
	
	/**
	 * Values 1 to 4 recolour the split lines of a cell for that many blocks per row, and 5 styles
	 * only the name text; any other value changes nothing. showBlocks always passes 5.
	 */
	public void applyColorStyle(View row, int blocksNumInPerRow) {
		switch(blocksNumInPerRow) {
		case 1:
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_middle_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_left));
			break;
			
		case 2:
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_middle_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_left));
			
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_right));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_right));
			break;
		case 3:
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_right));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_right));
			setNewBackgroudColor(row.findViewById(R.id.wsh_middle_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_middle_right));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_middle_right));
			break;
		case 4:
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_right));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_right));
			setNewBackgroudColor(row.findViewById(R.id.wsh_middle_splitline_left));
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_middle_right));
			setNewBackgroudColor(row.findViewById(R.id.wsh_bottom_splitline_middle_right));
			setNewBackgroudColor(row.findViewById(R.id.wsh_top_splitline_right_right));
			break;
		case 5:
			setNewStyles(row.findViewById(R.id.wsh_me_item_name));
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wsh_activity_more_block);
		// The list must be read before showBlocks uses it; a missing extra leaves it null and
		// showBlocks fails on size().
		this.blocks = (List) getIntent().getSerializableExtra("blocks");
		showBlocks();
		((TextView) findViewById(R.id.wsh_label_black)).setText("更多服务");
		applyStyles();
		initViews();
		bindBackButtons(null);
	}
}
