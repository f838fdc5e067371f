/*
 * An empty Fragment whose TAG holds its own simple class name.
 */
package com.peldano.fragment.schedule;

import androidx.fragment.app.Fragment;

public class ScheduleFragment extends Fragment {
  public static final String TAG = ScheduleFragment.class.getSimpleName();
}
