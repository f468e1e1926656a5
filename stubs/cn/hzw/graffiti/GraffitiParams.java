/*
 * Stand-in for the Graffiti doodle library (cn.hzw.graffiti), which no reachable registry serves:
 * the settings of a drawing. This app declares a field of this type and sets nothing in it.
 */
package cn.hzw.graffiti;

public class GraffitiParams {
}
