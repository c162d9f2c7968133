/*
 * Holds the package-scoped custom permission name as a string constant.
 */
package com.rallelio.czwygjgc;

public final class Manifest {
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.rallelio.czwygjgc.permission.MIPUSH_RECEIVE";
  }
}
