/*
 * Holds the push-service permission name as a constant string.
 */
package com.peltarel.view;

public final class Manifest {
  public static final class permission {
    public static final String view="getui.permission.GetuiService.com.peltarel.view";
  }
}
