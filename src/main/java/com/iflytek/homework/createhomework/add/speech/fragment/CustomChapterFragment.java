/*
 * Lets the user type a custom article title and body, and marks body characters outside an allowed
 * set in red. It caps the title at 20 characters and the body at 2000 whitespace-separated words.
 * Both text watchers keep the confirm button enabled only while both fields are non-empty. On
 * confirm, onClick rejects any disallowed character or any run of 80 or more words without
 * punctuation; otherwise it wraps the text in a ChapterEntity marked custom, posts it as a
 * CustomChapterResultEvent and goes back.
 */
package com.iflytek.homework.createhomework.add.speech.fragment;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.commonlibrary.common.BaseFragment;
import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.event.CustomChapterResultEvent;
import com.iflytek.homework.createhomework.add.speech.event.PrecisionEvaluationFragmentEvent;
import com.iflytek.homework.createhomework.add.speech.model.ChapterEntity;
import com.iflytek.homework.utils.ToastUtil;
import com.iflytek.xrx.xeventbus.EventBus;

public class CustomChapterFragment extends BaseFragment implements View.OnClickListener {
    private EditText chapterTitle;
    private EditText chapterContent;

    // 正文允许输入的字符，其余字符标红
    private String digits = "\u00a0ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz,.?!();\u2026-...:%.'&$\b\r'\"\n ";
    /**
     * A body token containing any of these characters ends a word run in the confirm check; unlike
     * the allowed set, this has no letters or whitespace.
     */
    private String punctuation = ",.?!();…-...:%.'&$";

    private TextView sureView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_custom_chapter;
    }

    @Override
    protected void initView() {
        sureView = mRootView.findViewById(R.id.sure);
        // The button starts disabled; the watchers below enable it once both fields have text.
        setSureViewState(false);
        chapterTitle = mRootView.findViewById(R.id.chapter_title);
        chapterTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text over 20 characters is cut to its first 20. setText fires this watcher again
                // with length 20, which then takes the else branch and updates the button.
                if (s.length() > 20) {
                    ToastUtil.showShort(getContext(), "文章名称不能超过20字");
                    chapterTitle.setText(s.subSequence(0, 20));
                } else {
                    setSureViewState(s.length() > 0 && chapterContent.getText().length() > 0);
                }
            }
        });
        chapterContent = mRootView.findViewById(R.id.chapter_content);
        chapterContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                for (int i = 0; i < len; i++) {
                    // indexOf returns -1 for any character missing from digits, so digits 0-9 and
                    // non-Latin letters, for example, each get a one-character red span.
                    if (digits.indexOf(s.charAt(i)) < 0) {
                        s.setSpan(new ForegroundColorSpan(Color.RED), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // Mirrors the title watcher, so either field can complete the pair that enables
                // the button.
                setSureViewState(len > 0 && chapterTitle.getText().length() > 0);
                // Splitting on whitespace runs gives a rough word count. With 2001 tokens, the cut
                // keeps tokens 0 to 1999, each followed by one space, so line breaks and repeated
                // spaces become single spaces.
                String[] tmpArr = s.toString().split("\\s+");
                if (tmpArr.length > 2000) {
                    Toast.makeText(getContext(), "最多输入2000个单词", Toast.LENGTH_SHORT).show();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < 2000; i++) {
                        stringBuilder.append(tmpArr[i]).append(" ");
                    }
                    // setText re-runs this watcher on the shortened text, which reapplies the red
                    // spans and the button state.
                    chapterContent.setText(stringBuilder);
                }
            }
        });
        mRootView.findViewById(R.id.cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.sure).setOnClickListener(this);
        mRootView.findViewById(R.id.view_precision_evaluation).setOnClickListener(this);
    }

    /**
     * The text stays white in both states; only the enabled flag and the alpha (1 or 0.5) show the
     * difference.
     */
    private void setSureViewState(boolean isEnable) {
        sureView.setEnabled(isEnable);
        if (isEnable) {
            sureView.setTextColor(Color.parseColor("#ffffff"));
            sureView.setAlpha(1f);
        } else {
            sureView.setTextColor(Color.parseColor("#ffffff"));
            sureView.setAlpha(0.5f);
        }
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Leaves without posting any result.
                getActivity().onBackPressed();
                break;
            case R.id.sure:
                // Scans for the first character outside digits; one such character is enough to
                // block confirming.
                int len = chapterContent.length();
                boolean isContainSpec = false;
                for (int i = 0; i < len; i++) {
                    if (digits.indexOf(chapterContent.getText().charAt(i)) < 0) {
                        isContainSpec = true;
                        break;
                    }
                }
                // 统计两个标点之间连续的最多单词数
                int ps = 0;
                int maxPs = 0;
                // Counts consecutive tokens that have no punctuation; a token with punctuation
                // closes the run and is not counted itself. For "a b c. d e", the run reaches 2,
                // c. resets it, and d e count 2 again, so maxPs is 2.
                String[] tmpArray = chapterContent.getText().toString().split("\\s+");
                for (String str : tmpArray){
                    int _len = str.length();
                    boolean hasPunctuation = false;
                    for (int i = 0; i < _len; i++) {
                        if (punctuation.indexOf(str.charAt(i)) >= 0) {
                            hasPunctuation = true;
                            break;
                        }
                    }
                    if (hasPunctuation) {
                        if (maxPs < ps) {
                            maxPs = ps;
                        }
                        ps = 0;
                    }else {
                        ps ++;
                    }
                }
                // Closes the final run, which the loop never closes if the text ends without
                // punctuation.
                if (maxPs < ps) {
                    maxPs = ps;
                }
                // Disallowed characters are reported first; the 80-word check applies only when
                // none are found.
                if (isContainSpec) {
                    Toast.makeText(getContext(), "请不要包含标红的特殊字符", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    if (maxPs >= 80) {
                        Toast.makeText(getContext(), "句子超过80个单词，请添加标点符号", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // The entity carries the raw title and body text. It is posted before
                    // onBackPressed, so the event goes out before this fragment is left.
                    ChapterEntity chapterEntity = new ChapterEntity();
                    chapterEntity.setChapterName(chapterTitle.getText().toString());
                    chapterEntity.setMessage(chapterContent.getText().toString());
                    chapterEntity.setCustom(true);
                    EventBus.getDefault().post(new CustomChapterResultEvent(chapterEntity));
                    getActivity().onBackPressed();
                }
                break;
            case R.id.view_precision_evaluation:
                // Posts false for isFirst and stays on this screen.
                EventBus.getDefault().post(new PrecisionEvaluationFragmentEvent(false));
                break;
        }
    }

}
