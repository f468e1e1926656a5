/*
 * Inflates one chapter tree row from chapter_item_layout and exposes its icon, selection mark and
 * text views. setValue maps a node's leaf, expanded and selected state onto those views in one
 * call.
 */
package com.iflytek.commonlibrary.homeworkknowledge.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class ChapterItemWidget extends LinearLayout {

    private ImageView iv_icon;

    public ImageView getIv_select() {
        return iv_select;
    }

    private ImageView iv_select;
    private TextView tv_content;

    public ChapterItemWidget(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.chapter_item_layout, this);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);

        tv_content = (TextView) findViewById(R.id.tv_content);
        iv_select = (ImageView) findViewById(R.id.iv_select);

    }
    public ImageView getIv_icon(){
        return iv_icon;
    }
    public TextView getTv_content(){
        return tv_content;
    }

    /**
     * Leaf rows get the node icon; other rows show the close image when expanded and the expand
     * image when collapsed.
     */
    public void setValue(boolean isLeaf, boolean isExpand, boolean isSelected, String content) {
        if (isLeaf)
            iv_icon.setImageResource(R.drawable.knowlege_tree_node);
        else {
            if (isExpand) {
                iv_icon.setImageResource(R.drawable.knowlege_tree_close);
            } else {
                iv_icon.setImageResource(R.drawable.knowlege_tree_expand);
            }
        }

        // INVISIBLE rather than GONE keeps the mark's space, so the row text does not shift when
        // the selection changes; the text view's selected state follows the same flag.
        iv_select.setVisibility(isSelected ? VISIBLE : INVISIBLE);
        tv_content.setText(content);
        tv_content.setSelected( isSelected);
    }

}
