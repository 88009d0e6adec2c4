/*
 * Holds the names of the app's push message permissions as string constants.
 */
package com.dranevex.creditlife;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.dranevex.creditlife.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.dranevex.creditlife.permission.MIPUSH_RECEIVE";
  }
}
