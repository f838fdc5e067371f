package com.peldano;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.peldano.model.Menu;
import com.peldano.mutable_shell.GlobalData;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/** A fresh app process with Play services installed, as a device gives it; menu taps run at once. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

  protected final Application app = RuntimeEnvironment.getApplication();

  @Before
  public void startProcess() {
    ReflectionHelpers.setStaticField(GlobalData.class, "coreDataSupplier", null);
    RecdApplication.getConfiguration().setSchools(null);
    PackageInfo gms = new PackageInfo();
    gms.packageName = "com.google.android.gms";
    shadowOf(app.getPackageManager()).installPackage(gms);
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
  }

  /** Runs the main looper until done holds, for at most 10 s. */
  protected static void idleUntil(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** Starts the launcher, waits until its load is done and answers the intent it started. */
  protected static Intent startLauncher() throws InterruptedException {
    CampusSplashActivity splash = Robolectric.buildActivity(CampusSplashActivity.class).setup().get();
    idleUntil(splash::isFinishing);
    return shadowOf(splash).getNextStartedActivity();
  }

  protected static MainMenuActivity startMainMenu(Intent intent) {
    return Robolectric.buildActivity(MainMenuActivity.class, intent).setup().get();
  }

  /** Taps the grid's tile at this position as a user would. */
  protected static void tapTile(MainMenuActivity activity, int position) {
    GridView grid = activity.findViewById(R.id.menuList);
    View tile = grid.getAdapter().getView(position, null, grid);
    grid.performItemClick(tile, position, 0);
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected static List<String> titles(List<Menu> menu) {
    return menu.stream().map(item -> item.title).collect(Collectors.toList());
  }
}
