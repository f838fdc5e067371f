/*
 * An empty Fragment subclass that declares no members of its own.
 */
package com.peldano.fragment.barcode;

import androidx.fragment.app.Fragment;

public class BarcodeFragment extends Fragment {
}
