/*
 * An empty Fragment; its TAG holds the class's simple name.
 */
package com.peldano.fragment.rss;

import androidx.fragment.app.Fragment;

public class RssScheduleFragment extends Fragment {
  public static final String TAG = RssScheduleFragment.class.getSimpleName();
}
