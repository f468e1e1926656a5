/*
 * Shows a paged guide on how to evaluate precisely, inside a ViewPager under a title bar with its
 * right button hidden, and stores a preference flag each time the view is built. The guide's
 * confirm button goes back, and when the screen was opened as the first visit it also posts a
 * CustomChapterFragmentEvent on the event bus.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.elpmobile.utils.IniUtils;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.adapter.HowPrecisionEvaluationAdapter;
import com.iflytek.homework.createhomework.add.speech.event.CustomChapterFragmentEvent;
import com.iflytek.xrx.xeventbus.EventBus;

public class HowPrecisionEvaluationFragment extends BaseFragment implements View.OnClickListener {
    public static final String EXTRA_IS_FIRST = "extra_is_first";
    public static final String KEY_SP_HOW_PRECISION_EVALUATION = "key_sp_how_precision_evaluation";

    public static HowPrecisionEvaluationFragment newInstance(boolean isFirst) {
        HowPrecisionEvaluationFragment fragment = new HowPrecisionEvaluationFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_FIRST, isFirst);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isFirst() {
        // A missing argument counts as a first visit.
        return getArguments().getBoolean(EXTRA_IS_FIRST, true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_how_prescision_evaluation;
    }

    @Override
    protected void initView() {
        ((TextView) mRootView.findViewById(R.id.tv_title)).setText("如何精准评测");
        mRootView.findViewById(R.id.tv_right).setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) mRootView.findViewById(R.id.view_pager);
        viewPager.setAdapter(new HowPrecisionEvaluationAdapter(getContext(), new HowPrecisionEvaluationAdapter.HowPrecisionEvaluationAdapterListener() {
            @Override
            public void onSureClick() {
                // Going back comes first; the event is posted after, only on a first visit.
                if (isFirst()){
                    getActivity().onBackPressed();
                    EventBus.getDefault().post(new CustomChapterFragmentEvent());
                }else
                    getActivity().onBackPressed();

            }
        }));
        mRootView.findViewById(R.id.back).setOnClickListener(this);

        // Stored on every view build, not only on a first visit.
        IniUtils.putBoolean(KEY_SP_HOW_PRECISION_EVALUATION, true);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
        }
    }
}
