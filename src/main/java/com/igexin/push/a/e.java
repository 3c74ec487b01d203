/*
 * Task that writes row 3 from j.g to the inherited database c.
 */
package com.igexin.push.a;

class e extends com.igexin.push.b.d
{
  final a a_6;

  e(a store)
  {
    super();
    a_6 = store;
  }

  @Override
  public void a()
  {
    a.access$2400(a_6, this.c, 3, "blockEndTime", String.valueOf(j.g));
  }
}
