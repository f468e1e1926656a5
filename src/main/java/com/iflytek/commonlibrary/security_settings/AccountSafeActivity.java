/*
 * Shows the account's device-lock switch and a paged list of devices that have logged into the
 * account, and lets the user toggle the lock or ban and unban individual devices. initUI wires the
 * views, then fires two independent HTTP calls: one for the current lock state and one for page 1
 * of the login history. Callbacks from HomeworkHttpHandler write into the shared fields
 * mDeviceLockState, mLoginHistoryList, mCurrentPageIndex and mLoadingData, then refresh the views.
 * Pull-to-refresh reloads page 1, and the scroll listener appends the next page. The inner adapter
 * renders mLoginHistoryList plus one trailing footer row whose text follows mFootState.
 */
package com.iflytek.commonlibrary.security_settings;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.baseactivity.ZYPTBaseActivity;
import com.iflytek.commonlibrary.baseactivity.header.BaseHeaderView;
import com.iflytek.commonlibrary.baseactivity.header.IHeaderView;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.security_settings.models.MachineLoginHistoryModel;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.SafeDialog;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.mcv.widget.LoadingView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号安全：
 * 1.开启或关闭设备锁；
 * 2.禁用或者解禁其他登陆设备
 */
public class AccountSafeActivity extends ZYPTBaseActivity implements View.OnClickListener {
    /**
     * Request parameter keys for the user id and the lock type, used by requestLockDevice and
     * requestLoginData.
     */
    private final String USER_ID = "userId";
    private String LOCK_TYPE = "lockType";

    /**
     * Values sent as forbidType; sendRequestForbid compares its opt argument with FORBID to decide
     * which flag to store on success.
     */
    private static final int NOT_FORBID = 0;
    /**
     * 禁用其他设备
     */
    private static final int FORBID = 1;
    /**
     * PAGE_SIZE is sent as the page size of every login-history request and is also the minimum
     * adapter item count the scroll listener requires before it loads more.
     */
    private static final String PAGE_SEIZ_STR = "pageSize";
    private static final int PAGE_SIZE = 10;
    private static final String FROBID_MACHINE = "forbidMachine";

    /**
     * Switch icon; its drawable is set from mDeviceLockState whenever a lock request or the
     * initial state request succeeds.
     */
    private ImageView mDeviceLockTb;
    /**
     * 设备锁说明文本
     */
    private TextView mNoticeTv;
    private RecyclerView mRecyclerView;
    private MyRecycleViewAdapter mRecycleViewAdapter;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * 对话框
     */
    private SafeDialog mSafeDialog;
    /**
     * 设备锁的状态，用于保存当前设备锁状态
     */
    private boolean mDeviceLockState;
    /**
     * Backing list for the adapter; row positions index directly into it, and the footer sits one
     * position past its last element.
     */
    private ArrayList<MachineLoginHistoryModel> mLoginHistoryList = new ArrayList<>();
    /**
     * 开启设备锁
     */
    private int LOCK = 1;
    /**
     * 关闭设备锁
     */
    private int UNLOCK = 0;

    /**
     * Parameter keys for the ban request and for the 1-based page number of the history request.
     */
    private String FORBID_MAC = "forbidMac";
    private String FORBID_TYPE = "forbidType";
    private String PAGE_INDEX = "page";

    /**
     * Page number the next history request will ask for: reset to 1 by pull-to-refresh, and
     * advanced only after a successful response leaves the list non-empty.
     */
    private int mCurrentPageIndex = 1;
    private LinearLayoutManager mLayoutManager;
    //判断是否滚动到最后
    private int lastVisibleItem;
    /**
     * True while a login-history request is waiting for its response.
     */
    private boolean mLoadingData;

    /****
     * RecyclerView 底部提示
     ****/
    public static final int FOOT_STATE_LOADING = 0;
    /**
     * Footer modes: LOADING shows the loading text and allows scroll loading, END shows the end
     * text, NONE hides the text.
     */
    public static final int FOOT_STATE_END = 1;//显示的结尾
    public static final int FOOT_STATE_NONE = 2;//什么内容都不显示

    /**
     * Item类型
     */
    private static final int TYPE_ITEM = 0;
    /**
     * Footer类型
     */
    private static final int TYPE_FOOTER = 1;
    /**
     * Set in initUI; the adapter also fills it from the parent view if it is still null when rows
     * are created.
     */
    private Context mContext;
    /**
     * Loading overlay, shown only while the initial lock-state request is running.
     */
    private LoadingView mLoading;

    /**
     * Loads the next page once scrolling stops with the footer row visible.
     */
    public RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // lastVisibleItem is a 0-based position and getItemCount includes the footer, so
                // this holds only when the footer is the last visible row. For example, 10 devices
                // give 11 items, and the footer sits at position 10.
                if (lastVisibleItem + 1 == mRecycleViewAdapter.getItemCount()) {
                    // Three gates: no request is in flight, the last response left the footer in
                    // LOADING (a full page), and the adapter holds at least PAGE_SIZE items
                    // counting the footer.
                    if (!mLoadingData && mRecycleViewAdapter.mFootState == FOOT_STATE_LOADING
                            && mRecycleViewAdapter.getItemCount() >= PAGE_SIZE) {
                        mRefreshLayout.setRefreshing(true);
                        requestLoginData();
                    }
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Cached here because onScrollStateChanged reports only the state, not the positions.
            lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
        }
    };


    /**
     * Convenience launcher; it adds no extras, so handleIntent has nothing to read.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AccountSafeActivity.class);
        context.startActivity(starter);
    }

    /**
     * Header with a back button and the page title.
     */
    @Override
    protected IHeaderView getHeaderView(ViewGroup container) {
        BaseHeaderView headerView = new BaseHeaderView(this, container);
        headerView.setBackVisible(true);
        headerView.setTitle("账号安全");
        return headerView;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    /**
     * No extras are read; all data comes from the network.
     */
    @Override
    protected void handleIntent(Intent intent) {

    }

    /**
     * Views must be bound and the adapter attached before the two requests at the end, because
     * their callbacks write into these views and this adapter.
     */
    @Override
    protected void initUI() {
        mContext = this;
        mRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mLoading = (LoadingView) findViewById(R.id.loading);
        mLoading.loadView();

        mRefreshLayout.setColorSchemeResources(R.color.blue,
                R.color.green,
                R.color.red,
                R.color.yellow);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignores a pull while a page is loading, so two responses cannot both append to
                // the list.
                if (mLoadingData) {
                    return;
                }
                mCurrentPageIndex = 1;
                requestLoginData();
            }
        });
        // Converts 24dp to pixels for the current screen, e.g. 48px at a density of 2.0; this is
        // the offset where the refresh spinner stops.
        int mMarginHeader = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics());
        mRefreshLayout.setProgressViewOffset(false, 0, mMarginHeader);

        mDeviceLockTb = (ImageView) findViewById(R.id.lockdevice_tb);
        mNoticeTv = (TextView) findViewById(R.id.notice_tv);
        mDeviceLockTb.setOnClickListener(this);

        mSafeDialog = new SafeDialog(this);

        mRecycleViewAdapter = new MyRecycleViewAdapter();
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext(),
                OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRecyclerView.setAdapter(mRecycleViewAdapter);
        mRecyclerView.addOnScrollListener(mScrollListener);

        mRecyclerView.setHasFixedSize(true);

        // The spinner is turned off by the login-history callbacks; the lock-state request drives
        // mLoading instead.
        mRefreshLayout.setRefreshing(true);
        requestDefaultLockState();
        requestLoginData();
    }

    /**
     * Fetches whether the device lock is on and sets the switch icon to match; it does not update
     * mNoticeTv.
     */
    private void requestDefaultLockState() {
        mLoading.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getDefaultLockStateUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                // Skips UI work if the activity is already destroyed when the response arrives.
                if (CommonUtils.isActivityDestroyed(AccountSafeActivity.this)) {
                    return;
                }
                mLoading.stopLoadingView();
                int requestCode = CommonJsonParse.getRequestCode(content);
                // A request code of 1 is treated as success by every handler in this class; any
                // other code shows an error toast.
                if (requestCode == 1) {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        JSONObject dataObj = jsonObject.optJSONObject("data");
                        // optBoolean yields false when "islock" is absent, so a missing field
                        // shows the lock as off.
                        boolean islock = dataObj.optBoolean("islock");
                        if (islock) {
                            mDeviceLockState = true;
                            mDeviceLockTb.setImageResource(R.drawable.turn_on);
                        } else {
                            mDeviceLockState = false;
                            mDeviceLockTb.setImageResource(R.drawable.turn_off);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    XrxToastUtil.showErrorToast(getContext(), "返回数据错误");
                }
            }

            @Override
            public void fail(String content) {
                if (CommonUtils.isActivityDestroyed(AccountSafeActivity.this)) {
                    return;
                }
                mLoading.stopLoadingView();
                XrxToastUtil.showErrorToast(getContext(), "请求数据失败");
            }
        });
    }

    /**
     * 开启或关闭设备锁的请求
     *
     * @param lcokOpen 0:关闭 1:开启
     */
    private void requestLockDevice(final int lcokOpen) {
        // Sends the requested lock type (UNLOCK 0, LOCK 1). mDeviceLockState and the icon change
        // only after the server confirms, so a failed call leaves the switch as it was.
        RequestParams params = new RequestParams();
        params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        params.put(LOCK_TYPE, String.valueOf(lcokOpen));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.lockDeciceUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                // These callbacks guard with getContext() rather than the destroyed-activity check
                // used by the other requests.
                if (getContext() == null) {
                    return;
                }

                int requestCode = CommonJsonParse.getRequestCode(content);
                if (requestCode == 1) {
                    // The notice text describes what the next tap would do: after unlocking it
                    // explains the effect of turning the lock on, and the reverse.
                    if (lcokOpen == UNLOCK) {
                        mDeviceLockTb.setImageResource(R.drawable.turn_off);
                        mDeviceLockState = false;
                        mNoticeTv.setText("开启设备锁，您的账号将不允许其他设备进行登录");
                        XrxToastUtil.showHookToast(getContext(), "设置成功");
                    } else {
                        mDeviceLockTb.setImageResource(R.drawable.turn_on);
                        mDeviceLockState = true;
                        mNoticeTv.setText("关闭设备锁，您的账号将允许其他设备进行登录");
                        XrxToastUtil.showHookToast(getContext(), "设置成功");
                    }
                } else {
                    XrxToastUtil.showErrorToast(getContext(), "开启设备锁失败");
                }

            }

            @Override
            public void fail(String content) {
                if (getContext() == null) {
                    return;
                }

                XrxToastUtil.showErrorToast(getContext(), "请求设置设备锁失败");
            }
        });
    }

    /**
     * 请求历史登陆设备信息
     */
    private void requestLoginData() {
        // The flag is set before sending and cleared first thing in both callbacks, even before
        // the context check, so a late response still lets later loads run.
        mLoadingData = true;
        RequestParams params = new RequestParams();
        params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        params.put(PAGE_SEIZ_STR, String.valueOf(PAGE_SIZE));
        params.put(PAGE_INDEX, String.valueOf(mCurrentPageIndex));
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getLoginHistoryUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                mLoadingData = false;
                mRefreshLayout.setRefreshing(false);
                if (getContext() == null) {
                    return;
                }
                int code = CommonJsonParse.getRequestCode(content);
                if (code == 1) {
                    // Page 1 replaces the list, for both the initial load and pull-to-refresh;
                    // later pages append.
                    if (mCurrentPageIndex == 1) {
                        mLoginHistoryList.clear();
                    }
                    List<MachineLoginHistoryModel> modelList = JsonParse.parseLoginHistory(content,
                            MachineLoginHistoryModel.class);
                    mLoginHistoryList.addAll(modelList);

                    // Runs over the whole merged list after every page, so the current device is
                    // moved to the top even when it arrives on a later page.
                    resetIndex(mLoginHistoryList);
                    // The footer starts as LOADING and is downgraded on a short page. Page 1 with
                    // 10 items stays LOADING and enables scroll loading; page 1 with 4 items
                    // becomes NONE; a later page with 4 items becomes END, which stops further
                    // scroll loads until a refresh.
                    mRecycleViewAdapter.setFootState(FOOT_STATE_LOADING);
                    if ((mCurrentPageIndex == 1 && modelList.size() == 0)) {
                        mRecycleViewAdapter.setFootState(FOOT_STATE_NONE);
                    } else if (mCurrentPageIndex == 1 && modelList.size() < 10) {
                        mRecycleViewAdapter.setFootState(FOOT_STATE_NONE);
                    } else if (modelList.size() < 10) {
                        mRecycleViewAdapter.setFootState(FOOT_STATE_END);
                    }
                    mRecycleViewAdapter.notifyDataSetChanged();
                    // An empty list keeps the index at 1, so the next load asks for the first page
                    // again.
                    if (mLoginHistoryList.size() > 0) {
                        mCurrentPageIndex ++;
                    }
                } else {
                    XrxToastUtil.showErrorToast(getContext(), "请求失败");
                }
            }

            @Override
            public void fail(String content) {
                mLoadingData = false;
                mRefreshLayout.setRefreshing(false);

                if (getContext() == null) {
                    return;
                }
                XrxToastUtil.showErrorToast(getContext(), "请求设备信息失败");
            }
        });
    }

    /**
     * Moves the first entry flagged as the current device to position 0 of mLoginHistoryList. The
     * argument is the same list, so positions found here match the list being edited.
     */
    private void resetIndex(List<MachineLoginHistoryModel> loginHistoryList) {
        int currentDeviceIndex = 0;
        MachineLoginHistoryModel model = null;
        for (int i = 0; i < loginHistoryList.size(); i++) {
            model = loginHistoryList.get(i);
            if (model.isIsCurrentDevice()) {
                currentDeviceIndex = i;
                break;
            }
        }
        // An index of 0 means either the current device is already first or no entry is flagged;
        // both leave the order unchanged.
        if (currentDeviceIndex != 0) {
            mLoginHistoryList.remove(currentDeviceIndex);
            mLoginHistoryList.add(0, model);
        }
    }

    @Override
    public void onClick(View v) {
        // Chooses the opposite of the cached state: an on lock sends UNLOCK, an off lock sends
        // LOCK.
        if (mDeviceLockState) {
            requestLockDevice(UNLOCK);
        } else {
            requestLockDevice(LOCK);
        }
    }

    /**
     * Bans (FORBID) or unbans (NOT_FORBID) the device at the given adapter position, sending its
     * MAC and equipment name. The position is captured when the dialog is confirmed, and the
     * response writes back to whatever entry is at that index.
     */
    private void sendRequestForbid(int position, int opt) {
        RequestParams params = new RequestParams();
        params.put(USER_ID, GlobalVariables.getCurrentUserInfo().getUserId());
        params.put(FORBID_MAC, mLoginHistoryList.get(position).getMac());
        params.put(FORBID_TYPE, String.valueOf(opt));
        params.put(FROBID_MACHINE, mLoginHistoryList.get(position).getEquipmentName());
        // Reuses the pull-to-refresh spinner as a busy indicator for the ban request.
        mRefreshLayout.setRefreshing(true);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.forbidMacUrl(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String content) {
                if (CommonUtils.isActivityDestroyed(AccountSafeActivity.this)) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                int code = CommonJsonParse.getRequestCode(content);
                if (code == 1) {
                    // Only the local flag is changed; the list is not refetched.
                    // notifyDataSetChanged then rebinds the row with its new label and colour.
                    if (opt == FORBID) {
                        mLoginHistoryList.get(position).setIsForbid(true);
                    } else {
                        mLoginHistoryList.get(position).setIsForbid(false);
                    }
                    mRecycleViewAdapter.notifyDataSetChanged();
                } else {
                    XrxToastUtil.showErrorToast(getContext(), "设置失败");
                }
            }

            @Override
            public void fail(String content) {
                if (CommonUtils.isActivityDestroyed(AccountSafeActivity.this)) {
                    return;
                }
                mRefreshLayout.setRefreshing(false);
                XrxToastUtil.showErrorToast(getContext(), "禁用请求发送失败");
            }
        });
    }

    /**
     * Renders mLoginHistoryList followed by a single footer row whose text depends on mFootState.
     */
    class MyRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int mFootState = FOOT_STATE_NONE;

        /**
         * The footer is always the last position, so with an empty list position 0 is the footer.
         */
        @Override
        public int getItemViewType(int position) {
            // 最后一个item设置为footerView
            if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            } else {
                return TYPE_ITEM;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            // Fallback in case rows are created before initUI has set mContext.
            if (mContext == null) {
                mContext = parent.getContext();
            }
            if (viewType == TYPE_ITEM) {
                // Inflated without a parent, so the layout params are set by hand to make the row
                // fill the width.
                View view = LayoutInflater.from(mContext).inflate(R.layout.activity_account_safe_item, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new ItemViewHolder(view);
            } else if (viewType == TYPE_FOOTER) {
                View view = LayoutInflater.from(parent.getContext()).inflate(
                        R.layout.list_loadmore_footer, null);
                view.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                holder = new FooterViewHolder(view);
            }
            return holder;
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Holder type tells rows from the footer, so list indexing happens only for real rows.
            if (holder instanceof ItemViewHolder) {
                final MachineLoginHistoryModel historyModel = mLoginHistoryList.get(position);
                // The current device shows its marker and hides the ban button, so it cannot be
                // banned from this list.
                if (historyModel.isIsCurrentDevice()) {
                    ((ItemViewHolder) holder).firstDeiceTv.setVisibility(View.VISIBLE);
                    ((ItemViewHolder) holder).forbidTv.setVisibility(View.GONE);
                } else {
                    ((ItemViewHolder) holder).firstDeiceTv.setVisibility(View.GONE);
                    ((ItemViewHolder) holder).forbidTv.setVisibility(View.VISIBLE);

                    // The button offers the opposite action: a banned device shows the unban label
                    // in red, and others show the ban label in blue.
                    if (historyModel.isIsForbid()) {
                        ((ItemViewHolder) holder).forbidTv.setText("解禁");
                        ((ItemViewHolder) holder).forbidTv.setTextColor(Color.parseColor("#ff5050"));
                        ((ItemViewHolder) holder).forbidTv.setBackgroundResource(R.drawable.device_not_ban_border);
                    } else {
                        ((ItemViewHolder) holder).forbidTv.setText("禁用");
                        ((ItemViewHolder) holder).forbidTv.setTextColor(Color.parseColor("#297fdf"));
                        ((ItemViewHolder) holder).forbidTv.setBackgroundResource(R.drawable.device_ban_border);
                    }
                }

                ((ItemViewHolder) holder).forbidTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // One shared dialog is reused; its texts and listener are replaced on
                        // every tap, so confirming acts on the row that was tapped last.
                        if (historyModel.isIsForbid()) {
                            mSafeDialog.setConfirmText("确定解禁");
                            mSafeDialog.setCancelText("取消");
                            mSafeDialog.setContentText("解禁后该账号即可在此设备登录，" +
                                    "确定要将您的账号在此设备解禁吗？");
                            mSafeDialog.setListener(new SafeDialog.Callback() {
                                @Override
                                public void onCancelClick() {
                                }

                                @Override
                                public void onConfirmClick() {
                                    sendRequestForbid(position, NOT_FORBID);
                                }
                            });
                            // Skips show() if the dialog is already open, e.g. after a quick
                            // double tap.
                            if (!mSafeDialog.isShowing()) {
                                mSafeDialog.show();
                            }
                            //解禁进行的操作
                        } else {
                            mSafeDialog.setConfirmText("确定禁用");
                            mSafeDialog.setCancelText("取消");
                            mSafeDialog.setContentText("禁用后该账号不可在此设备登录，" +
                                    "确定要将您的账号在此设备禁用吗？");
                            mSafeDialog.setListener(new SafeDialog.Callback() {
                                @Override
                                public void onCancelClick() {
                                }

                                @Override
                                public void onConfirmClick() {
                                    sendRequestForbid(position, FORBID);
                                }
                            });
                            if (!mSafeDialog.isShowing()) {
                                mSafeDialog.show();
                            }
                        }
                    }
                });

                ((ItemViewHolder) holder).deviceMacTv.setText(historyModel.getMac());
                ((ItemViewHolder) holder).deviceNameTv.setText(historyModel.getEquipmentName());
            } else if (holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).moreDataTv.setVisibility(mFootState == FOOT_STATE_NONE ? View.GONE : View.VISIBLE);
                ((FooterViewHolder) holder).moreDataTv.setText(mFootState == FOOT_STATE_END ? "没有更多数据了" : "正在加载中…");
            }

        }

        @Override
        public int getItemCount() {
            // Adds one for the footer, so the count is never below 1.
            return mLoginHistoryList.size() + 1;
        }

        /**
         * Only stores the mode; callers must call notifyDataSetChanged for the footer to redraw.
         */
        public void setFootState(int footState) {
            this.mFootState = footState;
        }
    }

    /**
     * 底部提示Holder
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hint text in the footer, hidden in NONE mode and otherwise showing the loading or end
         * text.
         */
        TextView moreDataTv;

        public FooterViewHolder(View itemView) {
            super(itemView);
            moreDataTv = (TextView) itemView.findViewById(R.id.tv_hint);
        }
    }

    /**
     * 正常显示HOlder
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views of one device row: name, MAC, ban/unban button and current-device marker.
         */
        TextView deviceNameTv;
        TextView deviceMacTv;
        TextView forbidTv;
        TextView firstDeiceTv;

        public ItemViewHolder(View itemView) {
            super(itemView);
            deviceNameTv = (TextView) itemView.findViewById(R.id.device_name_tv);
            deviceMacTv = (TextView) itemView.findViewById(R.id.device_mac_tv);
            forbidTv = (TextView) itemView.findViewById(R.id.forbid_tv);
            firstDeiceTv = (TextView) itemView.findViewById(R.id.first_device);
        }
    }
}
