/*
 * Holds one process-wide CoreDataSupplier in a volatile field, so a supplier set on one thread is
 * seen by others; each initializeCoreDataCache call replaces the previous one.
 */
package com.peldano.mutable_shell;

import android.content.Context;

/** Holds the process's CoreDataSupplier once SplashActivity has initialized it. */
public final class GlobalData {

  private static volatile CoreDataSupplier coreDataSupplier;

  private GlobalData() {
  }

  public static void initializeCoreDataCache(Context context) {
    coreDataSupplier = new CoreDataSupplier(context);
  }

  public static boolean isCoreDataSupplierInitialized() {
    return coreDataSupplier != null;
  }

  public static CoreDataSupplier getCoreDataSupplier() {
    return coreDataSupplier;
  }
}
