/*
 * An empty Fragment whose TAG constant holds its simple class name.
 */
package com.peldano.fragment.textrss;

import androidx.fragment.app.Fragment;

public class TextRssScheduleFragment extends Fragment {
  public static final String TAG = TextRssScheduleFragment.class.getSimpleName();
}
