/*
 * A drawer screen whose activity title is the push_notification_settings string while resumed.
 */
package com.peldano.fragment.drawerfragments;

import com.peldano.R;

public class PushNotificationSettings extends DrawerListenerFragment {

  @Override
  protected String getScreenTitle() {
    return getString(R.string.push_notification_settings);
  }
}
