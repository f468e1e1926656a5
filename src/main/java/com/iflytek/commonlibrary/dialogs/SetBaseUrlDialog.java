/*
 * Lets the user set or clear the server base address kept under the "baseurl" key through
 * IniUtils. createDialog reuses the send_comment_dialog layout, prefills the field with the scheme
 * prefix and shows the restore button. Confirm normalizes the text, rejects empty or prefix-only
 * input and stores it with a trailing slash. Restore removes the stored value, and cancel clears
 * the field and closes.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;

/**
 * 描述：设置baseurl
 */
public class SetBaseUrlDialog implements View.OnClickListener {

    private Dialog mDialog = null;
    private Context mCtx = null;
    private TextView mSure_tv = null;
    private TextView mCancel_tv = null;
    private EditText mComments;

    public SetBaseUrlDialog(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Built once per instance; the prefix is set only here, so text cleared by cancel stays empty
     * when the same dialog is shown again.
     */
    public Dialog createDialog() {
        if (mDialog == null) {
            this.mDialog = new Dialog(mCtx, R.style.MyDialog);
            mDialog.setContentView(R.layout.send_comment_dialog);
            mDialog.setCanceledOnTouchOutside(false);
            mComments = (EditText) mDialog.findViewById(R.id.content);
            mComments.setInputType(InputType.TYPE_CLASS_TEXT);
            mComments.setText("http://");
            // Puts the cursor after the prefix so typing continues the address.
            mComments.setSelection(mComments.getText().toString().length());
            mSure_tv = (TextView) mDialog.findViewById(R.id.confirm);
            mCancel_tv = (TextView) mDialog.findViewById(R.id.cancel);
            mDialog.findViewById(R.id.restore).setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.restore).setOnClickListener(this);
            mSure_tv.setOnClickListener(this);
            mCancel_tv.setOnClickListener(this);
            mComments.setHint("请输入域名地址");
        }
        return mDialog;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.confirm) {
            saveBaseUrl();
        } else if (view.getId() == R.id.cancel) {
            mComments.setText("");
            mDialog.dismiss();
        } else if (view.getId() == R.id.restore) {
            // Clears the saved "baseurl" key rather than writing a default.
            IniUtils.clear("baseurl");
            mDialog.dismiss();
        }
    }

    private void saveBaseUrl() {
        // 全角句号替换为半角，并去掉空格
        String url = mComments.getText().toString().replaceAll("。", ".").replaceAll(" ", "");
        // Rejects both an empty field and one holding only the untouched prefix.
        if (url.isEmpty() || StringUtils.isEqual(url, "http://")) {
            ToastUtil.showShort(mCtx, "请输入域名地址");
        } else {
            IniUtils.putString("baseurl", url + "/");
            mDialog.dismiss();
        }
        // Runs on every confirm, including rejected input, and gets the cleaned address without
        // the added trailing slash.
        CommonUtils.isTest(url);
    }
}
