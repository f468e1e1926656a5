/*
 * Converts an HTML string to styled text: the TagSoup parser sends SAX events to Converter, which
 * appends text and spans as they arrive. Inline tags push a Mark with the start offset and any
 * attribute data, and the matching end tag pops it and styles the text written since. Outer tables
 * are collected into TableInfo rows and cells, each cell built in its own buffer with its own mark
 * stack. On the closing table tag the ImageGetter turns the table into one image span, or the
 * cells are written as tab-separated lines.
 */
package com.iflytek.commonlibrary.views.html;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;

import org.ccil.cowan.tagsoup.HTMLSchema;
import org.ccil.cowan.tagsoup.Parser;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 用SAX方式把Html转换为带样式的文字。
 * 正文图片由ImageGetter.getImageSpan生成；表格整体交给ImageGetter.tableToImageSpan转换为一张图片，
 * 表格内的图片由ImageGetter.getTableDrawable加载。
 */
public class HtmlSax {

    /**
     * Placeholder character that each image or table span covers, giving the span one character to
     * sit on.
     */
    private static final String OBJ = "\uFFFC";

    /**
     * 图片和表格的获取
     */
    public interface ImageGetter extends Html.ImageGetter {

        /**
         * 表格中的图片
         */
        Drawable getTableDrawable(String source, String w, String h);

        /**
         * 正文中的图片
         *
         * @param text       已解析出的内容
         * @param attributes img标签属性
         */
        ImageSpanEx getImageSpan(SpannableStringBuilder text, Attributes attributes);

        /**
         * 把表格转换为图片
         */
        HImageSpan tableToImageSpan(TableInfo tableInfo);
    }

    public static Spanned fromHtml(String source, ImageGetter imageGetter, Html.TagHandler tagHandler) {
        Parser parser = new Parser();
        try {
            parser.setProperty(Parser.schemaProperty, new HTMLSchema());
        } catch (Exception e) {
            // 使用默认的schema
        }
        Converter converter = new Converter(imageGetter);
        // The tag handler receives this reader with each handleTag call.
        converter.mTagHandler = tagHandler;
        converter.mReader = parser;
        parser.setContentHandler(converter);
        try {
            // A null source parses as an empty document, giving an empty result.
            parser.parse(new InputSource(new StringReader(source == null ? "" : source)));
        } catch (Exception e) {
            // 解析出错时返回已解析的部分
        }
        // After a parse error the text so far is still returned, but tags still open never get
        // their spans.
        return converter.getResult();
    }

    /**
     * Open-tag record: the tag name, the output offset where its text starts, and the href or
     * color string its span needs.
     */
    private static class Mark {
        final String tag;
        final int start;
        final Object data;

        Mark(String tag, int start, Object data) {
            this.tag = tag;
            this.start = start;
            this.data = data;
        }
    }

    private static class Converter implements ContentHandler {

        private final ImageGetter mImageGetter;
        private Html.TagHandler mTagHandler;
        private XMLReader mReader;
        private final SpannableStringBuilder mText = new SpannableStringBuilder();
        /**
         * Stack of open inline tags for the main text, newest first, since push and pop work at
         * the head.
         */
        private final LinkedList<Mark> mMarks = new LinkedList<Mark>();

        /** 当前表格，不在表格中时为null；嵌套表格的内容并入外层单元格 */
        private TableInfo mTable;
        /**
         * Only at depth 1 are tr, td and th treated as table structure; deeper ones fall through
         * as ordinary tags.
         */
        private int mTableDepth = 0;
        /**
         * mCell, mCellText and mCellMarks are live only between a td or th start and its end;
         * while mCellText is set, out() and marks() point at the cell.
         */
        private TdInfo mCell;
        private SpannableStringBuilder mCellText;
        private final LinkedList<Mark> mCellMarks = new LinkedList<Mark>();
        /** 当前单元格是否为表头（th），表头文字加粗 */
        private boolean mCellHeader = false;

        Converter(ImageGetter imageGetter) {
            mImageGetter = imageGetter;
        }

        Spanned getResult() {
            // 去掉末尾多余的换行
            int len = mText.length();
            // For example text ending in "a\n\n" is cut back to "a".
            while (len > 0 && mText.charAt(len - 1) == '\n') {
                len--;
            }
            if (len < mText.length()) {
                mText.delete(len, mText.length());
            }
            return mText;
        }

        /**
         * Every append goes through here so cell text and main text share the same tag code.
         */
        private SpannableStringBuilder out() {
            return mCellText != null ? mCellText : mText;
        }

        private LinkedList<Mark> marks() {
            return mCellText != null ? mCellMarks : mMarks;
        }

        /**
         * Makes the output end with at least minCount line breaks, counting those already there:
         * with minCount 1, "a" gets one and "a\n" gets none. Empty output gets none, so a leading
         * block tag adds no blank line.
         */
        private void newline(int minCount) {
            SpannableStringBuilder out = out();
            int len = out.length();
            if (len == 0) {
                return;
            }
            int existing = 0;
            while (existing < len && existing < minCount && out.charAt(len - 1 - existing) == '\n') {
                existing++;
            }
            for (int i = existing; i < minCount; i++) {
                out.append('\n');
            }
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            // Lowercasing with a fixed locale keeps tag matching independent of the device
            // language.
            String tag = localName.toLowerCase(Locale.US);
            if (tag.equals("table")) {
                startTable(attributes);
                return;
            }
            // Structure tags inside a nested table skip this and reach the generic branch, which
            // pushes a mark.
            if (mTable != null && mTableDepth == 1) {
                if (tag.equals("tr")) {
                    // A row opens a new TrInfo; startCell always adds to the last row.
                    mTable.getTrs().add(new TrInfo());
                    return;
                }
                if (tag.equals("td") || tag.equals("th")) {
                    startCell(attributes, tag.equals("th"));
                    return;
                }
            }
            if (tag.equals("br")) {
                out().append('\n');
            } else if (tag.equals("p") || tag.equals("div") || tag.equals("ul") || tag.equals("ol")) {
                newline(1);
            } else if (tag.equals("li")) {
                newline(1);
                // Each list item starts on its own line with a bullet and a space.
                out().append("\u2022 ");
            } else if (tag.equals("img")) {
                handleImage(attributes);
            } else if (tag.length() == 2 && tag.charAt(0) == 'h' && tag.charAt(1) >= '1' && tag.charAt(1) <= '6') {
                newline(1);
                marks().push(new Mark(tag, out().length(), null));
            } else if (tag.equals("a")) {
                // The href may be null; endElement then sets no link.
                marks().push(new Mark(tag, out().length(), attributes.getValue("", "href")));
            } else if (tag.equals("font")) {
                marks().push(new Mark(tag, out().length(), attributes.getValue("", "color")));
            } else if (tag.equals("span")) {
                // Only the color part of the style is kept: "font-size:12px; color:#f00" gives
                // "#f00".
                marks().push(new Mark(tag, out().length(), styleColor(attributes.getValue("", "style"))));
            } else {
                // Unknown tags still get a mark so their end tag pops cleanly, and the custom tag
                // handler sees both ends.
                marks().push(new Mark(tag, out().length(), null));
                if (mTagHandler != null) {
                    mTagHandler.handleTag(true, tag, out(), mReader);
                }
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            String tag = localName.toLowerCase(Locale.US);
            if (tag.equals("table")) {
                endTable();
                return;
            }
            if (mTable != null && mTableDepth == 1) {
                if (tag.equals("tr")) {
                    // tr needs no end action, since cells always go into the last row.
                    return;
                }
                if (tag.equals("td") || tag.equals("th")) {
                    endCell();
                    return;
                }
            }
            if (tag.equals("p") || tag.equals("div") || tag.equals("ul") || tag.equals("ol") || tag.equals("li")) {
                newline(1);
                return;
            }
            // br and img were fully handled at their start tag and have no marks.
            if (tag.equals("br") || tag.equals("img")) {
                return;
            }
            if (mTagHandler != null) {
                // The tag handler runs before popping, with the text as it stands at the end tag.
                mTagHandler.handleTag(false, tag, out(), mReader);
            }
            Mark mark = popMark(tag);
            // A stray end tag with no open mark sets no span.
            if (mark == null) {
                return;
            }
            SpannableStringBuilder out = out();
            int end = out.length();
            // An element with no text sets no span, since a zero-length exclusive span would style
            // nothing.
            if (mark.start >= end) {
                return;
            }
            Object span = null;
            if (tag.equals("b") || tag.equals("strong")) {
                span = new StyleSpan(Typeface.BOLD);
            } else if (tag.equals("i") || tag.equals("em") || tag.equals("cite") || tag.equals("dfn")) {
                span = new StyleSpan(Typeface.ITALIC);
            } else if (tag.equals("u")) {
                span = new UnderlineSpan();
            } else if (tag.equals("s") || tag.equals("strike") || tag.equals("del")) {
                span = new StrikethroughSpan();
            } else if (tag.equals("sub")) {
                // Subscript and superscript text is also shrunk to 80%.
                out.setSpan(new RelativeSizeSpan(0.8f), mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new SubscriptSpan();
            } else if (tag.equals("sup")) {
                out.setSpan(new RelativeSizeSpan(0.8f), mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new SuperscriptSpan();
            } else if (tag.equals("a") && mark.data != null) {
                span = new URLSpan((String) mark.data);
            } else if ((tag.equals("font") || tag.equals("span")) && mark.data != null) {
                Integer color = parseColor((String) mark.data);
                if (color != null) {
                    span = new ForegroundColorSpan(color);
                }
            } else if (tag.length() == 2 && tag.charAt(0) == 'h') {
                // h1 maps to index 0 (1.5x) through h6 at index 5 (1x); charAt(1) - '1' picks it,
                // so h3 gives 1.3.
                float[] sizes = {1.5f, 1.4f, 1.3f, 1.2f, 1.1f, 1f};
                out.setSpan(new RelativeSizeSpan(sizes[tag.charAt(1) - '1']), mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                span = new StyleSpan(Typeface.BOLD);
                // The break is added after the span end, so it stays unstyled and following text
                // starts on a new line.
                newline(1);
            }
            if (span != null) {
                out.setSpan(span, mark.start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private Mark popMark(String tag) {
            LinkedList<Mark> marks = marks();
            // Searches from the newest mark, so the first match is the innermost open tag of that
            // name.
            for (int i = 0; i < marks.size(); i++) {
                // With marks [u, i, b] newest first, an end tag i returns the i mark at index 1
                // and drops u too, so u gets no span.
                if (marks.get(i).tag.equals(tag)) {
                    Mark mark = marks.get(i);
                    // 丢弃未闭合的内层标记
                    for (int j = 0; j <= i; j++) {
                        marks.pop();
                    }
                    return mark;
                }
            }
            return null;
        }

        private void handleImage(Attributes attributes) {
            if (mImageGetter == null) {
                return;
            }
            if (mCellText != null) {
                // Inside a cell the image comes from getTableDrawable with the raw width and
                // height attribute strings, and a plain ImageSpan is used.
                Drawable d = mImageGetter.getTableDrawable(attributes.getValue("", "src"),
                        attributes.getValue("", "width"), attributes.getValue("", "height"));
                if (d != null) {
                    int start = mCellText.length();
                    mCellText.append(OBJ);
                    // A null src is stored as an empty source string.
                    mCellText.setSpan(new ImageSpan(d, attributes.getValue("", "src") == null ? "" : attributes.getValue("", "src")),
                            start, mCellText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return;
            }
            if (mTable != null) {
                // 表格中单元格之外的图片不显示
                return;
            }
            ImageSpanEx span = mImageGetter.getImageSpan(mText, attributes);
            // A null span drops the image with no placeholder.
            if (span != null) {
                int start = mText.length();
                mText.append(OBJ);
                mText.setSpan(span, start, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void startTable(Attributes attributes) {
            mTableDepth++;
            if (mTableDepth > 1) {
                // 嵌套表格按普通内容处理
                newline(1);
                return;
            }
            newline(1);
            mTable = new TableInfo();
            // A missing or bad border or width becomes 0; "1px" parses to 1 through parseInt.
            mTable.setBorder(parseInt(attributes.getValue("", "border"), 0));
            mTable.setWidth(parseInt(attributes.getValue("", "width"), 0));
        }

        private void startCell(Attributes attributes, boolean header) {
            // A cell before any tr gets an implicit first row.
            if (mTable.getTrs().isEmpty()) {
                mTable.getTrs().add(new TrInfo());
            }
            int trIndex = mTable.getTrs().size() - 1;
            ArrayList<TdInfo> tds = mTable.getTrs().get(trIndex).getTds();
            // The grid position is the row index and the number of cells already in that row: the
            // third td of the second tr is (1, 2).
            mCell = new TdInfo(trIndex, tds.size());
            // rowspan and colspan default to 1 when absent or unparsable.
            mCell.setRowspan(parseInt(attributes.getValue("", "rowspan"), 1));
            mCell.setColspan(parseInt(attributes.getValue("", "colspan"), 1));
            tds.add(mCell);
            // A fresh buffer and mark stack mean marks opened outside the cell cannot close inside
            // it.
            mCellText = new SpannableStringBuilder();
            mCellMarks.clear();
            mCellHeader = header;
        }

        private void endCell() {
            if (mCell == null) {
                return;
            }
            // th text is bolded whole before the trailing trim; the span shrinks with the deleted
            // tail.
            if (mCellHeader && mCellText.length() > 0) {
                mCellText.setSpan(new StyleSpan(Typeface.BOLD), 0, mCellText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            int len = mCellText.length();
            while (len > 0 && Character.isWhitespace(mCellText.charAt(len - 1))) {
                len--;
            }
            // Trailing whitespace, such as the space left by collapsed source line breaks, is
            // removed: "Total " becomes "Total".
            mCellText.delete(len, mCellText.length());
            mCell.setContent(mCellText);
            mCell = null;
            // Clearing mCellText sends out() and marks() back to the main text.
            mCellText = null;
            mCellMarks.clear();
        }

        private void endTable() {
            // Closing a nested table only lowers the depth and breaks the line; the outer table
            // keeps collecting.
            if (mTableDepth > 1) {
                mTableDepth--;
                newline(1);
                return;
            }
            mTableDepth = 0;
            // Closes a cell left open by a missing end tag so its text is kept.
            endCell();
            TableInfo table = mTable;
            mTable = null;
            if (table == null) {
                return;
            }
            // Without an ImageGetter, or when it returns null, the cell text is written row by
            // row.
            HImageSpan span = mImageGetter == null ? null : mImageGetter.tableToImageSpan(table);
            newline(1);
            if (span != null) {
                int start = mText.length();
                mText.append(OBJ);
                mText.setSpan(span, start, mText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                // 表格无法转换为图片时按行输出文字
                for (TrInfo tr : table.getTrs()) {
                    for (int i = 0; i < tr.getTds().size(); i++) {
                        if (i > 0) {
                            mText.append('\t');
                        }
                        // Cells are separated by tabs with no column alignment, and each row ends
                        // in a line break.
                        mText.append(tr.getTds().get(i).getContent());
                    }
                    mText.append('\n');
                }
            }
            // The text path already ends in a break, so only the image path gets one here.
            newline(1);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            // Text between tr and td tags at depth 1 is dropped; in nested tables the depth check
            // fails, so their text reaches the cell.
            if (mTable != null && mCellText == null && mTableDepth == 1) {
                // 表格结构中单元格之外的文字（空白）忽略
                return;
            }
            SpannableStringBuilder out = out();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                char c = ch[start + i];
                // Runs of spaces, tabs and line breaks collapse to one space, and none is kept at
                // a line start: "a  \n b" becomes "a b".
                if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                    int prev;
                    int sbLen = sb.length();
                    if (sbLen == 0) {
                        int outLen = out.length();
                        // When a chunk starts with whitespace the previous character comes from
                        // the output, since SAX may split text across calls.
                        prev = outLen == 0 ? '\n' : out.charAt(outLen - 1);
                    } else {
                        prev = sb.charAt(sbLen - 1);
                    }
                    if (prev != ' ' && prev != '\n') {
                        sb.append(' ');
                    }
                } else {
                    sb.append(c);
                }
            }
            out.append(sb);
        }

        private static String styleColor(String style) {
            if (TextUtils.isEmpty(style)) {
                return null;
            }
            for (String item : style.split(";")) {
                String[] kv = item.split(":");
                if (kv.length == 2 && kv[0].trim().equalsIgnoreCase("color")) {
                    return kv[1].trim();
                }
            }
            return null;
        }

        private static Integer parseColor(String color) {
            if (TextUtils.isEmpty(color)) {
                return null;
            }
            color = color.trim();
            try {
                if (color.startsWith("rgb")) {
                    // "rgb(255, 0, 0)" reads the three numbers between the parentheses; "rgba"
                    // also matches, and its fourth value is ignored.
                    String[] parts = color.substring(color.indexOf('(') + 1, color.indexOf(')')).split(",");
                    return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()),
                            Integer.parseInt(parts[2].trim()));
                }
                // "#f80" expands to "#ff8800".
                if (color.startsWith("#") && color.length() == 4) {
                    // #rgb简写
                    color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
                            + color.charAt(3) + color.charAt(3);
                }
                // Color.parseColor throws on unknown names or formats; the catch turns that into
                // null, so no color span is set.
                return Color.parseColor(color);
            } catch (Exception e) {
                return null;
            }
        }

        private static int parseInt(String value, int def) {
            if (TextUtils.isEmpty(value)) {
                return def;
            }
            try {
                // Only "px" is stripped: "2px" gives 2, while "50%" gives the default.
                return Integer.parseInt(value.trim().replace("px", ""));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        @Override
        public void setDocumentLocator(Locator locator) {
        }

        @Override
        public void startDocument() throws SAXException {
        }

        @Override
        public void endDocument() throws SAXException {
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
        }

        @Override
        public void endPrefixMapping(String prefix) throws SAXException {
        }

        @Override
        public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        }

        @Override
        public void processingInstruction(String target, String data) throws SAXException {
        }

        @Override
        public void skippedEntity(String name) throws SAXException {
        }
    }
}
