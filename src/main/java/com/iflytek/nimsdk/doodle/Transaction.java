/*
 * Models one whiteboard message as a mutable object: a step code plus point, color, size and URL
 * fields, with a text form for the wire. Each make method sets the step (and the fields it needs)
 * on this same object and returns it, so a fresh Transaction is expected for each message. pack
 * writes the five colon-separated fields with the URL percent-encoded; unpack reads them back and
 * returns null if the string is malformed. Fields not set by a make method keep their defaults: 0
 * for numbers and an empty URL.
 */
package com.iflytek.nimsdk.doodle;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 白板的一条事务消息：一个笔迹点、撤销、清屏、画笔设置或翻页。
 * 坐标是相对画板宽高的比例(0~1)，接收端再乘以自己的画板尺寸。
 * 文本格式：step:x,y:color:size:url ，多条之间用 ";" 分隔。
 */
public class Transaction implements Serializable {

    /**
     * Step codes written as the first field of the packed text; receivers switch on these values.
     */
    public interface ActionStep {
        int START = 1;
        int MOVE = 2;
        int END = 3;
        int REVOKE = 4;
        int CLEAR_SELF = 5;
        int CLEAR_ACK = 6;
        int TYPE_ERASER = 8;
        int TYPE_PEN = 9;
        int CHANGE_COLOR = 10;
        int CHANGE_SIZE = 11;
        int PAGE_NEXT = 12;
        int PAGE_LAST = 13;
        int PAGE_CREATE = 14;
        int ADD_IMAGE = 15;
    }

    private int step = ActionStep.START;
    private float x = 0.0f;
    private float y = 0.0f;
    private int color = 0;
    private int size = 0;
    private String url = "";

    public Transaction() {
    }

    /**
     * Returns this instead of a new object, so calling two make methods on one instance leaves
     * only the last step.
     */
    private Transaction make(int step) {
        this.step = step;
        return this;
    }

    private Transaction make(int step, float x, float y) {
        this.step = step;
        this.x = x;
        this.y = y;
        return this;
    }

    public Transaction makeStartTransaction(float x, float y) {
        return make(ActionStep.START, x, y);
    }

    public Transaction makeMoveTransaction(float x, float y) {
        return make(ActionStep.MOVE, x, y);
    }

    public Transaction makeEndTransaction(float x, float y) {
        return make(ActionStep.END, x, y);
    }

    public Transaction makeRevokeTransaction() {
        return make(ActionStep.REVOKE);
    }

    public Transaction makeClearSelfTransaction() {
        return make(ActionStep.CLEAR_SELF);
    }

    public Transaction makeClearAckTransaction() {
        return make(ActionStep.CLEAR_ACK);
    }

    public Transaction makeTypeEraserTransaction() {
        return make(ActionStep.TYPE_ERASER);
    }

    public Transaction makeTypePenTransaction() {
        return make(ActionStep.TYPE_PEN);
    }

    public Transaction makeChangeColorTransaction(int color) {
        // The color is stored first; make then sets only the step, so the point keeps its earlier
        // or default values.
        this.color = color;
        return make(ActionStep.CHANGE_COLOR);
    }

    public Transaction makeChangeSizeTransaction(int size) {
        this.size = size;
        return make(ActionStep.CHANGE_SIZE);
    }

    public Transaction makePageNextTransaction() {
        return make(ActionStep.PAGE_NEXT);
    }

    public Transaction makePageLastTransaction() {
        return make(ActionStep.PAGE_LAST);
    }

    public Transaction makePageCreateTransaction() {
        return make(ActionStep.PAGE_CREATE);
    }

    public Transaction makeAddImageTransaction(String url) {
        // A null URL is stored as an empty string, which keeps pack from failing on encode.
        this.url = url == null ? "" : url;
        return make(ActionStep.ADD_IMAGE);
    }

    public int getStep() {
        return step;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public String getUrl() {
        return url;
    }

    /**
     * 除撤销与清屏外的事务都按顺序批量绘制
     */
    public boolean isPaint() {
        // True for everything except revoke and the two clear steps, including color, size, page
        // and image steps.
        return !isRevoke() && !isClearSelf() && !isClearAck();
    }

    public boolean isRevoke() {
        return step == ActionStep.REVOKE;
    }

    public boolean isClearSelf() {
        return step == ActionStep.CLEAR_SELF;
    }

    public boolean isClearAck() {
        return step == ActionStep.CLEAR_ACK;
    }

    public String pack() {
        String encodedUrl = "";
        try {
            // Encoding turns ':' and ';' in the URL into %3A and %3B, so a URL cannot break the
            // field or message separators. UTF-8 is always available on Java, so the catch is not
            // expected to run.
            encodedUrl = URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: new Transaction().makeStartTransaction(0.5f, 0.25f).pack() gives
        // "1:0.5,0.25:0:0:" (step, x,y, color, size, empty URL).
        return step + ":" + x + "," + y + ":" + color + ":" + size + ":" + encodedUrl;
    }

    /**
     * @return 解析失败返回null
     */
    public static Transaction unpack(String data) {
        // The -1 limit keeps trailing empty fields. Without it, "1:0.5,0.25:0:0:" would split into
        // 4 parts and be rejected by the check below.
        String[] parts = data.split(":", -1);
        if (parts.length < 5) {
            return null;
        }
        try {
            Transaction t = new Transaction();
            t.step = Integer.parseInt(parts[0]);
            // A point field without a comma, or any number that fails to parse, throws here and is
            // turned into a null result by the catch below.
            String[] xy = parts[1].split(",");
            t.x = Float.parseFloat(xy[0]);
            t.y = Float.parseFloat(xy[1]);
            t.color = Integer.parseInt(parts[2]);
            t.size = Integer.parseInt(parts[3]);
            t.url = URLDecoder.decode(parts[4], "UTF-8");
            return t;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
