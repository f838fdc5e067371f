/*
 * Robolectric tests that drive the real launcher into MainMenuActivity and check what a user sees:
 * the selected school's colors and header image, the notification permission request, screens
 * opened by extras and by the drawer, the splash handshake through SplashActivity.monitor, and the
 * order in which Back unwinds page history, the drawer and the activity. Each test starts from
 * AppTestBase's fresh process, and most reach the main menu through startLauncher, so the
 * configuration is already loaded.
 */
package com.peldano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import com.peldano.fragment.MenuFragment;
import com.peldano.fragment.drawerfragments.AccessibilitySettings;
import com.peldano.fragment.drawerfragments.PushNotificationSettings;
import com.peldano.fragment.message.MessageFragment;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

public class MainMenuActivityTest extends AppTestBase {

  /**
   * The navigation drawer's first header view, which holds the close button and the school image.
   */
  private static View navigationHeader(MainMenuActivity activity) {
    return ((NavigationView) activity.findViewById(R.id.nav_view)).getHeaderView(0);
  }

  /** Robolectric never draws, so a drawer's animation is finished by hand. */
  private static void settle(DrawerLayout drawer) {
    // A second of looper time runs the animation's posted work; computeScroll then moves the
    // drawer, which Robolectric won't do without drawing.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    drawer.computeScroll();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Native graphics make drawing into a bitmap produce real pixels, which the color check below
   * reads.
   */
  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void mainScreenWearsTheSelectedSchoolsColors() throws Exception {
    MainMenuActivity activity = startMainMenu(startLauncher());
    View close = navigationHeader(activity).findViewById(R.id.close_nav_view);
    Drawable background = close.getBackground();
    // Drawing the close button's background into a 1x1 bitmap turns its color into a readable
    // pixel value.
    Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    background.setBounds(0, 0, 1, 1);
    background.draw(new Canvas(pixel));
    assertEquals(Color.parseColor("#F2A900"), pixel.getPixel(0, 0));
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    // Opened without animation, so the click below has an open drawer to close.
    drawer.openDrawer(GravityCompat.START, false);
    close.performClick();
    settle(drawer);
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    // The selected school has an app_menu_header drawable, so the header image is set.
    assertNotNull(((ImageView) navigationHeader(activity).findViewById(R.id.nav_bar_image)).getDrawable());
    assertEquals(Color.parseColor("#1A3C6E"), activity.getWindow().getStatusBarColor());
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG) instanceof MenuFragment);
    // Starting the main menu asks for the notification permission.
    assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
        shadowOf(activity).getLastRequestedPermission().requestedPermissions);
  }

  @Test
  public void school64ColorsTheStatusBarWithItsFontColor() throws Exception {
    Intent intent = startLauncher();
    // getSelectedSchool returns the first stored school, so reversing the loaded list after the
    // launcher ran and before the activity reads it makes the former last school the selected one.
    Collections.reverse(RecdApplication.getConfiguration().getSchools().schools);
    MainMenuActivity activity = startMainMenu(intent);
    assertEquals(Color.parseColor("#202020"), activity.getWindow().getStatusBarColor());
    // This school gets no image in the navigation header.
    assertNull(((ImageView) navigationHeader(activity).findViewById(R.id.nav_bar_image)).getDrawable());
  }

  @Test
  public void infoSchoolExtraOpensTheMessageWithTheExtras() throws Exception {
    // The extra rides on the intent the launcher started.
    MainMenuActivity activity = startMainMenu(startLauncher().putExtra("EXTRA_INFO_SCHOOL", "64"));
    MessageFragment message = (MessageFragment) activity.getSupportFragmentManager().findFragmentByTag(MessageFragment.TAG);
    // The extra's value reaches the message fragment's arguments unchanged.
    assertEquals("64", message.requireArguments().getString("EXTRA_INFO_SCHOOL"));
  }

  @Test
  public void mainMenuOpenedBeforeTheLoadWaitsForIt() throws Exception {
    CampusSplashActivity splash;
    MainMenuActivity activity;
    // The load can't start until the main menu waits.
    synchronized (SplashActivity.monitor) {
      // Holding the monitor while both activities start makes the main menu wait before the
      // splash's load can report.
      splash = Robolectric.buildActivity(CampusSplashActivity.class).setup().get();
      activity = startMainMenu(null);
    }
    // The menu screen exists, so the waiting main menu got the loaded schools.
    assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MenuFragment.TAG) instanceof MenuFragment);
    // The splash still finishes on its own after handing over.
    idleUntil(splash::isFinishing);
  }

  @Test
  @Config(shadows = SplashActivityTest.ShadowSupplierWithSchoolId.class, instrumentedPackages = "com.peldano.mutable_shell")
  public void mainMenuWaitingForAFailedLoadIsReleasedAtOnce() {
    // A non-numeric school id makes the load fail.
    SplashActivityTest.ShadowSupplierWithSchoolId.schoolId = "abc";
    // Timing the block shows the failure released the waiting main menu well within 10 s instead
    // of leaving it blocked.
    long start = System.nanoTime();
    synchronized (SplashActivity.monitor) {
      Robolectric.buildActivity(CampusSplashActivity.class).setup();
      // The failed load leaves no school to show.
      assertThrows(NullPointerException.class, () -> startMainMenu(null));
    }
    assertTrue(System.nanoTime() - start < Duration.ofSeconds(10).toNanos());
  }

  @Test
  public void drawerItemsSwapTheScreenAndCloseTheDrawer() throws Exception {
    MainMenuActivity activity = startMainMenu(startLauncher());
    FragmentManager fragments = activity.getSupportFragmentManager();
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    Menu items = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    // Choosing the menu item while the menu already shows adds no back-stack entry.
    items.performIdentifierAction(R.id.menu_icon, 0);
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(0, fragments.getBackStackEntryCount());
    // Each row: drawer item id, screen class, and the activity title it sets.
    Object[][] screens = {
        {R.id.notification_icon, PushNotificationSettings.class, "Push notification settings"},
        {R.id.accessibility_icon, AccessibilitySettings.class, "Accessibility"},
        {R.id.menu_icon, MenuFragment.class, "Campus Recreation"}};
    for (int i = 0; i < screens.length; i++) {
      drawer.openDrawer(GravityCompat.START, false);
      items.performIdentifierAction((Integer) screens[i][0], 0);
      settle(drawer);
      assertFalse(drawer.isDrawerOpen(GravityCompat.START));
      Class<?> screen = (Class<?>) screens[i][1];
      // Drawer screens are tagged with their full class name.
      assertTrue(screen.isInstance(fragments.findFragmentByTag(screen.getName())));
      // Every swap, the return to the menu included, pushes one entry, so after row i the count is
      // i + 1.
      assertEquals(i + 1, fragments.getBackStackEntryCount());
      assertEquals(screens[i][2], activity.getTitle().toString());
    }
  }

  @Test
  public void backWalksThePageHistoryThenClosesTheDrawerThenFinishes() throws Exception {
    MainMenuActivity activity = startMainMenu(startLauncher());
    // Tile 2 opens a web page, which publishes its WebView in mWebView.
    tapTile(activity, 2);
    // The page's own load and a followed link, as a browser engine records them.
    shadowOf(activity.mWebView).pushEntryToHistory("https://links.example/hours");
    shadowOf(activity.mWebView).pushEntryToHistory("https://links.example/pool");
    // With history behind it, Back steps the page back one entry instead of leaving it.
    activity.onBackPressed();
    assertEquals("https://links.example/hours", activity.mWebView.getOriginalUrl());
    // With no history left, Back leaves the page; once the looper idles, onDestroyView has cleared
    // mWebView.
    activity.onBackPressed();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(activity.mWebView);
    DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
    drawer.openDrawer(GravityCompat.START, false);
    // With the drawer open, Back only closes it and keeps the activity.
    activity.onBackPressed();
    settle(drawer);
    assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    assertFalse(activity.isFinishing());
    // Nothing is left to unwind, so Back finishes the activity.
    activity.onBackPressed();
    assertTrue(activity.isFinishing());
  }
}
