/*
 * Task that writes row 15 from j.h to the inherited database c.
 */
package com.igexin.push.a;

class c extends com.igexin.push.b.d
{
  final a a_6;

  c(a store)
  {
    super();
    a_6 = store;
  }

  @Override
  public void a()
  {
    a.access$2400(a_6, this.c, 15, "heartbeatInterval", String.valueOf(j.h));
  }
}
