/*
 * A read-only word row showing a WordEntity's word, soundmark and paraphrase. The constructor must
 * have found the three TextViews before setupValue is called.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;

public class WordDetailItemView extends LinearLayout {

    public WordDetailItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.words_detail_item_view, this);
        if (this.isInEditMode()) {
            return;
        }
        wordTextView = findViewById(R.id.tv_word);
        soundMarkTextView = findViewById(R.id.tv_soundmark);
        paraphraseTextView = findViewById(R.id.tv_paraphrase);
    }

    private TextView wordTextView;
    private TextView soundMarkTextView;
    private TextView paraphraseTextView;

    public void setupValue(WordEntity entity) {
        wordTextView.setText(entity.getWord());
        // The soundmark is hidden when it is null, empty or the literal "[]", and shown otherwise.
        // Both branches set visibility because a reused view may carry the state of an earlier
        // word.
        if(!TextUtils.isEmpty(entity.getSoundmark())&&!TextUtils.equals(entity.getSoundmark(), "[]")) {
            soundMarkTextView.setVisibility(VISIBLE);
            soundMarkTextView.setText(entity.getSoundmark());
        } else {
            soundMarkTextView.setVisibility(GONE);
        }

        paraphraseTextView.setText(entity.getParaphrase());
    }


}
