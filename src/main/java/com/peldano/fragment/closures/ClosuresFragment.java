/*
 * An empty Fragment; TAG holds its simple class name for lookups.
 */
package com.peldano.fragment.closures;

import androidx.fragment.app.Fragment;

public class ClosuresFragment extends Fragment {
  public static final String TAG = ClosuresFragment.class.getSimpleName();
}
