/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no reachable registry serves.
 * Only the members this app calls; the charts draw their data on a Canvas.
 */
package com.github.mikephil.charting.components;

/** The list of colour keys and labels drawn beside the chart. */
public class Legend extends ComponentBase {

    public enum LegendHorizontalAlignment { CENTER, RIGHT }

    public enum LegendVerticalAlignment { TOP, CENTER }

    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    public enum LegendDirection { LEFT_TO_RIGHT }

    public enum LegendForm { SQUARE }

    LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.TOP;
    LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    boolean drawInside;
    float formSize = 8f;
    int textColor = 0xFF000000;
    float xOffset = 5f;
    float yOffset = 3f;
    float xEntrySpace = 6f;
    float yEntrySpace;

    public void setHorizontalAlignment(LegendHorizontalAlignment value) {
        horizontalAlignment = value;
    }

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        verticalAlignment = value;
    }

    public void setOrientation(LegendOrientation value) {
        orientation = value;
    }

    public void setDrawInside(boolean value) {
        drawInside = value;
    }

    /** Entries are laid out left to right, the one direction this stand-in draws. */
    public void setDirection(LegendDirection value) {
    }

    /** Keys are drawn as squares, the one form this stand-in draws. */
    public void setForm(LegendForm value) {
    }

    public void setFormSize(float size) {
        formSize = size;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setXOffset(float value) {
        xOffset = value;
    }

    public void setYOffset(float value) {
        yOffset = value;
    }

    public void setXEntrySpace(float value) {
        xEntrySpace = value;
    }

    public void setYEntrySpace(float value) {
        yEntrySpace = value;
    }

    public LegendVerticalAlignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public LegendOrientation getOrientation() {
        return orientation;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    public float getFormSize() {
        return formSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }
}
