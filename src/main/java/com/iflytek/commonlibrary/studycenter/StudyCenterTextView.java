/*
 * Compound view that shows a title with a subject badge and an optional "recommend" badge laid
 * over its start. The values come from XML attributes or setters, and every change calls draw.
 * draw reduces the subject text to one of eleven names, or a fallback, and picks a badge
 * background for it. It then pads the title with leading spaces so the text begins after the
 * badges.
 */
package com.iflytek.commonlibrary.studycenter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.commonlibrary.R;

public class StudyCenterTextView extends RelativeLayout {
	/**
	 * With the empty default subject, draw shows the fallback badge "其他" (other).
	 */
	private String contentStr = "";
	private String subjectStr = "";
    private boolean isRecommend = false;
    private TextView contentText,subjectText,recommendText;

    public StudyCenterTextView(Context context) {
        super(context);
        init();
        draw();
    }

    public StudyCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        // The loop visits only the attributes actually set, so unset ones keep their field
        // defaults.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StudyCenterTextView, 0, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.StudyCenterTextView_content) {
            	contentStr = typedArray.getString(attr);
            } else if (attr == R.styleable.StudyCenterTextView_subject) {
            	subjectStr = typedArray.getString(attr);
            } else if (attr == R.styleable.StudyCenterTextView_recommend) {
            	isRecommend = typedArray.getBoolean(attr, false);
            }
        }
        // The TypedArray goes back to the system pool and must not be read after this call.
        typedArray.recycle();
        draw();
    }

    public StudyCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
        // Same as the two-argument constructor, except that defStyleAttr lets a theme default
        // style supply the values.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.StudyCenterTextView, defStyleAttr, 0);
        int n = typedArray.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            if (attr == R.styleable.StudyCenterTextView_content) {
            	contentStr = typedArray.getString(attr);
            } else if (attr == R.styleable.StudyCenterTextView_subject) {
            	subjectStr = typedArray.getString(attr);
            } else if (attr == R.styleable.StudyCenterTextView_recommend) {
            	isRecommend = typedArray.getBoolean(attr, false);
            }
        }
        typedArray.recycle();
        draw();
    }

    /**
     * Inflates the layout with this view as the attached parent; it must run before draw, which
     * uses all three TextViews.
     */
    private void init() {
        View inflate = inflate(getContext(), R.layout.studycenter_textview, this);
        contentText = (TextView)inflate.findViewById(R.id.content);
        subjectText = (TextView)inflate.findViewById(R.id.subject);
        recommendText = (TextView)inflate.findViewById(R.id.recommend);
    }
    
    /**
     * A null value is ignored and the previous text is kept.
     */
    public void setContent(String content) {
    	if (content != null) {
    		contentStr = content;
    		draw();
    	}
    }
    
    public void setSubject(String subject) {
    	if (subject != null) {
    		subjectStr = subject;
    		draw();
    	}
    }

    /**
     * Despite the name, this overload sets the recommend flag, not the subject.
     */
    public void setSubject(boolean isTrue) {
    	isRecommend = isTrue;
    	draw();
    }

    /**
     * Applies all three values with a single redraw; null strings keep their previous values.
     */
    public void setAll(String content, String subject, boolean isTrue) {
    	if (content != null) {
    		contentStr = content;
		}
    	if (subject != null) {
    		subjectStr = subject;
		}
		isRecommend = isTrue;
		draw();
    }
    
    private void draw() {
    	// In the layout editor's preview, the badges and title are left as inflated.
    	if (isInEditMode()) {
			return;
		}
//		subject
    	String tempSpace = "          ";  //前置空格，为科目标签留出位置
    	// The first match wins, and subjectStr is replaced by the canonical name, so later redraws
    	// match the same branch; for example, "高中数学" (high-school maths) becomes "数学" (maths) with
    	// the maths badge.
    	if (subjectStr.contains("语文")) {
    		subjectStr = "语文";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_chinese);
		} else if (subjectStr.contains("数学")) {
    		subjectStr = "数学";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_math);
		} else if (subjectStr.contains("英语")) {
    		subjectStr = "英语";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_english);
		} else if (subjectStr.contains("物理")) {
    		subjectStr = "物理";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_physics);
		} else if (subjectStr.contains("化学")) {
    		subjectStr = "化学";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_chemistry);
		} else if (subjectStr.contains("生物")) {
    		subjectStr = "生物";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_biology);
		} else if (subjectStr.contains("政治")) {
    		subjectStr = "政治";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_politics);
		} else if (subjectStr.contains("地理")) {
    		subjectStr = "地理";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_geography);
		} else if (subjectStr.contains("历史")) {
    		subjectStr = "历史";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_history);
		} else if (subjectStr.contains("科学")) {
    		subjectStr = "科学";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_science);
		} else if (subjectStr.contains("信息技术")) {
    		subjectStr = "信息技术";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_technology);
        	// The four-character badge gets six more spaces, for 16 in all.
        	tempSpace = tempSpace + "      ";  //科目名较长，多留空格
		} else {
    		// Any other text, including empty text, becomes "其他" (other) and stays so on later
    		// redraws.
    		subjectStr = "其他";
        	subjectText.setBackgroundResource(R.drawable.studycenter_subject_other);
		}
    	subjectText.setText(subjectStr);
    	
//    	recommend
    	if (isRecommend) {
			// The recommend badge adds four spaces, so a normal subject gives 14 and "信息技术"
			// (information technology) gives 20.
			tempSpace = tempSpace + "    ";  //为推荐标签留出位置
			recommendText.setVisibility(View.VISIBLE);
		} else {
			recommendText.setVisibility(View.GONE);
		}
    	
//      title
    	contentText.setText(tempSpace+contentStr);
    	
    }

}
