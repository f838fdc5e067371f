/*
 * A drawer screen titled with the accessibility string resource while resumed.
 */
package com.peldano.fragment.drawerfragments;

import com.peldano.R;

public class AccessibilitySettings extends DrawerListenerFragment {

  @Override
  protected String getScreenTitle() {
    return getString(R.string.accessibility);
  }
}
