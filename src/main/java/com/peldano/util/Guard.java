package com.peldano.util;

/**
 * Checks that throw IllegalStateException on failure, so a failed check inside a catch (Exception)
 * is handled like any other error.
 */
public final class Guard {

  private Guard() {
  }

  public static void AssertIsNotNull(Object value) {
    AssertIsTrue(value != null, "Value is null.");
  }

  public static void AssertIsTrue(boolean condition) {
    AssertIsTrue(condition, "Assertion failed.");
  }

  public static void AssertIsTrue(boolean condition, String message) {
    if (!condition) {
      Fail(message);
    }
  }

  public static void Fail(String message) {
    throw new IllegalStateException(message);
  }
}
