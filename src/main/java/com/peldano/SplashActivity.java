/*
 * Abstract launch screen that loads the shared school data on a background thread and can then
 * hand off to MainMenuActivity. Subclasses supply the layout through getContentResourseId.
 * onCreate starts a ParseConfigurationFile runnable which, holding the static monitor, initializes
 * the global core data cache once, swaps in each school's downloaded menu when one is available,
 * stores the schools in the application configuration and wakes threads waiting on the monitor.
 * Back on the UI thread a stored failure is rethrown, and the main menu starts only if
 * closeSplashScreenAutomaticallyAfterInitFinished was true when onCreate ran.
 */
package com.peldano;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.peldano.model.CmsMenuList;
import com.peldano.model.School;
import com.peldano.model.Schools;
import com.peldano.mutable_shell.CoreDataSupplier;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.retro.CmsDataDownloader;
import com.peldano.util.Guard;
import com.peldano.util.PushNotificationsToolbox;
import com.peldano.util.Util;
import com.peldano.util.functional.Result;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

public abstract class SplashActivity extends BaseActivity {

  /**
   * Read once in onCreate, so it must be true before onCreate runs for the automatic hand-off to
   * happen.
   */
  public boolean closeSplashScreenAutomaticallyAfterInitFinished = false;
  /**
   * Application context, set in onCreate before the loader thread starts and passed to the push
   * token request.
   */
  Context context;
  protected int SPLASH_DISPLAY_LENGTH = 2000;
  private static final String TAG = "SplashActivity";

  /**
   * Set to true when Play services reports a user-recoverable error and its dialog has been shown.
   */
  protected boolean playServiceNeedsUpdate;
  private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
  /**
   * Static, so every splash instance and MainMenuActivity share one lock; it guards the one-time
   * load and carries the wake-up signal.
   */
  public static final Object monitor = new Object();


  /**
   * Non-static inner class so it can reach the enclosing activity for its context, UI thread and
   * push registration.
   */
  public class ParseConfigurationFile implements Runnable {
    private final static String TAG = "ParseConfigurationFile";

    /**
     * When null the UI step only rethrows a stored failure and starts nothing.
     */
    public SplashActivity currentSplashActivity = null;
    private Exception runtimeException = null;
    Configuration configuration = new Configuration();

    @Override
    public void run() {
      // The lock is held for the whole load, so a second run waits here, then sees the flag set
      // and skips straight to the UI step.
      synchronized (monitor) {
        if (!GlobalData.isCoreDataSupplierInitialized()) {
          try {
            Context applicationContext = SplashActivity.this.getApplicationContext();
            GlobalData.initializeCoreDataCache(applicationContext);
            final CoreDataSupplier coreDataSupplier = GlobalData.getCoreDataSupplier();
            // The full configuration check only runs in a development environment.
            if (Util.isDevelopmentEnvironment(applicationContext)) {
              Util.assertApplicationConfigurationIsValid(coreDataSupplier, applicationContext);
              Log.d(TAG, "Application configuration validation was successful.");
            }
            // Disabled items are filtered from the bundled configuration before the downloaded
            // menus are merged in.
            Schools schools = Util.filterOutDisabledMenuItems(GlobalData.getCoreDataSupplier().getJsonConfig());
            schools = updateSchoolToUserCmsMenuList(schools);
            setGlobalConfigurationSettings(applicationContext, schools);
            PushNotificationsToolbox.getToken(coreDataSupplier, SplashActivity.this.context);
            // Signal waiter that initialization has finished
            monitor.notifyAll();
          } catch (Exception e) {
            // The exception is kept and rethrown on the UI thread below, which crashes there. A
            // waiter is woken too, so it does not hold the UI thread that the rethrow runs on.
            this.runtimeException = e;
            monitor.notifyAll();
            Log.e(TAG, "doInBackground()", e);
            Log.e(TAG, e.toString());
          }
        }
      }
      // Runs whether this run did the loading or found it already done.
      SplashActivity.this.runOnUiThread(() -> {
        if(runtimeException != null)
          throw new RuntimeException(runtimeException);
        if (currentSplashActivity != null) {
          Intent mainIntent = new Intent(currentSplashActivity, MainMenuActivity.class);
          SplashActivity.this.startActivity(mainIntent);
          // Close this SplashActivity.
          currentSplashActivity.finish();
        }
      });
    }

    /**
     * Works on a deep copy made by a Gson round trip, so the cached configuration is left
     * unchanged. Each school id must parse to a positive int, or parsing or the guard fails. The
     * download is a blocking call per school, made on the loader thread. A school whose menu
     * download fails, or returns an empty list, keeps its bundled menu; one returning three items
     * gets exactly those three.
     */
    public Schools updateSchoolToUserCmsMenuList(final Schools schools) {
      Guard.AssertIsNotNull(schools);
      // create a deep copy
      Gson gson = new Gson();
      String json = gson.toJson(schools);
      Schools schools_copy = gson.fromJson(json, Schools.class);

      for(School school: schools_copy.schools) {
        int schoolId = Integer.parseInt(school.school_id);
        Guard.AssertIsTrue(schoolId > 0);
        final Result<CmsMenuList, Error> cmsMenuListResult = CmsDataDownloader.downloadMenuData(RecdApplication.getRestAPIService(), schoolId);
        if(cmsMenuListResult.isSuccess()) {
          CmsMenuList cmsMenuList = cmsMenuListResult.getResult();
          if(cmsMenuList.menu.size() > 0) {
            school.menu = cmsMenuList.menu;
          }
        }
      }
      return schools_copy;
    }

    private void setGlobalConfigurationSettings(Context currentContext, Schools schools) {
      Guard.AssertIsNotNull(currentContext);
      Guard.AssertIsNotNull(schools);
      // At least one school must remain, otherwise the guard fails before anything is stored.
      Guard.AssertIsTrue(schools.schools.size() > 0);
      RecdApplication.getConfiguration().setSchools(schools);
      // Note - this is async: the Play services check may show a dialog, which needs the UI thread.
      SplashActivity.this.runOnUiThread(SplashActivity.this::registerForPushNotifications);
      // Checks that the configuration reports its data as set right after setSchools, before the
      // posted push registration runs.
      Guard.AssertIsTrue(RecdApplication.getConfiguration().HasDataBeenSet());
    }
  }

  /**
   * Layout resource for the splash content, supplied by each subclass and applied in onCreate.
   */
  public abstract int getContentResourseId();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Log.d(TAG, "MODEL: " + Build.MODEL + "\nDEVICE: " + Build.DEVICE + "\nBRAND: "
            + Build.BRAND + "\nDISPLAY: " + Build.DISPLAY + "\nBOARD: " + Build.BOARD + "\nHOST: " + Build.HOST
            + "\nMANUFACTURER: " + Build.MANUFACTURER + "\nPRODUCT: " + Build.PRODUCT + "\nVERSION: " + Build.VERSION.RELEASE);
    setContentView(getContentResourseId());
    context = getApplicationContext();
    ParseConfigurationFile parseConfigurationFile = new ParseConfigurationFile();
    if(closeSplashScreenAutomaticallyAfterInitFinished)
      parseConfigurationFile.currentSplashActivity = this;
    // Each onCreate starts a new thread; repeated runs reuse the loaded data because of the lock
    // and the initialized flag.
    new Thread(parseConfigurationFile).start();
  }

  /**
   * Posted to the UI thread by the loader, and it requests a messaging token only when Play
   * services are available.
   */
  protected void registerForPushNotifications() {
    if (checkPlayServices()) {
      FirebaseMessaging.getInstance().getToken();
    } else {
      Log.i(TAG, "No valid Google Play Services APK found.");
    }
  }

  /**
   * Returns true only on SUCCESS. A user-recoverable error shows the resolution dialog and sets
   * playServiceNeedsUpdate; any other error finishes this activity. Both failure paths return
   * false.
   */
  private boolean checkPlayServices() {
    int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
    if (resultCode != ConnectionResult.SUCCESS) {
      if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
        GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
        playServiceNeedsUpdate = true;
      } else {
        Log.i(TAG, "This device is not supported.");
        finish();
      }
      return false;
    }
    return true;
  }
}
