/*
 * Holds one emoji as a drawable resource id paired with a character string, both written and read
 * only through plain setters and getters.
 */
package com.iflytek.edu.smartlearning.emoji;

public class EmojiModel {

    private int mDrawableId;

    public int getDrawableId() {
        return mDrawableId;
    }

    public void setDrawableId(int drawableId) {
        mDrawableId = drawableId;
    }

    private String mCharacter;

    public String getCharacter() {
        return mCharacter;
    }

    public void setCharacter(String character) {
        mCharacter = character;
    }
}
