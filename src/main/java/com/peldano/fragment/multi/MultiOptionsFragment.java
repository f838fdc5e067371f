/*
 * An empty Fragment whose TAG holds its own simple class name.
 */
package com.peldano.fragment.multi;

import androidx.fragment.app.Fragment;

public class MultiOptionsFragment extends Fragment {
  public static final String TAG = MultiOptionsFragment.class.getSimpleName();
}
