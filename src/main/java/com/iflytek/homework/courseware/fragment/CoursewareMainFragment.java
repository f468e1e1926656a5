/*
 * Hosts a two-page pager with "My courseware" at page 0 and "Share updates" at page 1, plus header
 * tabs, a download icon and a draggable whiteboard button. Tapping a tab and swiping the pager
 * both set the same state: the tab for the current page is disabled, and the download icon shows
 * only on page 0. The whiteboard button follows the finger and is kept inside its parent
 * FrameLayout. A release that moved it no more than 5 px on each axis opens the whiteboard screen.
 * The root view is inflated once and reused.
 */
package com.iflytek.homework.courseware.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.commonlibrary.views.ViewPagerCompat;
import com.iflytek.homework.R;
import com.iflytek.homework.courseware.activity.CoursewareDownloadActivity;
import com.iflytek.wps.WhiteBoardActivity;
import com.iflytek.wps.util.AppUtil;

import java.util.ArrayList;

public class CoursewareMainFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /*根视图*/
    private View mRootView;
    /*子Fragment管理器*/
    private FragmentManager mFm;

    /*滑动页面*/
    private ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
    /*我的课件、分享动态切换视图*/
    private TextView tab1, tab2;
    /*页面滑动视图*/
    private ViewPagerCompat view_pager;
    /*右侧下载视图*/
    private ImageView rightImg;

    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_courseware_main, container, false);
            initFragment();
        }
        // Runs on every onCreateView, even when the cached view is returned, so the current
        // activity is refreshed each time the view is shown again.
        AppUtil.setCurrentActivity(getActivity());
        return mRootView;
    }

    private void initFragment() {
        mFm = getChildFragmentManager();
        // Cleared first so the list holds exactly the two pages the tabs and onPageSelected
        // assume.
        fragmentList.clear();
//        我的课件、分享动态页面切换
        fragmentList.add(new CoursewareMineFragment());
        fragmentList.add(new CoursewareDynamicFragment());
//        右侧下载
        rightImg = (ImageView) mRootView.findViewById(R.id.iv_head_right);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setBackgroundResource(R.drawable.courseware_detail_download);
        rightImg.setOnClickListener(this);
//        模块切换
        mRootView.findViewById(R.id.ll_head_tab).setVisibility(View.VISIBLE);
        view_pager = (ViewPagerCompat) mRootView.findViewById(R.id.view_pager);
        // With only two pages, a limit of 1 keeps the page that is not shown alive as well.
        view_pager.setOffscreenPageLimit(1);
        view_pager.setAdapter(new ViewPageAdapter(getChildFragmentManager()));
        view_pager.addOnPageChangeListener(this);
        view_pager.setCurrentItem(0);

        tab1 = (TextView) mRootView.findViewById(R.id.tv_head_tab_left);
        tab2 = (TextView) mRootView.findViewById(R.id.tv_head_tab_right);
        tab1.setText("我的课件");
        tab2.setText("分享动态");

        // A disabled tab marks the page being shown, which stops the user from re-selecting it.
        tab1.setEnabled(false);
        tab2.setEnabled(true);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        /**
         * 初始化白板按钮
         */
        whiteBoardBtn = (Button) mRootView.findViewById(R.id.whiteBoardBtn);
        // The touch listener below returns true for every event, so taps are detected in its
        // ACTION_UP branch instead of arriving through onClick.
        whiteBoardBtn.setOnClickListener(this);
        whiteBoardBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触点的屏幕坐标
                float x = event.getRawX();
                float y = event.getRawY();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN://按下
                        // Stores the translation at press time; ACTION_UP compares against it to
                        // tell a tap from a drag.
                        lastX = v.getTranslationX();
                        lastY = v.getTranslationY();
                        // The raw screen coordinates are stored again after each move, so every
                        // ACTION_MOVE applies only the change since the previous event.
                        mX = x;
                        mY = y;
                        break;
                    case MotionEvent.ACTION_MOVE://移动

                        float moveX = x - mX;//移动变化的X
                        float moveY = y - mY;//移动变化的Y

                        float currentX = v.getX();
                        float currentY = v.getY();

                        float vWidth = v.getWidth();
                        float vHeigth = v.getHeight();

                        // Assumes the button's parent is a FrameLayout; any other parent type
                        // makes this cast throw.
                        FrameLayout parent = (FrameLayout) v.getParent();
                        float parentWidth = parent.getWidth();
                        float parentHeight = parent.getHeight();

                        // Clamps the step so the button stays inside the parent. Example: currentX
                        // 10 and moveX -30 gives moveX -10, so the button stops at x 0. Example:
                        // parentWidth 500, width 100, currentX 380 and moveX 50 gives 530 > 500,
                        // so moveX becomes 20 and the button stops at x 400.
                        if ((currentX + moveX) < 0)//左右滑动+左边小于0
                        {
                            moveX = -currentX;
                        } else if ((currentX + moveX + vWidth) > parentWidth) //左右滑动+右边大于parent宽度
                        {
                            moveX = parentWidth - currentX - vWidth;//最大只能=右边-部件宽度
                        }

                        if ((currentY + moveY) < 0)//上下滑动+上边小于0
                        {
                            moveY = -currentY;
                        } else if ((currentY + moveY + vHeigth) > parentHeight)//上下滑动+下方大于parent高度
                        {
                            moveY = parentHeight - currentY - vHeigth;
                        }
                        // Moves the button through translation rather than layout, so getX() above
                        // already includes the earlier drags.
                        v.setTranslationX(v.getTranslationX() + moveX);
                        v.setTranslationY(v.getTranslationY() + moveY);

                        mX = x;
                        mY = y;
                        break;
                    case MotionEvent.ACTION_UP://松开
                        // Counts as a tap when the total drag is at most 5 px on both axes. For
                        // example, a net shift of 3 px across still opens the whiteboard.
                        if (Math.abs(v.getTranslationX() - lastX) <= 5 && Math.abs(v.getTranslationY() - lastY) <= 5) {
                            WhiteBoardActivity.start(getActivity());
                        }
                        break;
                    default:
                        break;
                }

                return true;
            }
        });
    }

    /*白板按钮*/
    private Button whiteBoardBtn;

    /**
     * Shared across touch events: mX/mY hold the last finger position, and lastX/lastY hold the
     * translation at ACTION_DOWN.
     */
    private float mX, mY;
    private float lastX;
    private float lastY;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head_right:
                //点击进入下载列表
                Intent intent = new Intent(getContext(), CoursewareDownloadActivity.class);
                startActivity(intent);
                break;
            // Sets the same tab and icon state as onPageSelected; onPageSelected also fires after
            // setCurrentItem changes the page.
            case R.id.tv_head_tab_left:
                tab1.setEnabled(false);
                tab2.setEnabled(true);
                view_pager.setCurrentItem(0);
                rightImg.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_head_tab_right:
                tab1.setEnabled(true);
                tab2.setEnabled(false);
                view_pager.setCurrentItem(1);
                rightImg.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Serves the two instances already created in fragmentList instead of building new ones on
     * request.
     */
    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
            // Returning POSITION_NONE makes the pager treat every page as changed on
            // notifyDataSetChanged, so pages are rebuilt.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page fragment state is saved with the pager; pages come back
            // from fragmentList instead.
            return null;
        }
    }

    @Override
    public void onDestroy() {
        view_pager.removeOnPageChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps tab and icon state correct when the user swipes instead of tapping a tab.
        switch (position) {
            case 0:
                tab1.setEnabled(false);
                tab2.setEnabled(true);
                rightImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                tab1.setEnabled(true);
                tab2.setEnabled(false);
                rightImg.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
