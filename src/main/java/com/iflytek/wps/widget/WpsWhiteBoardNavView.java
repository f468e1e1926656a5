/*
 * A horizontal page-navigation strip built from the wps_white_board_nav layout. Clicks on the
 * previous, next, sub, plus and thumbnail controls each post a new, payload-free event to the
 * shared EventBus, and subscribers do the actual page handling. The toggle image flips between two
 * states, collapsing or expanding the plus, sub and linearLayout children. The plusBtnVisibility
 * and subBtnVisibility flags, set by the chainable setters, decide which buttons reappear on
 * expand. setPageInfo shows the page counter with the current page enlarged.
 */
package com.iflytek.wps.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.wps.R;
import com.iflytek.wps.event.NextPageEvent;
import com.iflytek.wps.event.PlusPageEvent;
import com.iflytek.wps.event.PrePageEvent;
import com.iflytek.wps.event.ShowPptThumbEvent;
import com.iflytek.wps.event.SubPageEvent;
import com.iflytek.xrx.xeventbus.EventBus;

/**
 * 白板翻页导航控件
 */
public class WpsWhiteBoardNavView extends LinearLayout implements View.OnClickListener {

    /**
     * Starts in ZK_STATE, so the first toggle click switches to SQ_STATE and hides the controls.
     */
    private int currentState = 1;
    private static final int SQ_STATE = 0;
    private static final int ZK_STATE = 1;
    private ImageView toggleNavImg;
    private TextView tv_page_info;
    private boolean plusBtnVisibility;
    private boolean subBtnVisibility;

    public WpsWhiteBoardNavView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.wps_white_board_nav, this);
        // Child lookups and listeners run only outside the layout editor preview, so in the editor
        // toggleNavImg and tv_page_info stay null.
        if (!isInEditMode()) {
            toggleNavImg = (ImageView) findViewById(R.id.toggle_nav_img);
            tv_page_info = (TextView) findViewById(R.id.tv_page_info);
            toggleNavImg.setOnClickListener(this);
            setToggleNavImgResource();
            findViewById(R.id.ppt_thumb_img).setOnClickListener(this);
            findViewById(R.id.pre).setOnClickListener(this);
            findViewById(R.id.sub).setOnClickListener(this);
            findViewById(R.id.plus).setOnClickListener(this);
            findViewById(R.id.next).setOnClickListener(this);
        }
    }


    /**
     * Shows wps_nav_sq while in ZK_STATE and wps_nav_zk while in SQ_STATE.
     */
    private void setToggleNavImgResource() {
        toggleNavImg.setImageResource(currentState == ZK_STATE ? R.mipmap.wps_nav_sq : R.mipmap.wps_nav_zk);
    }

    /**
     * The flag is kept so that expanding the strip restores this button; the setters return this
     * so calls can be chained.
     */
    public WpsWhiteBoardNavView setPlusBtnVisibility(boolean isVisibility) {
        plusBtnVisibility = isVisibility;
        findViewById(R.id.plus).setVisibility(isVisibility ? VISIBLE : GONE);
        return this;
    }

    public WpsWhiteBoardNavView setToggleNavImgVisibility(boolean isVisibility) {
        toggleNavImg.setVisibility(isVisibility ? VISIBLE : GONE);
        return this;
    }

    public WpsWhiteBoardNavView setPPtThumbImgVisibility(boolean isVisibility) {
        findViewById(R.id.ppt_thumb_img).setVisibility(isVisibility ? VISIBLE : GONE);
        return this;
    }

    public WpsWhiteBoardNavView setSubBtnVisibility(boolean isVisibility) {
        subBtnVisibility = isVisibility;
        findViewById(R.id.sub).setVisibility(isVisibility ? VISIBLE : GONE);
        return this;
    }

    public void setPageInfo(int currentPage, int sumPage) {
        // For (3, 12) the text is "3 / 12"; indexOf finds the slash at 2, so only "3 " gets the
        // 15dp span and the total keeps the TextView's own size.
        String str = currentPage + " / " + sumPage;
        int endIndex = str.indexOf("/");
        SpannableStringBuilder sb = new SpannableStringBuilder(str);
        sb.setSpan(new AbsoluteSizeSpan(15, true), 0, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_page_info.setText(sb);
    }

    @Override
    public void onClick(View v) {
        // Unlisted ids are ignored; each matching branch posts a fresh event object.
        int i = v.getId();
        if (i == R.id.pre) {
            EventBus.getDefault().post(new PrePageEvent());

        } else if (i == R.id.sub) {
            EventBus.getDefault().post(new SubPageEvent());

        } else if (i == R.id.plus) {
            EventBus.getDefault().post(new PlusPageEvent());

        } else if (i == R.id.next) {
            EventBus.getDefault().post(new NextPageEvent());

        } else if (i == R.id.toggle_nav_img) {
            currentState = currentState == SQ_STATE ? ZK_STATE : SQ_STATE;
            setToggleNavImgResource();
            // Collapsing hides plus, sub and linearLayout unconditionally; expanding always shows
            // linearLayout but shows plus and sub only when their setters last enabled them.
            if (currentState == SQ_STATE) {
                findViewById(R.id.plus).setVisibility(GONE);
                findViewById(R.id.sub).setVisibility(GONE);
                findViewById(R.id.linearLayout).setVisibility(GONE);
            } else {
                if (plusBtnVisibility) {
                    findViewById(R.id.plus).setVisibility(VISIBLE);
                }
                if (subBtnVisibility) {
                    findViewById(R.id.sub).setVisibility(VISIBLE);
                }
                findViewById(R.id.linearLayout).setVisibility(VISIBLE);
            }
        } else if (i == R.id.ppt_thumb_img) {
            EventBus.getDefault().post(new ShowPptThumbEvent());
        }


    }
}
