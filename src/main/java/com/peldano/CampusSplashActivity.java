package com.peldano;

/** The launcher: shows the splash layout and opens MainMenuActivity once the data has loaded. */
public class CampusSplashActivity extends SplashActivity {

  public CampusSplashActivity() {
    closeSplashScreenAutomaticallyAfterInitFinished = true;
  }

  @Override
  public int getContentResourseId() {
    return R.layout.layout_splash;
  }
}
