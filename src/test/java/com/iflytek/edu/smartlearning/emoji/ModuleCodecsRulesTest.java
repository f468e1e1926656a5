/*
 * Checks codecs of other modules by calling their singletons and static entry points directly. It
 * covers emoji alias, stored and displayed forms; doodle Transaction packing and per-session
 * delivery through TransactionCenter; Gson parsing of a pen message; subscriber name decoding in
 * SessionManager; and BWBitmapFilter thresholding. The doodle test unregisters its observer in
 * finally, so the shared center does not keep it after a failed assertion. The session test closes
 * the connection before dispatching and then reads users from index 0.
 */
package com.iflytek.edu.smartlearning.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.google.gson.Gson;
import com.iflytek.elpmobile.websocket.param.Param;
import com.iflytek.nimsdk.doodle.Transaction;
import com.iflytek.nimsdk.doodle.TransactionCenter;
import com.iflytek.nimsdk.doodle.TransactionObserver;
import com.iflytek.online.net.MsgDirector;
import com.iflytek.online.net.SessionManager;
import com.iflytek.online.net.model.BaseMsgModel;
import com.iflytek.online.net.model.TrailMsgModel;
import com.mobile.customcamera.BWBitmapFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Codecs of the other modules: emoji forms, doodle transactions, light-class messages, the B/W filter. */
@RunWith(RobolectricTestRunner.class)
public class ModuleCodecsRulesTest {

    @Test
    public void emojiAliasBecomesUnicodeThenStoredMarkupThenImage() {
        Context context = RuntimeEnvironment.getApplication();
        // The alias [1f001] becomes code point U+1F001, two Java chars; [xx] is not hex and is
        // left as text.
        String unicode = ParseEmojiMessage.convertToMsg("hi[1f001]![xx]", context);
        assertEquals("hi" + new String(Character.toChars(0x1f001)) + "![xx]", unicode);
        // The stored form wraps the code point's hex in [e]…[/e].
        String stored = EmojiParser.getInstance(context).parseEmoji(unicode);
        assertEquals("hi[e]1f001[/e]![xx]", stored);

        // The appended [e]zzz[/e] has no matching image, so it stays as text and gets no span.
        SpannableString shown = ParseEmojiMessage.getExpressionString(context, stored + "[e]zzz[/e]");
        // For display, stored markup goes back to the alias form, and the image span covers that
        // alias.
        assertEquals("hi[1f001]![xx][e]zzz[/e]", shown.toString());
        ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The single span starts at index 2, right after "hi".
        assertEquals(2, shown.getSpanStart(spans[0]));
    }

    @Test
    public void doodleTransactionsSurviveTheChannelAndBadItemsAreDropped() {
        final List<Transaction> received = new ArrayList<>();
        TransactionCenter center = TransactionCenter.getInstance();
        center.registerObserver("s1", new TransactionObserver() {
            @Override
            public void onTransaction(List<Transaction> transactions) {
                received.addAll(transactions);
            }
        });
        try {
            // Two packed transactions joined by semicolons, with an unparsable item between them.
            // The image URL itself contains ; and = yet must come back unchanged.
            String data = new Transaction().makeMoveTransaction(0.25f, 0.5f).pack() + ";garbage;"
                    + new Transaction().makeAddImageTransaction("http://h/a.png?x=1;y=2").pack() + ";";
            // Data for another session reaches no observer registered under s1.
            center.onReceive("other", data);
            assertEquals(0, received.size());
            center.onReceive("s1", data);
        } finally {
            center.unregisterObserver("s1");
        }
        // Two of the three items arrive; the garbage item is dropped without failing the others.
        assertEquals(2, received.size());
        assertEquals(Transaction.ActionStep.MOVE, received.get(0).getStep());
        assertEquals(0.25f, received.get(0).getX(), 0f);
        assertEquals(0.5f, received.get(0).getY(), 0f);
        assertEquals(Transaction.ActionStep.ADD_IMAGE, received.get(1).getStep());
        assertEquals("http://h/a.png?x=1;y=2", received.get(1).getUrl());
        // This malformed packed form unpacks to null rather than throwing.
        assertNull(Transaction.unpack("2:0.1:0:0:"));
    }

    @Test
    public void penCommandOfTheLightClassParsesIntoTrailModel() {
        String msg = "{\"sortid\":\"pen\",\"type\":\"ps\",\"target\":\"ppt\",\"page\":1,\"x\":0.74,\"y\":0.17,"
                + "\"index\":3,\"state\":2,\"colorr\":255,\"colorg\":10,\"colorb\":0,\"thickness\":8.0}";
        Gson gson = new Gson();
        // The same JSON is read twice: as BaseMsgModel for sortid, then as TrailMsgModel for the
        // pen fields.
        assertEquals("pen", gson.fromJson(msg, BaseMsgModel.class).getSortid());
        TrailMsgModel trail = gson.fromJson(msg, TrailMsgModel.class);
        assertNotNull(trail);
        assertEquals("ppt", trail.getTarget());
        assertEquals(1, trail.getPage());
        // Floats from JSON are compared with a 1e-6 tolerance; 8.0 is compared exactly.
        assertEquals(0.74f, trail.getX(), 1e-6f);
        assertEquals(3, trail.getIndex());
        assertEquals(2, trail.getState());
        assertEquals(255, trail.getColorr());
        assertEquals(10, trail.getColorg());
        assertEquals(8.0f, trail.getThickness(), 0f);
    }

    @Test
    public void subscribersNamesAreDecodedAndAMalformedOneIsKeptAsReceived() {
        SessionManager sessions = MsgDirector.instance().getSessionManager();
        sessions.closeConnection();
        // Each row holds the id, the name as sent and the expected name. The percent-encoded name
        // is decoded, while 50%的人, where % is not followed by hex digits, is kept as received.
        String[][] users = {{"u1", "%E5%BC%A0%E4%B8%89", "张三"}, {"u2", "50%的人", "50%的人"}};
        for (String[] user : users) {
            Param p = new Param();
            p.setMethod("ns.onsubscribe");
            // Slots 3, 4 and 5 of the ns.onsubscribe call carry the id, the name and "student".
            p.addParam(3, user[0]);
            p.addParam(4, user[1]);
            p.addParam(5, "student");
            sessions.dispatchMsg(null, p);
        }
        for (int i = 0; i < users.length; i++) {
            // Users are matched by arrival order from index 0, which holds only if the list has
            // just these two after closeConnection.
            assertEquals(users[i][2], sessions.get_users().get(i).get_name());
        }
    }

    @Test
    public void bwFilterBlackensInkAgainstItsSurroundingsAndKeepsAlpha() {
        int w = 32;
        int h = 32;
        // src has one extra leading slot because process reads from offset 1, and dst has two for
        // offset 2. The asserted indices add those offsets.
        int[] src = new int[w * h + 1];
        for (int i = 0; i < w * h; i++) {
            // light grey paper, darker on the right half (uneven light)
            src[1 + i] = (i % w) < w / 2 ? 0xffc8c8c8 : 0x80787878;
        }
        // A dark opaque mark on the bright left half and a darker half-alpha mark on the dim right
        // half; each is darker than its own surroundings.
        src[1 + 5 * w + 5] = 0xff505050;
        src[1 + 5 * w + 25] = 0x80303030;
        int[] dst = new int[w * h + 2];
        // Marks must turn black and paper white on both halves despite their different greys, and
        // each pixel keeps its source alpha, 0xff or 0x80.
        new BWBitmapFilter(w, h).process(src, 1, dst, 2);
        assertEquals(0xff000000, dst[2 + 5 * w + 5]);
        assertEquals(0x80000000, dst[2 + 5 * w + 25]);
        assertEquals(0xffffffff, dst[2 + 20 * w + 2]);
        assertEquals(0x80ffffff, dst[2 + 20 * w + 29]);
    }
}
