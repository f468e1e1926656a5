/*
 * Shows the locally stored push messages as a list, under a header whose back button finishes the
 * hosting activity and whose right-hand text deletes every stored message. onCreateView wires the
 * header first, then loads all records from GeTuiDao and hands that same list object to MyAdapter.
 * Since the adapter reads mList, the clear and per-row delete handlers change mList and then call
 * notifyDataSetChanged to keep the view in step with the database.
 */
package com.iflytek.commonlibrary.getuimessage;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.db.dao.GeTuiDao;
import com.iflytek.commonlibrary.models.GeTuiInfo;
import com.iflytek.elpmobile.framework.ui.entity.BaseAdapterEx;
import com.iflytek.elpmobile.framework.ui.entity.ViewHolder;
import com.iflytek.elpmobile.framework.ui.impl.BaseViewWrapper;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class GeTuiMessageActor extends BaseViewWrapper {
	private LinearLayout mEmpty;
	private PullToRefreshListView mListView;
	private LoadingView mLoadingView;
	private ImageView mEmpty_iv;
	private TextView mEmpty_tv;
	private MyAdapter mAdapter;
	/**
	 * Shared with MyAdapter by reference; initView replaces it with the DAO result before the
	 * adapter is built, so later edits must go through this field.
	 */
	private List<GeTuiInfo> mList = new ArrayList();
	private Context mContext;

	public GeTuiMessageActor(Context context, int id) {
		super(context, id);
		this.mContext = context;
	}

	@Override
	public void onCreateView() {
		initHead();
		initView();
	}

	@Override
	public int getLayoutId() {
		return R.layout.getuimsg_main;
	}

	@Override
	public void onLoadView() {
	}

	@Override
	public void onCloseView() {
	}

	@Override
	public void onReleaseView() {
	}

	private void initView() {
		// Opening the screen clears the stored "newmsg" flag.
		IniUtils.putBoolean("newmsg", false);
		this.mListView = ((PullToRefreshListView) findViewById(R.id.listview));
		this.mEmpty = ((LinearLayout) findViewById(R.id.empty));
		this.mEmpty_tv = ((TextView) findViewById(R.id.empty_tv));
		this.mEmpty_iv = ((ImageView) findViewById(R.id.empty_iv));
		this.mLoadingView = ((LoadingView) findViewById(R.id.loading));
		GeTuiDao dao = new GeTuiDao(null);
		this.mList = dao.findAll();
		// newest messages first
		Collections.reverse(this.mList);
		this.mEmpty_tv.setText("暂无消息");
		this.mAdapter = new MyAdapter(this.mContext, this.mList,
				R.layout.getuimsg_item);
		this.mListView.setAdapter(this.mAdapter);
		// The empty layout is made visible only here, when the loaded list has no entries; the
		// clear and delete handlers do not change its visibility.
		if (this.mList.size() != 0)
			return;
		this.mEmpty.setVisibility(View.VISIBLE);
	}

	private void initHead() {
		((ImageButton) findViewById(R.id.leftImg)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.rightText)).setText("清空");
		((TextView) findViewById(R.id.title)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title)).setText("系统消息");
		((ImageButton) findViewById(R.id.leftImg))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						((Activity) GeTuiMessageActor.this.mContext).finish();
					}
				});
		((TextView) findViewById(R.id.rightText))
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						// Deletes in the database first, then empties the in-memory list the
						// adapter reads, then refreshes so the rows disappear.
						GeTuiDao dao = new GeTuiDao(null);
						dao.deleteAll();
						GeTuiMessageActor.this.mList.clear();
						GeTuiMessageActor.this.mAdapter.notifyDataSetChanged();
					}
				});
	}

	class MyAdapter extends BaseAdapterEx<GeTuiInfo> {
		public MyAdapter(Context mContext, List<GeTuiInfo> mDatas,
				int mLayoutId) {
			super(mContext, mDatas, mLayoutId);
		}

		@Override
		public void convert(final ViewHolder helper, final GeTuiInfo item, boolean selected, int i) {
			helper.setText(R.id.name, item.getSender() + "")
					.setText(R.id.data, item.getDate() + "")
					.setText(R.id.content, item.getContent() + "");
			// For msgType "1" the content text is overwritten with getContentMsg; the isEmpty
			// check keeps equals from being called on a null type.
			if (!StringUtils.isEmpty(item.getMsgType())&& item.getMsgType().equals("1")) {
				helper.setText(R.id.content, item.getContentMsg());
			}
			helper.getView(R.id.main).setOnClickListener(
					new View.OnClickListener() {
						public void onClick(View v) {
							// A null or empty shwid skips the launch.
							String shwid = item.getShwid() + "";
							if (item.getShwid() != null && !shwid.equals("")) {
								Intent intent = new Intent();
								// Targets an explicit activity in another package and passes the
								// shwid as a string extra.
								intent
										.setComponent(new ComponentName(
												"com.iflytek.studenthomework",
												"com.iflytek.studenthomework.ReportNewShell"));
								intent.putExtra("shwid", shwid);
								GeTuiMessageActor.this.startActivity(intent);
							}
						}
					});
			TextView del = (TextView) helper.getView(R.id.del);
			del
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							GeTuiDao dao = new GeTuiDao(null);
							// The key is passed in string form; remove(item) then drops that same
							// object from mList so the row vanishes after the refresh.
							dao.deleteById(item.getKey()+"");
							GeTuiMessageActor.this.mList.remove(item);
							MyAdapter.this.notifyDataSetChanged();
						}
					});
		}
	}
}
