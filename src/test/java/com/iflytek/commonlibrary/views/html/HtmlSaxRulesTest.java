/*
 * Checks that HtmlSax.fromHtml turns inline tags into spans over the right character ranges and
 * paragraphs into newline-separated lines. A table is parsed into a TableInfo and passed to the
 * getter's tableToImageSpan; when that returns null, the text falls back to tab-joined cells in
 * newline-ended rows. The last test lays out a 120-pixel-wide HtmlTextView and polls until an
 * ImageSpan appears, because the span is not there right after setHtmlText. It then checks that
 * the table drawable fits that width.
 */
package com.iflytek.commonlibrary.views.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.SubscriptSpan;

import com.iflytek.homework.Jobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.xml.sax.Attributes;

/**
 * Question text arrives as HTML: inline styles become spans, paragraphs become lines, and a table
 * is handed to the image getter cell by cell (or written out as rows when it gives no image).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HtmlSaxRulesTest {

    @Test
    public void inlineTagsBecomeSpansAndParagraphsBecomeLines() {
        // Null for both extra arguments, so only the built-in tag handling runs.
        Spanned text = HtmlSax.fromHtml("<p>x<sub>2</sub> is <font color=\"#f00\">red</font></p><p>next</p>", null, null);
        assertEquals("x2 is red\nnext", text.toString());
        SubscriptSpan sub = text.getSpans(0, text.length(), SubscriptSpan.class)[0];
        // In x2 the subscript span covers just the 2, from index 1 to 2, and leaves out the x.
        assertEquals(1, text.getSpanStart(sub));
        assertEquals(2, text.getSpanEnd(sub));
        ForegroundColorSpan color = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        // #f00 expands to full red with opaque alpha, 0xffff0000.
        assertEquals(0xffff0000, color.getForegroundColor());
        assertEquals("red", text.subSequence(text.getSpanStart(color), text.getSpanEnd(color)).toString());
    }

    @Test
    public void tableGoesToImageGetterCellByCellAndFallsBackToRows() {
        // A one-element array lets the anonymous getter store the TableInfo it receives, since a
        // captured local cannot be reassigned.
        final TableInfo[] seen = new TableInfo[1];
        HtmlSax.ImageGetter getter = new HtmlSax.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                return null;
            }

            @Override
            public Drawable getTableDrawable(String source, String w, String h) {
                return null;
            }

            @Override
            public ImageSpanEx getImageSpan(SpannableStringBuilder text, Attributes attributes) {
                return null;
            }

            @Override
            public HImageSpan tableToImageSpan(TableInfo tableInfo) {
                // Returning null forces the text fallback asserted at the end.
                seen[0] = tableInfo;
                return null;
            }
        };
        Spanned text = HtmlSax.fromHtml("before<table border=\"1\"><tr><td colspan=\"2\">A</td></tr>"
                + "<tr><td>1</td><td>2 </td></tr></table>after", getter, null);
        // Two tr rows; the first has one td carrying colspan 2.
        assertEquals(2, seen[0].getTrs().size());
        assertEquals(1, seen[0].getTrs().get(0).getTds().size());
        assertEquals(2, seen[0].getTrs().get(0).getTds().get(0).getColspan());
        // The cell written as "2 " with a trailing space is stored trimmed.
        assertEquals("2", seen[0].getTrs().get(1).getTds().get(1).getContent().toString());
        // The table begins on its own line, cells of a row are joined by a tab, and each row ends
        // in a newline, so "after" starts a fresh line.
        assertEquals("before\nA\n1\t2\nafter", text.toString());
    }

    @Test
    public void aTableWiderThanTheTextIsDrawnWithinIt() {
        HtmlTextView view = new HtmlTextView(Robolectric.buildActivity(Activity.class).setup().get());
        // A 120-pixel width gives the drawn table a limit to fit within.
        view.layout(0, 0, 120, 40);
        StringBuilder cells = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            // Twelve cells in a single row, enough to exceed that width.
            cells.append("<td>第").append(i).append("格</td>");
        }
        view.setHtmlText("<table border=\"1\"><tr>" + cells + "</tr></table>");
        ImageSpan[][] tables = new ImageSpan[1][];
        // Polls until the text holds at least one ImageSpan and keeps the spans found in tables[0]
        // for the width check.
        Jobs.waitFor("the table", () -> view.getText() instanceof Spanned
                && (tables[0] = ((Spanned) view.getText()).getSpans(0, view.getText().length(), ImageSpan.class)).length > 0);
        assertTrue(tables[0][0].getDrawable().getBounds().width() <= 120);
    }
}
