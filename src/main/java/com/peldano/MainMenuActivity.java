/*
 * Hosts the main screen: a navigation drawer around one fragment container, themed with the
 * selected school's colours. onCreate blocks on the monitor shared with SplashActivity until the
 * global core data is initialized, then tints the drawer's close button and the status bar from
 * the selected school and, on a fresh start only, adds either a message fragment or the menu
 * fragment. Drawer item selections swap the container's fragment and push the change onto the back
 * stack. Back presses go first to mWebView's history when that field is set, then close an open
 * drawer, then fall back to the default behaviour.
 */
package com.peldano;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldano.fragment.MenuFragment;
import com.peldano.fragment.drawerfragments.AccessibilitySettings;
import com.peldano.fragment.drawerfragments.DrawerListenerFragment;
import com.peldano.fragment.drawerfragments.PushNotificationSettings;
import com.peldano.fragment.message.MessageFragment;
import com.peldano.model.School;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.util.FragmentToolbox;
import com.peldano.util.Guard;
import com.google.android.material.navigation.NavigationView;

public class MainMenuActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

  private static final String TAG = "MainMenuActivity";

  /**
   * Assigned in onCreate and used by item selection, the header close button and back presses, so
   * those handlers rely on onCreate having run first.
   */
  private DrawerLayout drawer;

  /**
   * Public and not assigned in this class; while it is null, back presses skip the web history
   * step entirely.
   */
  public WebView mWebView;

  /**
   * Routes every drawer item tap to onNavigationItemSelected on this activity.
   */
  private void setupDrawerContent(NavigationView navigationView) {
    navigationView.setNavigationItemSelectedListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    Log.i(TAG, "onCreate");
    super.onCreate(savedInstanceState);
    setContentView(R.layout.layout_container);

    /* Set up drawer selection listener */
    NavigationView navigationView = findViewById(R.id.nav_view);
    setupDrawerContent(navigationView);
    drawer = findViewById(R.id.drawer_layout);
    /* Verify that RecdApplication has configuration initialized */
    Configuration configuration = RecdApplication.getConfiguration();
    // Fails fast if the application has no configuration, since the school colours read below come
    // from it.
    Guard.AssertIsNotNull(configuration);

    // in the case that the user quickly starts MainMenuActivity before the data has finished loading
    // wait for the loading to finish and resume when it does before attempting to render strings in activity
    synchronized (SplashActivity.monitor) {
      // The lock is the same one the splash loader holds while it initializes and whose notifyAll
      // ends this wait. Each wait returns on a notify or after at most 30 seconds, and the loop
      // re-checks the flag, so timed or spurious wakeups simply wait again; the UI thread stays
      // blocked meanwhile. An interrupt is turned into an unchecked exception, which ends this
      // activity's start-up.
      final long wallclockNanosecondsAtStartOfWait = System.nanoTime();
      while (!GlobalData.isCoreDataSupplierInitialized()) {
        Log.i(TAG, "Waiting for school data to load");
        try {
          SplashActivity.monitor.wait(30000);
        } catch (InterruptedException e) {
          throw new RuntimeException(e);
        }
      }
      // Elapsed nanoseconds divided by 1,000,000 give milliseconds, e.g. 2,500,000,000 ns is
      // logged as 2500.
      final long durationOfLoadWaitInMilliseconds = (System.nanoTime() - wallclockNanosecondsAtStartOfWait) / 1_000_000;
      Log.i(TAG, "School data has loaded; duration waited for data in milliseconds: "+durationOfLoadWaitInMilliseconds);
    }
    Guard.AssertIsTrue(GlobalData.isCoreDataSupplierInitialized());
    // Index 0 is the first header view inside the navigation view, which holds the close button
    // and header image.
    View headerLayout = navigationView.getHeaderView(0);

    // close nav view button
    Button closeButton = headerLayout.findViewById(R.id.close_nav_view);
    closeButton.setOnClickListener(new closeNav());
    // The background is wrapped so DrawableCompat can tint it; the wrapped drawable must be set
    // back on the button for the tint to show.
    Drawable wrapDrawable = DrawableCompat.wrap(closeButton.getBackground());
    School selectedSchool = configuration.getSelectedSchool();
    // Color.parseColor throws IllegalArgumentException when the configured string is not a colour
    // it recognizes, such as "#RRGGBB".
    DrawableCompat.setTint(wrapDrawable, Color.parseColor(selectedSchool.color_codes.secondary_color));
    closeButton.setBackground(wrapDrawable);
    // Only the school whose id is the string "243" gets a different header image; the comparison
    // is by string, not by number.
    if(selectedSchool.school_id.equals("243")) {
      ImageView hamburger = headerLayout.findViewById(R.id.nav_bar_image);
      hamburger.setImageResource(R.drawable.hamburger_foreground);
    }
    Window window = getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // The school with id "64" colours the status bar with its font colour; every other school uses
    // its primary colour.
    if (configuration.getSelectedSchool().school_id.equals("64")) {
      window.setStatusBarColor(Color.parseColor(RecdApplication.getConfiguration().getSelectedSchool().color_codes.font_color));
    } else {
      window.setStatusBarColor(Color.parseColor(RecdApplication.getConfiguration().getSelectedSchool().color_codes.primary_color));
    }

    // Only on first creation: after a recreation the FragmentManager restores the earlier
    // fragments, and adding here again would put a second one in the container.
    if (savedInstanceState == null) {
      Fragment initFragment;
      String initTag;
      Bundle extras = getIntent().getExtras();
      // The mere presence of this key selects MessageFragment, whatever its value; in either case
      // all extras are passed on as the fragment's arguments.
      if (extras != null && extras.containsKey("EXTRA_INFO_SCHOOL")){
        initFragment = new MessageFragment();
        initTag = MessageFragment.TAG;
      } else {
        initFragment = new MenuFragment();
        initTag = MenuFragment.TAG;
      }
      if (extras != null) {
        initFragment.setArguments(extras);
      }
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      // Not added to the back stack, so pressing Back from this first fragment reaches the
      // activity's own back handling.
      transaction.add(R.id.fragment_container, initFragment, initTag).commit();
    }

    // Runs on every onCreate while the permission is denied, so the request can be shown again
    // after a recreation.
    if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
      ActivityCompat.requestPermissions(this, new String[] {android.Manifest.permission.POST_NOTIFICATIONS}, 1);
    }
  }

  @Override
  public boolean onNavigationItemSelected(final MenuItem item) {
    // The drawer closes on every selection, including the early return just below.
    drawer.closeDrawer(GravityCompat.START);

    final FragmentManager fragmentManager = getSupportFragmentManager();
    // Don't replace current menu fragment if its already being viewed
    if (item.getItemId() == R.id.menu_icon && FragmentToolbox.getVisibleFragment(fragmentManager) instanceof MenuFragment) {
      return true;
    }

    // Each selection builds a fresh fragment instance from the chosen item id.
    DrawerListenerFragment nextFragment = null;
    int itemId = item.getItemId();
    if( itemId == R.id.menu_icon ) {
      nextFragment = new MenuFragment();
    } else if( itemId == R.id.notification_icon ) {
      nextFragment = new PushNotificationSettings();
    } else if( itemId == R.id.accessibility_icon ){
      nextFragment = new AccessibilitySettings();
    }
    final FragmentTransaction transaction = fragmentManager.beginTransaction();

    // The class name becomes the fragment tag, and adding to the back stack lets Back return to
    // the previous fragment; returning true marks the selection as handled.
    transaction.replace(R.id.fragment_container, nextFragment, nextFragment.getClass().getName())
            .addToBackStack(null)
            .commit();
    return true;
  }

  /*
   * On press back button return to the last page if the page history is
   * not empty; otherwise close the drawerLayout if it is open; if
   * neither works, exit the activity too
   */
  @Override
  public void onBackPressed() {
    // Without a web view, an open drawer takes priority over leaving; with one, its page history
    // is walked back first and only then the drawer and default behaviour apply.
    if (this.mWebView == null) { //in native android
      if (drawer.isDrawerOpen(GravityCompat.START)) {
        drawer.closeDrawer(GravityCompat.START);
      } else {
        super.onBackPressed();
      }
    } else { // in webview
      if (this.mWebView.canGoBack()) {
        this.mWebView.goBack();
      } else {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
          drawer.closeDrawer(GravityCompat.START);
        } else {
          super.onBackPressed();
        }
      }
    }
  }


  /**
   * Non-static inner class so it can reach the drawer field; closeDrawers closes every open
   * drawer, not only the start one.
   */
  class closeNav implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        drawer.closeDrawers();
    }

  }
}
