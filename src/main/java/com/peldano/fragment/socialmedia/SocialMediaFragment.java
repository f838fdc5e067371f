/*
 * An empty Fragment; TAG holds its simple class name for lookups.
 */
package com.peldano.fragment.socialmedia;

import androidx.fragment.app.Fragment;

public class SocialMediaFragment extends Fragment {
  public static final String TAG = SocialMediaFragment.class.getSimpleName();
}
