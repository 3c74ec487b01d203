package com.igexin.push.a;

class g extends com.igexin.push.b.d
{
  final a a_6;

  g(a store)
  {
    super();
    a_6 = store;
  }

  @Override
  public void a()
  {
    // Nothing is written when j.x is null, so any blob stored earlier under id 20 stays as it was.
    if (j.x != null)
    {
      // ext infos are stored encrypted as a blob
      byte[] encrypted = com.igexin.a.a.a.a.b(com.igexin.push.core.a.f.a().b(j.x).getBytes(), com.igexin.push.core.g.D);
      a.access$2700(a_6, this.c, 20, "extInfos", encrypted);
    }
  }
}
