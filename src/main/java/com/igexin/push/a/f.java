/*
 * Task that writes rows 3 through 19, except 16, to the inherited database c through access$2400.
 * Each j field is converted with String.valueOf, so a null becomes the text "null" that the
 * store's reader recognises. The ids and names used here must match the store's read switch.
 */
package com.igexin.push.a;

class f extends com.igexin.push.b.d
{
  final a a_6;

  f(a store)
  {
    super();
    a_6 = store;
  }

  @Override
  public void a()
  {
    a.access$2400(a_6, this.c, 4, "doMainBackUp", String.valueOf(j.j));
    a.access$2400(a_6, this.c, 5, "readLocalCell", String.valueOf(j.k));
    a.access$2400(a_6, this.c, 6, "uploadAppList", String.valueOf(j.l_2));
    a.access$2400(a_6, this.c, 7, "sendMessage", String.valueOf(j.m));
    a.access$2400(a_6, this.c, 8, "setTag", String.valueOf(j.n));
    a.access$2400(a_6, this.c, 9, "setSilentTime", String.valueOf(j.o));
    a.access$2400(a_6, this.c, 10, "ca", String.valueOf(j.r));
    a.access$2400(a_6, this.c, 11, "snl", String.valueOf(j.s));
    // Row 12 is the one numeric value in this group, and the reader parses it with Long.valueOf.
    a.access$2400(a_6, this.c, 12, "maxActiveFlow", String.valueOf(j.t));
    a.access$2400(a_6, this.c, 13, "setHeartbeatInterval", String.valueOf(j.p));
    a.access$2400(a_6, this.c, 14, "setSocketTimeout", String.valueOf(j.q));
    a.access$2400(a_6, this.c, 15, "heartbeatInterval", String.valueOf(j.h));
    a.access$2400(a_6, this.c, 3, "blockEndTime", String.valueOf(j.g));
    a.access$2400(a_6, this.c, 17, "guard", String.valueOf(j.u));
    a.access$2400(a_6, this.c, 18, "wakeup", String.valueOf(j.v));
    a.access$2400(a_6, this.c, 19, "feedback", String.valueOf(j.w));
  }
}
