/*
 * Shows a bottom-docked dialog holding one wheel of strings, a left and a right button, and a
 * title that can carry a second hint line. The factory methods pack every setting into the
 * fragment arguments, onCreate unpacks them into fields, and onCreateView inflates the layout,
 * binds the views, applies text and wheel styling, then wires buttons and key handling. onStart
 * afterwards sizes the window to full screen width and the content height. The selection leaves
 * through OnWheelDialogListener: each scroll reports the shown string, and each button reports the
 * current value, the right one also its index, before dismissing.
 */
package com.iflytek.commonlibrary.views.wheelview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.utils.ResUtil;
import com.iflytek.commonlibrary.utils.ScreenUtil;
import com.iflytek.elpmobile.utils.StringUtils;

/**
 * 滚轮对话框
 */
public class WheelDialogFragment extends DialogFragment implements CommonWheelView.OnValueChangeListener {

    private static final String DIALOG_WHEEL = "dialog_wheel";

    private static final String DIALOG_LEFT = "dialog_left";

    private static final String DIALOG_RIGHT = "dialog_right";

    private static final String DIALOG_CENTER = "dialog_title";

    private static final String DIALOG_BACK = "dialog_back";

    private static final String DIALOG_CANCELABLE = "dialog_cancelable";

    private static final String DIALOG_CANCELABLE_TOUCH_OUT_SIDE = "dialog_cancelable_touch_out_side";
    private static final String DIALOG_CURRENT_POSITION = "dialog_current_position";
    private static final String DIALOG_CENTER_HINT = "dialog_center_hint";

    /**
     * Only assigned in initView during onCreateView, so anything that touches the wheel,
     * setPosition included, must run after the view exists.
     */
    private CommonWheelView mWheelView;
    private TextView mTvLeft;
    private TextView mTvRight;
    private TextView mTvCenterTitle;
    private String[] mDialogWheel;
    /**
     * When true, the back key's ACTION_DOWN is consumed by the listener installed in initEvent.
     */
    private boolean isBack;
    private boolean isCancelable;
    private boolean isCancelableTouchOutSide;
    private String mDialogLeft;
    private String mDialogRight;
    private String mDialogCenterTitle;
    private String mDialogCenterHint;
    private View view;
    private Activity mActivity;
    /**
     * Index into the wheel's displayed values, seeded from the arguments and reapplied after the
     * values are loaded.
     */
    private int mPosition;
    private OnWheelDialogListener onWheelDialogListener;

    /**
     * Moves the wheel at once as well as storing the index, which needs the view to be created
     * already.
     */
    public void setPosition(int position) {
        mPosition = position;
        mWheelView.setPosition(mPosition);
    }

    /**
     * Values go into the arguments Bundle rather than fields so they are restored when the
     * framework recreates the fragment; onCreate reads them back.
     */
    public static WheelDialogFragment newInstance(String[] wheels, String left, String right, String title, boolean isBack, boolean isCancelable, boolean isCancelableTouchOutSide, int position) {
        WheelDialogFragment wheelDialog = new WheelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(DIALOG_WHEEL, wheels);
        bundle.putString(DIALOG_LEFT, left);
        bundle.putString(DIALOG_CENTER, title);
        bundle.putString(DIALOG_RIGHT, right);
        bundle.putBoolean(DIALOG_BACK, isBack);
        bundle.putBoolean(DIALOG_CANCELABLE, isCancelable);
        bundle.putBoolean(DIALOG_CANCELABLE_TOUCH_OUT_SIDE, isCancelableTouchOutSide);
        bundle.putInt(DIALOG_CURRENT_POSITION, position);
        wheelDialog.setArguments(bundle);
        return wheelDialog;
    }

    /**
     * Same as the eight-argument form plus a hint line; without it DIALOG_CENTER_HINT stays
     * absent, reads back as null and the title is shown plain.
     */
    public static WheelDialogFragment newInstance(String[] wheels, String left, String right, String title, boolean isBack, boolean isCancelable, boolean isCancelableTouchOutSide, int position,String hint) {
        WheelDialogFragment wheelDialog = new WheelDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putStringArray(DIALOG_WHEEL, wheels);
        bundle.putString(DIALOG_LEFT, left);
        bundle.putString(DIALOG_CENTER, title);
        bundle.putString(DIALOG_RIGHT, right);
        bundle.putBoolean(DIALOG_BACK, isBack);
        bundle.putBoolean(DIALOG_CANCELABLE, isCancelable);
        bundle.putBoolean(DIALOG_CANCELABLE_TOUCH_OUT_SIDE, isCancelableTouchOutSide);
        bundle.putInt(DIALOG_CURRENT_POSITION, position);
        bundle.putString(DIALOG_CENTER_HINT, hint);
        wheelDialog.setArguments(bundle);
        return wheelDialog;
    }

    /**
     * Defaults to cancel and confirm labels, an empty title, the back key consumed, not
     * cancelable, and the first item selected.
     */
    public static WheelDialogFragment newInstance(String[] wheels) {
        return newInstance(wheels, "取消", "确定", "", true, false, false, 0);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity; any other Context fails this cast. The Activity is later
        // used for screen width and dimension lookups.
        mActivity = (Activity) context;
    }


    @Override
    public void onStart() {
        super.onStart();
        // 取得当前Window对象
        Window window = getDialog().getWindow();
        // 重新设定Dialog出现的位置（底部）
        window.setGravity(Gravity.BOTTOM);
        // Before the first layout pass the view can report zero height, so it is measured with
        // unspecified specs (0, 0) to get its natural content height instead.
        int height = view.getHeight();
        if (height <= 0) {
            view.measure(0, 0);
            height = view.getMeasuredHeight();
        }
        // 重新设定Dialog的长宽：宽度为屏幕宽度，高度为内容高度
        window.setLayout(ScreenUtil.getScreenWidth(mActivity), height);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes arguments were set by newInstance; every key has a default except the strings
        // and the array, which come back null if missing.
        Bundle bundle = getArguments();
        mDialogWheel = bundle.getStringArray(DIALOG_WHEEL);
        mDialogLeft = bundle.getString(DIALOG_LEFT);
        mDialogRight = bundle.getString(DIALOG_RIGHT);
        mDialogCenterTitle = bundle.getString(DIALOG_CENTER);
        isBack = bundle.getBoolean(DIALOG_BACK, false);
        isCancelable = bundle.getBoolean(DIALOG_CANCELABLE, false);
        isCancelableTouchOutSide = bundle.getBoolean(DIALOG_CANCELABLE_TOUCH_OUT_SIDE, false);
        mPosition = bundle.getInt(DIALOG_CURRENT_POSITION, 0);
        mDialogCenterHint = bundle.getString(DIALOG_CENTER_HINT);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        view = inflater.inflate(R.layout.common_wheel_dialog, null);
        // Must precede setSubView and initEvent, which use the views it looks up.
        initView();
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
        getDialog().setCancelable(isCancelable);
        getDialog().setCanceledOnTouchOutside(isCancelableTouchOutSide);
        setSubView();
        initEvent();
        // Applied after setSubView has loaded the displayed values, so the index refers to the new
        // list.
        mWheelView.setPosition(mPosition);
        // Installed after initEvent, so this listener replaces the one set there and is the one
        // handling keys: back dismisses only when the dialog is cancelable, and returning true
        // consumes the event.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean flag = false;
                if (keyCode == KeyEvent.KEYCODE_BACK && isCancelable) {
                    WheelDialogFragment.this.dismiss();
                    flag = true;
                }
                return flag;
            }
        });
        return view;
    }

    private void initEvent() {
        mTvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWheelDialogListener != null) {
                    // Reports the current value even on the left button, so callers can tell what
                    // was showing when it was pressed.
                    onWheelDialogListener.onClickLeft(getWheelValue());
                }
                // Allowing state loss keeps a click that arrives after the host saved its state
                // from throwing.
                WheelDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        mTvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onWheelDialogListener != null) {
                    onWheelDialogListener.onClickRight(getWheelValue(), getWheelPosition());
                }
                WheelDialogFragment.this.dismissAllowingStateLoss();
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes only the press (ACTION_DOWN) of back, and only if isBack is set; the
                // release and all other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN ? isBack : false;
            }
        });
    }


    private void setSubView() {
        mTvLeft.setText(mDialogLeft);
        mTvRight.setText(mDialogRight);

        settitle();

        mWheelView.refreshByNewDisplayedValues(mDialogWheel);
        // No wrapping, so scrolling stops at the first and last entries.
        mWheelView.setWrapSelectorWheel(false);
        mWheelView.setDividerColor(ResUtil.getColor(R.color.color_2_level_light_divider_or_disable_btn));
        mWheelView.setSelectedTextColor(ResUtil.getColor(R.color.que_sort_color));
        mWheelView.setNormalTextColor(ResUtil.getColor(R.color.wheel_normal));
    }

    private void settitle() {
        // With no hint the title is set as is; otherwise title and hint become two styled lines in
        // one TextView.
        if (TextUtils.isEmpty(mDialogCenterHint)) {
            mTvCenterTitle.setText(mDialogCenterTitle);
        } else {
            StringBuilder reviewGraspStr = new StringBuilder();
            reviewGraspStr.append(mDialogCenterTitle).append("\n").append(mDialogCenterHint);
            //设置标题字体
            SpannableStringBuilder ssb = new SpannableStringBuilder(reviewGraspStr);
            int contentStart = 0;
            // Title spans cover [0, title length); for title "Grade" and hint "pick one" that is
            // [0, 5).
            int contentEnd = contentStart + String.valueOf(mDialogCenterTitle).length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#222222")), contentStart, contentEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(mActivity.getResources().getDimensionPixelSize(R.dimen.font_32)), contentStart, contentEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置提示字体
            int hintStart = String.valueOf(mDialogCenterTitle).length() + 1;
            int hintEnd = reviewGraspStr.length();
            ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), hintStart, hintEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new AbsoluteSizeSpan(mActivity.getResources().getDimensionPixelSize(R.dimen.font_24)), hintStart, hintEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mTvCenterTitle.setText(ssb);
        }
    }

    private void initView() {
        mTvLeft = (TextView) view.findViewById(R.id.tv_wheel_dialog_left);
        mTvRight = (TextView) view.findViewById(R.id.tv_wheel_dialog_right);
        mTvCenterTitle = (TextView) view.findViewById(R.id.tv_title);
        mWheelView = (CommonWheelView) view.findViewById(R.id.wheel_View_dialog);
        // Routes every wheel change to onValueChange below.
        mWheelView.setOnValueChangedListener(this);
    }

    private String getWheelValue() {
        String[] dis = mWheelView.getDisplayedValues();
        // The wheel value is offset by its minimum, so value minus min gives the array index; with
        // min 0 and value 2 it reads dis[2]. Returns null when no values are displayed.
        return dis == null ? null : dis[mWheelView.getValue() - mWheelView.getMinValue()];
    }

    private int getWheelPosition() {
        String content[] = mWheelView.getDisplayedValues();
        // Falls back to 0 both when there are no displayed values and when getPosition finds no
        // match.
        if (!CommonUtils.isEmpty(content)) {
            Integer num = getPosition(content);
            return num == null ? 0 : num;
        }
        return 0;
    }

    @Nullable
    private Integer getPosition(String[] content) {
        // Maps the shown string back to its index in the original arguments array by equality, so
        // duplicate entries resolve to the first occurrence and a string not in mDialogWheel gives
        // null.
        String item = content == null ? null : content[mWheelView.getValue() - mWheelView.getMinValue()];
        Integer num = null;
        for (int i = 0; i < mDialogWheel.length; i++) {
            if (StringUtils.isEqual(item, mDialogWheel[i])) {
                num = i;
                break;
            }
        }

        return num;
    }

    @Override
    public void onValueChange(CommonWheelView picker, int oldVal, int newVal) {
        // Forwards the newly selected string, indexed by newVal minus the wheel's minimum; nothing
        // is reported when the wheel has no displayed values.
        String[] dis = mWheelView.getDisplayedValues();
        if (dis != null) {
            if (onWheelDialogListener != null) {
                onWheelDialogListener.onValueChanged(dis[newVal - mWheelView.getMinValue()]);
            }
        }
    }

    /**
     * May be set at any time; each callback site checks for null, so a dialog without a listener
     * simply dismisses on clicks.
     */
    public void setWheelDialogListener(OnWheelDialogListener onWheelDialogListener) {
        this.onWheelDialogListener = onWheelDialogListener;
    }

    /**
     * Results of the dialog: left and right carry the selected string, right also its index in the
     * supplied array, and onValueChanged fires on each scroll.
     */
    public interface OnWheelDialogListener {
        void onClickLeft(String value);

        void onClickRight(String value, int position);

        void onValueChanged(String value);
    }
}
