/*
 * An empty Fragment whose TAG constant is its simple class name.
 */
package com.peldano.fragment.facilities;

import androidx.fragment.app.Fragment;

public class FacilitiesListFragment extends Fragment {
  public static final String TAG = FacilitiesListFragment.class.getSimpleName();
}
