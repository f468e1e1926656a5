/*
 * Builds a help dialog once per instance and wires its three views: a button that closes it, an
 * image that plays a video from the server's base URL, and an image that opens HelpWebViewShell.
 */
package com.iflytek.nimsdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.onlinetutoring.HelpWebViewShell;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.nimsdk.R;

public class DaYiDialog {
    private Dialog mDialog = null;
    private Context mCtx = null;

    public DaYiDialog(Context ctx) {
        mCtx = ctx;
    }

    /**
     * Only the first call creates and inflates the Dialog; later calls reuse it, replace the click
     * listeners with fresh ones and return the same instance for the caller to show.
     */
    public Dialog createDialog() {
        if (mDialog == null) {
            mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.dayi_dialog);
            // A touch outside does not close it; the button closes it.
            mDialog.setCanceledOnTouchOutside(false);
        }
        ImageView dayi_iv1 = (ImageView) mDialog
                .findViewById(R.id.dayi_iv1);
        ImageView dayi_iv2 = (ImageView) mDialog
                .findViewById(R.id.dayi_iv2);
        Button zhidao_btn = (Button) mDialog
                .findViewById(R.id.dayi_zhidao_btn);

        zhidao_btn.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        dayi_iv1.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The address is UrlFactory's base URL followed by a fixed path, read again on
                // each click.
                CommonUtils.startPlayVideoActivity(mCtx, UrlFactory.getBaseUrl() + "/userfiles/netease/aqoperationvideo_tea.mp4");
            }
        });

        dayi_iv2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                //点击查看导学
                Intent intent = new Intent();
                intent.setClass(mCtx, HelpWebViewShell.class);
                mCtx.startActivity(intent);
            }
        });

        return mDialog;
    }
}
