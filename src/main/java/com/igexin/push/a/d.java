/*
 * Task that writes row 16 from j.i to the inherited database c.
 */
package com.igexin.push.a;

class d extends com.igexin.push.b.d
{
  final a a_6;

  d(a store)
  {
    super();
    a_6 = store;
  }

  @Override
  public void a()
  {
    a.access$2400(a_6, this.c, 16, "socketTimeout", String.valueOf(j.i));
  }
}
