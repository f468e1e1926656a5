/*
 * Holds parsed HTML results in memory, keyed by a hash of the HTML text, with synchronized access
 * because parse tasks on worker threads write while the submitting thread reads.
 */
package com.iflytek.commonlibrary.views.html.assist;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Html 解析内容缓存
 */
public class HtmlParseCacheHelper {
    private final Map<String, CharSequence> spannableMap =
            new WeakHashMap<String, CharSequence>();
    private String cachePath = null;

    HtmlParseCacheHelper(String cachePath) {
        this.cachePath = cachePath;
    }

    public synchronized void put(String key, CharSequence spannable) {
        spannableMap.put(key, spannable);
    }

    public synchronized CharSequence get(String key) {
        return spannableMap.get(key);
    }
}
