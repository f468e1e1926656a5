/*
 * Shows the students who have read a notice, grouped by class, in a pull-to-refresh expandable
 * list. newInstance stores the list type and notice id as arguments. onActivityCreated binds the
 * views and starts the first request, and later pulls start the request again. Each successful
 * response is parsed into mList, and the inner adapter reads mList directly by position. The first
 * group is expanded when data is present, and an empty placeholder is shown otherwise.
 */
package com.iflytek.commonlibrary.schoolcontact;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.CommonLibraryApplication;
import com.iflytek.commonlibrary.director.UrlFactory;
import com.iflytek.commonlibrary.director.ViewHolder;
import com.iflytek.commonlibrary.jsonutils.CommonJsonParse;
import com.iflytek.commonlibrary.jsonutils.JsonParse;
import com.iflytek.commonlibrary.models.SchoolContactCheckInfo;
import com.iflytek.commonlibrary.models.SchoolContactStuList;
import com.iflytek.commonlibrary.updownload.HomeworkHttpHandler;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.CircleProgressBar;
import com.iflytek.elpmobile.http.RequestParams;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import ru.truba.touchgallery.GalleryWidget.LoadingView;

public class CheckFragment extends Fragment {
    private String mCurrNoticeId = "";
    private int mCurrType = 0;
    private View mRootView;
    /**
     * Set after the first initView and request. Later onActivityCreated calls on the same instance
     * then skip both, which relies on mRootView being reused so the bound views stay valid.
     */
    private Boolean isLoading = false;
    private PullToRefreshExpandableListView mPullToRefreshExpandableListView = null;
    private ExpandableListView mExpandableListView = null;
    private LoadingView mLoadingView = null;
    private LinearLayout mEmpty;
    private CheckAdpter mCheckAdpter;
    /**
     * Shared by the parser and the adapter. It is cleared and refilled on each successful
     * response, and left as it was when a request fails.
     */
    private List<SchoolContactCheckInfo> mList = new ArrayList<>();


    /**
     * The title argument is stored under "type" and later passed to the parser as the list type.
     */
    public static CheckFragment newInstance(int title, String noticeid) {
        Bundle args = new Bundle();
        args.putInt("type", title);
        args.putString("noticeid", noticeid);
        CheckFragment fragment = new CheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; otherwise getArguments() returns null and
        // this line throws.
        mCurrType = getArguments().getInt("type");
        mCurrNoticeId = getArguments().getString("noticeid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The root view is inflated only once per instance, so recreating the view keeps the same
        // widgets and list state.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.schoolcommonlist, container, false);
        }
        ViewGroup viewGroup = (ViewGroup) mRootView.getParent();
        // A view can have only one parent. The cached root must be detached from its old container
        // before it is returned, or adding it again throws IllegalStateException.
        if (viewGroup != null) {
            viewGroup.removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isLoading) {
            initView();
            // initView must run first, because httpRequest uses mLoadingView and the list views
            // that initView binds.
            httpRequest();
            isLoading = true;
        }
    }

    private void httpRequest() {
        mLoadingView.startLoadingView();
        RequestParams params = new RequestParams();
        params.put("noticeid", mCurrNoticeId);
        HomeworkHttpHandler.getInstance().sendRequestUrl(params, UrlFactory.getNoticeReadStu(), new HomeworkHttpHandler.HttpCallBack() {
            @Override
            public void success(String json) {
                // Responses that arrive after the fragment has detached are ignored, so views and
                // getActivity() are not touched when gone.
                if (!CommonUtils.isFragmentDetached(CheckFragment.this)) {
                    mLoadingView.stopLoadingView();
                    // Ending the refresh on both success and failure stops the pull-to-refresh
                    // indicator whichever way the request ends.
                    mPullToRefreshExpandableListView.onRefreshComplete();
                    int code = CommonJsonParse.getRequestCode(json);
                    // Only code 1 is treated as success; any other code shows a toast and keeps
                    // the previous list.
                    if (code != 1) {
                        ToastUtil.showShort(getActivity(), "数据获取失败，请稍后再试");
                    } else {
                        mList.clear();
                        JsonParse.parseNoticeReadStu(json, mList, mCurrType);
                        // The adapter is created on the first successful response. Later refreshes
                        // only notify it, because it reads mList directly.
                        if (mCheckAdpter == null) {
                            mCheckAdpter = new CheckAdpter(getActivity());
                            mExpandableListView.setAdapter(mCheckAdpter);
                        } else {
                            mCheckAdpter.notifyDataSetChanged();
                        }
                        if (mList.size() > 0) {
                            // Only the first group is expanded, and only when at least one group
                            // exists; expanding group 0 of an empty list is avoided.
                            mExpandableListView.expandGroup(0);
                            mEmpty.setVisibility(View.GONE);
                        } else {
                            mEmpty.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void fail(String json) {
                if (!CommonUtils.isFragmentDetached(CheckFragment.this)) {
                    ToastUtil.showShort(getActivity(), "数据获取失败，请稍后再试");
                    mLoadingView.stopLoadingView();
                    mPullToRefreshExpandableListView.onRefreshComplete();
                }
            }
        });
    }

    private void initView() {
        // The arguments are read again here, this time with defaults in case the keys are absent.
        mCurrType = getArguments().getInt("type", 0);
        mCurrNoticeId = getArguments().getString("noticeid", "");
        mPullToRefreshExpandableListView = (PullToRefreshExpandableListView) mRootView.findViewById(R.id.listview);
        mExpandableListView = mPullToRefreshExpandableListView.getRefreshableView();
        mLoadingView = (LoadingView) mRootView.findViewById(R.id.loading);
        mLoadingView.loadView();
        mEmpty = (LinearLayout) mRootView.findViewById(R.id.empty);
        // Each pull starts a new request. Both callbacks end the refresh, so the indicator does
        // not hang.
        mPullToRefreshExpandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                httpRequest();
            }
        });
    }

    /**
     * Each group is a class entry from mList, and its children are the students in that entry's
     * getmStuList().
     */
    class CheckAdpter extends BaseExpandableListAdapter {
        private Context mContext;

        public CheckAdpter(Context cxt) {
            mContext = cxt;
        }

        @Override
        public int getGroupCount() {
            return mList.size();
        }

        @Override
        public int getChildrenCount(int i) {
            // getmStuList() must not be null for any group, or counting its children throws.
            return mList.get(i).getmStuList().size();
        }

        @Override
        public SchoolContactCheckInfo getGroup(int i) {
            return mList.get(i);
        }

        @Override
        public SchoolContactStuList getChild(int i, int i1) {
            return mList.get(i).getmStuList().get(i1);
        }

        @Override
        public long getGroupId(int i) {
            // Ids are plain positions, and hasStableIds reports false because positions change
            // when the list is refilled.
            return i;
        }

        @Override
        public long getChildId(int i, int i1) {
            return i1;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {
            // A recycled row is reused when the list passes one in, and a new row is inflated only
            // when there is none.
            if (view == null) {
                view = View.inflate(mContext, R.layout.analysis_group_item, null);
            }
            TextView title_txt = (TextView) ViewHolder.get(view, R.id.title_txt);
            ImageView img = (ImageView) ViewHolder.get(view, R.id.img);
            TextView count_txt = (TextView) ViewHolder.get(view, R.id.count_txt);
            // b is the expanded state: a collapsed group shows the down arrow and an expanded
            // group the up arrow.
            if (!b) {
                img.setImageResource(R.drawable.triangle_arrow_down);
            } else {
                img.setImageResource(R.drawable.triangle_arrow_up);
            }
            // Shows the listed students over the class total. For example, 12 children with
            // getAllCount() of 30 gives "(12/30)".
            count_txt.setText("(" + getChildrenCount(i) + "/" + getGroup(i).getAllCount() + ")");
            title_txt.setText("" + getGroup(i).getClassName());
            return view;
        }

        @Override
        public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = View.inflate(mContext, R.layout.checkstulist_item, null);
            }
            CircleProgressBar head_img = (CircleProgressBar) ViewHolder.get(view, R.id.rightwrong_head_img);
            TextView name = (TextView) ViewHolder.get(view, R.id.name);
            TextView data = (TextView) ViewHolder.get(view, R.id.data);
            // getReadTime() must not be null; an empty value clears the text.
            if (!getChild(i, i1).getReadTime().isEmpty()) {
                data.setText("" + getChild(i, i1).getReadTime());
            } else {
                data.setText("");
            }
            // The avatar is loaded with the application-wide display options and no loading
            // listener.
            ImageLoader.getInstance().displayImage(getChild(i, i1).getAvatorUrl(), head_img, CommonLibraryApplication.getDisplayOption(), null);
            name.setText(getChild(i, i1).getStudentName());
            return view;
        }

        @Override
        public boolean isChildSelectable(int i, int i1) {
            // Child rows report themselves as selectable, so they can take clicks.
            return true;
        }
    }
}
