/*
 * Stand-in for an internal class of the Getui push SDK (com.igexin), which can't be had here:
 * the event that g.java receives; g does not read it.
 */
package com.igexin.a.a.b;

public class e {
}
