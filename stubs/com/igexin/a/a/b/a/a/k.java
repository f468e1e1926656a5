/*
 * Stand-in for an internal class of the Getui push SDK (com.igexin), which can't be had here:
 * the data that g.java hands on to its owner d.
 */
package com.igexin.a.a.b.a.a;

public class k {
}
