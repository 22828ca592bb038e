package com.dralerix.koi.fish;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
