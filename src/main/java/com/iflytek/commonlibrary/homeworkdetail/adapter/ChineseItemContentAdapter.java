/*
 * Lists the cells of the first sentence in a Chinese evaluation detail, one row per cell with its
 * text and score. getCount and setData both read the cell list of sentence 0, and getItem returns
 * that same sentence for every position, so the position indexes cells rather than sentences.
 * setData strips punctuation to decide whether a cell has real characters, then colours characters
 * red where the cell's status string holds '1' at the same index.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.ChineseExcellentWorkInfo;
import com.iflytek.commonlibrary.models.ChineseExcellentWorkInfoDetails;
import com.iflytek.elpmobile.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ChineseItemContentAdapter extends BaseAdapter {
    private Context context;
    private ChineseExcellentWorkInfo mInfo;

    public ChineseItemContentAdapter(Context context, ChineseExcellentWorkInfo info) {
        this.context = context;
        mInfo = info;
    }

    @Override
    public int getCount() {
        // Returns 0 when the detail, its sentence list, or that list's contents are missing;
        // otherwise the cell count of the first sentence only.
        return mInfo.getData().getDetail() != null &&
                mInfo.getData().getDetail().getCerSentenceList() != null &&
                mInfo.getData().getDetail().getCerSentenceList().size() != 0 ?
                mInfo.getData().getDetail().getCerSentenceList().get(0).getCerCellList().size() : 0;
    }

    @Override
    public ChineseExcellentWorkInfoDetails.CerSentenceListBean getItem(int position) {
        return mInfo.getData().getDetail().getCerSentenceList().get(0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setData(holder, position);
        return convertView;
    }

    class ViewHolder {
        private final View itemView = View.inflate(context, R.layout.report_en_text_list_item, null);
        private final TextView tv_content = (TextView) itemView.findViewById(R.id.text_words_item);
        private final TextView tv_score = (TextView) itemView.findViewById(R.id.words_score);

        public ViewHolder() {
            // Hides the ver_line1 and ver_line2 views once at creation, since a recycled row keeps
            // the same holder.
            itemView.findViewById(R.id.ver_line1).setVisibility(View.GONE);
            itemView.findViewById(R.id.ver_line2).setVisibility(View.GONE);
        }

    }

    /**
     * 设置数据
     */
    private void setData(ViewHolder holder, int position) {
        // Takes the cell at position from sentence 0, because getItem ignores its argument.
        ChineseExcellentWorkInfoDetails.CerSentenceListBean.CerCellListBeanX item = getItem(position).getCerCellList().get(position);
        String sentence = item.getCerCellWord().trim();
        // Removes ASCII and full-width punctuation only for the emptiness test below; the text
        // shown is still built from the unstripped trimmed word.
        sentence = sentence.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        // A cell made only of punctuation, for example a lone '。', becomes empty here and is shown
        // as plain text with its score.
        if (StringUtils.isEmpty(sentence)) {
            holder.tv_content.setText(item.getCerCellWord().trim());
            holder.tv_score.setText(item.getCerCellResultNum());
        } else {
            String errorWords = item.getCerCellWordStatus();
            if (!StringUtils.isEmpty(errorWords)) {
                ArrayList<String> arrs = new ArrayList();
                ArrayList<String> orgArrs = new ArrayList();
                char[] errorWordsChars = errorWords.toCharArray();
                char[] chars = sentence.toCharArray();
                // Status characters are matched against these original characters, punctuation
                // included, not against the stripped ones.
                char[] charArray = item.getCerCellWord().trim().toCharArray();
                String[] sentenceArray = new String[chars.length];
                String[] mOrgSentenceArray = new String[charArray.length];
                for (int chaIndex = 0; chaIndex < chars.length; chaIndex++) {
                    sentenceArray[chaIndex] = String.valueOf(chars[chaIndex]);
                }
                for (int ArrayIndex = 0; ArrayIndex < charArray.length; ArrayIndex++) {
                    mOrgSentenceArray[ArrayIndex] = String.valueOf(charArray[ArrayIndex]);
                }
                arrs.clear();
                for (int i = 0; i < sentenceArray.length; i++) {
                    if (!sentenceArray[i].equals("")) {
                        arrs.add(sentenceArray[i]);
                    }
                }
                for (String ele : mOrgSentenceArray) {
                    orgArrs.add(ele);
                }

                if (arrs.size() == 0) {
                    holder.tv_content.setText(item.getCerCellWord().trim());
                    holder.tv_score.setText(item.getCerCellResultNum());
                } else {
                    int i = 0;
                    StringBuilder finalStrBuilder = new StringBuilder();
                    // Walks the original characters with a parallel index i: a '1' at the same
                    // index of the status wraps the character in a red font tag, while any other
                    // status character or an index past the status length leaves it plain. For
                    // example, the word "你好。" with status "01" yields 你<font
                    // color="#ff0000">好</font>。.
                    Iterator<String> it = orgArrs.iterator();
                    while (it.hasNext()) {
                        String temp = it.next();
                        if (i < errorWordsChars.length && '1' == errorWordsChars[i])
                            finalStrBuilder.append("<font color=\"#ff0000\">").append(temp).append("</font>");
                        else
                            finalStrBuilder.append(temp).append("");
                        i++;
                    }

                    // Html.fromHtml turns the font tags into coloured spans for the TextView.
                    holder.tv_content.setText(Html.fromHtml(finalStrBuilder.toString()));
                    holder.tv_score.setText(item.getCerCellResultNum());
                }
            } else {
                // An empty status string marks no characters, so the word is shown without
                // highlighting.
                holder.tv_content.setText(item.getCerCellWord().trim());
                holder.tv_score.setText(item.getCerCellResultNum());
            }
        }
    }
}
