/*
 * Robolectric tests of the main menu screen: the grid of tiles built from the selected school's
 * menu, how tile width and column count scale with the font, the launch extras that open a
 * notifications or closures screen over the menu, and which screen a tap on each functionality
 * type opens. Each test starts the launcher and then the main menu through the AppTestBase
 * helpers, then reads views or the support FragmentManager. menuGrid must be used before reading
 * column counts or child tiles. A test that swaps the selected school's menu has to do it after
 * startLauncher and before startMainMenu, because the activity builds its grid from that menu when
 * it starts.
 */
package com.peldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.peldano.fragment.MenuFragment;
import com.peldano.fragment.barcode.BarcodeFragment;
import com.peldano.fragment.brochure.BrochureFragment;
import com.peldano.fragment.closures.ClosuresFragment;
import com.peldano.fragment.clubs.RecClubsFragment;
import com.peldano.fragment.facilities.FacilitiesListFragment;
import com.peldano.fragment.feedback.FeedbackFragment;
import com.peldano.fragment.intramural.IntramuralsFragment;
import com.peldano.fragment.multi.MultiOptionsFragment;
import com.peldano.fragment.notifications.NotificationsFragment;
import com.peldano.fragment.occupancy.OccupancyFragment;
import com.peldano.fragment.programs.ProgramsFragment;
import com.peldano.fragment.rfid.RFIDFragment;
import com.peldano.fragment.rss.RssScheduleFragment;
import com.peldano.fragment.schedule.ScheduleDetailsFragment;
import com.peldano.fragment.schedule.ScheduleFragment;
import com.peldano.fragment.socialmedia.SocialMediaFragment;
import com.peldano.fragment.textrss.TextRssScheduleFragment;
import com.peldano.fragment.webpage.WebviewFragment;
import com.peldano.model.Menu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MenuFragmentTest extends AppTestBase {

  /**
   * The menu grid after the second measure pass that a device's first frames give it: the
   * column count that the first tile sets during the first pass applies from the second.
   */
  private static GridView menuGrid(MainMenuActivity activity) {
    GridView grid = activity.findViewById(R.id.menuList);
    grid.requestLayout();
    // Idling the main looper runs the layout that requestLayout scheduled; without it,
    // getNumColumns and the child tiles would still reflect only the first measure pass.
    shadowOf(Looper.getMainLooper()).idle();
    return grid;
  }

  @Test
  public void gridShowsATilePerMenuItemUnderTheSchoolsHeader() throws Exception {
    // The multi-school extra is what makes the main menu show the header image; the test clicks
    // that header at the end and expects the activity to finish.
    MainMenuActivity activity = startMainMenu(startLauncher().putExtra("EXTRA_MULTI_SCHOOL", true));
    GridView grid = menuGrid(activity);
    // The selected school's configured menu keeps four items after its disabled entries are
    // dropped, and the grid lays them out in a single row of four columns.
    assertEquals(4, grid.getCount());
    assertEquals(4, grid.getNumColumns());
    // Child 0 is the first menu item, whose content description is its title followed by ",
    // button.".
    ViewGroup notifications = (ViewGroup) grid.getChildAt(0);
    assertEquals("Notifications, button.", notifications.getContentDescription());
    assertNotNull(((ImageView) notifications.findViewById(R.id.menu_image)).getDrawable());
    // The notifications tile alone carries the dot.
    assertEquals(2, notifications.getChildCount());
    assertEquals(1, ((ViewGroup) grid.getChildAt(1)).getChildCount());
    ImageView header = activity.findViewById(R.id.app_menu_header);
    // The header drawable is the header resource whose name ends in the selected school's id, 243.
    assertEquals(R.drawable.app_menu_header_243, shadowOf(header.getDrawable()).getCreatedFromResId());
    header.performClick();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void tileSizeAndColumnsFollowTheFontScale() throws Exception {
    Intent intent = startLauncher();
    float[] fontScales = {0.9f, 1.15f, 1.2f};
    int[] columns = {5, 4, 3};
    for (int i = 0; i < fontScales.length; i++) {
      RuntimeEnvironment.setFontScale(fontScales[i]);
      // Each pass starts a fresh main menu from the same launcher intent, so the font scale set
      // just before it is the one the tiles are sized with; larger scales give fewer columns, from
      // 5 at 0.9 down to 3 at 1.2.
      GridView grid = menuGrid(startMainMenu(intent));
      assertEquals(columns[i], grid.getNumColumns());
      // The expected tile width is the menu_image_width dimension times the scale, truncated to
      // int; a 100 px dimension at 1.15 gives (int) 115.0 = 115.
      float width = app.getResources().getDimension(R.dimen.menu_image_width) * fontScales[i];
      assertEquals((int) width, grid.getChildAt(0).getLayoutParams().width);
    }
  }

  @Test
  public void notificationArgumentWinsOverClosureArgument() throws Exception {
    Intent intent = startLauncher().putExtra("EXTRA_CLOSURE_ID", 7);
    FragmentManager fragments = startMainMenu(intent).getSupportFragmentManager();
    assertTrue(fragments.findFragmentByTag(ClosuresFragment.TAG) instanceof ClosuresFragment);
    // putExtra adds to the same intent, so the second start carries both the closure id and the
    // notification id; the closures screen must then not be added at all.
    fragments = startMainMenu(intent.putExtra("EXTRA_NOTIFICATION_ID", 3)).getSupportFragmentManager();
    assertNull(fragments.findFragmentByTag(ClosuresFragment.TAG));
    Fragment shown = fragments.findFragmentByTag(NotificationsFragment.TAG);
    assertTrue(shown instanceof NotificationsFragment);
    assertEquals(3, shown.requireArguments().getInt("EXTRA_NOTIFICATION_ID"));
    // Back shows the menu, which does not open the screen again.
    fragments.popBackStackImmediate();
    // The idle lets the fragment transaction from the pop settle before the menu fragment's
    // visibility is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(fragments.findFragmentByTag(NotificationsFragment.TAG));
    assertTrue(fragments.findFragmentByTag(MenuFragment.TAG).isVisible());
  }

  /**
   * The title "Item <type>" lets the tap test check that each screen receives its own item's title
   * in its arguments.
   */
  private static Menu item(int type, String link) {
    Menu item = new Menu();
    item.title = "Item " + type;
    item.functionality_type = type;
    item.image_identifier = "home";
    item.link = link;
    return item;
  }

  @Test
  public void tapOpensTheScreenOfItsType() throws Exception {
    Intent intent = startLauncher();
    ArrayList<Menu> menu = new ArrayList<>();
    // Tile index i holds type i + 1 for indices 0 to 18; index 19 is a second type 7 item with a
    // different link.
    for (int type = 1; type <= 19; type++) {
      menu.add(item(type, "https://links.example/page"));
    }
    menu.add(item(7, "https://links.example/home"));
    // Set before startMainMenu so the new activity builds its grid from this list.
    RecdApplication.getConfiguration().getSelectedSchool().menu = menu;
    MainMenuActivity activity = startMainMenu(intent);
    FragmentManager fragments = activity.getSupportFragmentManager();
    // Per type: the screen, its tag and its argument keys, the title's key first.
    Object[][] screens = {
        {ScheduleFragment.class, ScheduleFragment.TAG, "EXTRA_CATEGORY"},
        {RecClubsFragment.class, RecClubsFragment.TAG, "EXTRA_TITLE"},
        {ProgramsFragment.class, ProgramsFragment.TAG, "EXTRA_TITLE"},
        {ClosuresFragment.class, ClosuresFragment.TAG, "EXTRA_TITLE"},
        {NotificationsFragment.class, NotificationsFragment.TAG, ""},
        {ScheduleFragment.class, ScheduleDetailsFragment.TAG, "EXTRA_TITLE EXTRA_FAVOURITE_SCHEDULE"},
        {WebviewFragment.class, WebviewFragment.TAG, "EXTRA_TITLE EXTRA_URL type"},
        {SocialMediaFragment.class, SocialMediaFragment.TAG, ""},
        {FacilitiesListFragment.class, FacilitiesListFragment.TAG, ""},
        {FeedbackFragment.class, FeedbackFragment.TAG, ""},
        {IntramuralsFragment.class, IntramuralsFragment.TAG, "EXTRA_TITLE"},
        {BrochureFragment.class, BrochureFragment.TAG, "EXTRA_TITLE EXTRA_URL"},
        {MultiOptionsFragment.class, MultiOptionsFragment.TAG, "EXTRA_CATEGORY EXTRA_MENU"},
        {RssScheduleFragment.class, RssScheduleFragment.TAG, "EXTRA_CATEGORY EXTRA_MENU"},
        {TextRssScheduleFragment.class, TextRssScheduleFragment.TAG, "EXTRA_CATEGORY EXTRA_MENU"},
        {BarcodeFragment.class, "BarcodeFragment", "EXTRA_TITLE"},
        {RFIDFragment.class, RFIDFragment.TAG, "EXTRA_CATEGORY EXTRA_MENU"},
        {OccupancyFragment.class, OccupancyFragment.TAG, "EXTRA_CATEGORY EXTRA_MENU"}};
    // Row i of the table describes type i + 1, so the 18 rows cover types 1 to 18; type 6 is
    // expected as a ScheduleFragment under ScheduleDetailsFragment's tag, and type 16 under the
    // literal tag "BarcodeFragment".
    for (int i = 0; i < screens.length; i++) {
      tapTile(activity, i);
      Fragment shown = fragments.findFragmentByTag((String) screens[i][1]);
      assertEquals("type " + (i + 1), screens[i][0], shown.getClass());
      // Splitting an empty key string gives [""], so a row with no keys expects null arguments,
      // which the comparison below maps to Set.of(""); a non-null empty Bundle would not match.
      String[] keys = ((String) screens[i][2]).split(" ");
      Bundle arguments = shown.getArguments();
      assertEquals(new TreeSet<>(Arrays.asList(keys)), arguments == null ? Set.of("") : arguments.keySet());
      if (arguments != null) {
        // The first listed key carries the title, so type 1 must hold "Item 1" under
        // EXTRA_CATEGORY.
        assertEquals("Item " + (i + 1), arguments.getString(keys[0]));
      }
      // Popping returns to the menu so the next tap starts from the grid.
      fragments.popBackStackImmediate();
    }
    // Index 19 is the type 7 item whose link ends in /home; the test expects it to start a browser
    // ACTION_VIEW intent with that link, while the type 7 item at index 6 opens a WebviewFragment.
    tapTile(activity, 19);
    Intent browser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    assertEquals(Uri.parse("https://links.example/home"), browser.getData());
    // Index 18 holds type 19, which has no screen; the tap is expected to throw, and the cause's
    // message names the type.
    Throwable failure = assertThrows(RuntimeException.class, () -> tapTile(activity, 18));
    assertEquals("Unexpected functionality type: 19", failure.getCause().getMessage());
  }
}
