/*
 * A selectable word row with two layouts, chosen in setupValue by WordEntity.isCustom.
 * linearLayout1 shows a fixed word with its soundmark and paraphrase, and linearLayout2 holds an
 * EditText for a custom word. A text watcher writes custom-word edits back into the bound
 * WordEntity and enforces a five-word limit. The select image keeps its own selected flag and
 * reports the new state. The delete image only reports a click. Both report to the listener set in
 * setupValue.
 */
package com.iflytek.homework.createhomework.add.speech.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.homework.R;
import com.iflytek.homework.createhomework.add.speech.model.WordEntity;

public class WordSelectItemView extends LinearLayout implements View.OnClickListener {

    public WordSelectItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.words_select_item_view, this);
        if (this.isInEditMode()) {
            return;
        }
        wordTextView = findViewById(R.id.tv_word);
        soundMarkTextView = findViewById(R.id.tv_soundmark);
        paraphraseTextView = findViewById(R.id.tv_paraphrase);
        customWordEditText = findViewById(R.id.custom_word);
        customWordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Splitting on whitespace runs: "a b  c" gives 3. The text is trimmed first, so
                // leading and trailing spaces add nothing.
                String[] split = s.toString().trim().split("\\s+");
                // Over five words, the last character is dropped and the text is set again. That
                // setText fires this watcher once more, so trimming repeats until five or fewer
                // words remain. With five or fewer, the cursor moves to the end and the trimmed
                // text becomes the entity's word.
                if (split.length > 5) {
                    Toast.makeText(context, "最多输入5个单词", Toast.LENGTH_SHORT).show();
                    customWordEditText.setText(s.toString().substring(0, s.length() - 1));
                } else {
                    Selection.setSelection(s, s.length());
                    wordEntity.setWord(s.toString().trim());
                }

            }
        });
        selectImg = findViewById(R.id.img);
        deleteImg = findViewById(R.id.delete_img);
        linearLayout1 = findViewById(R.id.linearLayout1);
        linearLayout2 = findViewById(R.id.linearLayout2);

        selectImg.setOnClickListener(this);
        deleteImg.setOnClickListener(this);
    }

    private TextView wordTextView;
    private TextView soundMarkTextView;
    private TextView paraphraseTextView;
    private EditText customWordEditText;

    private View linearLayout1;
    private View linearLayout2;

    private ImageView selectImg;
    private ImageView deleteImg;

    /**
     * The entity the text watcher writes into; only setupValue assigns it.
     */
    private WordEntity wordEntity;
    private WordSelectItemListener listener;

    public EditText getCustomWordEditText(){
        return customWordEditText;
    }

    public void setupValue(WordEntity wordEntity, boolean isItemSelected, WordSelectItemListener listener) {
        this.wordEntity = wordEntity;
        this.listener = listener;

        if (wordEntity.isCustom()) {
            linearLayout1.setVisibility(View.GONE);
            linearLayout2.setVisibility(View.VISIBLE);
            // Setting the text here fires the watcher, which writes the trimmed text back into
            // this same entity.
            customWordEditText.setText(wordEntity.getWord());
        } else {
            linearLayout1.setVisibility(View.VISIBLE);
            linearLayout2.setVisibility(View.GONE);
            wordTextView.setText(wordEntity.getWord());
            if (!TextUtils.isEmpty(wordEntity.getSoundmark()) && !TextUtils.equals(wordEntity.getSoundmark(), "[]")) {
                soundMarkTextView.setVisibility(VISIBLE);
                soundMarkTextView.setText(wordEntity.getSoundmark());
            } else {
                soundMarkTextView.setVisibility(GONE);
            }

            paraphraseTextView.setText(wordEntity.getParaphrase());
        }

        selectImg.setSelected(isItemSelected);
    }

    @Override
    public void onClick(View v) {
        if (v == selectImg) {
            if (listener != null) {
                // The listener receives the state the image is about to take, and then the image
                // flips. With no listener set, a tap changes nothing.
                listener.onItemSelectState(!selectImg.isSelected());
                selectImg.setSelected(selectImg.isSelected() ? false : true);
            }
        } else if (v == deleteImg) {
            if (listener != null) {
                listener.onItemDeleteClick();
            }
        }
    }

    public interface WordSelectItemListener {
        void onItemSelectState(boolean isSelect);

        void onItemDeleteClick();
    }

}
