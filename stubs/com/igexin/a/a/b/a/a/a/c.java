/*
 * Stand-in for an internal interface of the Getui push SDK (com.igexin), which can't be had here:
 * the callback that g.java implements, with the three calls g answers.
 */
package com.igexin.a.a.b.a.a.a;

import com.igexin.a.a.b.a.a.k;
import com.igexin.a.a.b.e;

public interface c {

    void a(k data);

    void a(e event);

    void a(Exception exception);
}
