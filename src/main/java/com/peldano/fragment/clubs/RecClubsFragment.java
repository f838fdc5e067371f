/*
 * An empty Fragment whose TAG is its own simple class name.
 */
package com.peldano.fragment.clubs;

import androidx.fragment.app.Fragment;

public class RecClubsFragment extends Fragment {
  public static final String TAG = RecClubsFragment.class.getSimpleName();
}
