package com.solbebex.user_Nb4D15;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
