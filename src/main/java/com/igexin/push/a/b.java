/*
 * Task that writes rows 1 and 2 (j.e, j.f) to the inherited database c through the store.
 */
package com.igexin.push.a;

class b extends com.igexin.push.b.d
{
  final a a_6;

  b(a store)
  {
    super();
    a_6 = store;
  }

  @Override
  public void a()
  {
    a.access$2400(a_6, this.c, 1, "silentBegin", String.valueOf(j.e));
    a.access$2400(a_6, this.c, 2, "silentDuration", String.valueOf(j.f));
  }
}
