/*
 * Shows a pull-to-refresh list of micro-lecture topics for one lecture and lets the user open or
 * buy an entry. onCreateView inflates the root view once and detaches it from any old parent so it
 * can be reused. onActivityCreated reads the "lecture" and "isteacher" arguments, then, on the
 * first run only, builds the views and calls getRequest. getRequest asks the server for the
 * lecture's topics, refills the shared mList from the reply and hands it to initListView, which
 * creates the adapter once and afterwards only notifies it. A tap either fetches playback details
 * through palyMcv or, for a priced item the user has not bought, shows a buy dialog whose confirm
 * button calls the protected buyMcv hook.
 */
package com.iflytek.commonlibrary.studycenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.dialogs.BankChooseDialog;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.LectureModel;
import com.iflytek.commonlibrary.models.McvThemeListInfo;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.elpmobile.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

/**
 * 微课专题列表
 */
public class McvThemeListFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Sent as the "detailType" parameter, as the string "2", with every list request.
     */
    private static final int LIST_CODE = 2;
    private View mRootView;
    /**
     * Set after the first onActivityCreated, so a re-created view keeps the current list instead
     * of building the views and requesting again.
     */
    private boolean mIsLoaded = false;//避免重复加载
    private PullToRefreshListView mPullToRefreshListView = null;
    private LoadingView mLoadingView = null;
    private ListView mListView = null;
    /**
     * Shared with the adapter: it is cleared and refilled in place, so notifyDataSetChanged is
     * enough to show new data.
     */
    private List<McvThemeListInfo> mList = new ArrayList<McvThemeListInfo>();
    private McvThemeListAdapter mAdapter;
    private TextView mNonedata;
    private LectureModel mInfo;
    /**
     * Optional listener set from outside through setHalder; it gets an empty message with what = 0
     * on each pull-down refresh.
     */
    private Handler mHandler;
    private boolean isTeacher = false;
    protected String mTeacherId;//老师ID

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept across onCreateView calls, so the views and loaded list
        // survive while the fragment instance lives.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.mcv_theme_list, container, false);
        }
        // A view can have only one parent, so the cached root must be removed from its old
        // container before it is returned again.
        ViewGroup vg = (ViewGroup) mRootView.getParent();
        if (vg != null) {
            vg.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getRequest reads mInfo.getId(), so the "lecture" argument must be present before the
        // first load.
        if (getArguments() != null) {

            mInfo = getArguments().getParcelable("lecture");
            isTeacher = getArguments().getBoolean("isteacher");

        }
        if (!mIsLoaded) {
            initView();
            getRequest();
        }
        mIsLoaded = true;

    }

    /**
     * 初始化View
     */
    private void initView() {
        mPullToRefreshListView = (PullToRefreshListView) mRootView.findViewById(R.id.material_list);
        // Only pull-down is enabled, which is why onPullUpToRefresh below is left empty.
        mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mNonedata = (TextView) mRootView.findViewById(R.id.nonedata);
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loadview);
        // The spinner runs until a success or fail callback in getRequest stops it.
        mLoadingView.loadView();
        mLoadingView.startLoadingView();
        mListView = mPullToRefreshListView.getRefreshableView();
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                mLoadingView.startLoadingView();
                if (mHandler != null) {

                    mHandler.sendEmptyMessage(0);
                }
                getRequest();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {

            }
        });
    }

    public void setHalder(Handler halder) {
        this.mHandler = halder;
    }

    /**
     * 获取微课列表
     */
    public void getRequest() {
        RequestParams params = new RequestParams();
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        params.put("lectureId", mInfo.getId());
        params.put("detailType", String.valueOf(LIST_CODE));
        // The flag is sent only when true; a student request simply omits "isTeacher".
        if (isTeacher) {
            params.put("isTeacher", "true");
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getMcvTheme(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {
                // The reply can arrive after the fragment has left its activity; in that case no
                // view is touched.
                if (!CommonUtils.isFragmentDetached(McvThemeListFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();

                    // A request code of 1 means success; any other code shows the failure text
                    // instead of the list.
                    if (CommonJsonParse.getRequestCode(result) == 1) {
                        if (mList != null) {
                            mList.clear();
                        }
                        // Fills mList in place after the clear, keeping the adapter's reference
                        // valid.
                        JsonParse.parseMcvThemeListJson(result, mList);
                        initListView();
                    } else {
                        mNonedata.setVisibility(View.VISIBLE);
                        mNonedata.setText("获取数据失败！");
                    }
                }
            }

            @Override
            public void fail(String result) {
                if (!CommonUtils.isFragmentDetached(McvThemeListFragment.this)) {
                    mLoadingView.stopLoadingView();
                    mPullToRefreshListView.onRefreshComplete();
                    mNonedata.setVisibility(View.VISIBLE);
                    mNonedata.setText("获取数据失败！");
                }
            }
        });
    }

    /**
     * 初始化listview
     */
    public void initListView() {
        // An empty successful reply shows "暂无专题！" rather than the failure text.
        if (mList.size() > 0) {
            mNonedata.setVisibility(View.GONE);
        } else {
            mNonedata.setVisibility(View.VISIBLE);
            mNonedata.setText("暂无专题！");
        }
        // The adapter is built on the first successful load only; later refreshes just notify it.
        if (mAdapter == null) {
            mAdapter = new McvThemeListAdapter(getActivity(), mList, isTeacher);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position /*从1开始*/, long id) {
        if(CommonUtils.isFastDoubleClick()){
            return;
        }
        // Index 0 of the refreshable ListView is the pull-to-refresh header, so position 1 maps to
        // mList index 0.
        position = position - 1;
        final McvThemeListInfo info = mList.get(position);
        final double price = info.getPrice();
        // Teachers and free items always play; for example a student tapping an unbought item with
        // price 0 plays it, while price 12.5 opens the buy dialog.
        if (info.isBought() || price == 0 || isTeacher) {// 判断是否可观看 已经购买过了
            palyMcv(info);
        } else if (!info.isBought() && price > 0 && !isTeacher) {
            okBuy(info);
        }
    }

    /**
     * 播放微课程
     */
    private void palyMcv(final McvThemeListInfo info) {
        RequestParams params = new RequestParams();
        params.put("lessonId", info.getId());
        params.put("lectureId", info.getLectureId());
        params.put("userid", GlobalVariables.getCurrentUserInfo().getUserId());
        if (isTeacher) {
            params.put("isTeacher", "true");
        }
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getMcv(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String result) {

                if (!CommonUtils.isFragmentDetached(McvThemeListFragment.this)) {
                    try {
                        JSONObject re = new JSONObject(result);
                        // A reply without a "lesson" object throws here and is only logged, so
                        // nothing opens.
                        JSONObject jsonObj = re.getJSONObject("lesson");
                        String path = jsonObj.optString("FileName", "");
                        String lessonid = jsonObj.optString("Id", "");
                        int type = jsonObj.optInt("PlayType", 0);
                        // PlayType 0, also used when the field is missing, opens the courseware
                        // player with the lesson id; any other value opens the plain video player
                        // with the file path.
                        if (type == 0) {
                            CommonUtils.startCoursewareBasePlayerActivity(getActivity(), false, path, lessonid);
                        } else {
                            CommonUtils.startPlayVideoActivity(getActivity(), path);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void fail(String result) {
            }
        });

    }

    /**
     * 是否购买
     */
    private void okBuy(final McvThemeListInfo info) {
        BankChooseDialog ok = new BankChooseDialog(getActivity());
        // Only the right button ("购买") acts, passing the tapped item to buyMcv; the left cancel
        // button just closes the dialog.
        ok.createDialog("微课尚未过购买,是否购买?", "取消", "购买", new BankChooseDialog.DialogClickListener() {

            @Override
            public void onRightClick() {
                buyMcv(info);
            }

            @Override
            public void onLeftClick() {
            }
        }).show();
    }

    /**
     * 购买微课
     */
    protected void buyMcv(final McvThemeListInfo info) {

    }

}
