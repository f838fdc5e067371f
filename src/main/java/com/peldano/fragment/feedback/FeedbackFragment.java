/*
 * An empty Fragment; its TAG holds the class's simple name.
 */
package com.peldano.fragment.feedback;

import androidx.fragment.app.Fragment;

public class FeedbackFragment extends Fragment {
  public static final String TAG = FeedbackFragment.class.getSimpleName();
}
