/*
 * Reuses the parent scan screen but switches its viewfinder into teacher QR mode once the parent
 * has set up, and makes both the back button view and the hardware back key close the screen.
 * Decoded results go straight to the parent's handling.
 */
package com.iflytek.homework.qr_code;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.example.qr_codescan.MipcaActivityCapture;
import com.google.zxing.Result;
import com.iflytek.homework.R;

public class TeacherQRActivity extends MipcaActivityCapture {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		viewfinderView.setFromTeacherQRCode();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			clickBack();
			break;

		default:
			break;
		}

	}

	private void clickBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			clickBack();
			// Returning true consumes the back key, so the parent's own back handling does not
			// also run.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void handleDecode(Result obj, Bitmap barcode) {
		super.handleDecode(obj, barcode);
	}
}
