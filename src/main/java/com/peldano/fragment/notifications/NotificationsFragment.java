/*
 * An empty Fragment whose TAG constant holds its simple class name.
 */
package com.peldano.fragment.notifications;

import androidx.fragment.app.Fragment;

public class NotificationsFragment extends Fragment {
  public static final String TAG = NotificationsFragment.class.getSimpleName();
}
