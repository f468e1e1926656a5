/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.renderer;

public final class XEnum {

    private XEnum() {
    }

    /** The category axis title is drawn at the axis's end. */
    public enum AxisTitleStyle { ENDPOINT }

    /** Bars are drawn as a light fill with a solid outline. */
    public enum BarStyle { OUTLINE }

    /** Points are joined by straight lines. */
    public enum CrurveLineStyle { BEELINE }

    /** Slice labels are drawn inside the slices. */
    public enum SliceLabelStyle { INSIDE }
}
