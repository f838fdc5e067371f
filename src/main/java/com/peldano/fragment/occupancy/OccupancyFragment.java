/*
 * An empty Fragment; TAG holds the class's simple name for lookups.
 */
package com.peldano.fragment.occupancy;

import androidx.fragment.app.Fragment;

public class OccupancyFragment extends Fragment {
  public static final String TAG = OccupancyFragment.class.getSimpleName();
}
