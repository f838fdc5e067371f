/*
 * An empty Fragment whose TAG is its own simple class name.
 */
package com.peldano.fragment.programs;

import androidx.fragment.app.Fragment;

public class ProgramsFragment extends Fragment {
  public static final String TAG = ProgramsFragment.class.getSimpleName();
}
