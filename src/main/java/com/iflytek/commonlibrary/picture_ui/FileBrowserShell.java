/*
 * Scans device storage on a background thread for Word, PPT, PDF and Excel documents and shows
 * them in an expandable list grouped by type. Tapping a file finishes the activity with RESULT_OK
 * and an Intent carrying the file's path and its group index. The four per-type lists are created
 * once and put into mGroupList in a fixed order. The scan result and refresh events refill those
 * same list objects in place, and the inner adapter reads them through mGroupList, so group
 * indexes 0 to 3 mean Word, PPT, PDF and Excel.
 */
package com.iflytek.commonlibrary.picture_ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.BaseShellEx;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.event.AllCouresewareRefreshEvent;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.xrx.xeventbus.Subscriber;
import com.iflytek.xrx.xeventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 纯客户端文件浏览器
 */
public class FileBrowserShell extends BaseShellEx {
	private ExpandableListView mListView;
	/** 所有的word文档列表 */
	private List<String> mDocList = new ArrayList<String>();
	/** 所有的ppt文档列表 */
	private List<String> mPptList = new ArrayList<String>();
	/** 所有的pdf文档列表 */
	private List<String> mPdfist = new ArrayList<String>();
	/**所有的excel文档列表*/
	private List<String> mXlsist = new ArrayList<String>();
	/** 总的一级分类列表 */
	private List<List<String>> mGroupList = new ArrayList<List<String>>();
	private FileBrowserAdpter mAdpter;
	private TextView mTvTipSearch;

	/**
	 * initView must run before loadDocumentFromSDCard, because the scan shows mTvTipSearch and its
	 * result is pushed through mAdpter, and initView creates both.
	 */
	@Override
	public void onCreateShell(Bundle savedInstanceState) {
		super.onCreateShell(savedInstanceState);
		setContentView(R.layout.file_browser_main);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initView();
		loadDocumentFromSDCard();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		View leftImg = this.findViewById(R.id.leftImg);
		leftImg.setVisibility(View.VISIBLE);
		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FileBrowserShell.this.finish();

			}
		});
		TextView tvTitle = (TextView) this.findViewById(R.id.title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("选择素材");
		mTvTipSearch =(TextView) findViewById(R.id.tv_tip_search);
		// 显示列表信息
		mListView = (ExpandableListView) findViewById(R.id.ep_listview);
		// This order sets the group indexes used by the click handler and by the adapter's labels
		// and icons: 0 Word, 1 PPT, 2 PDF, 3 Excel.
		mGroupList.add(mDocList);
		mGroupList.add(mPptList);
		mGroupList.add(mPdfist);
		mGroupList.add(mXlsist);
		mAdpter = new FileBrowserAdpter(this);
		mListView.setAdapter(mAdpter);
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
				String path = mGroupList.get(groupPosition).get(childPosition);
				Intent intent = new Intent();
				intent.putExtra("path", path);
				// "type" is the group index, not the scan's type code. Picking a PDF sends 2,
				// while the scan code for PDF is 3.
				intent.putExtra("type", groupPosition);
				setResult(RESULT_OK,intent);
				finish();
				return false;
			}
		});
	}

	private void loadDocumentFromSDCard() {
		mTvTipSearch.setVisibility(View.VISIBLE);
		// Scanning runs off the main thread. The search tip stays visible until the result is
		// posted back.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 文件类型：2 word，1 ppt，3 pdf，4 excel
				final Map<Integer, List<String>> resultListMap = CommonUtils
						.getSpecificTypeOfFile(FileBrowserShell.this, new int[]{2, 1, 3, 4});
				// The refill and notifyDataSetChanged run on the UI thread, where the
				// ExpandableListView reads the adapter's lists.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTvTipSearch.setVisibility(View.GONE);
						updateList(resultListMap);
					}
				});
			}
		}).start();
	}

	/**
	 * Maps scan codes to groups: 2 Word, 1 PPT, 3 PDF, 4 Excel. A null map leaves the current
	 * lists untouched, and a missing or empty type leaves its group empty.
	 */
	private void updateList(Map<Integer, List<String>> resultListMap) {
		if (resultListMap != null) {
			List<String> docList = resultListMap.get(2);
			List<String> pptList = resultListMap.get(1);
			List<String> pdfList = resultListMap.get(3);
			List<String> excelList = resultListMap.get(4);
			// The lists are cleared and refilled rather than replaced, because mGroupList holds
			// these exact references and the adapter would not see a new list.
			if (mDocList != null)
				mDocList.clear();
			else
				mDocList = new ArrayList<String>();
			if (mPptList != null)
				mPptList.clear();
			else
				mPptList = new ArrayList<String>();
			if(mPdfist !=null)
				mPdfist.clear();
			else
				mPdfist = new ArrayList<String>();
			if(mXlsist !=null)
				mXlsist.clear();
			else
				mXlsist = new ArrayList<String>();
			if (!CommonUtils.isEmpty(docList))
				mDocList.addAll(docList);
			if (!CommonUtils.isEmpty(pptList))
				mPptList.addAll(pptList);
			if (!CommonUtils.isEmpty(pdfList))
				mPdfist.addAll(pdfList);
			if(!CommonUtils.isEmpty(excelList))
				mXlsist.addAll(excelList);
			mAdpter.notifyDataSetChanged();
		}
	}

	/**
	 * Refills the groups from an event's map, using the same rules as the scan. The event is
	 * delivered on the main thread, so the adapter can be updated directly.
	 */
	@Subscriber(mode = ThreadMode.MAIN)
	public void onEventMainThread(AllCouresewareRefreshEvent event) {
		updateList(event.getResultListMap());
	}

	/**
	 * 文件浏览适配器
	 */
	class FileBrowserAdpter extends BaseExpandableListAdapter {
		private Context mContext;

		public FileBrowserAdpter(Context context) {
			this.mContext = context;
		}

		@Override
		public int getGroupCount() {
			return mGroupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The child count is the current size of that type's list, so it changes after every
			// refill.
			return mGroupList.get(groupPosition).size();
		}

		@Override
		public List<String> getGroup(int groupPosition) {
			return mGroupList.get(groupPosition);
		}

		@Override
		public String getChild(int groupPosition, int childPosition) {
			return mGroupList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		/**
		 * Reuses convertView when one is given. ViewHolder.get finds the label view inside it.
		 */
		@Override
		public View getGroupView(int groupIndex, boolean isExpand, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				convertView = ActivityCenter.getView(mContext, R.layout.file_browser_group_item);
			}
			TextView type_tv = (TextView) ViewHolder.get(convertView, R.id.type_tv);
			switch (groupIndex) {
			case 0:
				type_tv.setText("Word");
				break;
			case 1:
				type_tv.setText("PPT");
				break;
			case 2:
				type_tv.setText("PDF");
				break;
			case 3:
				type_tv.setText("Excel");
				break;
			default:
				break;
			}
			return convertView;
		}

		@Override
		public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View converView, ViewGroup viewGroup) {
			if (converView == null) {
				converView = ActivityCenter.getView(mContext, R.layout.file_browser_child_item);
			}
			// The icon is chosen by group index, the same way the group label is.
			ImageView mThumb = (ImageView) ViewHolder.get(converView, R.id.thumb);
			switch (groupIndex) {
			case 0:
				mThumb.setImageResource(R.drawable.word);
				break;
			case 1:
				mThumb.setImageResource(R.drawable.ppt);
				break;
			case 2:
				mThumb.setImageResource(R.drawable.pdf);
				break;
			case 3:
				mThumb.setImageResource(R.drawable.excle);
				break;
			default:
				break;
			}
			TextView nameTv = (TextView) ViewHolder.get(converView, R.id.name);
			String path = mGroupList.get(groupIndex).get(childIndex);
			// Shows only the file name taken from the full path. The full path is still what the
			// click returns.
			nameTv.setText(CommonUtils.getFileNameByPath(path));
			return converView;
		}

		/**
		 * Returning true enables the child rows, so taps reach the OnChildClickListener set in
		 * initView.
		 */
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}
}
