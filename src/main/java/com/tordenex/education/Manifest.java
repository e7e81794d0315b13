/*
 * Holds permission name strings for the app's messaging and push integrations as constants, so
 * code can refer to them without repeating the literal text.
 */
package com.tordenex.education;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.tordenex.education.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.tordenex.education.permission.JPUSH_MESSAGE";
    public static final String MESSAGE = "com.tordenex.education.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.tordenex.education.permission.MIPUSH_RECEIVE";
  }
}
