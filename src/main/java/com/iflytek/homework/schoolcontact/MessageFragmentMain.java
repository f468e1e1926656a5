/*
 * Fetches the current user's classes through a presenter and saves them through ClassInfosDAO. It
 * then builds a tab bar and view pager with one page per class, each page a ChatListFragment. A
 * synthetic "latest messages" entry with an empty class id is put first, so tab i and page i both
 * map to mClassInfos index i. The fragment registers as a message handler when the pages are built
 * and unregisters in onDestroy.
 */
package com.iflytek.homework.schoolcontact;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.db.dao.ClassInfosDAO;
import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.models.ClassInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.XrxToastUtil;
import com.iflytek.elpmobile.framework.msg.interfaces.IMsgHandler;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;
import com.iflytek.homework.R;
import com.iflytek.homework.common_ui.IndicatorTabBar;
import com.iflytek.homework.modules.get_class.iview.IGetClassByUserView;
import com.iflytek.homework.modules.get_class.model.GetClassByUserModel;
import com.iflytek.homework.modules.get_class.presenter.GetClassByUserPresenter;
import com.iflytek.homework.utils.jsonparse.JSONParse;

import java.util.ArrayList;
import java.util.List;

public class MessageFragmentMain extends Fragment implements IMsgHandler, IGetClassByUserView {

    private View mRootView;
    private ViewPager mViewPager;
    private List<String> mTabNames;
    private ViewPagerAdapter mAdapter;
    private IndicatorTabBar mIndicatorTabBar;
    /**
     * At most this many tabs fit on one screen of the indicator bar.
     */
    private int maxColumn = 4; // 每屏最多显示多少栏目
    /**
     * This list is replaced wholesale by the fetched classes, and the adapter reads it for its
     * page count and page contents.
     */
    private List<ClassInfo> mClassInfos = new ArrayList<>(); // 班级的信息
    private boolean mIsFinishing = false;
    private GetClassByUserPresenter mGetClassByUserPresenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated. It is first
        // removed from any old parent, because a view with a parent cannot be added to another
        // container.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.classmessage_main, container, false);
        }

        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (null != parent) {
            parent.removeView(mRootView);
        }

        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (null == mGetClassByUserPresenter) {
            mGetClassByUserPresenter = new GetClassByUserPresenter(this);
        }
        // The current user's id is passed for both arguments; the result arrives in
        // onGetClassByUserReturned.
        mGetClassByUserPresenter.getGetClassByUser(GlobalVariables.getCurrentUserInfo().getUserId(),
                GlobalVariables.getCurrentUserInfo().getUserId());
    }

    private void initViewPage() {

        // The class result can arrive after the activity is gone, and then no views are built.
        if (CommonUtils.isActivityDestroyed(this.getActivity())) {
            return;
        }
        AppModule.instace().RegisterShell(this);

        mTabNames = new ArrayList<>();
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        mIndicatorTabBar = (IndicatorTabBar) mRootView.findViewById(R.id.tab_indicator);

        // Two fetched classes yield three tabs: the synthetic entry at index 0, then the classes
        // at 1 and 2, matching the adapter positions.
        ClassInfo classInfo = new ClassInfo();
        classInfo.setClassName("最新消息");
        classInfo.setClassId("");
        mClassInfos.add(0, classInfo);
        for (int i = 0; i < mClassInfos.size(); i++) {
            mTabNames.add(mClassInfos.get(i).getClassName());
        }
        mIndicatorTabBar.setMaxColumn(maxColumn);
        mIndicatorTabBar.setViewPager(mViewPager);
        mIndicatorTabBar.initView(mTabNames);
        mAdapter = new ViewPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
    }

    /**
     * Returns true once the activity is destroyed or after onDetach has set mIsFinishing.
     */
    public boolean isFinishing() {
        if (CommonUtils.isActivityDestroyed(this.getActivity())) {
            return true;
        } else {
            return mIsFinishing;
        }
    }

    @Override
    public boolean handleMessage(Context context, int what, Object arg) {

        // No message ids are handled; every message returns false.
        switch (what) {
            default:
                return false;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsFinishing = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppModule.instace().UnRegisterShell(this);
    }

    @Override
    public void onGetClassByUserStart() {

    }

    @Override
    public void onGetClassByUserReturned(BaseModel baseModel) {
        if (baseModel.isOk()) {
            GetClassByUserModel getClassByUserModel = (GetClassByUserModel)baseModel;
            // The fetched classes are stored before initViewPage prepends the synthetic tab, so
            // the DAO receives only real classes.
            mClassInfos = JSONParse.regroupClassInfo(getClassByUserModel);
            ClassInfosDAO classInfosDAO = new ClassInfosDAO(null);
            classInfosDAO.insertAll(mClassInfos);
            initViewPage();
        } else {
            XrxToastUtil.showErrorToast(getContext(), "班级信息获取失败，请稍后再试");
        }
    }

    class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its class entry and position; position 0 receives the synthetic entry
            // with an empty id.
            return ChatListFragment.newInstance(mClassInfos.get(position), position);
        }

        @Override
        public int getCount() {
            return mClassInfos.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so pages are rebuilt
            // whenever the adapter is notified.
            return POSITION_NONE;
        }

    }
}
