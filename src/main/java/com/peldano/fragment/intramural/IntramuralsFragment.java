/*
 * An empty Fragment whose TAG constant holds its simple class name.
 */
package com.peldano.fragment.intramural;

import androidx.fragment.app.Fragment;

public class IntramuralsFragment extends Fragment {
  public static final String TAG = IntramuralsFragment.class.getSimpleName();
}
