/*
 * Builds the homework-list screen: a header with back, search and two correction-mode buttons,
 * above a two-tab ViewPager of unchecked and checked homework driven by a TitleIndicator.
 * onCreateShell sets the layout, then initHead wires the header and restyles the mode buttons from
 * the stored "correctmethod" value, and initViews fills mTabs, builds the adapter and binds pager
 * and indicator to the same starting index. Page callbacks keep mCurrentTab current, and
 * searchWork uses it to tell the search screen which tab is showing. The mode buttons store their
 * choice through IniUtils and show a hint dialog until the user chooses "不再提示".
 */
package com.iflytek.homework.checkhomework.homeworklist;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.baseactivity.FragmentBaseShellEx;
import com.iflytek.commonlibrary.dialogs.NewBgWhiteCornerDialog;
import com.iflytek.commonlibrary.models.BigDataEventID;
import com.iflytek.commonlibrary.models.BigDataModulelID;
import com.iflytek.commonlibrary.models.TabInfo;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.TitleIndicator;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.utils.CommonUtilsEx;

import java.util.ArrayList;
import java.util.List;

public class HomeworkListFragmentShell extends FragmentBaseShellEx implements OnPageChangeListener, OnClickListener {
    private static final String TAG = HomeworkListFragmentShell.class.getName();

    /**
     * These ids double as pager positions: supplyTabs adds the UNCHECKED tab first, so its id 0 is
     * also its index and the starting tab.
     */
    public static final int UNCHECKED = 0;
    public static final int CHECKED = 1;

    private TextView   mSearch;
    private TextView   mByquestion_btn;
    private TextView   mBystu_btn;
    private ImageButton   mBackBtn;
    private RelativeLayout mRlSearch;
    private EditText mEtSearch;
    private ImageView mIvSearchClose;
    /**
     * toggleSearchVisibility decides what to do from this flag, not from the overlay's real
     * visibility, so the flag and the view must always change together.
     */
    private Boolean isSearchShow = false;

    protected TitleIndicator        mIndicator;
    protected ArrayList<TabInfo>    mTabs        = new ArrayList<TabInfo>();
    protected ViewPager             mPager;
    protected MyAdapter             myAdapter    = null;
    /**
     * mCurrentTab follows each page selection, while mLastTab is only brought level with it once
     * scrolling settles.
     */
    protected int                   mLastTab     = -1;
    protected int                   mCurrentTab  = 0;

    protected int getMainViewResId() {
        return R.layout.homeworklist_main;
    }

    @Override
    public void onCreateShell(Bundle arguments) {
        super.onCreateShell(arguments);
        // Android requires window features to be requested before content is set, so this call has
        // to stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getMainViewResId());
        // initHead must run after setContentView, because it looks up the header views and isCheck
        // restyles the mode buttons immediately.
        initHead();//初始化头部
        initViews();
    }

    /***************************************begin 头部设置*********************************************************************************************************************************/
    private void initHead() {

        //初始化返回按钮
      mBackBtn = (ImageButton) findViewById(R.id.fh);
        mBackBtn.setOnClickListener(this);
        //初始化按题批改／按人批改
        mByquestion_btn = (TextView) findViewById(R.id.byquestion_btn);
        mBystu_btn = (TextView) findViewById(R.id.bystu_btn);
        mByquestion_btn.setOnClickListener(this);
        //按人批改
        mBystu_btn.setOnClickListener(this);
        isCheck();

        //初始化搜索框
        mSearch = (TextView) findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mRlSearch = (RelativeLayout) findViewById(R.id.rl_search);
        // The cancel button sits inside the overlay and can only be pressed while it is shown, so
        // toggling here always hides it.
        mRlSearch.findViewById(R.id.tv_search_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSearchVisibility();
            }
        });
        //搜索时，禁止下面的布局活动
        mRlSearch.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mIvSearchClose = (ImageView)findViewById(R.id.iv_search_close);
        mIvSearchClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged below, which hides this clear icon
                // again.
                mEtSearch.setText("");
            }
        });

        // 设置搜索回车触发作业搜索
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction (TextView tv, int actionId,
                                           KeyEvent event) {
                // Only the keyboard's search action starts a search; returning false for other
                // actions leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchWork();
                    return true;
                }
                return false;
            }
        });
        mEtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // For example, an empty box hides the clear icon (GONE), and typing "a" shows it.
                mIvSearchClose.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            }
        });


    }


    /***************************************end 头部设置**********************************************************************************************************************************/

    /***************************************begin 页面初始化******************************************************************************************************************************/

    private final void initViews() {
        // supplyTabs both fills the list and returns the starting index, which is 0 with the
        // default tabs.
        mCurrentTab = supplyTabs(mTabs);
        Log.d(TAG, "mTabs.size() == " + mTabs.size() + ", cur: " + mCurrentTab);
        myAdapter = new MyAdapter(this, getSupportFragmentManager(), mTabs);

        mPager = (ViewPager) findViewById(R.id.pager);
        // With only two tabs, a limit of 1 keeps both fragments alive whichever page is shown.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(myAdapter);
        mPager.setOnPageChangeListener(this);
        // This margin also enters the indicator offset computed in onPageScrolled.
        mPager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
        mPager.setPageMarginDrawable(R.color.common_color);

        mIndicator = (TitleIndicator) findViewById(R.id.pagerindicator);
        // The indicator is initialised with the same start index before the pager is moved there,
        // so the two agree from the first frame.
        mIndicator.init(mCurrentTab, mTabs, mPager);
        mPager.setCurrentItem(mCurrentTab);

        mLastTab = mCurrentTab;
    }

    /***************************************end 页面初始化******************************************************************************************************************************/


    protected void searchWork() {
        String searchContent = mEtSearch.getText().toString();
        // isFastDoubleClick throttles repeated submits, so a second press in quick succession does
        // nothing, not even the empty-input toast.
        if (!CommonUtilsEx.isFastDoubleClick()) {
            if(searchContent.isEmpty()){
                Toast.makeText(this,"请输入搜索内容",Toast.LENGTH_SHORT).show();
            }else {
                // Passes true when the first (unchecked) tab is current and false for the checked
                // tab, then closes the overlay and keyboard.
                SearchResultActor.startActivity(this, searchContent, mCurrentTab == 0 ? true : false);
                toggleSearchVisibility();
            }
        }
    }


    private void toggleSearchVisibility() {
        if (isSearchShow) {
            mRlSearch.setVisibility(View.GONE);
            CommonUtilsEx.hideKeyboard(mEtSearch);
            isSearchShow = false;
        } else {
            mRlSearch.setVisibility(View.VISIBLE);
            CommonUtilsEx.showKeyboard(HomeworkListFragmentShell.this, mEtSearch);
            isSearchShow = true;
        }
    }



    //用于判断当前的批改方式
    public void isCheck() {
        //当获取到的值是0的时候是按人批改
        int correct = IniUtils.getInt("correctmethod", 0);
        if (correct == 0) {
            // In mode 0 the by-person button gets the white background with header-coloured text
            // and the by-question button the blue one; mode 1 swaps them.
            mBystu_btn.setBackgroundResource(R.drawable.left_half_round_white_button);
            mBystu_btn.setTextColor(getResources().getColor(R.color.head_bg_color));

            mByquestion_btn.setBackgroundResource(R.drawable.right_half_round_blue_button);
            mByquestion_btn.setTextColor(Color.WHITE);

            //大数据
            CommonUtils.prepareBigData(
                    BigDataEventID.newInstance().getWorkListFromReviseWorkByPerson(),
                    BigDataModulelID.newInstance().getModuleIdPart1004(), true);
        }
        //如果当前的值是1时，就是按题批改
        else if (1 == correct) {
            mBystu_btn.setBackgroundResource(R.drawable.left_half_round_blue_button);
            mBystu_btn.setTextColor(Color.WHITE);
            mByquestion_btn.setBackgroundResource(R.drawable.right_half_round_white_button);
            mByquestion_btn.setTextColor(getResources().getColor(R.color.head_bg_color));

            //大数据
            CommonUtils.prepareBigData(
                    BigDataEventID.newInstance().getWorkListFromReviseWorkByProblems(),
                    BigDataModulelID.newInstance().getModuleIdPart1004(), true);
        }

    }
    @Override
    public void onDestroy() {
        // The adapter shares this list, so clearing it first makes getCount return 0 when
        // notifyDataSetChanged runs, and the pager is detached before the fields are dropped.
        mTabs.clear();
        mTabs = null;
        myAdapter.notifyDataSetChanged();
        myAdapter = null;
        mPager.setAdapter(null);
        mPager = null;
        mIndicator = null;
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        // The indicator is moved before mCurrentTab is updated; both follow the selected position.
        mIndicator.onSwitched(position);
        mCurrentTab = position;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        // The indicator receives an absolute pixel offset; e.g. width 1080, margin 16, position 1,
        // 200 px dragged gives (1080+16)*1+200 = 1296.
        mIndicator.onScrolled((mPager.getWidth() + mPager.getPageMargin())
                * position + positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only on SCROLL_STATE_IDLE is mLastTab updated, so during a drag it still holds the tab
        // where the scroll began.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            mLastTab = mCurrentTab;
        }
    }

    /**
     * Adds the tabs in pager order and returns the index to open first; initViews passes that
     * index to the pager and the indicator.
     */
    protected int supplyTabs(List<TabInfo> tabs) {
        TabInfo unCheckTabInfo = new TabInfo(UNCHECKED,  getString(R.string.uncheck), UnCheckFragment.class);
        TabInfo checkedTabInfo = new TabInfo(CHECKED,  getString(R.string.checked), CheckedFragment.class);
        unCheckTabInfo.hasTips = false;
        checkedTabInfo.hasTips = false;
        tabs.add(unCheckTabInfo);
        tabs.add(checkedTabInfo);
        return UNCHECKED;
    }


    /**
     * Holds the same list object as mTabs, so clearing mTabs also empties the adapter's view of
     * the tabs.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        Context                 context = null;
        ArrayList<TabInfo>      tabs = null;
        public MyAdapter(Context context, FragmentManager fm, ArrayList<TabInfo> tabs) {
            super(fm);
            this.tabs = tabs;
            this.context = context;
        }

        @Override
        public Fragment getItem(int pos) {
            // A null list or an out-of-range position yields no fragment instead of throwing.
            if (tabs == null || pos >= tabs.size()) return null;
            TabInfo tab = tabs.get(pos);
            if (tab == null) return null;
            return tab.createFragment();
        }

        @Override
        public int getCount() {
            // An empty or missing list counts as zero pages; otherwise the count is the list size.
            if (tabs == null || tabs.size() <= 0) return 0;
            return tabs.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes ViewPager treat every page as gone on
            // notifyDataSetChanged, so pages are dropped or rebuilt instead of kept.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            TabInfo tab = tabs.get(position);
            // The base class may hand back a fragment already held by the FragmentManager instead
            // of calling getItem, so storing the result keeps the TabInfo pointing at the live
            // instance.
            Fragment fragment = (Fragment)super.instantiateItem(container, position);
            tab.fragment = fragment;
            return fragment;
        }
    }

    //OnClick监听回调事件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fh:
                finish();
            break;
            case R.id.bystu_btn:
                // The preference is written before isCheck, because isCheck reads it back to
                // restyle the buttons and report the mode.
                IniUtils.putInt("correctmethod",0);
                isCheck();
                // The hint flag defaults to true, so the dialog appears on each switch to this
                // mode until the user picks "不再提示".
                if(IniUtils.getBoolean("correctMethodByManHintNeedShow",true)){
                    showCorrectMethodByManHindDialog();
                }
            break;
            case R.id.byquestion_btn:
                IniUtils.putInt("correctmethod",1);
                isCheck();
                if(IniUtils.getBoolean("correctMethodByQuestionHintNeedShow",true)){
                    showCorrectMethodByQuestionHindDialog();
                }
                break;
            case R.id.search:
                toggleSearchVisibility();
            break;
        }
    }


    private void showCorrectMethodByQuestionHindDialog(){
        // Only the "不再提示" button changes stored state; "我知道了" stores nothing, so the hint comes
        // back on the next switch.
        NewBgWhiteCornerDialog newBgWhiteCornerDialog = new NewBgWhiteCornerDialog.Builder(this).setTitle("按题批改")
                .setMessage("选择按题批改时，则是对某一题进行统一批改，一次性将全班学生的此道题目批改完成，便于了解学生对特定知识点的掌握情况。")
                .setCancelText("不再提示", new NewBgWhiteCornerDialog.CancelClickListener() {
                    @Override
                    public void onCancelClick(View v) {
                        // Clearing this flag makes the by-question branch of onClick skip the
                        // dialog from now on.
                        IniUtils.putBoolean("correctMethodByQuestionHintNeedShow",false);
                    }
                })
                .setConfirmText("我知道了")
                .setCancelable(false)
                .build();
        newBgWhiteCornerDialog.show();
    }

    private void showCorrectMethodByManHindDialog(){
        // Mirrors the by-question dialog but controls the by-person hint flag.
        NewBgWhiteCornerDialog newBgWhiteCornerDialog = new NewBgWhiteCornerDialog.Builder(this).setTitle("按人批改")
                .setMessage("选择按人批改时，会依次对每位学生的主观题进行批改，可以了解每个学生的作业情况，便于掌握学生个体的作业情况")
                .setCancelText("不再提示", new NewBgWhiteCornerDialog.CancelClickListener() {
                    @Override
                    public void onCancelClick(View view) {
                        // Clearing this flag makes the by-person branch of onClick skip the dialog
                        // from now on.
                        IniUtils.putBoolean("correctMethodByManHintNeedShow",false);
                    }
                })
                .setConfirmText("我知道了")
                .setCancelable(false)
                .build();
        newBgWhiteCornerDialog.show();

    }
}
