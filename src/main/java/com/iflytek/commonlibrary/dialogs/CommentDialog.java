/*
 * Wraps a comment dialog holding a text field and an AudioRecordView. createDialog builds it once,
 * and setData fills it and wires the buttons. Confirm hands the text, audio path and scaled
 * duration to an OnCommentDismissListener without closing; the caller closes it through dismiss.
 * Cancel stops recording, deletes the recorder file, clears the text and closes.
 */
package com.iflytek.commonlibrary.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.views.AudioRecordView;
import com.iflytek.elpmobile.utils.StringUtils;

public class CommentDialog implements View.OnClickListener{
	private Dialog mDialog = null;
	private Context mCtx = null;
	private TextView mSure_tv = null;
	private TextView mCancel_tv = null;
	private EditText mComments;
	private String mCurrComment;
	private AudioRecordView mAudioRecordView;
	private OnCommentDismissListener mListener;
	public void setOnCommentListener(OnCommentDismissListener listener){
		mListener=listener;
	}
	public CommentDialog(Context context) {
		mCtx = context;
	}
	@SuppressWarnings("deprecation")
	public Dialog createDialog() {
		if (mDialog == null) {
			mDialog = new Dialog(mCtx, R.style.MyDialog);
			mDialog.setContentView(R.layout.send_comment_dialog);
			mDialog.setCanceledOnTouchOutside(false);
			mComments = (EditText) mDialog.findViewById(R.id.content);
			mSure_tv = (TextView) mDialog.findViewById(R.id.confirm);
			mCancel_tv = (TextView) mDialog.findViewById(R.id.cancel);
		}
		return mDialog;
	}

	public void setData(String oldcomment,String path,int audioDuration) {
       // Requires createDialog to have run, since mDialog and the button views are read here. Any
       // earlier AudioRecordView is removed before the new one is added, so repeated calls leave
       // exactly one recorder in the layout.
       LinearLayout record_lly=(LinearLayout) mDialog.findViewById(R.id.record_lly);
        if (mAudioRecordView != null) {
            record_lly.removeView(mAudioRecordView);
        }
        mAudioRecordView=new AudioRecordView(mCtx);
        mAudioRecordView.setData(path,audioDuration,true,true);
      record_lly.addView(mAudioRecordView);
		// The listeners are attached here rather than in createDialog, so the buttons do nothing
		// until setData has been called.
		mSure_tv.setOnClickListener(this);
		mCancel_tv.setOnClickListener(this);
		// An empty old comment leaves the field as it was; otherwise the text is filled in and the
		// cursor is placed after its last character.
		if (!StringUtils.isEmpty(oldcomment)) {
			mComments.setText(oldcomment);
			mComments.setSelection(oldcomment.length());
		}

	}

	public void dismiss(){
		mDialog.dismiss();
	}
	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.confirm){
			sendComments();
		}else if(view.getId()==R.id.cancel){
			mComments.setText("");
			mAudioRecordView.switchAudioStartStop(false);
  			mAudioRecordView.deleteRecorderFile();
  			mDialog.dismiss();
		}
	}
	
	
	private void sendComments() {
		// Confirm is made unclickable before the listener is notified, so a quick second tap
		// cannot send the comment again.
		mSure_tv.setClickable(false);
		String comment = mComments.getText().toString();
		mCurrComment = comment;
  			mAudioRecordView.switchAudioStartStop(false);
  			if(mListener!=null){
  				// The duration read from AudioRecordView is multiplied by 1000 before it reaches
  				// the listener's time argument.
  				mListener.ondismiss(mCurrComment,mAudioRecordView.mAudioPath,mAudioRecordView.mAudioDuration*1000);
  			}
	}

	public  interface OnCommentDismissListener{
		public void ondismiss(String mCurrComment, String path, int time);
	}
	
}
