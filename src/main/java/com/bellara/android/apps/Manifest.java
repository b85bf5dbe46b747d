package com.bellara.android.apps;

public final class Manifest {
  public static final class permission {
    /**
     * The permission name carries the app's package prefix, which keeps it unique.
     */
    public static final String MIPUSH_RECEIVE = "com.bellara.android.apps.permission.MIPUSH_RECEIVE";
  }
}
