/*
 * Robolectric tests of app start: the launcher loads the configuration and opens the main menu,
 * and a CMS menu served by a MockWebServer replaces a school's configured menu. The tests also
 * cover rejecting school ids that are not positive through a shadowed CoreDataSupplier, the
 * configuration check that runs for debuggable builds and its error messages, and the Play
 * services error dialog. The tests read the loaded configuration through
 * RecdApplication.getConfiguration(), which is filled by a launch. Tests that launch more than
 * once call startProcess before the next launch.
 */
package com.peldano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;

import com.peldano.model.School;
import com.peldano.model.Schools;
import com.peldano.mutable_shell.CoreDataSupplier;
import com.peldano.mutable_shell.GlobalData;
import com.peldano.util.PushNotificationsToolbox;
import com.peldano.util.Util;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SplashActivityTest extends AppTestBase {

  /**
   * Log message looked up under the ParseConfigurationFile tag; it is expected only when the app
   * is flagged debuggable.
   */
  private static final String VALIDATED = "Application configuration validation was successful.";

  /**
   * Only meaningful after a launch has loaded the configuration.
   */
  private static School school(int index) {
    return RecdApplication.getConfiguration().getSchools().schools.get(index);
  }

  @Test
  public void startLoadsTheConfigurationAndOpensTheMainMenu() throws Exception {
    assertEquals(MainMenuActivity.class.getName(), startLauncher().getComponent().getClassName());
    assertEquals("243", RecdApplication.getConfiguration().getSelectedSchool().school_id);
    // Without a CMS the configured menus stay, less the disabled items at every level.
    assertEquals(List.of("Notifications", "Home", "Hours", "Programs"), titles(school(0).menu));
    assertEquals(List.of("Aquatics"), titles(school(0).menu.get(3).menu));
    assertEquals(List.of("Schedule", "Closures"), titles(school(1).menu));
    // The push token that FirebaseMessaging gives is stored in the push preferences under the
    // selected school's id as key.
    assertEquals(FirebaseMessaging.getInstance().getToken().getResult(),
        app.getSharedPreferences(PushNotificationsToolbox.PREFERENCES, 0).getString("243", null));
    assertFalse(ShadowLog.getLogsForTag("ParseConfigurationFile").stream().anyMatch(log -> log.msg.equals(VALIDATED)));
  }

  @Test
  public void cmsMenuReplacesTheConfiguredOneOnlyWhenItHasItems() throws Exception {
    // Responses are handed out in request order: the first launch gets a one-item menu for school
    // 243 and then a 500 for the other school, and the second launch gets an empty menu and then a
    // 404, so only the one-item menu replaces a configured menu.
    try (MockWebServer cms = new MockWebServer()) {
      cms.enqueue(new MockResponse().setBody("{\"menu\": [{\"title\": \"Rec clubs\", \"functionality_type\": 2}]}"));
      cms.enqueue(new MockResponse().setResponseCode(500));
      cms.enqueue(new MockResponse().setBody("{\"menu\": []}"));
      cms.enqueue(new MockResponse().setResponseCode(404));
      // Listening on the port of cms_base_url makes the app's CMS requests reach this server.
      cms.start(HttpUrl.get(app.getString(R.string.cms_base_url)).port());
      startLauncher();
      assertEquals("/cms/menu/243", cms.takeRequest().getPath());
      assertEquals(List.of("Rec clubs"), titles(school(0).menu));
      assertEquals(List.of("Schedule", "Closures"), titles(school(1).menu));
      startProcess();
      startLauncher();
      assertEquals(List.of("Notifications", "Home", "Hours", "Programs"), titles(school(0).menu));
    }
  }

  /** Answers a configuration whose one school has the id schoolId. */
  @Implements(CoreDataSupplier.class)
  public static class ShadowSupplierWithSchoolId {
    /**
     * Read on every getJsonConfig call, so the test sets it before each launch.
     */
    static String schoolId;

    @Implementation
    protected Schools getJsonConfig() {
      // The id is pasted into the JSON as is, so "abc" yields a school whose school_id is "abc"
      // and which has no other fields.
      return new Gson().fromJson("{\"schools\": [{\"school_id\": \"" + schoolId + "\"}]}", Schools.class);
    }
  }

  @Test
  @Config(shadows = ShadowSupplierWithSchoolId.class, instrumentedPackages = "com.peldano.mutable_shell")
  public void schoolIdThatIsNotAPositiveNumberFailsTheLoadOnTheUiThread() {
    // "abc" fails number parsing, while "0" parses but is not positive; both failures reach
    // startLauncher wrapped in a RuntimeException, whose cause class is compared.
    Map.of("abc", NumberFormatException.class, "0", IllegalStateException.class).forEach((schoolId, cause) -> {
      startProcess();
      ShadowSupplierWithSchoolId.schoolId = schoolId;
      assertEquals(cause, assertThrows(RuntimeException.class, AppTestBase::startLauncher).getCause().getClass());
    });
  }

  @Test
  public void debuggableAppChecksTheConfiguration() throws Exception {
    // Setting the flag before the launch is what makes the start run the configuration check and
    // log its success.
    app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    startLauncher();
    assertTrue(ShadowLog.getLogsForTag("ParseConfigurationFile").stream().anyMatch(log -> log.msg.equals(VALIDATED)));
  }

  @Test
  public void configurationCheckRejectsABrokenConfigurationWithItsMessage() {
    // Each entry pairs a message fragment with a change to an otherwise valid configuration that
    // must make the check throw an IllegalStateException containing that fragment.
    Map<String, Consumer<Schools>> breakages = Map.of(
        "holds no school", schools -> schools.schools.clear(),
        "School id [-3] is not a positive number", schools -> schools.schools.get(1).school_id = "-3",
        "Color [teal-ish] of school 64", schools -> schools.schools.get(1).color_codes.font_color = "teal-ish",
        "Could not find image [app_menu_header_7]", schools -> schools.schools.get(1).school_id = "7",
        "unknown functionality type 19", schools -> schools.schools.get(0).menu.get(0).functionality_type = 19,
        "Could not load image [gone.png]", schools -> schools.schools.get(0).menu.get(3).menu.get(0).image_identifier = "gone");
    breakages.forEach((message, breakage) -> {
      // Reinitializing the cache gives each breakage an unbroken configuration; the change is
      // applied to the object getJsonConfig returns, which the check must then read.
      GlobalData.initializeCoreDataCache(app);
      CoreDataSupplier supplier = GlobalData.getCoreDataSupplier();
      breakage.accept(supplier.getJsonConfig());
      Exception e = assertThrows(IllegalStateException.class, () -> Util.assertApplicationConfigurationIsValid(supplier, app));
      // The actual message is passed as the assertion text so a mismatch shows it.
      assertTrue(e.getMessage(), e.getMessage().contains(message));
    });
  }

  @Test
  public void missingPlayServicesShowTheirErrorDialog() throws Exception {
    // Without this package the availability check reports Play services as missing.
    shadowOf(app.getPackageManager()).removePackage("com.google.android.gms");
    CampusSplashActivity splash = Robolectric.buildActivity(CampusSplashActivity.class).setup().get();
    // The splash is expected to finish once it has shown the error dialog, so the test idles until
    // then.
    idleUntil(splash::isFinishing);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(splash.playServiceNeedsUpdate);
  }
}
