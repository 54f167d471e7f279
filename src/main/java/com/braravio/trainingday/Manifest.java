/*
 * Defines the permission name MainActivity requires of senders of its message broadcasts.
 */
package com.braravio.trainingday;

public final class Manifest {

  public static final class permission {
    public static final String JPUSH_MESSAGE =
      "com.braravio.trainingday.permission.JPUSH_MESSAGE";
  }
}
