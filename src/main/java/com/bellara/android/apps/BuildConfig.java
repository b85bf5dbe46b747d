package com.bellara.android.apps;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
