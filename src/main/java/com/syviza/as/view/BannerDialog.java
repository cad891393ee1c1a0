/*
 * Shows a banner image in a dialog. The image is fetched asynchronously, scaled and shown in place
 * of a loading view, and a failed fetch dismisses the dialog. Tapping the image closes the dialog,
 * opens ArticleWebView with the banner link and saves that link under the preference key the
 * constructor reads, which is how later dialogs decide whether back or outside touches may close
 * them.
 */
package com.syviza.as.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.syviza.as.R;
import com.syviza.as.activity.ArticleWebView;
import com.syviza.as.bean.Banner;
import com.syviza.as.http.Request;
import com.syviza.as.util.ImageUtil;
import com.syviza.as.util.SPUtil;
import com.syviza.as.util.Util;
import com.syviza.as.view.dialog.ProgressHelper;
import com.syviza.as.view.dialog.ProgressWheel;

public class BannerDialog extends Dialog {
    private Context mContext;
    private LinearLayout loading;
    private ImageView imageView;
    private Banner mBanner;
    private ProgressHelper mProgressHelper;
    public BannerDialog(Context context, Banner banner) {
        super(context, R.style.alert_dialog);
        mContext = context;
        mBanner = banner;
        // cancelable only once a banner link has been opened before
        String bannerLink = SPUtil.getString(mContext, "data", "banner_link", "");
        if (TextUtils.isEmpty(bannerLink)){
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        } else {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.banner_dialog);
        mProgressHelper = new ProgressHelper(mContext);
        mProgressHelper.setProgressWheel((ProgressWheel) findViewById(R.id.progressWheel));
        imageView = (ImageView) findViewById(R.id.dialog_img);
        loading = (LinearLayout) findViewById(R.id.loading);
        // imageView and loading are assigned before this call because both callbacks use them.
        Request.loadDrawable(mBanner.img, new Request.RemoteDrawableCallback() {

            @Override
            public void onGetDrawable(Bitmap bm) {
                loading.setVisibility(View.GONE);

                imageView.setVisibility(View.VISIBLE);
                // The target box is 320x480 dip converted to pixels for the screen density.
                imageView.setImageBitmap(ImageUtil.scaleBitmap(bm, Util.dip2px(mContext,320),Util.dip2px(mContext,480)));
            }

            @Override
            public void onException(Throwable e) {
                super.onException(e);
                // Without an image the dialog has nothing to show, so it closes.
                dismiss();
            }

        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                Intent i = new Intent(mContext, ArticleWebView.class);
                i.putExtra("type", 1);
                i.putExtra("link", mBanner.link);
                mContext.startActivity(i);
                // Written after the activity starts; this is the value the constructor tests for
                // emptiness.
                SPUtil.putString(mContext, "data", "banner_link", mBanner.link);
            }
        });

    }
}
