/*
 * Full-screen translucent overlay showing fixed shooting tips and a dismiss button. loadView
 * builds the content on demand and clearView drops it, so the view holds no children until
 * loadView runs.
 */
package com.mobile.customcamera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.elpmobile.framework.R;

/**
 * 拍照指引：盖在相机界面上的半透明说明页，底部的“知道了”按钮(id close)由拍照页处理关闭。
 */
public class CameraGuideView extends FrameLayout {

    private static final String GUIDE_TEXT = "拍照小技巧\n\n"
            + "1. 把作业平放在光线充足的地方，避免阴影和反光；\n"
            + "2. 手机与纸面保持平行，让题目充满取景框；\n"
            + "3. 轻点屏幕可以对焦，双指可以缩放；\n"
            + "4. 拍完后可以裁剪、旋转，并选择黑白或增强效果。";

    public CameraGuideView(Context context) {
        super(context);
        // Black at alpha 0xCC, about 80% opaque, so the camera stays faintly visible. Being
        // clickable, the overlay consumes touches instead of passing them to views beneath.
        setBackgroundColor(0xCC000000);
        setClickable(true);
    }

    /**
     * 生成指引内容
     */
    public void loadView(Context context) {
        // Clears earlier content so repeated calls don't stack a second copy.
        removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        // 24 dp in pixels, e.g. 72 px at density 3, also used as the button's top margin.
        int padding = (int) (24 * density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);

        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        text.setLineSpacing(6 * density, 1.0f);
        text.setText(GUIDE_TEXT);
        content.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button close = new Button(context);
        // Only this id connects the button to its click handling, since the view itself sets no
        // listener.
        close.setId(R.id.close);
        close.setText("知道了");
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = padding;
        content.addView(close, lp);

        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    /**
     * 关闭时释放指引内容
     */
    public void clearView() {
        removeAllViews();
    }
}
