/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.common;

import android.content.Context;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
