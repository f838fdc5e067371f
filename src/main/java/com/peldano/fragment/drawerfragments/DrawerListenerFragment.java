package com.peldano.fragment.drawerfragments;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldano.BuildConfig;
import com.peldano.R;

/** A screen of MainMenuActivity: shows its title in the activity and may show a progress bar. */
public abstract class DrawerListenerFragment extends Fragment {

  protected final String appVersion = BuildConfig.VERSION_NAME;
  private View progressBar;

  /** The activity's title while this screen shows; null for the app's name. */
  protected abstract String getScreenTitle();

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    progressBar = view.findViewById(R.id.pbLoading);
  }

  @Override
  public void onResume() {
    super.onResume();
    String title = getScreenTitle();
    requireActivity().setTitle(title != null ? title : getString(R.string.app_name));
  }

  protected void showProgressBar() {
    progressBar.setVisibility(View.VISIBLE);
  }

  protected void hideProgressBar() {
    progressBar.setVisibility(View.GONE);
  }
}
