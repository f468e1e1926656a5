package com.iflytek.edu.smartlearning.emoji;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows stored messages ("[e]1f001[/e]" markup) with emoji images, and turns the text of an
 * input box back into plain message text.
 */
public class ParseEmojiMessage {

    private static final Pattern EMOJI_MARKUP = Pattern.compile("\\[e\\](.*?)\\[/e\\]", Pattern.CASE_INSENSITIVE);

    /**
     * Each known "[e]name[/e]" of the message becomes an image span; other text stays as is.
     */
    public static SpannableString getExpressionString(Context context, String str) {
        if (str == null) {
            return new SpannableString("");
        }
        EmojiParser parser = EmojiParser.getInstance(context);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        Matcher matcher = EMOJI_MARKUP.matcher(str);
        int last = 0;
        while (matcher.find()) {
            int index = parser.indexOfName(matcher.group(1).toLowerCase());
            if (index < 0) {
                continue;
            }
            builder.append(str, last, matcher.start());
            builder.append(parser.addFace(context, EmojiResource.faceImgDrawables[index],
                    EmojiResource.faceImgNames[index]));
            last = matcher.end();
        }
        builder.append(str.substring(last));
        return new SpannableString(builder);
    }

    /**
     * Text of an input box, with each emoji alias ("[1f001]") turned into its unicode character.
     * EmojiParser.parseEmoji then gives the markup that is sent.
     */
    public static String convertToMsg(CharSequence cs, Context context) {
        if (cs == null) {
            return "";
        }
        return EmojiParser.getInstance(context).convertEmoji(cs.toString());
    }
}
