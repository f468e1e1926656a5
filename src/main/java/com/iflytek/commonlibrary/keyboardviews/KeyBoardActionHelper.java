/*
 * Turns keyboard actions into JavaScript calls that are loaded into a formula web view, such as
 * writeFormula, keyOption, multipleBack, clear, saveAllData and onCursor/noCursor. It also drives
 * the system keyboard through a hidden EditText and a KPSwitch panel. The adapter swaps the target
 * web view and its info in as the selection changes. Most actions go to mCurWv and do nothing
 * while it is null. Showing the keyboard and showing the cursor are posted to the main looper with
 * a short delay.
 */
package com.iflytek.commonlibrary.keyboardviews;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.EditText;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

import com.iflytek.commonlibrary.models.KeyBoardTextInfo;
import com.iflytek.commonlibrary.views.WebViewEx;

public class KeyBoardActionHelper implements KeyBoardActionInter {

	private Context mContext;

	private WebViewEx mCurWv;

	/**
	 * True by default. When true, setEtFocus raises the system keyboard, and the adapter's
	 * setCurText hides it.
	 */
	private boolean isSystemKey = true;

	/**
	 * Null until setHiddenEt is called. hiddenKeyBoard and clearEt skip a null field, but
	 * setEtFocus expects both it and mPanelRoot to be set.
	 */
	private EditText mHiddenEt;

	private KPSwitchPanelLinearLayout mPanelRoot;

	private KeyBoardTextInfo mCurInfo = null;

	/**
	 * The web view may be null here; the adapter passes null and sets the real one later through
	 * setCurWv.
	 */
	public KeyBoardActionHelper(Context con, WebViewEx wv) {
		this.mContext = con;
		mCurWv = wv;
	}

	public void setCurInfo(KeyBoardTextInfo info) {
		this.mCurInfo = info;
	}

	public KeyBoardTextInfo getCurInfo() {
		return this.mCurInfo;
	}

	public void setCurWv(WebViewEx wv) {
		this.mCurWv = wv;
	}

	public void setHiddenEt(EditText et, KPSwitchPanelLinearLayout panel) {
		this.mHiddenEt = et;
		this.mPanelRoot = panel;
	}

	public boolean getIsSystemKey() {
		return isSystemKey;
	}

	public void setIsSystemKey(boolean issys) {
		this.isSystemKey = issys;
	}

	public void setEtFocus() {
		// The show-keyboard call runs 50 ms later on the main thread, and only in system-keyboard
		// mode.
		if (isSystemKey) {
			new Handler(mContext.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					KPSwitchConflictUtil.showKeyboard(mPanelRoot, mHiddenEt);
				}

			}.sendEmptyMessageDelayed(98, 50);
		}
	}

	public void hiddenKeyBoard() {
		if (mHiddenEt != null) {
			KeyboardUtil.hideKeyboard(mHiddenEt);
		}
	}

	public void clearEt() {
		if (mHiddenEt != null) {
			mHiddenEt.setText("");
		}
	}

	@Override
	public void showCursor() {
		if (mCurWv != null) {
			//延迟 处理是否有光标显示
			new Handler(mContext.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					mCurWv.loadUrl("javascript:onCursor()");
				}
			}.sendEmptyMessageDelayed(0, 300);
		}
	}

	/**
	 * Unlike the other actions, this one targets the web view it is given, which must not be null.
	 */
	@Override
	public void hiddenCursor(WebViewEx wv) {
		wv.loadUrl("javascript:noCursor()");
	}

	@Override
	public void inputText(String text) {
		if (mCurWv != null) {
			String txt = String.format("javascript:writeFormula('%s')",
					escapeJsString(text));
			mCurWv.loadUrl(txt);
		}
	}

	public void inputText(String text, WebViewEx wv) {
		if (wv != null) {
			String txt = String.format("javascript:writeFormula('%s')",
					escapeJsString(text));
			wv.loadUrl(txt);
		}
	}

	private static String escapeJsString(String text) {
		String value = String.valueOf(text);
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9') || c == ' ') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	@Override
	public void clearText() {
		if (mCurWv != null) {
			String txt = String.format("javascript:clear()");
			mCurWv.loadUrl(txt);
		}
	}

	@Override
	public void newLine() {

	}

	@Override
	public void toLeftText() {
		if (mCurWv != null) {
			String txt = String.format("javascript:keyOption('%s')", "Left");
			mCurWv.loadUrl(txt);
		}
	}

	@Override
	public void toRightText() {
		if (mCurWv != null) {
			String txt = String.format("javascript:keyOption('%s')", "Right");
			mCurWv.loadUrl(txt);
		}
	}

	@Override
	public void toDeleteText() {
		if (mCurWv != null) {
			String txt = String.format("javascript:keyOption('%s')",
					"Backspace");
			mCurWv.loadUrl(txt);
		}
	}

	@Override
	public void deleteMultiText(int count) {
		if (mCurWv != null) {
			// The count is passed as a quoted string, so 3 becomes multipleBack('3').
			String txt = String.format("javascript:multipleBack('%d')", count);
			mCurWv.loadUrl(txt);
		}
	}

	@Override
	public void saveDatas(WebViewEx wv) {
		if (wv != null) {
			String txt = String.format("javascript:saveAllData()");
			wv.loadUrl(txt);
		}
	}
}
