/*
 * Lists the teacher's notices page by page. loadPage sends the user id and a page number, parses
 * the reply, and either replaces mList (page 1) or appends to it (later pages). A scroll listener
 * requests the next page once the last row is visible, guarded by mLoading and mHasMore. onResume
 * and onHiddenChanged restart from page 1 whenever the tab becomes visible. Each row shows class,
 * text, date and read counts, the notice's pictures and an audio player, and a click opens the
 * notice details.
 */
package com.iflytek.homework.schoolcontact;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.NoticeListViewInfo;
import com.iflytek.commonlibrary.schoolcontact.NoticeViewListShell;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.utils.jsonparse.SchoolContactJsonParse;
import com.iflytek.speech.media.AudioPlayView;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * 家校通“通知”页：老师发过的通知列表，按页加载（滚到底加载下一页），
 * 点击一条打开通知详情（NoticeViewListShell）。每次重新显示时从第一页刷新。
 */
public class NoticeListFrament extends Fragment {

	/**
	 * Shared by the adapter and both callbacks; a page 1 reply clears it, later pages append.
	 */
	private final List<NoticeListViewInfo> mList = new ArrayList<NoticeListViewInfo>();
	private NoticeAdapter mAdapter;
	private ListView mListView;
	private TextView mEmptyView;
	/**
	 * Changed only through the parser's callback; the next scroll load asks for this value plus
	 * one.
	 */
	private int mCurrentPage = 1;
	/**
	 * True for as long as a request is outstanding, so the repeated onScroll calls during a fling
	 * don't start a second one.
	 */
	private boolean mLoading = false;
	/**
	 * Becomes false when a page returns no notices, stopping scroll loads until some later load
	 * returns notices again.
	 */
	private boolean mHasMore = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(getActivity());
		mListView = new ListView(getActivity());
		mEmptyView = new TextView(getActivity());
		mEmptyView.setText("暂无通知");
		mEmptyView.setGravity(Gravity.CENTER);
		mEmptyView.setVisibility(View.GONE);
		root.addView(mListView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		root.addView(mEmptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mAdapter = new NoticeAdapter();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NoticeListViewInfo info = mList.get(position);
				Intent intent = new Intent(getActivity(), NoticeViewListShell.class);
				intent.putExtra("notice", info.getID());
				intent.putExtra("iscomment", info.isComment());
				intent.putExtra("info", info);
				startActivity(intent);
			}
		});
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last visible row reaches the end: with 20 rows, 15 first and 5
				// visible gives 15 + 5 >= 20. totalItemCount > 0 keeps an empty list from asking
				// for page 2.
				if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && mHasMore && !mLoading) {
					loadPage(mCurrentPage + 1);
				}
			}
		});
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A hidden fragment skips the load; onHiddenChanged loads once it is shown.
		if (!isHidden()) {
			loadPage(1);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// mListView is null until onCreateView has run, so a visibility change before that starts
		// no request.
		if (!hidden && mListView != null) {
			loadPage(1);
		}
	}

	private void loadPage(final int page) {
		// Set before sending; both callbacks clear it, even when the fragment has already left its
		// activity.
		mLoading = true;
		RequestParams params = new RequestParams();
		params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
		params.put("page", String.valueOf(page));
		HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactoryEx.getNoticeList(), new HomeworkHttpHandler.HttpCallBack() {
			@Override
			public void success(String result) {
				mLoading = false;
				if (getActivity() == null) {
					return;
				}
				List<NoticeListViewInfo> infos = new ArrayList<NoticeListViewInfo>();
				SchoolContactJsonParse.parseNoticeList(infos, result, new SchoolContactJsonParse.ChangIndexListenner() {
					@Override
					public void changindex() {
						mCurrentPage = page;
					}
				});
				// A page 1 reply replaces the rows so a refresh does not duplicate them.
				if (page == 1) {
					mList.clear();
				}
				mList.addAll(infos);
				mHasMore = infos.size() > 0;
				mAdapter.notifyDataSetChanged();
				mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void fail(String result) {
				mLoading = false;
				if (getActivity() != null) {
					mEmptyView.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				}
			}
		});
	}

	private class NoticeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public NoticeListViewInfo getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Class name, content and the date/count line, kept as the row's tag.
			TextView[] holder;
			if (convertView == null) {
				LinearLayout row = new LinearLayout(getActivity());
				row.setOrientation(LinearLayout.VERTICAL);
				int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
				row.setPadding(pad, pad, pad, pad);
				holder = new TextView[3];
				for (int i = 0; i < holder.length; i++) {
					holder[i] = new TextView(getActivity());
					row.addView(holder[i]);
				}
				// the notice's pictures, a row of thumbnails, then its recording's player
				row.addView(new LinearLayout(getActivity()));
				row.addView(new AudioPlayView(getActivity(), null));
				// the player's button keeps no focus, so a tap on the row still opens the notice
				row.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
				holder[0].setTextColor(Color.parseColor("#297fdf"));
				holder[1].setTextColor(Color.parseColor("#333333"));
				holder[1].setMaxLines(3);
				holder[2].setTextColor(Color.parseColor("#999999"));
				row.setTag(holder);
				convertView = row;
			} else {
				holder = (TextView[]) convertView.getTag();
			}
			NoticeListViewInfo info = getItem(position);
			holder[0].setText(info.getClassname());
			holder[1].setText(info.getContent());
			// The send time is preferred and the plain time used when it is 0 or less; if both
			// are, the date is left empty.
			long time = info.getSendTime() > 0 ? info.getSendTime() : info.getTime();
			String date = time > 0 ? DateFormat.format("yyyy-MM-dd HH:mm", time).toString() : "";
			String count = "已阅" + info.getReadCount() + "  未读" + info.getNoReadCount()
					+ (TextUtils.isEmpty(info.getViewCount()) ? "" : "  评论" + info.getViewCount());
			holder[2].setText(date + "  " + count);
			// The three text views come first, so the picture row sits at index 3 and the player
			// at index 4, both found by offset from holder.length.
			LinearLayout pictures = (LinearLayout) ((LinearLayout) convertView).getChildAt(holder.length);
			// A recycled row still holds the previous notice's thumbnails, so the row is emptied
			// and refilled with one 60 dp square per picture URL.
			pictures.removeAllViews();
			int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
			for (String url : info.getQAPicInfo()) {
				ImageView picture = new ImageView(getActivity());
				pictures.addView(picture, new LinearLayout.LayoutParams(size, size));
				ImageLoader.getInstance().displayImage(url, picture, CommonLibraryApplication.getDisplayOption());
			}
			AudioPlayView voice = (AudioPlayView) ((LinearLayout) convertView).getChildAt(holder.length + 1);
			// With no recording path the player is hidden but still initialised.
			voice.setVisibility(TextUtils.isEmpty(info.getMp3Path()) ? View.GONE : View.VISIBLE);
			voice.initData(info.voiceLength, info.getMp3Path(), info.getMp3Path(), true);
			return convertView;
		}
	}
}
