/*
 * Shows one student's read-aloud Chinese homework result inside a Fragment. The student info and
 * main id come from the arguments; the work detail is requested over HTTP each time the view is
 * built. The result fills a header (overall score, stars, prompt, four sub-scores, audio list),
 * one block per phonetic section, and a footer content list, all added in that order to a vertical
 * container. The root, header and footer views are inflated once and reused across view rebuilds,
 * so each load first removes any earlier header-to-footer run. The audio adapter lives in a field
 * so its players can be closed when it is replaced and in onDestroy.
 */
package com.iflytek.commonlibrary.homeworkdetail.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.common.BaseHttp;
import com.iflytek.commonlibrary.common.BaseModel;
import com.iflytek.commonlibrary.homeworkdetail.ExcellentListHelper;
import com.iflytek.commonlibrary.homeworkdetail.adapter.ChineseAudioAdapter;
import com.iflytek.commonlibrary.homeworkdetail.adapter.ChineseItemContentAdapter;
import com.iflytek.commonlibrary.homeworkdetail.http.ChineseListItemHttp;
import com.iflytek.commonlibrary.models.ChineseExcellentWorkInfo;
import com.iflytek.commonlibrary.models.ChineseExcellentWorkInfoDetails;
import com.iflytek.commonlibrary.models.ExcellentWriter;
import com.iflytek.commonlibrary.utils.ChinesePhoneticUtils;
import com.iflytek.commonlibrary.utils.CommonUtils;
import com.iflytek.commonlibrary.views.AllSizeListView;
import com.iflytek.commonlibrary.views.CricleProgressBig;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.mcv.widget.LoadingView;

import java.util.List;

/**
 * 精品作业item 显示语文详情
 */
public class ChineseExcellentListItemFragment extends Fragment {
    /**
     * Read from the arguments in onCreate; its shwid is sent with the request, so initView needs
     * it to be non-null.
     */
    private ExcellentWriter mStuInfo;
    /**
     * Current audio adapter. Its players are closed before a new adapter replaces it and again in
     * onDestroy.
     */
    private ChineseAudioAdapter mAudioAdapter;
    /**
     * The root, header and footer are inflated only on the first onCreateView and kept for later
     * calls. The header and footer have no parent at inflation and are added by code to
     * mPronunciationReport.
     */
    private View mRootView;
    private LoadingView mLoading;
    private View mHeadRootView;
    private View mFooterRootView;
    /**
     * Receives the header, then one block per section, then the footer. The removal step in
     * initView relies on that order.
     */
    private LinearLayout mPronunciationReport;
    private String mainId;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String EXTRA_STU_INFO = "info";
    private static final String EXTRA_MAIN_ID = "mainId";

    /**
     * Puts both values in the arguments bundle rather than in fields, so the framework can restore
     * them when it recreates the fragment.
     */
    public static ChineseExcellentListItemFragment newInstance(ExcellentWriter stuInfo, String mainId) {
        ChineseExcellentListItemFragment speakingExcellentListItemFragment = new ChineseExcellentListItemFragment();
        Bundle data = new Bundle();
        data.putSerializable(EXTRA_STU_INFO, stuInfo);
        data.putString(EXTRA_MAIN_ID, mainId);
        speakingExcellentListItemFragment.setArguments(data);
        return speakingExcellentListItemFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments both fields stay null, and initView would then fail on
        // mStuInfo.getShwid().
        if (args != null) {
            mStuInfo = (ExcellentWriter) args.getSerializable(EXTRA_STU_INFO);
            mainId = args.getString(EXTRA_MAIN_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation happens only once; later view rebuilds return the same root and reuse the same
        // header and footer.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.chinese_excellent_activity, container, false);
            mHeadRootView = inflater.inflate(R.layout.speaking_work_head, null, false);
            mFooterRootView = inflater.inflate(R.layout.speaking_work_footer, null, false);
        }
        // Runs on every onCreateView, so each view rebuild issues a fresh request and rebuilds the
        // report.
        initView();
        return mRootView;
    }

    private void initView() {
        mLoading = (LoadingView) mRootView.findViewById(R.id.loading);
        mLoading.loadView();
        final CricleProgressBig listen_progress = (CricleProgressBig) mHeadRootView.findViewById(R.id.simi_cirle);
        final TextView get_score = (TextView) mHeadRootView.findViewById(R.id.get_score_value);
        final ImageView star1 = (ImageView) mHeadRootView.findViewById(R.id.star1);
        final ImageView star2 = (ImageView) mHeadRootView.findViewById(R.id.star2);
        final ImageView star3 = (ImageView) mHeadRootView.findViewById(R.id.star3);
        final TextView get_prompt = (TextView) mHeadRootView.findViewById(R.id.get_score_prompt);
        final TextView tv_flu = (TextView) mHeadRootView.findViewById(R.id.flue_lever);
        final TextView tv_intege = (TextView) mHeadRootView.findViewById(R.id.complete_level);
        final TextView tv_clear = (TextView) mHeadRootView.findViewById(R.id.accuracy_level);
        final TextView tv_stand = (TextView) mHeadRootView.findViewById(R.id.standard_level);
        final AllSizeListView listView_audio = (AllSizeListView) mHeadRootView.findViewById(R.id.audio_play_list);
        final AllSizeListView listView_content = (AllSizeListView) mFooterRootView.findViewById(R.id.list_content);
        mPronunciationReport = (LinearLayout) mRootView.findViewById(R.id.ll_pronunciation_report);
        ChineseListItemHttp mHttp = new ChineseListItemHttp();
        // Sends the shwid as a string together with mainId. The listener shows the loader on start
        // and fills the views when the request finishes.
        mHttp.getReadWorkMainInfo(String.valueOf(mStuInfo.getShwid()), mainId, new BaseHttp.HttpRequestListener() {
            @Override
            public void onHttpRequestStart() {
                mLoading.startLoadingView();
            }

            @Override
            public void onHttpRequestFinished(final BaseModel model) {
                // The reply can arrive after the fragment has left its activity; in that case no
                // views are touched.
                if (!CommonUtils.isFragmentDetached(ChineseExcellentListItemFragment.this)) {
                    mLoading.stopLoadingView();
                    if (model.isOk()) {
                        final ChineseExcellentWorkInfo info = (ChineseExcellentWorkInfo) model;
                        // Without data or detail, the loader stops but nothing is filled and no
                        // toast is shown.
                        if (info.getData() != null && info.getData().getDetail() != null) {
                            // Stops the previous adapter's players first, so audio from an earlier
                            // load does not keep playing once its adapter is dropped.
                            if (mAudioAdapter != null) {
                                mAudioAdapter.closeAllPlayer();
                            }
                            mAudioAdapter = new ChineseAudioAdapter(getContext(), (ChineseExcellentWorkInfo) model);
                            listView_audio.setAdapter(mAudioAdapter);
                            // The score string is parsed as a Double for the ring, stars and
                            // prompt, and shown raw in get_score. A non-numeric string throws
                            // NumberFormatException here.
                            final Double scoreTemp = Double.parseDouble(info.getData().getStuCardMainAnswerVo().getStuMainScore());
                            listen_progress.setScore(scoreTemp);
                            get_score.setText(info.getData().getStuCardMainAnswerVo().getStuMainScore());
                            //设置星星和鼓励
                            setScoreStar(scoreTemp, star1, star2, star3);
                            setScorePrompt(get_prompt, scoreTemp);
                            // The int cast truncates, so a fluency of 87.9 shows as "87分".
                            tv_flu.setText(String.valueOf((int)info.getData().getDetail().getFluency_score()) + "分");
                            tv_intege.setText(String.valueOf((int)info.getData().getDetail().getIntegrity_score()) + "分");
                            tv_clear.setText(String.valueOf((int)info.getData().getDetail().getPhone_score()) + "分");
                            tv_stand.setText(String.valueOf((int)info.getData().getDetail().getTone_score()) + "分");
                            final ChineseItemContentAdapter chineseItemContentAdapter = new ChineseItemContentAdapter(getContext(), info);
                            // The content adapter is not set right away but in a runnable posted
                            // to the list view, which runs on a later pass of the UI thread.
                            listView_content.post(new Runnable() {
                                @Override
                                public void run() {
                                    listView_content.setAdapter(chineseItemContentAdapter);
                                }
                            });
                            // If an earlier load already added the header, this removes everything
                            // from the header through the footer. For children [X, head, s0, s1,
                            // s2, foot], start is 1 and end is 5, so 5 views go and X stays. If
                            // the footer is missing, removal runs to the last child.
                            int start = mPronunciationReport.indexOfChild(mHeadRootView);
                            if (start >= 0) {
                                int end = mPronunciationReport.indexOfChild(mFooterRootView);
                                mPronunciationReport.removeViews(start, (end >= 0 ? end + 1 : mPronunciationReport.getChildCount()) - start);
                            }
                            // Header first, sections next, footer last. This order is what the
                            // removal above depends on on the next load.
                            mPronunciationReport.addView(mHeadRootView);
                            addContent(info, mPronunciationReport);
                            mPronunciationReport.addView(mFooterRootView);
                            // Runs after the header is filled, because it looks up the header's
                            // three summary text views.
                            changePrompt(info);
                        }
                    } else {
                        ToastUtil.showShort(getContext(), "请求失败");
                    }
                }
            }
        });

    }

    /**
     * 添加内容
     *
     * @param info
     * @param pronunciationReport
     */
    private void addContent(ChineseExcellentWorkInfo info, LinearLayout pronunciationReport) {
        // Adds one block per section in list order; an empty section list adds no blocks.
        List<ChineseExcellentWorkInfoDetails.CerSectionListBean> cerSectionListBeanList = info.getData().getDetail().getCerSectionList();
        for (int group = 0; group < cerSectionListBeanList.size(); group++) {
            View view = addGroup(cerSectionListBeanList, group);
            pronunciationReport.addView(view);
        }
    }

    /**
     * 根据组装载数据
     *
     * @param cerSectionListBeanList
     * @param groupPosition
     */
    private View addGroup(List<ChineseExcellentWorkInfoDetails.CerSectionListBean> cerSectionListBeanList, int groupPosition) {
        // Builds a vertical block with a title row and one row per cell. Cell rows start at index
        // 1, so cell 0 gets no row here. getAllScore still counts cell 0.
        LinearLayout layout = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);
        GroupViewHolder groupViewHolder = new GroupViewHolder();
        groupViewHolder.title_name.setText(cerSectionListBeanList.get(groupPosition).getCerSectionName());
        // Only sections 0, 1 and 2 get a category label. Any later section keeps the layout's
        // default text, and its cell rows get no type label either.
        switch (groupPosition) {
            case 0:
                groupViewHolder.tv_type_eval.setText("声母类别");
                break;
            case 1:
                groupViewHolder.tv_type_eval.setText("韵母类别");
                break;
            case 2:
                groupViewHolder.tv_type_eval.setText("声调类别");
                break;
            default:
                break;
        }
        groupViewHolder.tv_evaluate.setText(String.valueOf("发音评价"));
        layout.addView(groupViewHolder.groupView);
        //对子组件进行赋值
        for (int j = 1; j < cerSectionListBeanList.get(groupPosition).getCerCellList().size(); j++) {
            ChildViewHolder childViewHolder = new ChildViewHolder();
            switch (groupPosition) {
                case 0:
                    // Section 0 uses list index j-1, so with 5 cells its rows j=1..4 use entries
                    // 0..3.
                    childViewHolder.tv_type.setText(ChinesePhoneticUtils.newInstance().getPhoneticList().get(j - 1));
                    break;
                case 1:
                    // Section 1 with m cells uses index (m-1)+j-2. With m=5, rows j=1..4 use
                    // entries 3..6.
                    int count = cerSectionListBeanList.get(groupPosition).getCerCellList().size() - 1;
                    childViewHolder.tv_type.setText(ChinesePhoneticUtils.newInstance().getPhoneticList().get(count + j - 2));
                    break;
                case 2:
                    // Section 2 uses its own cell count plus section 1's count plus j. With 5 and
                    // 9 cells, row j=1 uses entry 15. Section 1 must exist for this to work.
                    int count2 = cerSectionListBeanList.get(groupPosition).getCerCellList().size() + cerSectionListBeanList.get(1).getCerCellList().size();
                    childViewHolder.tv_type.setText(ChinesePhoneticUtils.newInstance().getPhoneticList().get(count2 + j));
                    break;
                default:
                    break;
            }
            // The cell value is parsed as a float and passed through CommonUtils.getNumber with 0
            // before grading. A value above 100 is shown as "/".
            String num = cerSectionListBeanList.get(groupPosition).getCerCellList().get(j).getCerCellResultNum();
            changeLevel(CommonUtils.getNumber(Float.parseFloat(num), 0), childViewHolder.tv_evaluate);
            String word = cerSectionListBeanList.get(groupPosition).getCerCellList().get(j).getCerCellWord();
            // An empty word is shown as "/".
            childViewHolder.tv_word.setText(StringUtils.isEqual(word, "") ? "/" : word);
            layout.addView(childViewHolder.childView);
        }
        return layout;
    }

    /**
     * Each instance inflates its own title row through the fragment's context, so it needs an
     * attached fragment. Fields are set in declaration order, so groupView exists before the
     * lookups run.
     */
    private class GroupViewHolder {
        private final View groupView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_title_chinese, null);
        private final TextView title_name = (TextView) groupView.findViewById(R.id.title_name);
        private final TextView tv_type_eval = (TextView) groupView.findViewById(R.id.tv_type_eval);
        private final TextView tv_evaluate = (TextView) groupView.findViewById(R.id.tv_evaluate_title);
    }

    /**
     * Same pattern as GroupViewHolder, inflating one cell row per instance.
     */
    private class ChildViewHolder {
        private final View childView = LayoutInflater.from(getContext()).inflate(R.layout.relative_adapter_content, null);
        private final TextView tv_type = (TextView) childView.findViewById(R.id.tv_type);
        private final TextView tv_word = (TextView) childView.findViewById(R.id.tv_word);
        private final TextView tv_evaluate = (TextView) childView.findViewById(R.id.tv_evaluate);
    }


    /**
     * 更换评价语句
     *
     * @param info
     */
    private void changePrompt(ChineseExcellentWorkInfo info) {
        // The section total is divided by a fixed 7, 8 or 4, not by the actual cell count.
        // getAllScore returns an int, so all three divisions truncate even when stored in a float.
        // For example, a total of 600 gives 600/7 = 85, which is not above 85, so the third
        // message is shown.
        int percentSh = getAllScore(info, 0) / 7;
        TextView tvSheng = (TextView) mHeadRootView.findViewById(R.id.tv_sheng);
        if (percentSh > 95) {
            tvSheng.setText("1)声母问题:无明显发音问题");
            tvSheng.setTextColor(Color.parseColor("#33c586"));
        } else if (percentSh > 85) {
            tvSheng.setText("1)声母问题:尚遗留语音问题");
            tvSheng.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentSh > 70) {
            tvSheng.setText("1)声母问题:存在系统性发音问题，值得改进");
            tvSheng.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tvSheng.setText("1)声母问题:问题较严重，注意纠正");
            tvSheng.setTextColor(Color.parseColor("#ef4349"));
        }
        // Uses the same bands as the consonant line: above 95, above 85, above 70, otherwise the
        // worst message.
        float percentYun = getAllScore(info, 1) / 8;
        TextView tvYun = (TextView) mHeadRootView.findViewById(R.id.tv_yun);
        if (percentYun > 95) {
            tvYun.setText("2)韵母问题:无明显发音问题");
            tvYun.setTextColor(Color.parseColor("#33c586"));
        } else if (percentYun > 85) {
            tvYun.setText("2)韵母问题:尚遗留语音问题");
            tvYun.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentYun > 70) {
            tvYun.setText("2)韵母问题:存在系统性发音问题，值得改进");
            tvYun.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tvYun.setText("2)韵母问题:问题较严重，注意纠正");
            tvYun.setTextColor(Color.parseColor("#ef4349"));
        }
        // Same as the two sections above, using section 2's total divided by 4.
        float percentYang = getAllScore(info, 2) / 4;
        TextView tvTone = (TextView) mHeadRootView.findViewById(R.id.tv_speak);
        if (percentYang > 95) {
            tvTone.setText("3)音调问题:无明显发音问题");
            tvTone.setTextColor(Color.parseColor("#33c586"));
        } else if (percentYang > 85) {
            tvTone.setText("3)音调问题:尚遗留语音问题");
            tvTone.setTextColor(Color.parseColor("#297fdf"));
        } else if (percentYang > 70) {
            tvTone.setText("3)音调问题:存在系统性发音问题，值得改进");
            tvTone.setTextColor(Color.parseColor("#ffb84a"));
        } else {
            tvTone.setText("3)音调问题:问题较严重，注意纠正");
            tvTone.setTextColor(Color.parseColor("#ef4349"));
        }
    }

    /**
     * 根据看到分数不同来改变级别
     *
     * @param score
     * @param tvLevel
     */
    private void changeLevel(float score, TextView tvLevel) {
        // Values above 100 show "/" and keep the layout's text color. The bands are strict:
        // exactly 95 grades 良, 85 grades 中, and 70 grades 差.
        if (score > 100) {
            tvLevel.setText("/");
        } else if (score > 95) {
            tvLevel.setText("优");
            tvLevel.setTextColor(getResources().getColor(R.color.excellent_level));
        } else if (score > 85) {
            tvLevel.setText("良");
            tvLevel.setTextColor(getResources().getColor(R.color.good_level));
        } else if (score > 70) {
            tvLevel.setText("中");
            tvLevel.setTextColor(getResources().getColor(R.color.common_level));
        } else {
            tvLevel.setText("差");
            tvLevel.setTextColor(getResources().getColor(R.color.worse_level));
        }
    }

    /**
     * 根据classify类别 获取分数
     *
     * @param info
     * @param massCount
     * @return
     */
    private int getAllScore(ChineseExcellentWorkInfo info, int massCount) {
        // Sums every cell of section massCount, including cell 0, and skips values above 100. A
        // missing section index or a non-numeric value throws.
        int score = 0;
        List<ChineseExcellentWorkInfoDetails.CerSectionListBean.CerCellListBean> cerCellList = info.getData().getDetail().getCerSectionList().get(massCount).getCerCellList();
        for (int i = 0; i < cerCellList.size(); i++) {
            String num = cerCellList.get(i).getCerCellResultNum();
            if (Double.parseDouble(num) > 100) {
                continue;
            } else {
                score += CommonUtils.getNumber(Float.parseFloat(num), 0);
            }
        }
        return score;
    }

    /**
     * 根据分数等级，统一设置星级
     *
     * @param newScore
     */
    private void setScoreStar(double newScore, ImageView star1, ImageView star2, ImageView star3) {
        // The ExcellentListHelper levels are checked from highest to lowest, and the first match
        // wins. Each step down removes half a star: 3, 2.5, 2, 1.5, 1, 0.5, then none. A resource
        // id of 0 clears a star's background.
        if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_90) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(R.drawable.all_star_wihte);
            star3.setBackgroundResource(R.drawable.all_star_wihte);
        } else if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_80) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(R.drawable.all_star_wihte);
            star3.setBackgroundResource(R.drawable.half_star);
        } else if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_70) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(R.drawable.all_star_wihte);
            star3.setBackgroundResource(0);
        } else if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_60) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(R.drawable.half_star);
            star3.setBackgroundResource(0);
        } else if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_50) {
            star1.setBackgroundResource(R.drawable.all_star_wihte);
            star2.setBackgroundResource(0);
            star3.setBackgroundResource(0);
        } else if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_40) {
            star1.setBackgroundResource(R.drawable.half_star);
            star2.setBackgroundResource(0);
            star3.setBackgroundResource(0);
        } else {
            star1.setBackgroundResource(0);
            star2.setBackgroundResource(0);
            star3.setBackgroundResource(0);
        }
    }

    /**
     * 根据分数设置描述
     *
     * @param prompt
     * @param newScore
     */
    private void setScorePrompt(TextView prompt, double newScore) {
        // Uses the same descending levels as setScoreStar, but everything below level 60 shares
        // one message, giving five messages in all.
        if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_90) {
            prompt.setText("你的声音让我陶醉!");
        } else if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_80) {
            prompt.setText("非常棒的朗读!");
        } else if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_70) {
            prompt.setText("还不错,加油!");
        } else if (newScore >= ExcellentListHelper.STATIC_SCORE_LEVEL_60) {
            prompt.setText("继续努力,加油!");
        } else {
            prompt.setText("啊哦,要加油了哦!");
        }
    }


    @Override
    public void onDestroy() {
        // Stops the adapter's players before the fragment is destroyed, since the adapter is not
        // closed anywhere else on teardown.
        if (mAudioAdapter != null) {
            mAudioAdapter.closeAllPlayer();
        }
        super.onDestroy();
    }
}
