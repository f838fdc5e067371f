/*
 * An empty Fragment whose TAG constant holds its simple class name.
 */
package com.peldano.fragment.brochure;

import androidx.fragment.app.Fragment;

public class BrochureFragment extends Fragment {
  public static final String TAG = BrochureFragment.class.getSimpleName();
}
