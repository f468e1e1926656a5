/*
 * Collects free-text feedback and posts it together with the current user's id. The right-hand
 * button checks that the trimmed text is non-empty before feedback runs, and a loading dialog
 * covers the request. The screen closes only when the server reports success; on an error code or
 * a network failure it stays open with the text intact so the user can submit again.
 */
package com.iflytek.commonlibrary.electronic;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.XrxDialogUtil;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.commonlibrary.utils.dialog.LoadingDialog;
import com.iflytek.commonlibrary.views.MarqueeTextView;
import com.iflytek.elpmobile.http.RequestParams;

public class ElectronicFeedbackShell extends FragmentBaseShellEx {

	private EditText edit;
	private LoadingDialog loadingDialog;

	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);

		setContentView(R.layout.electronic_feedback_shell);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		initUI();

		// Created after initUI has set up the buttons, but before any click can reach feedback,
		// which shows it.
		loadingDialog = XrxDialogUtil.createLoadingDialog(this, "提交中...");

	}

	public void initUI() {
		findViewById(R.id.title).setVisibility(View.VISIBLE);
		((MarqueeTextView) findViewById(R.id.title)).setText("反馈");

		findViewById(R.id.leftText).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.leftText)).setText("取消");
		((TextView) findViewById(R.id.leftText)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.rightText).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setText("完成");
		((TextView) findViewById(R.id.rightText)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Trimmed before the check, so text made only of whitespace is rejected and a
				// notice is shown instead of a request.
				if (edit.getText().toString().trim().length() > 0) {
					feedback(edit.getText().toString().trim());
				} else {
					XrxToastUtil.showNoticeToast(ElectronicFeedbackShell.this, "请先输入反馈内容再提交");
				}

			}
		});

		// Assigned after the listener is set, which works because the listener reads edit only
		// when it is clicked.
		edit = (EditText) findViewById(R.id.edit);

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void feedback(String content) {
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("content", content);

		String mUrl = UrlFactory.addFeedBack();
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, mUrl, new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(String result) {
				loadingDialog.dismiss();
				// Request code 1 means the feedback was accepted; only this path calls finish.
				if (CommonJsonParse.getRequestCode(result) == 1) {
					XrxToastUtil.showHookToast(ElectronicFeedbackShell.this, "您已成功提交反馈，我们会在7个工作日内上架您需要的教辅");
					finish();
				} else {
					XrxToastUtil.showErrorToast(ElectronicFeedbackShell.this, "提交反馈错误，请重试");
				}

			}

			@Override
			public void fail(String result) {
				loadingDialog.dismiss();
				// A network failure keeps the screen and the typed text so the user can press the
				// button again.
				XrxToastUtil.showErrorToast(ElectronicFeedbackShell.this, "提交反馈失败，请重试");
			}
		});
	}

}
