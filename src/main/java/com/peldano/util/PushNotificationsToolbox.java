/*
 * Asks FirebaseMessaging for the device's push token and, once it arrives, writes it
 * asynchronously to the push_tokens SharedPreferences under the current school's id.
 */
package com.peldano.util;

import android.content.Context;

import com.peldano.mutable_shell.CoreDataSupplier;
import com.google.firebase.messaging.FirebaseMessaging;

public final class PushNotificationsToolbox {

  public static final String PREFERENCES = "push_tokens";

  private PushNotificationsToolbox() {
  }

  /** Saves the push token under the current school's id once FirebaseMessaging gives it. */
  public static void getToken(CoreDataSupplier coreDataSupplier, Context context) {
    // The id is read now, before the token arrives, so a school change in between doesn't redirect
    // the save.
    final String schoolId = String.valueOf(coreDataSupplier.getCurrentSchoolId());
    FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(schoolId, token).apply());
  }
}
