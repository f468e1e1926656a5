/*
 * Presents the error-notebook filter as a dialog and writes each choice straight into the shared
 * ErrorNoteBookSelectInfo as the user taps. The constructor inflates the layout. For each filter
 * group it picks the first selected option by matching the info object's stored index against each
 * option view's numeric tag. Each group keeps its selected view in a field so a later tap can
 * unselect it. One click handler routes taps by view id to a select method per group, which
 * updates both the info object and the on-screen selection. Confirm dismisses, calls rememberData
 * on the info and notifies the listener; cancel only dismisses.
 */
package com.iflytek.homework.modules.errornotebook;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.ErrorNoteBookSelectInfo;

public class SelectDialog extends Dialog implements View.OnClickListener {

    /**
     * The constructor's type argument picks the mode. CLASS_ERRORNOTEBOOK shows the error-rate
     * group and hides the source-type group; any other value does the reverse.
     */
    public static final int CLASS_ERRORNOTEBOOK = 0;
    public static final int STU_ERRORNOTEBOOK = 1;

    private int mType = CLASS_ERRORNOTEBOOK;

    public interface SelectDialogListener {
        public void onSureSelect();
    }

    /**
     * Currently selected option of each group. mTypeTv is set only outside class mode and
     * mErrorRateTv only in class mode, matching which of those two rows stays visible; the click
     * handlers unselect these views before moving the selection.
     */
    private TextView mTypeTv;
    private TextView mCurTimeTv;
    private TextView mErrorRateTv;
    private TextView mQueTypeTv;

    /**
     * Its setters run on every tap that changes a group, before confirm is pressed; confirm
     * additionally calls rememberData on it.
     */
    private ErrorNoteBookSelectInfo mInfo;

    /**
     * initView runs here, so info must be non-null, and the whole view tree and default selections
     * exist before the dialog is shown.
     */
    public SelectDialog(Context context, int theme, ErrorNoteBookSelectInfo info, int type) {
        super(context, theme);
        mInfo = info;
        mType = type;
        initView();
    }

    private void initView() {
        setContentView(R.layout.errornotebook_select_dialog);

        // Reuses a shared title bar. The left view is hidden, the "edit" view becomes the cancel
        // button and "finish" becomes confirm, and both are routed to onClick by id.
        findViewById(R.id.fh).setVisibility(View.GONE);
        TextView back = (TextView) findViewById(R.id.edit);
        back.setText("取消");
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.center_title);
        title.setText("筛选");

        Button surebtn = (Button) findViewById(R.id.finish);
        surebtn.setText("确定");
        surebtn.setOnClickListener(this);

        // 班级错题本设置错误率，学生错题本设置题目类型
        if (mType == CLASS_ERRORNOTEBOOK) {
            // Class mode hides the source-type row, while the other mode hides the error-rate row,
            // so only one of those two groups can ever receive taps.
            findViewById(R.id.type_ll).setVisibility(View.GONE);
            TextView erroralltv = (TextView) findViewById(R.id.errorall_tv);
            TextView errorfourtv = (TextView) findViewById(R.id.errorfour_tv);
            TextView errorfivetv = (TextView) findViewById(R.id.errorfive_tv);
            TextView errorsixtv = (TextView) findViewById(R.id.errorsix_tv);
            TextView errorseventv = (TextView) findViewById(R.id.errorseven_tv);
            TextView erroreighttv = (TextView) findViewById(R.id.erroreight_tv);
            TextView errorninetv = (TextView) findViewById(R.id.errornine_tv);
            setDefaultRate(mInfo.getErrorRateIndex(), erroralltv, errorfourtv, errorfivetv,
                    errorsixtv, errorseventv, erroreighttv, errorninetv);
        } else {
            findViewById(R.id.errorrate_ll).setVisibility(View.GONE);
            TextView tikutv = (TextView) findViewById(R.id.tiku_tv);
            TextView xiaobentv = (TextView) findViewById(R.id.xiaoben_tv);
            setDefaultType(mInfo.getType(), tikutv, xiaobentv);
        }

        // 设置查询时间
        TextView oneweektv = (TextView) findViewById(R.id.oneweek_tv);
        TextView onemonthtv = (TextView) findViewById(R.id.onemonth_tv);
        TextView threemonthtv = (TextView) findViewById(R.id.threemonth_tv);
        TextView sixmonthtv = (TextView) findViewById(R.id.sixmonth_tv);
        setDefaultTime(mInfo.getCurTimeIndex(), oneweektv, onemonthtv, threemonthtv, sixmonthtv);

        // 设置题目题型
        TextView quetypealltv = (TextView) findViewById(R.id.quetypeall_tv);
        TextView quetypechoicetv = (TextView) findViewById(R.id.quetypechoice_tv);
        TextView quetypejudgetv = (TextView) findViewById(R.id.quetypejudge_tv);
        TextView quetypefilltv = (TextView) findViewById(R.id.quetypefill_tv);
        TextView quetypesubjecttv = (TextView) findViewById(R.id.quetypesubject_tv);
        TextView quetypeautotv = (TextView) findViewById(R.id.quetypeauto_tv);
        // The self-test option is hidden with INVISIBLE rather than GONE, so it keeps its slot in
        // the row. It is hidden whenever the source type is 1, whatever the dialog mode, and
        // clickTypeSelect keeps it in step afterwards.
        if (mInfo.getType() == 1) {
            quetypeautotv.setVisibility(View.INVISIBLE);
        } else {
            quetypeautotv.setVisibility(View.VISIBLE);
        }
        setDefaultQueType(mInfo.getQueTypeIndex(), quetypealltv, quetypechoicetv, quetypejudgetv,
                quetypefilltv, quetypesubjecttv, quetypeautotv);
    }

    /**
     * Selects tiku when its tag equals the stored type and xiaoben otherwise, so any unmatched
     * value also lands on xiaoben. Each option view must carry a tag whose text parses to an int;
     * a missing tag makes getTag().toString() fail.
     */
    private void setDefaultType(int tag, TextView tiku, TextView xiaoben) {
        if (tag == StringUtils.parseInt(tiku.getTag().toString())) {
            mTypeTv = tiku;
        } else {
            mTypeTv = xiaoben;
        }
        mTypeTv.setSelected(true);

        tiku.setOnClickListener(this);
        xiaoben.setOnClickListener(this);
    }

    /**
     * 设置默认查询时间
     */
    private void setDefaultTime(int tag, TextView oneweek, TextView onemonth, TextView threemonth,
            TextView sixmonth) {
        // Tags are checked in order, and sixmonth is the fallback. If the stored index equals the
        // threemonth tag, the third branch wins; an index matching none of the first three tags
        // selects sixmonth, even if it matches no tag at all.
        if (tag == StringUtils.parseInt(oneweek.getTag().toString())) {
            mCurTimeTv = oneweek;
        } else if (tag == StringUtils.parseInt(onemonth.getTag().toString())) {
            mCurTimeTv = onemonth;
        } else if (tag == StringUtils.parseInt(threemonth.getTag().toString())) {
            mCurTimeTv = threemonth;
        } else {
            mCurTimeTv = sixmonth;
        }
        mCurTimeTv.setSelected(true);

        oneweek.setOnClickListener(this);
        onemonth.setOnClickListener(this);
        threemonth.setOnClickListener(this);
        sixmonth.setOnClickListener(this);
    }

    /**
     * 错误率
     */
    private void setDefaultRate(int tag, TextView all, TextView erroreour, TextView errorfive,
            TextView errorsix, TextView errorseven, TextView erroreight, TextView errornine) {
        // Same first-match rule as the time group, with errornine as the fallback for any index
        // that matches none of the first six tags.
        if (tag == StringUtils.parseInt(all.getTag().toString())) {
            mErrorRateTv = all;
        } else if (tag == StringUtils.parseInt(erroreour.getTag().toString())) {
            mErrorRateTv = erroreour;
        } else if (tag == StringUtils.parseInt(errorfive.getTag().toString())) {
            mErrorRateTv = errorfive;
        } else if (tag == StringUtils.parseInt(errorsix.getTag().toString())) {
            mErrorRateTv = errorsix;
        } else if (tag == StringUtils.parseInt(errorseven.getTag().toString())) {
            mErrorRateTv = errorseven;
        } else if (tag == StringUtils.parseInt(erroreight.getTag().toString())) {
            mErrorRateTv = erroreight;
        } else {
            mErrorRateTv = errornine;
        }
        mErrorRateTv.setSelected(true);

        all.setOnClickListener(this);
        erroreour.setOnClickListener(this);
        errorfive.setOnClickListener(this);
        errorsix.setOnClickListener(this);
        errorseven.setOnClickListener(this);
        erroreight.setOnClickListener(this);
        errornine.setOnClickListener(this);
    }

    private void setDefaultQueType(int tag, TextView all, TextView choice, TextView judge,
            TextView fill, TextView subject, TextView auto) {
        // The fallback is the auto option, which may be the one made invisible in initView when
        // the type is 1.
        if (tag == StringUtils.parseInt(all.getTag().toString())) {
            mQueTypeTv = all;
        } else if (tag == StringUtils.parseInt(choice.getTag().toString())) {
            mQueTypeTv = choice;
        } else if (tag == StringUtils.parseInt(judge.getTag().toString())) {
            mQueTypeTv = judge;
        } else if (tag == StringUtils.parseInt(fill.getTag().toString())) {
            mQueTypeTv = fill;
        } else if (tag == StringUtils.parseInt(subject.getTag().toString())) {
            mQueTypeTv = subject;
        } else {
            mQueTypeTv = auto;
        }
        mQueTypeTv.setSelected(true);

        all.setOnClickListener(this);
        choice.setOnClickListener(this);
        judge.setOnClickListener(this);
        fill.setOnClickListener(this);
        subject.setOnClickListener(this);
        auto.setOnClickListener(this);
    }

    private SelectDialogListener mListener;

    @Override
    public void onClick(View v) {
        // Every option view shares this listener. A tap on the already-selected option still
        // reaches its select method, which does nothing when the tapped tag equals the stored
        // index.
        switch (v.getId()) {
            case R.id.edit:// 取消
                this.dismiss();
                break;
            case R.id.finish:// 确定
                // Dismiss comes first, then rememberData, then the listener, so the listener runs
                // after rememberData has been called.
                dismiss();
                mInfo.rememberData();
                if (mListener != null) {
                    mListener.onSureSelect();
                }
                break;
            case R.id.tiku_tv:
            case R.id.xiaoben_tv:
                clickTypeSelect(v);
                break;
            case R.id.oneweek_tv:
            case R.id.onemonth_tv:
            case R.id.threemonth_tv:
            case R.id.sixmonth_tv:
                clickTimeSelect(v);
                break;
            case R.id.errorall_tv:
            case R.id.errorfour_tv:
            case R.id.errorfive_tv:
            case R.id.errorsix_tv:
            case R.id.errorseven_tv:
            case R.id.erroreight_tv:
            case R.id.errornine_tv:
                clickRateSelect(v);
                break;
            case R.id.quetypeall_tv:
            case R.id.quetypechoice_tv:
            case R.id.quetypejudge_tv:
            case R.id.quetypefill_tv:
            case R.id.quetypesubject_tv:
            case R.id.quetypeauto_tv:
                clickQueTypeSelect(v);
                break;
        }
    }

    /**
     * Switching to type 1 hides the self-test option. If that option was the selected question
     * type, the question type resets to the "all" option, both in mInfo and on screen. Example:
     * going from type 0 to 1 while queTypeIndex equals auto's tag sets queType to all's tag,
     * unselects the current view and selects all. Switching to any other type just shows the
     * option again.
     */
    private void clickTypeSelect(View v) {
        int tag = StringUtils.parseInt(v.getTag().toString());
        int curtag = mInfo.getType();
        if (tag != curtag) {
            TextView quetypeautotv = (TextView) findViewById(R.id.quetypeauto_tv);
            if (tag == 1) {// 取消自测题
                quetypeautotv.setVisibility(View.INVISIBLE);
                int qtag = StringUtils.parseInt(quetypeautotv.getTag().toString());// 判断
                                                                                   // 自测题是不是当前选中的状态
                if (qtag == mInfo.getQueTypeIndex()) {
                    TextView quetypealltv = (TextView) findViewById(R.id.quetypeall_tv);
                    mInfo.setQueType(StringUtils.parseInt(quetypealltv.getTag().toString()));// 重置为全部状态

                    mQueTypeTv.setSelected(false);
                    mQueTypeTv = quetypealltv;
                    mQueTypeTv.setSelected(true);
                }
            } else {// 显示自测题
                quetypeautotv.setVisibility(View.VISIBLE);
            }
            mTypeTv.setSelected(false);
            mInfo.setType(tag);
            mTypeTv = (TextView) v;
            mTypeTv.setSelected(true);
        }
    }

    /**
     * The selection moves only when the tapped tag differs from the stored index: unselect the old
     * view, store the new index, then select the tapped view. clickRateSelect and
     * clickQueTypeSelect follow the same steps for their groups.
     */
    private void clickTimeSelect(View v) {
        int tag = StringUtils.parseInt(v.getTag().toString());
        int curtag = mInfo.getCurTimeIndex();
        if (tag != curtag) {
            mCurTimeTv.setSelected(false);
            mInfo.setCurTime(tag);
            mCurTimeTv = (TextView) v;
            mCurTimeTv.setSelected(true);
        }
    }

    private void clickRateSelect(View v) {
        int tag = StringUtils.parseInt(v.getTag().toString());
        int curtag = mInfo.getErrorRateIndex();
        if (tag != curtag) {
            mErrorRateTv.setSelected(false);
            mInfo.setErrorRate(tag);
            mErrorRateTv = (TextView) v;
            mErrorRateTv.setSelected(true);
        }
    }

    private void clickQueTypeSelect(View v) {
        int tag = StringUtils.parseInt(v.getTag().toString());
        int curtag = mInfo.getQueTypeIndex();
        if (tag != curtag) {
            mQueTypeTv.setSelected(false);
            mInfo.setQueType(tag);
            mQueTypeTv = (TextView) v;
            mQueTypeTv.setSelected(true);
        }
    }

    /**
     * Optional; without a listener, confirm still dismisses and calls rememberData.
     */
    public void setSelectDialogListener(SelectDialogListener listener) {
        this.mListener = listener;
    }
}
