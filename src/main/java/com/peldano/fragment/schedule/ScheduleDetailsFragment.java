/*
 * An empty Fragment whose TAG constant is its simple class name.
 */
package com.peldano.fragment.schedule;

import androidx.fragment.app.Fragment;

public class ScheduleDetailsFragment extends Fragment {
  public static final String TAG = ScheduleDetailsFragment.class.getSimpleName();
}
