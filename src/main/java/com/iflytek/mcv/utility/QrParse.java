/*
 * Holds no state or behavior beyond a default constructor.
 */
package com.iflytek.mcv.utility;

public class QrParse {
    public QrParse() {
        super();
    }
}
