/*
 * Stand-in for XCL-Charts (org.xclcharts), which no reachable registry serves. Only the members
 * this app calls (and those of AreaChart, which the app's area chart builds on); the charts draw
 * their data on the Canvas handed to render().
 */
package org.xclcharts.chart;

/** A reference line across a chart. The app hands an empty list of them; none is drawn. */
public class CustomLineData {
}
