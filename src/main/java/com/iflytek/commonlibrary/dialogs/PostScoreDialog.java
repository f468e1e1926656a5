/*
 * Builds a dialog where the user enters a reward in gold coins, checks it against the coin balance
 * fetched from the server, and hands the accepted amount to PostScoreListener. createDialog builds
 * the dialog once and starts the balance request; the request's success callback fills mGoldcount
 * and the balance text, and the confirm handler reads mGoldcount, so confirming before the reply
 * arrives is refused.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public class PostScoreDialog {

	private Dialog mDialog = null;
	private Context mCtx = null;
	private TextView mPossessgold = null;
	private EditText mSetgold = null;
	private Button mCancel = null;
	private Button mConfirm = null;
	/**
	 * Coin balance as text from the server; null until the request succeeds.
	 */
	private String mGoldcount = null;

	private PostScoreListener mListener = null;

	public PostScoreDialog(Context ctx, PostScoreListener Listener) {
		mCtx = ctx;
		mListener = Listener;
	}

	/**
	 * @Title: createDialog
	 * @Description: 创建Dialog
	 */
	public Dialog createDialog() {
		// Later calls return the cached dialog without a new balance request.
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.postscoredialog);
			mDialog.setCanceledOnTouchOutside(false);

			mPossessgold = (TextView) mDialog.findViewById(R.id.possessgold);
			mSetgold = (EditText) mDialog.findViewById(R.id.setgold_edt);
			mCancel = (Button) mDialog.findViewById(R.id.cancel);
			mConfirm = (Button) mDialog.findViewById(R.id.confirm);
			getGoldcount();
			mCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mDialog.dismiss();
				}
			});
			mConfirm.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String sendgold = mSetgold.getText().toString();
					if (sendgold.isEmpty()) {
						ToastUtil.showShort(mCtx, "请输入赏金");
						return;
					} else if (mGoldcount == null || mGoldcount.isEmpty()) {
						ToastUtil.showShort(mCtx, "金币数量获取中，请稍后重试");
						return;
					}
					try {
						// For example, an entry of "50" against a balance of "30" is refused,
						// while "abc" or a number beyond int range throws NumberFormatException
						// and gets the input prompt again.
						if(Integer.valueOf(sendgold) > Integer.valueOf(mGoldcount)){
							ToastUtil.showShort(mCtx, "悬赏不能大于自己的金币数");
							return;
						}
					} catch (NumberFormatException e) {
						ToastUtil.showShort(mCtx, "请输入赏金");
						return;
					}
					
					mDialog.dismiss();
					// The listener is called without a null check, so the constructor must be
					// given one.
					mListener.onSureClick(sendgold);
				}
			});

		}
		return mDialog;
	}
	
	private void getGoldcount(){
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		HomeworkHttpHandler.getInstance().sendRequestUrl(params,
				UrlFactory.getGoldCount(), new HomeworkHttpHandler.HttpCallBack() {
					@Override
					public void success(String result) {
						JSONTokener tokener = new JSONTokener(result);
				           JSONObject jsonObj = null;
				         
						try {
							jsonObj = (JSONObject) tokener.nextValue();
							// optString returns an empty string rather than throwing when the key
							// is missing.
							mGoldcount = jsonObj.optString("coins");
						} catch (Exception e) {
							e.printStackTrace();
						}
						mPossessgold.setText(mGoldcount);
					}
					
					@Override
					public void fail(String result) {
						
					}
				});
	}

	public interface PostScoreListener {
		public void onSureClick(String gold);
	}

}
