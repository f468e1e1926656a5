/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.event.click;

import android.graphics.PointF;

/** A drawn point that a click can hit: its series, its index in the series, place and radius. */
public class PointPosition {

    private final int dataID;
    private final int dataChildID;
    private final PointF position;
    private final float radius;

    public PointPosition(int dataID, int dataChildID, PointF position, float radius) {
        this.dataID = dataID;
        this.dataChildID = dataChildID;
        this.position = position;
        this.radius = radius;
    }

    public int getDataID() {
        return dataID;
    }

    public int getDataChildID() {
        return dataChildID;
    }

    public PointF getPosition() {
        return position;
    }

    public float getRadius() {
        return radius;
    }
}
