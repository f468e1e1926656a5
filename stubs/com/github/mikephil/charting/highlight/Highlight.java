/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * Only the members this app calls; the charts draw their data on a Canvas.
 */
package com.github.mikephil.charting.highlight;

/** A selected value (handed to OnChartValueSelectedListener; the app reads nothing from it). */
public class Highlight {
}
