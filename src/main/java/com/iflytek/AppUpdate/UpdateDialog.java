/*
 * Update dialog that receives its button texts, message, optional body view and click listener
 * through setters, then wires them into the dialog_app_update layout in onCreate. As a
 * ProgressListener, it reveals a progress panel and fills in its label and bar. show(Activity) and
 * dismiss(Activity) lock the activity to its current orientation while the dialog is open, then
 * restore the orientation the activity had requested before.
 */
package com.iflytek.AppUpdate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 
 * Description:更新弹出框
 */

public class UpdateDialog extends Dialog implements ProgressListener{

	private String positiveButtonText;
	private String negativeButtonText;
	private String neutralButtonText;
	private UpdateDialogListener updateDialogListener;
	private String title;
	private String message;
	private View contentView;
	private int requestedOrientation;
	private Context mContext;
	
	private Dialog layout;

    public UpdateDialog(Context context) {
        super(context, R.style.Dialog);
        mContext = context;
    }

	@Override
	public void onProgress(int progress) {
		// layout is assigned only in onCreate, so progress must not be reported before the dialog
		// has first been shown.
		layout.findViewById(R.id.progressPanel).setVisibility(View.VISIBLE);
		// Negative progress is shown as 0%.
		if(progress < 0)
			progress = 0;
		((TextView) layout.findViewById(R.id.progressLabel)).setText(progress	+ "%");
		((ProgressBar) layout.findViewById(R.id.progress)).setProgress(progress);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView(int) is not overridden, so the layout still reaches the window; only the
		// View overload is redirected into contentView.
		setContentView(R.layout.dialog_app_update);
		layout = this;
		// These fields are read only here, so the setters must be called before the first show to
		// take effect.
		if (positiveButtonText != null) {
			if (updateDialogListener != null) {
				((Button)findViewById(R.id.positiveButton)).setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						updateDialogListener.onClick(UpdateDialog.this, DialogInterface.BUTTON_POSITIVE);
					}
				});
			}
		}
		else {
			// Without positive text the button is hidden; with text but no listener it stays
			// visible but has no click handler.
			layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
		}
		if (negativeButtonText != null) {
			if (updateDialogListener != null) {
				// The negative action is bound to the close_ll view, and nothing is hidden when no
				// negative text is set.
				layout.findViewById(R.id.close_ll).setOnClickListener(
					new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							updateDialogListener.onClick(UpdateDialog.this,
									DialogInterface.BUTTON_NEGATIVE);
						}
					});
			}
		}
		if (message != null) {
			TextView msgtv = (TextView)layout.findViewById(R.id.message);
			msgtv.setText(message);
			msgtv.setMovementMethod(ScrollingMovementMethod.getInstance());
		}
		else if (contentView != null) {
			// if no message set add the contentView to the dialog body
			((RelativeLayout) layout.findViewById(R.id.content)).removeAllViews();
	        ((RelativeLayout) layout.findViewById(R.id.content)).addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}


	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public void setContentView(View v) {
		contentView = v;
	}

	public void setPositiveButton(String text) {
		positiveButtonText = text;
	}

	public void setNegativeButton(String text) {
		negativeButtonText = text;
	}

	public void setNeutralButton(String text) {
		neutralButtonText = text;
	}

	public void setUpdateDialogListener(UpdateDialogListener updateDialogListener) {
		this.updateDialogListener = updateDialogListener;
	}

	private void saveRequestedOrientation(Activity activity){
		requestedOrientation = activity.getRequestedOrientation();
	}

	private void restoreRequestedOrientation(Activity activity){
		activity.setRequestedOrientation(requestedOrientation);
	}

	public void show(Activity activity){
		show();
		// This is saved before the lock below, so dismiss(Activity) restores the activity's own
		// request and not the locked value.
		saveRequestedOrientation(activity);
		// Pins the request to the current screen orientation; if the configuration reports neither
		// landscape nor portrait, the request is left unchanged.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			Log.d("orient", "now the screen orient is landscape");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		}
		else if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			Log.d("orient", "now the screen orient is portrait");
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void dismiss(Activity activity){
		// requestedOrientation holds only the last saved value, so each call should pair with
		// show(Activity) on the same activity.
		restoreRequestedOrientation(activity);
		dismiss();
	}
}
