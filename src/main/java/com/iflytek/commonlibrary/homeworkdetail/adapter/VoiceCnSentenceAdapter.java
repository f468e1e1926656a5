/*
 * Shows one row per sentence result: the sentence with characters flagged by the result's error
 * marks painted red, and the score beside it. getView reuses rows through a ViewHolder kept in the
 * row's tag. It strips punctuation only to decide whether colouring applies. It then walks the
 * original trimmed sentence one character at a time against the error string, building HTML that
 * Html.fromHtml turns into styled text.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.homeworkdetail.vo.EnTextDetaliVo;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;

/**
 * Row count and items come straight from the list given to the constructor; the adapter keeps a
 * reference to that list, not a copy.
 */
public class VoiceCnSentenceAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EnTextDetaliVo> datas;

    public VoiceCnSentenceAdapter(Context context, ArrayList<EnTextDetaliVo> datas) {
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
        // Row ids are just the positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EnTextDetaliVo enTextDetaliVo = datas.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            // The holder inflates the row against the parent without attaching it, and is stored
            // in the tag so recycled rows skip the view lookup.
            holder = new ViewHolder(parent);
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        String sentence = enTextDetaliVo.getSentence().trim();

        //去标点符号
        String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]";
        // Removes ASCII and full-width punctuation so that a sentence made only of marks can be
        // told apart from one with real characters; the stripped copy is used only for checks and
        // is never displayed.
        String newSentence = sentence.replaceAll(regEx, "");

        //只有标点符号
        if (StringUtils.isEmpty(newSentence)) {
            // Punctuation-only sentences, like those with no error marks, are shown plain with
            // their score.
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
                // Both the stripped and the original sentence are split into single characters;
                // only the stripped one decides whether anything remains, while the original is
                // what gets coloured.
                char[] chars = newSentence.toCharArray();
                char[] charArray = sentence.toCharArray();
                //将charArray装转换成StringArray
                String[] sentenceArray = new String[chars.length];
                String[] orgSentenceArray = new String[charArray.length];
                //将char数组转换成String数组,方便后续处理
                for (int chaIndex = 0; chaIndex < chars.length; chaIndex++) {
                    sentenceArray[chaIndex] = String.valueOf(chars[chaIndex]);
                }
                //将char数组转换成String数组,方便后续处理
                for (int ArrayIndex = 0; ArrayIndex < charArray.length; ArrayIndex++) {
                    orgSentenceArray[ArrayIndex] = String.valueOf(charArray[ArrayIndex]);
                }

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
                    // Nothing is left after stripping, so the sentence is shown without markup.
                    holder.tv_content.setText(sentence);
                    holder.tv_score.setText(enTextDetaliVo.getScore());
                } else {
                    int i = 0;
                    StringBuilder finalStrBuilder = new StringBuilder();
                    for (String org : orgArrs) {
                        // Position i in the error string lines up with the i-th character of the
                        // original trimmed sentence, punctuation included; a '1' paints it red,
                        // while any other mark, or an error string shorter than the sentence,
                        // leaves it plain. For "你好。" with "01", 好 is red and 你 and 。 are plain.
                        if (i < errorWordsChars.length && errorWordsChars[i] == '1') {
                            finalStrBuilder.append("<font color=\"#ff0000\">").append(org).append("</font>");
                        } else {
                            finalStrBuilder.append(org).append("");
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
        private final View itemView;
        private final TextView tv_content;
        private final TextView tv_score;

        public ViewHolder(ViewGroup parent) {
            // Inflates from the adapter's context with the parent for layout params but
            // attachToRoot false, since the ListView adds the row itself.
            itemView = LayoutInflater.from(context).inflate(R.layout.voice_sentence_item, parent, false);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_score = (TextView) itemView.findViewById(R.id.tv_score);
        }
    }
}
