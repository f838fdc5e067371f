/*
 * An empty Fragment whose TAG constant holds its simple class name.
 */
package com.peldano.fragment.rfid;

import androidx.fragment.app.Fragment;

public class RFIDFragment extends Fragment {
  public static final String TAG = RFIDFragment.class.getSimpleName();
}
