/*
 * Shows the teacher's classroom-network homework list, fetched page by page from the server and
 * saved per user and page in an offline DAO so it can be shown when offline or when a request
 * fails. On creation it builds the views, opens a websocket to the classroom address held in
 * GlobalVariables, and requests page 1. Socket callbacks switch the title text and icon between
 * connected and not connected. Each loaded page is added to mDatas, which the adapter shares.
 * mCurPage is only incremented by the parser's callback and is set back to 1 on pull-down, after a
 * delete, or on message 769.
 */
package com.iflytek.homework.module.lanlink.homelist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.baseactivity.BaseViewWrapperEx;
import com.iflytek.commonlibrary.db.dao.OffLineWorkListDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.jsonutils.CheckHomeworkJsonParseHelper;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.models.AssignmentInfo;
import com.iflytek.commonlibrary.models.ClsRoomInfo;
import com.iflytek.commonlibrary.models.OffLineWorkListInfo;
import com.iflytek.commonlibrary.msgservice.ConnectManger;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.homework.R;
import com.iflytek.homework.checkhomework.studentlist_byman.HomeworkStudentListShell;
import com.iflytek.homework.createhomework.add.CreateHomeWorkShell;
import com.iflytek.homework.createhomework.utils.HttpRequestUtils;
import com.iflytek.homework.director.UrlFactoryEx;
import com.iflytek.homework.model.HomeworkCoarseInfo;
import com.iflytek.homework.module.lanlink.TeaLanLinkShell;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.homework.utils.jsonparse.HistoryJsonParse;
import com.iflytek.online.net.MeetReceiver;
import com.iflytek.online.net.WebsocketControl;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * Serves as the websocket receiver for connection status and as the adapter's listener for expand
 * and delete actions on list rows.
 */
public class LanHomeListActor extends BaseViewWrapperEx implements MeetReceiver.IReceiver_Sink,
											LanHomeListAdapter.lanHwListListener{
	
	private ConnectManger mConnectMger = null;
	private LoadingView mLoadingView = null;

	private PullToRefreshExpandableListView mPullToRefreshListView = null;
	private ExpandableListView mListView = null;
	private TextView mNoDataTv;
	private TextView mTitleTv;
	/**
	 * Page to request next, starting at 1; the parse callback increments it, so a pull-up asks for
	 * the following page.
	 */
	private int mCurPage = 1;
	protected LanHomeListAdapter mAdapter = null;
	/**
	 * Created lazily by onSuccess; pages are added into it, and the adapter is given this same
	 * list.
	 */
	private List<HomeworkCoarseInfo> mDatas = null;
	private OffLineWorkListDAO mDao;

	public LanHomeListActor(Context context, int viewId) {
		super(context, viewId);
	}

	@Override
	public int getLayoutId() {
		return R.layout.lan_homelist_layout;
	}
	
	@Override
	public void onCreateView() {
		// initView must run first because httpGet uses the refresh list and loading view it looks
		// up.
		initView();
		setConnect();
		mCurPage = 1;
		httpGet();
	}
	
	private void initView(){
		initHeadView();
		mLoadingView = (LoadingView) findViewById(R.id.loadview);
		mLoadingView.loadView();
		mNoDataTv = (TextView) findViewById(R.id.nonedata);
		mPullToRefreshListView = (PullToRefreshExpandableListView) findViewById(R.id.lan_hwlist_lv);
		mListView = mPullToRefreshListView.getRefreshableView();
		
		mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Tapping a group opens its student list; returning true consumes the click, so
				// the group does not toggle.
				HomeworkCoarseInfo info = mDatas.get(groupPosition);
				toStuList(info);
				return true;
			}
		});
		
		mListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				//让集合保持只展开一个的模式
				for (int j = 0; j < mAdapter.getGroupCount(); j++) {
					if (groupPosition != j) {
						mListView.collapseGroup(j);
					}
				}
			}
		});
		
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down starts again at page 1 and empties the list, so the fresh page
				// replaces the old rows instead of being added to them.
				mCurPage = 1;
				if(mDatas != null)
				{
					mDatas.clear();
					mAdapter.notifyDataSetChanged();
				}
				httpGet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up keeps the current rows and requests mCurPage, adding the next page.
				httpGet();
			}

		});
	}
	
	private void getOffData(int page){
		
		// With nothing loaded yet, the cache read is forced to the first page, and mCurPage is
		// reset to match.
		if(mDatas == null || mDatas.size() == 0)
			mCurPage = 1;
		
		if (mDao == null) {
			mDao = new OffLineWorkListDAO(null);
		}
		// The key is the user id, a comma, the page, then "lan"; user "u1" page 2 gives "u1,2lan",
		// the same form operateDao writes.
		String key = GlobalVariables.getCurrentUserInfo().getUserId() + ","
				+ page;
		key += "lan";
		OffLineWorkListInfo data = mDao.find(key);
		if (data != null) {
			// A cached response goes through the same onSuccess path as a live one; if nothing is
			// cached, the view is left unchanged.
			onSuccess(data.getJsonInfo());
		}

	}
	
	private void operateDao(String result, int page) {
		OffLineWorkListInfo info = new OffLineWorkListInfo();
		String key = GlobalVariables.getCurrentUserInfo().getUserId() + ","
				+ page;
		key += "lan";
		info.setKey(key);
		info.setJsonInfo(result);
		if (mDao == null) {
			mDao = new OffLineWorkListDAO(null);
		}
		// Inserts a new row the first time this key is seen; later it updates the row, so each
		// user and page keeps only its latest response.
		OffLineWorkListInfo data = mDao.find(info
				.getKey());
		if (data == null) {
			mDao.insert(info);
		} else {
			mDao.update(info);
		}
	}
	
	private void toStuList(HomeworkCoarseInfo info){
		HomeworkStudentListShell.startActivity(getContext(), info.getHomeworkId(), info.getHomeworkTitle(),
				false, true, 0, info);
	}
	
	@SuppressWarnings("deprecation")
	private void initHeadView(){
		
		mTitleTv = (TextView) findViewById(R.id.center_title);
		Drawable drawable = getResources().getDrawable(R.drawable.lan_nocontact);
		String text = "教室作业";
		mTitleTv.setText(text);
		mTitleTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);	
		
		Button finishbtn = (Button) findViewById(R.id.finish);
		finishbtn.setText("布置");
		finishbtn.setTextSize(20);
		
		// Resource 0 removes the button's background, so only its text shows.
		finishbtn.setBackgroundResource(0);
		
		findViewById(R.id.fh).setOnClickListener(this);
		mTitleTv.setOnClickListener(this);
		finishbtn.setOnClickListener(this);
	}
	
	private void setConnect(){
		
		if(mConnectMger == null)
			mConnectMger = new ConnectManger();
		
		// init runs before connect on every call, including when the manager already exists.
		mConnectMger.init(getContext());
		
		ClsRoomInfo info = GlobalVariables.getLanRoomInfo();
		if(info != null){
			String wsurl = "ws://" + info.getClsIp() + ":"
					+ info.getNsPort() + "/chat";
			// Without room info, no socket is opened and the title keeps the not-connected icon
			// from initHeadView.
			mConnectMger.connect(wsurl, info.getClsId(), info.getClsName(), LanHomeListActor.this);
		}
	}
	
	private void httpGet(){
		
		if (!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(
					getContext(),
					"当前处于离线状态，获取离线数据");
			// In the offline branch the refresh indicator is ended right away, and the list comes
			// only from the cache for the current page.
			mPullToRefreshListView.onRefreshComplete();
			
			getOffData(mCurPage);
			
		} else {
			
			mLoadingView.startLoadingView();
			RequestParams params = new RequestParams();
			params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
			params.put("page", (mCurPage) + "");
			
			params.put("isareanet", "1");
			
			String url = UrlFactoryEx.getUncheckUrl();
			HomeworkHttpHandler.getInstance().sendRequestUrl(params, url, new HomeworkHttpHandler.HttpCallBack() {
				@Override
				public void success(final String result) {
					
					// Skips every UI update when the context is gone or its activity is destroyed,
					// so a late response does not touch the views of a closed screen.
					if (getContext() != null
							&& (!(getContext() instanceof Activity) || !CommonUtils
									.isActivityDestroyed((Activity) getContext()))) {
						
						mPullToRefreshListView.onRefreshComplete();
						if (mLoadingView != null) {
							mLoadingView.stopLoadingView();
						}
						
						// The cache write happens before onSuccess, so the key uses the page just
						// requested and not the one the parser increments to.
						operateDao(result, mCurPage);
						
						onSuccess(result);
					}
				}

				@Override
				public void fail(String exception) {
					
					if (getContext() != null
							&& (!(getContext() instanceof Activity) || !CommonUtils
									.isActivityDestroyed((Activity) getContext()))) {
						mPullToRefreshListView.onRefreshComplete();
						if (mLoadingView != null) {
							mLoadingView.stopLoadingView();
						}
						
						ToastUtil.showShort(getContext(), "网络异常，获取离线数据");
						// A failed request falls back to the cached copy of the same page.
						getOffData(mCurPage);
					}
				}
			});
		}
	}
	
	/**
	 * Refreshes the title with the room's class name and the connected icon whenever room info is
	 * set.
	 */
	public void onStart() {
		
		if(GlobalVariables.getLanRoomInfo() != null)
		{
			String text = GlobalVariables.getLanRoomInfo().getClsName();
			Drawable drawable = getResources().getDrawable(R.drawable.lan_contact);
			mTitleTv.setText(text);
			mTitleTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);	
		}
	}
	
	private void onSuccess(String result){
		
		if (mDatas == null) {
			mDatas = new ArrayList<HomeworkCoarseInfo>();
		}
		// The parser adds the parsed items into mDatas and calls changIndex to move mCurPage
		// forward.
		HistoryJsonParse.getHomeworkList(result, mDatas,
				new CheckHomeworkJsonParseHelper.PagerNumChange() {
				
				@Override
				public void changIndex() {
					mCurPage++;
				}
			});
		// The adapter is created and attached once, on the first result, and afterwards only gets
		// new data.
		if (mAdapter == null) {
			mAdapter = new LanHomeListAdapter(getContext(), this);
			mListView.setAdapter(mAdapter);
		}

		// With an empty result the no-data text is shown, and the adapter is refreshed in
		// either case.
		if (mDatas.size() == 0) {
			mNoDataTv.setVisibility(View.VISIBLE);
		} else {
			mNoDataTv.setVisibility(View.GONE);
		}
		mAdapter.setDatas(mDatas);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void expandChild(int index, boolean isExpand) {
		// isExpand is the group's current state, so the call toggles it: an open group collapses
		// and a closed one expands.
		if (isExpand) {
			mListView.collapseGroup(index);
		} else {
			mListView.expandGroup(index);
		}
	}

	@Override
	public void deleteHw(String id) {

		mLoadingView.startLoadingView();
		HttpRequestUtils.deleteSented(id, GlobalVariables.getCurrentUserInfo()
				.getUserId(), new HomeworkHttpHandler.HttpCallBack() {

			@Override
			public void success(final String result) {
				if (getContext() != null
						&& (!(getContext() instanceof Activity) || !CommonUtils
								.isActivityDestroyed((Activity) getContext()))) {
					mLoadingView.stopLoadingView();
					// A request code of 1 means the delete succeeded; any other code shows the
					// failure toast.
					if (CommonJsonParse.getRequestCode(result) != 1) {

						ToastUtil.showShort(getContext(), "删除失败");
					} else {
						
						ToastUtil.showShort(getContext(), "删除成功");
						// After a successful delete, the list is emptied and reloaded from page 1
						// so the removed item disappears.
						mCurPage = 1;
						if(mDatas != null)
						{
							mDatas.clear();
							mAdapter.notifyDataSetChanged();
						}
						
						httpGet();
					}
				}
			}

			@Override
			public void fail(String exception) {
				if (getContext() != null
						&& (!(getContext() instanceof Activity) || !CommonUtils
								.isActivityDestroyed((Activity) getContext()))) {
					ToastUtil.showShort(getContext(), "删除失败");
					mLoadingView.stopLoadingView();
				}
			}
		});
	}

	/**
	 * The hardware back key does the same as the on-screen back button and reports the event as
	 * handled.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ishandle = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			clickBack();
			ishandle = true;
		}
		return ishandle;
	}

	@Override
	public void onOpen(WebsocketControl.IMsgSender pSender) {
		Drawable drawable = getResources().getDrawable(R.drawable.lan_contact);
		String text = GlobalVariables.getLanRoomInfo().getClsName();
		mTitleTv.setText(text);
		mTitleTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);	
	}

	@Override
	public void onClose(WebsocketControl.IMsgSender pSender) {
		
	}

	@Override
	public void onFail(WebsocketControl.IMsgSender pSender) {
		
		// On connection failure the icon switches to not connected; the title falls back to fixed
		// text only when no room info exists.
		Drawable drawable = getResources().getDrawable(R.drawable.lan_nocontact);
		ClsRoomInfo rootinfo = GlobalVariables.getLanRoomInfo();
		String text;
		if(rootinfo == null)
			text = "教师作业";
		else
			text = rootinfo.getClsName();
		mTitleTv.setText(text);
		mTitleTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);	
	}

	@Override
	public void dispatchMsg(WebsocketControl.IMsgSender pSender, Param pMsg) {
		
	}

	@Override
	public int getPriority(Param pMsg) {
		// Every message gets the same priority, 0.
		return 0;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.fh:
			clickBack();
			break;
		case R.id.center_title:
			clickToLanLink();
			break;
			
		case R.id.finish:
			clickCreateLanHw();
			break;
			
		default:
			break;
		}
	}
	
	private void clickBack(){
		
		// Clears the shared room info and shuts the connection down before finishing; the cast
		// requires the context to be an Activity.
		GlobalVariables.setLanRoomInfo(null);
		mConnectMger.destroy();
		
		((Activity) getContext()).finish();
	}
	
	private void clickToLanLink(){
		
		// The link screen opens only while classroom room info exists; otherwise the title tap
		// does nothing.
		if(GlobalVariables.getLanRoomInfo() != null)
		{
			Intent intent = new Intent();
			intent.setClass(getContext(), TeaLanLinkShell.class);
			startActivity(intent);
		}
	}
	
	private void clickCreateLanHw(){
		if (!GlobalVariables.getNetWorkStatu()) {
			ToastUtil.showShort(getContext(), "当前处于离线状态，请联网重试");
		} else {
			
			// Resets the shared assignment state before the creation screen starts, passing the
			// issave and islan flags.
			AssignmentInfo.getInstance().resettInstance();
			Intent intent = new Intent(getContext(),CreateHomeWorkShell.class);
			intent.putExtra("issave", true);
			intent.putExtra("islan", true);
			startActivity(intent);
		}
		
	}

	public boolean handleMessage(Context context, int what, Object msg) {
		
		switch(what)
		{
		// homework list update: reload from the first page
		case 769:
			mCurPage = 1;
			if(mDatas != null)
				mDatas.clear();
			// Reloads the first page after the list is emptied, either from the network or from
			// the cache when offline.
			httpGet();
			break;
			
		}
		// Returns true for every value of what, including codes other than 769, which do nothing.
		return true;
	}
}
