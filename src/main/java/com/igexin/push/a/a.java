/*
 * Persists the static fields of j as numbered rows of the "config" table and loads them back.
 * c(SQLiteDatabase) writes the string-valued rows in one pass, and b(SQLiteDatabase) reads every
 * row ordered by id, dispatching on the id to parse the text back into the matching j field. The
 * no-argument methods each wrap a task of the same-named class around this store and pass it to
 * d.c().a. Those tasks write a subset of rows through the static access helpers, so each id's name
 * and j field must agree across c(SQLiteDatabase), the tasks and the read switch.
 */
package com.igexin.push.a;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.json.JSONObject;

/**
 * Stores the push configuration values held in j in the "config" table.
 */
public class a
  implements com.igexin.push.core.c.a
{
  private static a a_3;

  /**
   * Lazily creates the single store on the first call; later calls return that same instance.
   */
  public static a a()
  {
    if (a_3 == null)
      a_3 = new a();
    return a_3;
  }

  /**
   * Writes one text row through replace, which SQLite runs as INSERT OR REPLACE, so a row that
   * conflicts on a unique key is overwritten instead of failing.
   */
  private void a(SQLiteDatabase database, int id, String name, String value)
  {
    ContentValues values = new ContentValues();
    values.put("id", Integer.valueOf(id));
    values.put("name", name);
    values.put("value", value);
    database.replace("config", null, values);
  }

  /**
   * Works like the String overload, but ContentValues stores the byte array as a blob; the reader
   * fetches a blob only for id 20.
   */
  private void a(SQLiteDatabase database, int id, String name, byte[] value)
  {
    ContentValues values = new ContentValues();
    values.put("id", Integer.valueOf(id));
    values.put("name", name);
    values.put("value", value);
    database.replace("config", null, values);
  }

  /**
   * Static bridge that lets the task classes in this package reach the private String writer with
   * their own database handle.
   */
  static void access$2400(a store, SQLiteDatabase database, int id, String name, String value)
  {
    store.a(database, id, name, value);
  }

  /**
   * Static bridge to the blob writer; it is used for the row 20 blob.
   */
  static void access$2700(a store, SQLiteDatabase database, int id, String name, byte[] value)
  {
    store.a(database, id, name, value);
  }

  @Override
  public void a(SQLiteDatabase database)
  {
  }

  @Override
  public void b(SQLiteDatabase database)
  {
    Cursor cursor = null;
    try
    {
      // Ordering by id applies rows in ascending id. Each row's text came from String.valueOf, so
      // a null field was saved as the literal "null".
      cursor = database.rawQuery("select id, value from config order by id", null);
      if (cursor != null)
      {
        while (cursor.moveToNext())
        {
          int id = cursor.getInt(0);
          byte[] blob = null;
          String value = null;
          // entry 20 (extInfos) is an encrypted blob, all others are strings
          if (id == 20)
            blob = cursor.getBlob(1);
          else
            value = cursor.getString(1);
          switch (id)
          {
          default:
            break;
          case 1:
            // Ids 1 to 3 turn "null" back into null: a null j.e is stored as "null" and restored
            // as null, while "22" parses to 22.
            j.e = value.equals("null") ? null : Integer.valueOf(value);
            break;
          case 2:
            j.f = value.equals("null") ? null : Integer.valueOf(value);
            break;
          case 3:
            j.g = value.equals("null") ? null : Long.valueOf(value);
            break;
          case 4:
            // From id 4 on, a stored "null" leaves the field's current value untouched.
            // Boolean.valueOf never throws: only "true", in any letter case, gives true, and any
            // other text gives false.
            if (!value.equals("null"))
              j.j = Boolean.valueOf(value);
            break;
          case 5:
            if (!value.equals("null"))
              j.k = Boolean.valueOf(value);
            break;
          case 6:
            if (!value.equals("null"))
              j.l_2 = Boolean.valueOf(value);
            break;
          case 7:
            if (!value.equals("null"))
              j.m = Boolean.valueOf(value);
            break;
          case 8:
            if (!value.equals("null"))
              j.n = Boolean.valueOf(value);
            break;
          case 9:
            if (!value.equals("null"))
              j.o = Boolean.valueOf(value);
            break;
          case 10:
            if (!value.equals("null"))
              j.r = Boolean.valueOf(value);
            break;
          case 11:
            if (!value.equals("null"))
              j.s = Boolean.valueOf(value);
            break;
          case 12:
            if (!value.equals("null"))
              j.t = Long.valueOf(value);
            break;
          case 13:
            if (!value.equals("null"))
              j.p = Boolean.valueOf(value);
            break;
          case 14:
            if (!value.equals("null"))
              j.q = Boolean.valueOf(value);
            break;
          case 15:
            if (!value.equals("null"))
              j.h = value.equals("null") ? null : Integer.valueOf(value);
            break;
          case 16:
            if (!value.equals("null"))
              j.i = value.equals("null") ? null : Integer.valueOf(value);
            break;
          case 17:
            if (!value.equals("null"))
              j.u = Boolean.valueOf(value);
            break;
          case 18:
            if (!value.equals("null"))
              j.v = Boolean.valueOf(value);
            break;
          case 19:
            if (!value.equals("null"))
              j.w = Boolean.valueOf(value);
            break;
          case 20:
            if (blob == null)
              break;
            // The blob and g.D are passed to a.a.a.a.a, and the resulting bytes become the JSON
            // text that f.a().a turns into j.x; a JSON parse error ends the read like any other
            // row error.
            String json = new String(com.igexin.a.a.a.a.a(blob, com.igexin.push.core.g.D));
            if (json == null)
              break;
            j.x = com.igexin.push.core.a.f.a().a(new JSONObject(json));
            break;
          }
        }
      }
    }
    catch (Exception e)
    {
      // a malformed entry stops reading; values read so far are kept
    }
    finally
    {
      // Closing in finally releases the cursor whether the loop finishes or an exception leaves it
      // early.
      if (cursor != null)
        cursor.close();
    }
  }

  public void f()
  {
    // Hands an f task, which writes ids 3 to 19 except 16, to d.c().a with the flags false, true.
    com.igexin.a.a.b.d.c().a(new f(this), false, true);
  }

  public void e()
  {
    // Hands an e task, which writes only id 3, to d.c().a.
    com.igexin.a.a.b.d.c().a(new e(this), false, true);
  }

  /**
   * Hands a g task, which writes the id 20 blob only when j.x is non-null, to d.c().a; its flags
   * are true, false, the reverse of the other methods.
   */
  public void g()
  {
    com.igexin.a.a.b.d.c().a(new g(this), true, false);
  }

  public void c()
  {
    // Hands a c task, which writes only id 15, to d.c().a.
    com.igexin.a.a.b.d.c().a(new c(this), false, true);
  }

  public void b()
  {
    // Hands a b task, which writes ids 1 and 2, to d.c().a.
    com.igexin.a.a.b.d.c().a(new b(this), false, true);
  }

  public void d()
  {
    // Hands a d task, which writes only id 16, to d.c().a.
    com.igexin.a.a.b.d.c().a(new d(this), false, true);
  }

  @Override
  public void c(SQLiteDatabase database)
  {
    // Each value goes through String.valueOf, which yields "null" for a null field. The blob row
    // 20 is written only by the g task.
    a(database, 1, "silentBegin", String.valueOf(j.e));
    a(database, 2, "silentDuration", String.valueOf(j.f));
    a(database, 3, "blockEndTime", String.valueOf(j.g));
    a(database, 4, "doMainBackUp", String.valueOf(j.j));
    a(database, 5, "readLocalCell", String.valueOf(j.k));
    a(database, 6, "uploadAppList", String.valueOf(j.l_2));
    a(database, 7, "sendMessage", String.valueOf(j.m));
    a(database, 8, "setTag", String.valueOf(j.n));
    a(database, 9, "setSilentTime", String.valueOf(j.o));
    a(database, 10, "ca", String.valueOf(j.r));
    a(database, 11, "snl", String.valueOf(j.s));
    a(database, 12, "maxActiveFlow", String.valueOf(j.t));
    a(database, 13, "setHeartbeatInterval", String.valueOf(j.p));
    a(database, 14, "setSocketTimeout", String.valueOf(j.q));
    a(database, 15, "heartbeatInterval", String.valueOf(j.h));
    a(database, 3, "blockEndTime", String.valueOf(j.g));
    a(database, 17, "guard", String.valueOf(j.u));
    a(database, 18, "wakeup", String.valueOf(j.v));
    a(database, 19, "feedback", String.valueOf(j.w));
  }
}
