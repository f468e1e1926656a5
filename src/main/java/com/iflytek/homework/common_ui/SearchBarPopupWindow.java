/*
 * Shows a full-screen, focusable popup with a search field over a partly transparent background.
 * Tapping the background dismisses it. Tapping the search button checks that the field is not
 * empty and passes its text to the listener set through setSearchInterface; an empty field shows a
 * toast instead.
 */
package com.iflytek.homework.common_ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.homework.R;

public class SearchBarPopupWindow extends PopupWindow {
	
	private Context mContext = null;
	private View mView;
	private EditText mContent;
	private ImageView mBackground = null;
	private SearchInterface mListener;
	
	@SuppressWarnings("deprecation")
	public SearchBarPopupWindow(Context context) {
		super(context);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.searchbar_popupwindow, null);
		this.setContentView(mView);
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// Focusable so the EditText can take keyboard input while the popup is shown.
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(0x00000000));
		
		initView();
	}
	
	private void initView() {
		mContent = (EditText) mView.findViewById(R.id.content);
		
		mBackground = (ImageView) mView.findViewById(R.id.background);
		// An alpha of 100 on the 0 to 255 scale leaves the background partly see-through, so the
		// screen beneath shows dimmed.
		mBackground.getBackground().setAlpha(100);
		mBackground.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		mView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				clickSearch();
			}
		});
	}
	
	public interface SearchInterface {
		void clickSearch(String content);
	}
	
	public void setSearchInterface(SearchInterface listener) {
		this.mListener = listener;
	}
	
	private void clickSearch() {
		// The text is not trimmed, so input made only of spaces passes this check and is sent as
		// is.
		if (mContent.getText().toString().isEmpty() || mContent.getText().toString().length() <= 0) {
			ToastUtil.showShort(mContext, "请输入搜索内容");
			return;
		}
		
		// With no listener set, a non-empty search does nothing, and the popup stays open in every
		// case because this method never dismisses it.
		if (mListener != null) {
			mListener.clickSearch(mContent.getText().toString());		
		}
	}

}
