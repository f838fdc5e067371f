package com.peldano.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public final class FragmentToolbox {

  private FragmentToolbox() {
  }

  /** The fragment whose view is shown now, or null when none is. */
  public static Fragment getVisibleFragment(FragmentManager fragmentManager) {
    for (Fragment fragment : fragmentManager.getFragments()) {
      if (fragment.isVisible()) {
        return fragment;
      }
    }
    return null;
  }
}
