/*
 * Stand-in for the Graffiti doodle library (cn.hzw.graffiti), which no reachable registry serves:
 * an item on the drawing that can be selected. This app's drawings are freehand strokes only.
 */
package cn.hzw.graffiti;

public interface GraffitiSelectableItem {
}
