/*
 * Shows a full-size popup below an anchor view for choosing whether to sort by time or by error
 * rate. The current choice is found by comparing the info's sort index with the time option's tag;
 * it is marked selected and given a check icon. Tapping either option writes its tag into the info
 * as the sort key, closes the popup and notifies the listener. Construction only builds the
 * window; show displays it.
 */
package com.iflytek.homework.modules.errornotebook;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.ui.entity.ActivityCenter;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.model.ErrorNoteBookSelectInfo;

public class SelectTimeRateDialog {
    public interface SelectTimeRateListener {
        public void selectDismiss();
    }

    private SelectTimeRateListener mListener;
    private Context mContext;
    private View showView;
    private ErrorNoteBookSelectInfo mInfo;

    public SelectTimeRateDialog(Context context, ErrorNoteBookSelectInfo info, View view) {
        mContext = context;
        mInfo = info;
        showView = view;
        initView();
    }

    private PopupWindow mPopWindow;

    private void initView() {
        mPopWindow = new PopupWindow(mContext);

        View root = ActivityCenter.getView(mContext, R.layout.select_timerate_dialog);

        mPopWindow.setContentView(root);

        TextView timetv = (TextView) root.findViewById(R.id.selecttime_tv);
        TextView ratetv = (TextView) root.findViewById(R.id.selectrate_tv);
        // Any sort index other than the time tag marks the rate option, so an unknown index shows
        // rate as chosen.
        if (mInfo.getSortByIndex() == StringUtils.parseInt(timetv.getTag().toString())) {
            timetv.setSelected(true);
            Drawable dra = mContext.getResources().getDrawable(R.drawable.bank_icon_select);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first; with the default empty bounds the icon would not appear.
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            timetv.setCompoundDrawables(null, null, dra, null);
        } else {
            ratetv.setSelected(true);
            Drawable dra = mContext.getResources().getDrawable(R.drawable.bank_icon_select);
            dra.setBounds(0, 0, dra.getMinimumWidth(), dra.getMinimumHeight());
            ratetv.setCompoundDrawables(null, null, dra, null);
        }
        timetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the option that is already chosen still rewrites the same value, closes
                // the popup and notifies the listener.
                mInfo.setSortBy(StringUtils.parseInt(v.getTag().toString()));
                mPopWindow.dismiss();
                if (mListener != null) {
                    mListener.selectDismiss();
                }
            }
        });
        ratetv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInfo.setSortBy(StringUtils.parseInt(v.getTag().toString()));
                mPopWindow.dismiss();
                if (mListener != null) {
                    mListener.selectDismiss();
                }
            }
        });

        mPopWindow.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
        mPopWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // The popup fills its parent in both directions and takes focus; the ColorDrawable with
        // value 0 gives the window a fully transparent background.
        mPopWindow.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        mPopWindow.setFocusable(true);
        mPopWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /**
     * Anchors the popup directly below the view passed to the constructor.
     */
    public void show() {
        if (mPopWindow != null) {
            mPopWindow.showAsDropDown(showView);
        }
    }

    public void setSelectTimeRateListener(SelectTimeRateListener listener) {
        mListener = listener;
    }
}
