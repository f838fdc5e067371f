/*
 * Builds a WebView as the fragment's whole view, loads the EXTRA_URL argument into it, and
 * publishes it in MainMenuActivity.mWebView from view creation until view destruction, so the
 * activity can route Back through the page history.
 */
package com.peldano.fragment.webpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.peldano.MainMenuActivity;

/** Shows EXTRA_URL; while shown, MainMenuActivity's Back walks its history. */
public class WebviewFragment extends Fragment {

  public static final String TAG = WebviewFragment.class.getSimpleName();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    WebView webView = new WebView(requireContext());
    // Links open in this WebView, so they join its history.
    webView.setWebViewClient(new WebViewClient());
    // requireArguments throws IllegalStateException when the fragment was added without arguments.
    webView.loadUrl(requireArguments().getString("EXTRA_URL"));
    ((MainMenuActivity) requireActivity()).mWebView = webView;
    return webView;
  }

  @Override
  public void onDestroyView() {
    // Clearing the field stops the activity from sending Back to a WebView that no longer shows.
    super.onDestroyView();
    ((MainMenuActivity) requireActivity()).mWebView = null;
  }
}
