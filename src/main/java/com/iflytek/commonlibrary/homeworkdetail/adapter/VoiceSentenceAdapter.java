/*
 * Shows one row per sentence result, colouring whole words red according to a string of error
 * marks and showing the score. Rows are reused through a holder kept in the view's tag. A
 * punctuation-stripped copy only decides whether any words exist. The original sentence is then
 * rebuilt word by word as HTML for Html.fromHtml.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;

/**
 * Same data and item contract as the character-based sentence adapter, but its tokens are
 * space-separated words.
 */
public class VoiceSentenceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EnTextDetaliVo> datas;

    public VoiceSentenceAdapter(Context context, ArrayList<EnTextDetaliVo> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnTextDetaliVo enTextDetaliVo = datas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // The holder inflates its own row in its field initialisers, so creating it is enough
            // to get a ready view.
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String sentence = enTextDetaliVo.getSentence().trim();

        //去标点符号
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]";
        // ASCII and full-width punctuation is stripped only for the emptiness and word-count
        // checks below.
        String newSentence = sentence.replaceAll(regEx, "");

        //只有标点符号
        if (StringUtils.isEmpty(newSentence)) {
            holder.tv_content.setText(sentence);
            holder.tv_score.setText(enTextDetaliVo.getScore());
        } else {
            //错误单词
            String errorWords = enTextDetaliVo.getErrorWords();
            if (StringUtils.isEmpty(errorWords)) {
                holder.tv_content.setText(sentence);
                holder.tv_score.setText(enTextDetaliVo.getScore());
            } else {
                ArrayList<String> arrs = new ArrayList<>();
                ArrayList<String> orgArrs = new ArrayList<>();
                // 将Sting转换成charArray
                char[] errorWordsChars = errorWords.toCharArray();
                // Splitting on single spaces yields empty tokens for runs of spaces; those are
                // dropped from arrs, which only decides whether any word remains.
                String[] sentenceArray = newSentence.split(" ");
                // Original tokens keep their punctuation and any empty tokens, and these are what
                // the error marks index.
                String[] orgSentenceArray = sentence.split(" ");

                arrs.clear();
                for (int i = 0; i < sentenceArray.length; i++) {
                    if (!sentenceArray[i].equals("")) {
                        arrs.add(sentenceArray[i]);
                    }
                }

                for (String org : orgSentenceArray) {
                    orgArrs.add(org);
                }
                //没有句子
                if (arrs.size() == 0) {
                    holder.tv_content.setText(sentence);
                    holder.tv_score.setText(enTextDetaliVo.getScore());
                } else {
                    int i = 0;
                    StringBuilder finalStrBuilder = new StringBuilder();
                    for (String org : orgArrs) {
                        // The i-th mark matches the i-th space-separated token of the original
                        // sentence, and '1' wraps that token in red font. With "Hi, Tom." and
                        // "01", only "Tom." is red. Every token is followed by one space, so the
                        // built text ends with a trailing space.
                        if (i < errorWordsChars.length && errorWordsChars[i] == '1') {
                            finalStrBuilder.append("<font color=\"#ff0000\">").append(org).append("</font>").append(" ");
                        } else {
                            finalStrBuilder.append(org).append(" ");
                        }
                        i++;
                    }
                    holder.tv_content.setText(Html.fromHtml(finalStrBuilder.toString()));
                    holder.tv_score.setText(enTextDetaliVo.getScore());
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        /**
         * Inflated with no parent, so layout attributes on the row's root are not resolved against
         * the list.
         */
        private final View itemView = View.inflate(context, R.layout.voice_sentence_item, null);
        private final TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        private final TextView tv_score = (TextView) itemView.findViewById(R.id.tv_score);
    }
}
