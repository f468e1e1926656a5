/*
 * Bottom navigation bar for the comparison screen. Its four clickable areas turn into EventBus
 * posts (view answer, view topic, previous page, next page) rather than calling a listener. The
 * host updates it through setupView for the page counter, setPageNavImage for the arrow icons and
 * setCheckLayoutVisibility for the check area. Child lookup and click wiring are skipped in the
 * layout editor, so those setters depend on running in a real app.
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
import com.iflytek.wps.event.PrePageEvent;
import com.iflytek.wps.event.ViewAnswerEvent;
import com.iflytek.wps.event.ViewTopicEvent;
import com.iflytek.xrx.xeventbus.EventBus;

public class ContrastiveBottomView extends LinearLayout implements View.OnClickListener {

  private ImageView nextPageImg;
  private ImageView prePageImg;
  private TextView pageInfo;
  private View checkLayout;

  public ContrastiveBottomView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.contrastive_bottom_layout, this);
    if (!isInEditMode()) {
      checkLayout = findViewById(R.id.check_layout);
      pageInfo = (TextView) findViewById(R.id.page_info);
      prePageImg = (ImageView) findViewById(R.id.pre_page_img);
      nextPageImg = (ImageView) findViewById(R.id.next_page_img);
      findViewById(R.id.viewAnswer).setOnClickListener(this);
      findViewById(R.id.viewTopic).setOnClickListener(this);
      findViewById(R.id.pre_layout).setOnClickListener(this);
      findViewById(R.id.next_layout).setOnClickListener(this);
    }
  }

  /**
   * true swaps in up/down arrows and false the left/right whiteboard arrows; both image views
   * always change together.
   */
  public void setPageNavImage(boolean isUPAndDown) {
    if (isUPAndDown) {
      prePageImg.setImageResource(R.mipmap.wps_up);
      nextPageImg.setImageResource(R.mipmap.wps_down);
    } else {
      prePageImg.setImageResource(R.mipmap.wps_white_board_pre);
      nextPageImg.setImageResource(R.mipmap.wps_white_board_next);
    }
  }

  /**
   * Only the current index is enlarged to 15sp. For 3 of 10 the text "3/10" has "/" at 1, so the
   * span covers "3"; for 12 of 20 it covers "12".
   */
  public void setupView(int curIndex, int totalPage) {
    String text = curIndex + "/" + totalPage;
    int index = text.indexOf("/");
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    AbsoluteSizeSpan span = new AbsoluteSizeSpan(15, true);// 15sp
    builder.setSpan(span, 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    pageInfo.setText(builder);
  }

  public void setCheckLayoutVisibility(boolean visibility) {
    checkLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id; each event is created with no arguments, so subscribers learn only
    // which button was tapped.
    int id = v.getId();
    if (id == R.id.viewAnswer) {
      EventBus.getDefault().post(new ViewAnswerEvent());
    } else if (id == R.id.viewTopic) {
      EventBus.getDefault().post(new ViewTopicEvent());
    } else if (id == R.id.pre_layout) {
      EventBus.getDefault().post(new PrePageEvent());
    } else if (id == R.id.next_layout) {
      EventBus.getDefault().post(new NextPageEvent());
    }
  }
}
