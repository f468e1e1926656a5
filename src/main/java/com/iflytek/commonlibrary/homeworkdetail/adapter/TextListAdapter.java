/*
 * Shows the sections of a speech evaluation result held in HomeWorkDetails, one row per entry of
 * getCerSectionList, with each section's text and its score. When a section's status string flags
 * words with '1', those words are rendered in red through HTML. Rows with no flags, or with
 * nothing left after punctuation is stripped, show the plain sentence.
 */
package com.iflytek.commonlibrary.homeworkdetail.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.AppUpdate.utils.StringUtils;
import com.iflytek.commonlibrary.R;
import com.iflytek.commonlibrary.models.HomeWorkDetails;

import java.util.ArrayList;

public class TextListAdapter extends BaseAdapter {
    private Context context;
    private HomeWorkDetails details;
    
    public TextListAdapter(Context context, HomeWorkDetails details) {
        this.context = context;
        this.details = details;
    }
    
    @Override
    public int getCount() {
        // With no details there are no rows, so setData is only reached when details is non-null
        // and the position lies inside the array.
        return details == null ? 0 : details.getCerSectionList().length;
    }
    
    @Override
    public Object getItem(int position) {
        // Rows read straight from details, so no item object is exposed.
        return null;
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        
        if (convertView == null) {
            // Creating a ViewHolder also inflates the row, because its item view is built in a
            // field initializer.
            holder = new ViewHolder();
            
            convertView = holder.itemView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        setData(holder,position);
        return convertView;
    }
    
    private void setData(ViewHolder holder,int position){
        String sentence = details.getCerSectionList()[position].getCerCellWord();

        // Removes ASCII and full-width punctuation. The result is used only to test whether any
        // word content remains; the displayed text is still built from the original sentence.
        String newSentence = sentence.replaceAll("[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        if (StringUtils.isEmpty(newSentence)) {
            holder.tv_content.setText(sentence);
            holder.tv_score.setText(String.valueOf(details.getCerSectionList()[position].getCerCellResultNum()) + " 分");
        } else {
            String errorWords = details.getCerSectionList()[position].getCerCellWordStatus();
            if (!StringUtils.isEmpty(errorWords)) {

                ArrayList<String> arrs = new ArrayList<String>();
                ArrayList<String> orgArrs = new ArrayList<String>();

                char[] errorWordsChars =  errorWords.toCharArray();
                // Both arrays split on single spaces. arrs drops the empty pieces left by repeated
                // spaces and only decides whether any word remains. orgArrs keeps every piece, and
                // status characters are matched to it by index. For example, "Hi, Tom" with status
                // "01" renders "Hi," plainly and "Tom" in red.
                String[] sentenceArray = newSentence.split(" ");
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

                if (arrs.size() == 0) {
                    holder.tv_content.setText(sentence);
                    holder.tv_score.setText(String.valueOf(details.getCerSectionList()[position].getCerCellResultNum()) + " 分");

                    if (errorWords.equals("")) {
                        holder.tv_score.setVisibility(View.GONE);
                    }
                } else {
                    // Words flagged '1' in the status string are shown in red
                    int i = 0;
                    StringBuilder finalStrBuilder = new StringBuilder();
                    for(String org : orgArrs) {
                        // Words beyond the end of the status string are shown plainly instead of
                        // indexing past the array.
                        if (i < errorWordsChars.length && errorWordsChars[i] == '1') {
                            // Each word is HTML-encoded so characters such as < or & in the
                            // sentence are not parsed as markup by Html.fromHtml.
                            finalStrBuilder.append("<font color=\"#ff0000\">").append(TextUtils.htmlEncode(org)).append("</font>").append(" ");
                        } else {
                            finalStrBuilder.append(TextUtils.htmlEncode(org)).append(" ");
                        }
                        i++;

                    }

                    holder.tv_content.setText(Html.fromHtml(finalStrBuilder.toString()));
                    // The score is shown as the section's result number followed by a fixed unit
                    // suffix.
                    holder.tv_score.setText(String.valueOf(details.getCerSectionList()[position].getCerCellResultNum()) + " 分");

                    if (errorWords.equals("")) {
                        holder.tv_score.setVisibility(View.GONE);
                    }
                }
            } else {
                holder.tv_content.setText(sentence);
                holder.tv_score.setText(String.valueOf(details.getCerSectionList()[position].getCerCellResultNum()) + " 分");
            }
        }
    }

    class ViewHolder {
        /**
         * The field initializer runs before the constructor body, so itemView already exists when
         * the TextViews are looked up. It inflates with the outer adapter's context and no parent.
         */
        private final View itemView = View.inflate(context, R.layout.report_en_text_list_item, null);
        private final TextView tv_content;
        private final TextView tv_score;
        
        public ViewHolder() {
            tv_content = (TextView) itemView.findViewById(R.id.text_words_item);
            tv_score = (TextView) itemView.findViewById(R.id.words_score);
        }
    }
}
