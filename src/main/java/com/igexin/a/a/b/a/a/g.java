/*
 * Relays three callbacks to the owning d: data goes to d.access$5200, an event sends empty message
 * 3 via o, and an exception is logged before b() is called.
 */
package com.igexin.a.a.b.a.a;

import com.igexin.a.a.c.a;

/**
 * 回调转交给 d 处理
 */
class g implements com.igexin.a.a.b.a.a.a.c {

    final d a_3;

    g(d owner) {
        a_3 = owner;
    }

    @Override
    public void a(k data) {
        d.access$5200(a_3, data);
    }

    @Override
    public void a(com.igexin.a.a.b.e event) {
        a_3.o.sendEmptyMessage(3);
    }

    @Override
    public void a(Exception exception) {
        a.b(d.e_3 + "|w ex = " + exception.toString());
        a_3.b();
    }

}
