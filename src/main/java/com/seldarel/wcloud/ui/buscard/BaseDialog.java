/*
 * A Dialog subclass that restyles its views at run time by looking up resources by name. Each name
 * is built from the view's String tag plus AppConst.COLORID, and getIdentifier turns it into a
 * resource id. An id of 0 means no such resource, and the view is then left as it is. setNewStyles
 * reads a richer tag of the form key:name,key:name, where getStyle picks out one entry per
 * attribute.
 */
package com.seldarel.wcloud.ui.buscard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cc.android.widget.IconRadioButton;
import com.seldarel.wcloud.R;
import com.seldarel.wcloud.ui.ProgressImageView;

public class BaseDialog extends Dialog  {
	
	private String pageTitle;
	
	public BaseDialog(Context context,int theme) {
		super(context, theme);
	}

	public void setPageTitle(String title){
		// Any exception is swallowed. For example, if the layout has no R.id.page_title,
		// findViewById returns null and setText throws, so the title field is stored but nothing
		// is shown.
		try{
			pageTitle = title;
			TextView titleText = (TextView) findViewById(R.id.page_title);
			titleText.setText(pageTitle);
		}catch(Exception e){}
	}

	 
	public void setBaseLayoutColor(){
		// Needs a view with id base_layout whose tag holds the base resource name.
		setNewBackgroudColor(findViewById(R.id.base_layout));
	}
	 
	public void setBaseLayoutDrawable(){
		setNewDrawable(findViewById(R.id.base_layout));
	}
	 
	public void setNewBackgroudColor(View v) {  
        
        // The tag must be a String or the cast throws. Example: tag "title_bg" with COLORID "2"
        // looks up the color "title_bg2"; if that color is absent, the id is 0 and the view keeps
        // its current look. A null tag concatenates to "null" plus the suffix.
        String tagName = (String) v.getTag();
        tagName = tagName+AppConst.COLORID;
        int color = getColor(tagName);
        if(color != 0){
        	if(v instanceof IconRadioButton){
        		IconRadioButton Btn = (IconRadioButton)v;
            	Btn.setButtonDrawable(getColor(tagName));
        	}else{
        		v.setBackgroundResource(color);
        	}
        }       
    }   
    
    private int getColor(String tagName){
    	// getIdentifier returns 0 when the package has no resource of that name and type, and
    	// every caller treats 0 as "leave unchanged".
    	return this.getContext().getResources().getIdentifier(tagName, "color", this.getContext().getPackageName());
    }
    
    public void setNewDrawable(View v){  
        
        String tagName = (String) v.getTag();
        tagName = tagName+AppConst.COLORID;
        int drawable = getDrawable(tagName);
        // The branches are checked in order, IconRadioButton first. An ImageView gets its image
        // replaced, not its background; any other view gets a background.
        if(drawable != 0){
        	if(v instanceof IconRadioButton){
        		IconRadioButton Btn = (IconRadioButton)v;
            	Btn.setButtonDrawable(getDrawable(tagName));
        	}else if(v instanceof android.widget.ImageView){

        		ImageView img = (ImageView)v;
        		img.setImageResource(drawable);
        	}else{
        		v.setBackgroundResource(getDrawable(tagName));
        	}
        }       
    }  
    
    private int getDrawable(String tagName){
    	return this.getContext().getResources().getIdentifier(tagName, "drawable", this.getContext().getPackageName());
    }
    
    public void setNewStyles(View v){
		/**
		 *  文字颜色:textColor
		 *  背景:background
		 *  图片:imgsrc
		 */
        String tagName = (String) v.getTag();
        int styleid = 0 ;
        // Order matters: Button and EditText are subclasses of TextView, so they must be tested
        // before the final TextView branch. For a ListView, the textColor entry sets the cache
        // color hint, not a text color.
        if(v instanceof Button){
        	Button Btn = (Button)v;
        	styleid = getColor(getStyle(tagName, "textColor"));
        	if (styleid != 0) Btn.setTextColor(this.getContext().getResources().getColor(styleid));
        	styleid = getDrawable(getStyle(tagName, "background"));
        	if (styleid != 0) Btn.setBackgroundResource(styleid);
        }else if(v instanceof ListView){
        	ListView listview = (ListView)v;
        	styleid = getColor(getStyle(tagName, "textColor"));
        	if (styleid != 0) listview.setCacheColorHint(this.getContext().getResources().getColor(styleid));
        	styleid = getDrawable(getStyle(tagName, "background"));
        	if (styleid != 0) listview.setBackgroundResource(styleid);
          }else if (v instanceof EditText){
        	EditText editText = (EditText)v;
        	styleid = getColor(getStyle(tagName, "textColor"));
        	if (styleid != 0) editText.setTextColor(this.getContext().getResources().getColor(styleid));
        	styleid = getDrawable(getStyle(tagName, "background"));
        	if (styleid != 0) editText.setBackgroundResource(styleid);
          }else if (v instanceof ProgressImageView){
        	ProgressImageView imgview = (ProgressImageView)v;
        	styleid = getDrawable(getStyle(tagName, "imgsrc"));
        	if (styleid != 0) imgview.setImageResource(styleid);
        	styleid = getDrawable(getStyle(tagName, "background"));
        	if (styleid != 0) imgview.setBackgroundResource(styleid);
          }else if (v instanceof HProgressImageView){
        	HProgressImageView imgview = (HProgressImageView)v;
        	styleid = getDrawable(getStyle(tagName, "imgsrc"));
        	if (styleid != 0) imgview.setImageResource(styleid);
        	styleid = getDrawable(getStyle(tagName, "background"));
        	if (styleid != 0) imgview.setBackgroundResource(styleid);
          }else  if (v instanceof TextView){
        	  TextView txt = (TextView)v;
        	styleid = getColor(getStyle(tagName, "textColor"));
        	if (styleid != 0) txt.setTextColor(this.getContext().getResources().getColor(styleid));
        	styleid = getDrawable(getStyle(tagName, "background"));
        	if (styleid != 0) txt.setBackgroundResource(styleid);
        	
        	Drawable drawableLeft = null;
        	Drawable drawableTop = null;
        	Drawable drawableRight = null;
        	Drawable drawableBottom = null;
        	
        	// Only the left and right drawables come from the tag, and top and bottom stay null.
        	// setCompoundDrawablesWithIntrinsicBounds replaces all four, so any existing compound
        	// drawable is cleared unless its tag entry resolves.
        	styleid = getDrawable(getStyle(tagName, "drawableLeft"));
        	if (styleid != 0) drawableLeft = this.getContext().getResources().getDrawable(styleid);
        	styleid = getDrawable(getStyle(tagName, "drawableRight"));
        	if (styleid != 0) drawableRight = this.getContext().getResources().getDrawable(styleid);	
        	
        	txt.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
          }
    }
    
    /**
     * Splits the tag at commas and then at colons. For example,
     * "textColor:btn_text,background:btn_bg" with style "background" and COLORID "2" gives
     * "btn_bg2". If a key appears twice, the later entry wins. If the key is missing, the method
     * returns "" without the suffix.
     */
    private String getStyle(String item,String style){
    	String retuls = "";
    	String[] strary = item.split(",");
    	for(String str : strary){
    		String[] subary = str.split(":");
    		String keystr = subary[0];
    		if(keystr.equals(style)){
    			retuls = subary[1]+AppConst.COLORID;
    		}
    	}
    	return retuls;
    }
}
