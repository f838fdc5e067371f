/*
 * An empty Fragment; TAG, its simple class name, finds it later.
 */
package com.peldano.fragment.message;

import androidx.fragment.app.Fragment;

public class MessageFragment extends Fragment {
  public static final String TAG = MessageFragment.class.getSimpleName();
}
