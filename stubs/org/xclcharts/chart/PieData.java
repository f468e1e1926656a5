/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.chart;

/** One pie slice: label, share and colour (the legend key is not drawn). */
public class PieData {

    private final String label;
    private final double percentage;
    private final int sliceColor;

    public PieData(String label, double percentage, int sliceColor) {
        this("", label, percentage, sliceColor);
    }

    public PieData(String key, String label, double percentage, int sliceColor) {
        this.label = label;
        this.percentage = percentage;
        this.sliceColor = sliceColor;
    }

    public String getLabel() {
        return label;
    }

    public double getPercentage() {
        return percentage;
    }

    public int getSliceColor() {
        return sliceColor;
    }
}
