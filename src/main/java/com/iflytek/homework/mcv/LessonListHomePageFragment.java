/*
 * Teacher MCV home screen with three tabs on a ViewPager: send dynamic, class topics and
 * prep-group topics. Header tabs and page swipes stay in step through onClick and onPageSelected,
 * which restyles the headers. The root view and its child fragments are built once and reused when
 * the view is recreated. The fragment registers with an EventBus for its whole lifetime, and a
 * "toFirst" event returns the pager to the first tab.
 */
package com.iflytek.homework.mcv;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.commonlibrary.director.GlobalVariables;
import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.banner_dialog.McvPointDialog;
import com.iflytek.xrx.xeventbus.EventBus;
import com.iflytek.xrx.xeventbus.Subscriber;

import java.util.ArrayList;

public class LessonListHomePageFragment extends Fragment implements View.OnClickListener,
        ViewPager.OnPageChangeListener {
    private View mView;
    private ViewPagerCompat viewPager;
    private TextView headtab1;
    private TextView headtab2;
    private TextView headtab3;
    private static final int SEND_DYNAMIC     = 0;
    private static final int MINE_MCV         = 1;
    private static final int SCHOOL_MCV       = 2;
    /**
     * Page to show when the views are first built, kept current by onPageSelected.
     */
    private int              currentPosition  = 0;
    /**
     * The three page fragments, created once in initViews. The list index is the pager position
     * and the header tab number.
     */
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews runs only when the root is first inflated, so the pager, adapter and child
        // fragments are set up a single time.
        if (mView == null) {
            mView = inflater.inflate(R.layout.teachermcv_home_fragment, container, false);
            initViews();
        }
        ViewGroup parent = (ViewGroup) mView.getParent();
        // The reused root must be removed from its old container before it is attached again.
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 检测Mcv的新功能弹框
     */
    private void checkShowMcvDialog() {
        // The flag is keyed per user id, so each user sees the dialog at most once on this device.
        // It is stored right after the first showing.
        String key = GlobalVariables.getCurrentUserInfo().getUserId() + "showmcvdialogcount";
        boolean isshow = IniUtils.getBoolean(key, false);
        if (!isshow) {
            McvPointDialog dialog = new McvPointDialog(getContext());
            dialog.createDialog().show();
            IniUtils.putBoolean(key, true);
        }
    }


    private void initViews() {
        headtab1 = (TextView) mView.findViewById(R.id.headtab1);
        headtab2 = (TextView) mView.findViewById(R.id.headtab2);
        headtab3 = (TextView) mView.findViewById(R.id.headtab3);

        fragmentList.clear();
        // 发动态
        fragmentList.add(new SendDynamicFragment());
        // 班级话题
        fragmentList.add(new MyMcvListFragment());
        //备课组话题
        fragmentList.add(new SchoolMcvFragment());

        viewPager = (ViewPagerCompat) mView.findViewById(R.id.pager);
        // With three pages, a limit of 2 keeps both other pages alive from any selected page, so
        // their fragments stay loaded while the user switches tabs.
        viewPager.setOffscreenPageLimit(2);
        // Uses the child fragment manager because the pages are nested inside this fragment.
        viewPager.setAdapter(new ViewPageAdapter(getChildFragmentManager()));
        viewPager.setOnPageChangeListener(this);

        headtab1.setOnClickListener(this);
        headtab2.setOnClickListener(this);
        headtab3.setOnClickListener(this);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.headtab1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.headtab2:
                viewPager.setCurrentItem(1);
                break;
            case R.id.headtab3:
                viewPager.setCurrentItem(2);
                break;
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        currentPosition = i;
        // Every header is first reset to the unselected blue style, then only the selected one is
        // switched to white with the header colour. The "leftText" view shows only on the
        // class-topics page.
        headtab1.setBackgroundResource(R.drawable.left_half_round_blue_button);
        headtab2.setBackgroundResource(R.drawable.middle_half_round_blue_button);
        headtab3.setBackgroundResource(R.drawable.right_half_round_blue_button);
        headtab1.setTextColor(Color.WHITE);
        headtab2.setTextColor(Color.WHITE);
        headtab3.setTextColor(Color.WHITE);
        switch (i) {
            case 0:
                headtab1.setBackgroundResource(R.drawable.left_half_round_white_button);
                headtab1.setTextColor(getResources().getColor(R.color.head_bg_color));
                mView.findViewById(R.id.leftText).setVisibility(View.GONE);
                break;
            case 1:
                headtab2.setBackgroundResource(R.drawable.middle_half_round_white_button);
                headtab2.setTextColor(getResources().getColor(R.color.head_bg_color));
                mView.findViewById(R.id.leftText).setVisibility(View.VISIBLE);
                break;
            case 2:
                headtab3.setBackgroundResource(R.drawable.right_half_round_white_button);
                headtab3.setTextColor(getResources().getColor(R.color.head_bg_color));
                mView.findViewById(R.id.leftText).setVisibility(View.GONE);
                break;
        }
    }


    @Override
    public void onPageScrollStateChanged(int i) {
    }


    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt instances instead of creating new ones, so each page keeps its
            // fragment object.
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports every page as changed, so the pager rebuilds its pages whenever the adapter
            // is notified of a data change.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returns no saved page state, so no fragment states are restored from it.
            return null;
        }
    }

    /**
     * Runs for "toFirst" events: goes to the first tab and hides "leftText", as selecting that
     * page does.
     */
    @Subscriber(tag = "toFirst")
    private void onMainThread(Integer integer) {
        viewPager.setCurrentItem(0);
        mView.findViewById(R.id.leftText).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with the unregister in onDestroy, so events are received for the
        // fragment's whole lifetime, including while its view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
