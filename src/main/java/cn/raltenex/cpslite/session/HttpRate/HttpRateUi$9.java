/*
 * Share-button handler that reads title, text and URL string resources, puts the screen's
 * shareSpeed into the text template, captures the screen and passes everything to shareContent.
 */
package cn.raltenex.cpslite.session.HttpRate;

import android.graphics.Bitmap;
import android.view.View;

import cn.raltenex.cpslite.session.Tools.ResourceUtil;
import cn.raltenex.cpslite.session.Tools.ScreenshotUtil;

class HttpRateUi$9 implements View.OnClickListener {
    final HttpRateUi outer;

    HttpRateUi$9(HttpRateUi ui) {
        this.outer = ui;
    }

    public void onClick(View view) {
        String title = this.outer.context.getResources().getString(ResourceUtil.getResourceId(this.outer.context, "cpslite_str_share_title", "string"));
        String text = this.outer.context.getResources().getString(ResourceUtil.getResourceId(this.outer.context, "cpslite_str_share_txt", "string"));
        String url = this.outer.context.getResources().getString(ResourceUtil.getResourceId(this.outer.context, "cpslite_str_share_url", "string"));

        // If the template's format specifiers don't fit shareSpeed, the exception is printed and
        // the unformatted template is shared instead.
        try {
            text = String.format(text, new Object[]{this.outer.shareSpeed});
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap = ScreenshotUtil.capture(this.outer);
        this.outer.shareContent(bitmap, title, text, url);
    }
}
