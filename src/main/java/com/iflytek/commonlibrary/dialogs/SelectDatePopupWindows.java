/*
 * Shows a full-screen, transparent-backed date picker popup built from the select_date layout
 * around a MonthDateView. The arrow buttons page the month view and the today label jumps it back
 * to the current day. Confirm reads the selected year, month and day from the month view,
 * broadcasts them through AppModule, then closes the popup, while cancel only closes it. mIsFirst
 * picks which of two broadcast codes is used, so callers call setIsFirst before the user confirms.
 */
package com.iflytek.commonlibrary.dialogs;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.director.MonthDateView;
import com.iflytek.elpmobile.framework.ui.entity.AppModule;

/**
 * 描述：日期选择框.</p>
 */
public class SelectDatePopupWindows extends PopupWindow implements MonthDateView.DateClick {
    private Context mContext = null;
    private View mView;
    /**
     *挑选日期
     */
    private MonthDateView monthDateView;
    /**
     * 上一页
     */
    private ImageView iv_left;
    /**
     * 下一页
     */
    private ImageView iv_right;
    /**
     * 日期
     */
    private TextView tv_date;
    /**
     * 星期
     */
    private TextView tv_week;
    /**
     * 今日
     */
    private TextView tv_today;
    /**
     * 背景
     */
    private ImageView mBackground;
    /**
     * 用来区分当前选择的日期的哪一端
     */
    private boolean mIsFirst = true;

    private ClickInterface mListener;

    public interface ClickInterface{
        void clickClassItem(String classId, String className);
    }

    public SelectDatePopupWindows(Context context) {
        super(context);
        this.mContext = context;
        // initPopView must run first because initView looks up every child inside mView, which
        // only exists after inflation.
        initPopView();
        initView();
    }

    /**
     * Chooses which end of the date choice the next confirm reports: true sends code 1068, false
     * sends code 1069.
     */
    public void setIsFirst(boolean isfirst){
        mIsFirst = isfirst;
    }

    public boolean getIsFirst(){
        return mIsFirst;
    }

    public void setClickInterface(ClickInterface listener){
        mListener = listener;
    }
    /**
     * 初始化popView界面
     */
    private void initPopView() {
        LayoutInflater mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the layout's root params are not applied, and the
        // popup's own MATCH_PARENT size below decides the area covered.
        mView = mInflater.inflate(R.layout.select_date, null);
        this.setContentView(mView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);//设置pop获取焦点，如果为false点击返回按钮会退出当前Activity
        this.setBackgroundDrawable(new ColorDrawable(0));//设置pop透明效果

    }

    /**
     * 初始化数据
     */
    private void initView() {
        // All lookups go through mView, so they only work after initPopView has set the content
        // view.
        iv_left = (ImageView) mView.findViewById(R.id.iv_left);
        iv_right = (ImageView) mView.findViewById(R.id.iv_right);
        monthDateView = (MonthDateView) mView
                .findViewById(R.id.monthDateView);
        tv_date = (TextView) mView.findViewById(R.id.date_text);
        tv_week = (TextView) mView.findViewById(R.id.week_text);
        tv_today = (TextView) mView.findViewById(R.id.tv_today);

        // The cancel button closes the popup without choosing a date.
        mView.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Confirm is the only path that reports a date; cancel and back just dismiss without a
        // broadcast.
        mView.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickDate();
            }
        });

        monthDateView.setTextView(tv_date, tv_week);
        // Registers this popup as the month view's date-click callback, which here does nothing,
        // so tapping a day only changes the selection that confirm later reads.
        monthDateView.setDateClick(this);
        mBackground = (ImageView)mView.findViewById(R.id.background);
        // Drawable alpha runs from 0 to 255, so 100 leaves the dim background roughly 40% opaque.
        mBackground.getBackground().setAlpha(100);

        // Runs after the arrows and today label have been looked up above, since it attaches
        // listeners to those fields.
        setOnlistener();
    }

    /**
     * 点击事件
     */
    private void clickDate() {
        // The string joins the three selected parts with '-' exactly as the month view returns
        // them; no padding or formatting is added here.
        String dt = monthDateView.getmSelYear() + "-" + monthDateView.getmSelMonth() + "-"
                + monthDateView.getmSelDay();
        // Reads mIsFirst at confirm time, so a setIsFirst call made while the popup is open still
        // decides the code.
        if(getIsFirst()){
            AppModule.instace().broadcast(mContext, 1068,dt);
        }else{
            AppModule.instace().broadcast(mContext,1069,dt);
        }
        // Dismisses after broadcasting, so receivers get the date even though the popup closes
        // right away.
        dismiss();
    }

    @Override
    public void onClickOnDate() {


    }

    private void setOnlistener() {
        // 上一月监听
        iv_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Paging is delegated entirely to the month view; the popup keeps no month state
                // of its own.
                monthDateView.onLeftClick();

            }
        });
        // 下一月监听
        iv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                monthDateView.onRightClick();
            }
        });

        tv_today.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                monthDateView.setTodayToView();
            }
        });

    }
}
