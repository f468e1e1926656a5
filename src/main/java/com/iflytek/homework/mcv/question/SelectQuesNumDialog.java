/*
 * Wraps a dialog that shows question groups in an expandable list for picking question numbers.
 * createDialog must run before show: until a dialog exists, show and dismiss do nothing and
 * isShowing reports false. Selection changes in the adapter and a tap on the sure button both
 * reach the listener's OnChange, while cancel only closes the dialog.
 */
package com.iflytek.homework.mcv.question;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;

import com.iflytek.commonlibrary.models.UploadQuesInfo;
import com.iflytek.commonlibrary.utils.SelectQuesNumExListAdapter;
import com.iflytek.homework.R;

import java.util.ArrayList;
import java.util.List;

public class SelectQuesNumDialog implements View.OnClickListener {

	private Context mContext = null;

	private View mAnchor = null;

	/**
	 * This is the same list object passed to createDialog; both the adapter and the expand loop
	 * read from it.
	 */
	private List<UploadQuesInfo> mAllQuesInfos = new ArrayList<UploadQuesInfo>();
	
	private SelectQuesNumExListAdapter mAdapter = null;

	private Dialog mDialog;

	private OnSelectQuesNumListener mListener;

	public SelectQuesNumDialog(Context context) {
		mContext = context;
	}

	public void setOnSelectQuesNumListener(OnSelectQuesNumListener l) {
		mListener = l;
	}

	public void createDialog(List<UploadQuesInfo> infos, View anchor) {
		mAllQuesInfos = infos;
		mAnchor = anchor;
		// Each call builds a fresh Dialog and replaces any earlier one held here.
		mDialog = new Dialog(mContext, R.style.MyDialog);

		mDialog.setContentView(R.layout.qustionnum);
		mDialog.setCanceledOnTouchOutside(true);

		mDialog.findViewById(R.id.cancel_btn).setOnClickListener(this);
		mDialog.findViewById(R.id.sure_btn).setOnClickListener(this);

		ExpandableListView quesExpandList = (ExpandableListView) mDialog.findViewById(R.id.ques_listview);
		mAdapter = new SelectQuesNumExListAdapter(mContext);
		mAdapter.setData(mAllQuesInfos);
		mAdapter.setSelectChangeListener(new SelectQuesNumExListAdapter.SelectChangeListener() {
			@Override
			public void onChange() {
				if(mListener!=null)
					mListener.OnChange();
			}
		});
		quesExpandList.setAdapter(mAdapter);
		
		/**
		 * 这里展开所有的列表
		 */
		int size = mAllQuesInfos.size();
		// There is one group per info entry, so indices 0 to size-1 are all expanded; an empty
		// list expands none.
		for(int i=0;i<size;i++){
			quesExpandList.expandGroup(i);
		}
	}

	public void show() {
		if (mDialog != null){
			mDialog.show();
		}
	}

	public boolean isShowing() {
		if (mDialog != null)
			return mDialog.isShowing();

		return false;
	}

	public void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_btn:
			this.dismiss();
			break;
		case R.id.sure_btn:
			// Confirm notifies the optional listener before dismissing; a missing listener just
			// closes the dialog.
			if(mListener!=null){
				mListener.OnChange();
			}
			this.dismiss();
			break;
		}
	}

	public interface OnSelectQuesNumListener {
		void OnChange();
		
		void OnDismiss();
	}

}
