/*
 * Builds a "who am I" profile screen from a UserPreference: a header image sized to the screen
 * width, plan and online-month text, a level marker, a pie chart with legend, a bar row and a
 * share button. onCreate reads the cached preference and calls showUserInfo when the cache is
 * valid and non-null; otherwise it starts UserInfoLoader. showLevel, showChart and showPackageBars
 * read userInfo and displayMetrics without null checks, so both must be set first, which means
 * after onCreate.
 */
package com.seldarel.wcloud.who_am_i;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cc.android.image.ImageLoader;
import com.cc.android.util.StringUtils;
import com.seldarel.wcloud.AppConfig;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.BaseActivity;
import com.seldarel.wcloud.ui.ShareTypeResolver;

import java.util.List;

/** 谁是我 */
public class WhoAmIActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Five colors, indexed by showChart (which caps at five items) and by showPackageBars through
	 * i%5, so indices stay in range.
	 */
	private static final int[] chartColors={
		Color.parseColor("#E09894"), Color.parseColor("#7DC3FF"), 
		Color.YELLOW, Color.parseColor("#A9EF7E"), 
		Color.parseColor("#777FF4")
	};
	
	private DisplayMetrics displayMetrics;
	/**
	 * Package-private; only showUserInfo guards against null, with a toast.
	 */
	UserPreference userInfo;
	
	/** 显示用户信息 */
	final void showUserInfo(){
		if(userInfo==null){
			showToast("对不起，未获取到用户偏好信息");
		}else{
			ImageView headImg=(ImageView)findViewById(R.id.who_am_i_img_head);
			String imgUrl=userInfo.getHeadImageUrl();
			if(!StringUtils.isEmpty(imgUrl))
				ImageLoader.displayImage(imgUrl, headImg);
			StringBuilder sb=new StringBuilder();
			sb.append("套餐名称：").append(userInfo.getPlanName());
			sb.append("\n上网时长：").append(userInfo.getOnlineMonths()).append("个月");
			((TextView)findViewById(R.id.who_am_i_txt_info)).setText(sb.toString());
			
			// The Handler binds to the calling thread's looper, so HeaderAnimator runs on that
			// thread 300 ms later.
			new Handler().postDelayed(new HeaderAnimator(this), 300);
			
			findViewById(R.id.who_am_i_btn_share).setOnClickListener(this);
		}
	}
	
	final void showLevel(){
		// Progress equals online months capped at 100; for 37 months it is 37, and for 150 months
		// it is 100.
		int months=userInfo.getOnlineMonths();
		int levelProgress=months;
		if(levelProgress>=100)
			levelProgress=100;
		HProgressImageView progressImageView=(HProgressImageView)findViewById(R.id.who_am_i_level_view);
		progressImageView.setProgress(levelProgress);
		TextView txtLevel=(TextView)findViewById(R.id.who_am_i_level);
		// The multiply comes before the divide so integer math keeps precision: a 1080 px screen
		// and an 80 px label at progress 37 gives 1000*37/100 = 370 px. getWidth is 0 until layout
		// has run.
		int x=(displayMetrics.widthPixels-txtLevel.getWidth())*levelProgress/100;
		Animation trans=new TranslateAnimation(0, x, 0, 0);
		// Duration is progress*10 ms with a 400 ms floor: 37 gives 370, raised to 400, and 100
		// gives 1000.
		levelProgress=levelProgress*10;
		if(levelProgress<400)
			levelProgress=400;
		trans.setDuration(levelProgress);
		trans.setFillAfter(true);
		txtLevel.startAnimation(trans);
		//等级 = 上网月数/10，向上取整
		txtLevel.setText("LV"+((months+9)/10));
	}
	
	/** 显示饼图及图例 */
	final void showChart(){
		List<DataItem> data=userInfo.getDataItems();
		// Capped at five so that chartColors[i] below stays within its five entries.
		int i,count=data.size()>5?5:data.size();
		
		int[] value=new int[count];
		int[] color=new int[count];
		String[] text=new String[count];
		int sum=0;
		for(i=0;i<count;i++){
			DataItem di=data.get(i);
			value[i]=di.getValue();
			sum+=value[i];
			color[i]=chartColors[i];
			text[i]=di.getCategory().getName();
		}

	    ChartView pie = (ChartView) findViewById(R.id.who_am_i_chart);
	    pie.restartAnimation();
	    pie.setData(value, color,	22,	sum);
	    pie.setOnClickListener(new ChartClickListener(this));
	    
		LinearLayout container=(LinearLayout)findViewById(R.id.who_am_i_chart_legend);
		View view;
		// Legend rows are appended to whatever the container already holds, so each call adds
		// another set.
		for(i=0;i<count;i++){
			view=View.inflate(this, R.layout.who_am_i_item_cate, null);
			// Uses the variant without the value view, since legend rows only set color and title.
			itmChangeSkin1(view);
			view.findViewById(R.id.who_am_i_item_cate_color).setBackgroundColor(color[i]);
			((TextView)view.findViewById(R.id.who_am_i_item_cate_title)).setText(text[i]);
			container.addView(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		}
	}
	
	/** 柱状图 */
	final void showPackageBars(){
		List<DataItem> data=userInfo.getDataItems();
		if(data.size()<1)
			return;
			
		LinearLayout container=(LinearLayout)findViewById(R.id.who_am_i_chart_pkg);
		// The screen width is split among at most five slots; with more than five items each still
		// takes a fifth, so the row runs past the screen width.
		int itemWidth=displayMetrics.widthPixels/(data.size()<5?data.size():5);
		int chartHeight=(int)(90*displayMetrics.density);//图表区域总高度90dp
		
		// Bar heights are scaled against the first item, so the data is expected to start with its
		// largest value.
		float maxValue=data.get(0).getValue();//以第一项为最大值
		View view;
		DataItem di;
		for(int i=0;i<data.size();i++){
			di=data.get(i);
			view=View.inflate(this, R.layout.who_am_i_item_pkg, null);
			//文本
			TextView txtTitle=(TextView)view.findViewById(R.id.who_am_i_item_cate_title);
			txtTitle.setText(di.getCategory().getName());
			//按数值比例留出底部空白
			int txtHeight=(int)((maxValue-di.getValue())/maxValue*chartHeight);
			txtTitle.setPadding(0, 0, 0, txtHeight);
			//颜色
			GradientDrawable drawable=new GradientDrawable();
			View colorView=view.findViewById(R.id.who_am_i_item_cate_color);
			// i%5 cycles through the five colors for any number of bars.
			drawable.setColor(chartColors[i%5]);
			drawable.setCornerRadius(3*displayMetrics.density);
			colorView.setBackgroundDrawable(drawable);
			container.addView(view, itemWidth, LayoutParams.FILL_PARENT);
			view.setOnClickListener(new PackageClickListener(this,di));
		}
	}
	
	@Override
	public void applyStyles() {
		applyHeaderStyle();
		setNewDrawable(findViewById(R.id.who_am_i_img_head));
		setNewBackgroudColor(findViewById(R.id.who_am_i_text_panel));
		setNewStyles(findViewById(R.id.who_am_i_txt_info));
		setNewStyles(findViewById(R.id.who_am_i_level));
		setNewStyles(findViewById(R.id.who_am_i_level_view));
		setNewStyles(findViewById(R.id.who_am_i_pkg));
		setNewStyles(findViewById(R.id.who_am_i_legend));
		setNewStyles(findViewById(R.id.who_am_i_txt_pkg));
		setNewStyles(findViewById(R.id.who_am_i_txt_legend));
		setNewStyles(findViewById(R.id.who_am_i_txt_share));
		setNewStyles(findViewById(R.id.who_am_i_chart_panel));
		setNewStyles(findViewById(R.id.who_am_i_pkg_panel));
		setNewBackgroudColor(findViewById(R.id.who_am_i_text_panel));
		setNewStyles(findViewById(R.id.who_am_i_btn_share));
	}
	
	/**
	 * Differs from itmChangeSkin1 only by also styling the value view.
	 */
	public void itmChangeSkin(View view){
		setNewBackgroudColor(view.findViewById(R.id.who_am_i_item_cate_color));
		setNewStyles(view.findViewById(R.id.who_am_i_item_cate_title));
		setNewStyles(view.findViewById(R.id.who_am_i_item_cate_value));
	}
	
	public void itmChangeSkin1(View view){
		setNewBackgroudColor(view.findViewById(R.id.who_am_i_item_cate_color));
		setNewStyles(view.findViewById(R.id.who_am_i_item_cate_title));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.who_am_i_btn_share:
			// The share text combines the user's title with the download URL, and the same URL is
			// also passed separately to ShareTypeResolver.
			String content="快来看啊，我是“"+userInfo.getTitle()+"”，想不想看看你是神马封号，安装“乐享生活”客户端吧，"
				+AppConfig.getDownloadUrl()+"，还有更多惊喜！";
			new ShareTypeResolver(content,null,AppConfig.getDownloadUrl()).share(this);
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.who_am_i_activity);
		// Styling runs right after setContentView because it looks up views by id.
		applyBaseStyles();
		applyStyles();
		setPageTitle("WHO AM I");
		setBarClickListener(null);
		// Must be set before any show method, since they use widthPixels and density.
		displayMetrics = this.getResources().getDisplayMetrics();
		
		//头图按屏宽以320:198的比例显示
		final ImageView headImg=(ImageView)findViewById(R.id.who_am_i_img_head);
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)headImg.getLayoutParams();
		lp.width=displayMetrics.widthPixels;
		// At a 1080 px width the height is 1080*198/320 = 668 after integer truncation.
		lp.height=displayMetrics.widthPixels*198/320;
		headImg.setLayoutParams(lp);
		
		userInfo=UserPreference.getCached();
		// A stale cache or a null cached value sends the work to UserInfoLoader instead of
		// drawing.
		if(UserPreference.isCacheValid()&&userInfo!=null){
			showUserInfo();
		}else{
			new UserInfoLoader(this).execute();
		}
	}
}
