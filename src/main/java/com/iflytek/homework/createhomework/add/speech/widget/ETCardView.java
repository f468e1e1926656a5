/*
 * Card showing one kind of speech evaluation, chosen by an XML attribute, together with counts of
 * selected items, items in the chapter and the share already assigned. The constructor reads the
 * type once, sets the icon, background and title, and for the word and text types shows zero
 * counts and wires the help icon to an introduction screen. The setter methods build spanned
 * strings that enlarge and colour only the number, and return this so calls can be chained.
 * currentType decides the wording in those setters, so it must be set before they run.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.chineseevaluate.evaluate_introduce.EvaluateIntroduceActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;

public class ETCardView extends LinearLayout {

    /**
     * Values of the card-type attribute; the constructor switch uses them to pick the icon,
     * background and title.
     */
    public static final int TYPE_WORD = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_CLAUSE = 2;

    private TextView tv_selected;
    private TextView tv_sum;
    private TextView tv_publish;

    /**
     * Lint restricts CardType values to the three constants; SOURCE retention keeps the annotation
     * out of the compiled class.
     */
    @IntDef({TYPE_CLAUSE,TYPE_TEXT,TYPE_WORD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface CardType{}
    /**
     * Used when the attribute is absent, so a card without it becomes a word card.
     */
    int defaultType = TYPE_WORD;
    int currentType;

    public ETCardView(final Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.et_card_view,this);
        if(!isInEditMode()){
            // Index 0 is the first attribute of the et_card styleable, read as the card type.
            TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.et_card);
            currentType = typedArray.getInt(0,defaultType);

            ImageView et_card_img = (ImageView) findViewById(R.id.et_card_img);
            View relative_layout1 = findViewById(R.id.relative_layout1);
            View relative_layout2 = findViewById(R.id.relative_layout2);
            TextView tv_type = (TextView) findViewById(R.id.tv_type);

            tv_selected = (TextView) findViewById(R.id.tv_selected);
            tv_sum = (TextView) findViewById(R.id.tv_sum);
            tv_publish = (TextView) findViewById(R.id.tv_publish);

            switch (currentType){
                case TYPE_WORD:
                    et_card_img.setImageResource(R.drawable.word_test_icon);
                    relative_layout1.setBackgroundResource(R.drawable.et_word_bg);
                    relative_layout2.setVisibility(VISIBLE);
                    tv_type.setText("单词评测");
                    // Sets all three counts to zero before any data arrives; these calls need
                    // tv_selected, tv_sum and tv_publish, which are assigned just above.
                    setSelectedText(0);
                    setSumText(0);
                    setPublishText(0);
                    findViewById(R.id.wenhao).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the introduction screen with its numeric code and title for
                            // word evaluation.
                            EvaluateIntroduceActivity.start(getContext(),
                                    4,"单词评测介绍");
                        }
                    });
                    break;
                case TYPE_TEXT:
                    et_card_img.setImageResource(R.drawable.kewen_test_icon);
                    relative_layout1.setBackgroundResource(R.drawable.et_text_bg);
                    relative_layout2.setVisibility(VISIBLE);
                    tv_type.setText("课文评测");
                    setSelectedText(0);
                    setSumText(0);
                    setPublishText(0);
                    findViewById(R.id.wenhao).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EvaluateIntroduceActivity.start(getContext(),
                                    2,"课文评测介绍");
                        }
                    });
                    break;
                case TYPE_CLAUSE:
                    et_card_img.setImageResource(R.drawable.clause_test_icon);
                    relative_layout1.setBackgroundResource(R.drawable.et_clause_bg);
                    // The clause type hides the second block and sets no counts, showing only a
                    // placeholder text in tv_selected.
                    relative_layout2.setVisibility(GONE);
                    tv_type.setText("分句评测");
                    tv_selected.setText("敬请期待");
                    break;
            }
            // Recycling the TypedArray after use returns it to the shared pool.
            typedArray.recycle();
        }
    }

    /**
     * The span runs from after the two-character prefix to before the three-character suffix; for
     * 已选12个单词 it covers indices 2 to 4, the 12. Any type other than word, clause included, uses
     * the article wording.
     */
    public ETCardView setSelectedText(int num){
        String s;
        if(currentType==TYPE_WORD){
            s = "已选"+num+"个单词";
        }else {
            s = "已选"+num+"篇课文";
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.et_text_size)),
                2,s.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_selected.setText(builder);
        return this;
    }

    /**
     * The prefix has three characters and the suffix three, so for 本章共8个单词 both spans cover index
     * 3 to 4, the 8, which is coloured and enlarged.
     */
    public ETCardView setSumText(int sum){

        String s;
        if(currentType==TYPE_WORD){
            s = "本章共"+sum+"个单词";
        }else {
            s = "本章共"+sum+"篇课文";
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#297FDF")),
                3,s.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.et_text_size)),
                3,s.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_sum.setText(builder);
        return this;
    }

    /**
     * The value is shown as the percentage itself, not multiplied by 100; it is rounded half-up to
     * one decimal on the exact binary value of the double, so 33.33 gives 已布33.3% and 0 gives
     * 已布0.0%.
     */
    public ETCardView setPublishText(double val){
        BigDecimal bigDecimal = new BigDecimal(val).setScale(1, BigDecimal.ROUND_HALF_UP);
        String s = "已布"+bigDecimal.toString()+"%";
        SpannableStringBuilder builder = new SpannableStringBuilder(s);

        // Both spans run from index 2 to the end, so the number and the percent sign are coloured
        // and enlarged together.
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#297FDF")),
                2,s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.et_text_size)),
                2,s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_publish.setText(builder);
        return this;
    }
}
