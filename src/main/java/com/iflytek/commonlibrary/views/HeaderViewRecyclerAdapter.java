/*
 * Declares an empty class that has no fields, methods or behavior.
 */
package com.iflytek.commonlibrary.views;

public class HeaderViewRecyclerAdapter {
}
