package com.iflytek.commonlibrary.dbg;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import org.robolectric.shadows.ShadowToast;

public class DBG {
    public static void dump(Activity a) {
        StringBuilder sb = new StringBuilder();
        walk(a.getWindow().getDecorView(), sb, 0);
        System.out.println("DBG " + a.getClass().getSimpleName() + " finishing=" + a.isFinishing() + " toast=" + ShadowToast.getTextOfLatestToast() + "\n" + sb);
    }
    static void walk(View v, StringBuilder sb, int d) {
        if (d > 14) return;
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        sb.append("  ".repeat(d)).append(v.getClass().getSimpleName()).append(' ').append(id)
          .append(v.getVisibility() == View.VISIBLE ? "" : v.getVisibility() == View.GONE ? " GONE" : " INV")
          .append(v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "").append('\n');
        if (v instanceof ViewGroup && !(v instanceof android.widget.AdapterView)) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) walk(g.getChildAt(i), sb, d + 1);
        }
    }
}
