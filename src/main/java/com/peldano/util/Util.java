package com.peldano.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;

import com.peldano.model.Menu;
import com.peldano.model.School;
import com.peldano.model.Schools;
import com.peldano.mutable_shell.CoreDataSupplier;
import com.peldano.util.functional.Result;

import java.util.List;

public final class Util {

  private Util() {
  }

  /** True for a debuggable build. */
  public static boolean isDevelopmentEnvironment(Context context) {
    return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
  }

  /**
   * Checks up front what the screens assert later: at least one school, positive numeric ids,
   * colors that parse, a header image per school, and per menu item a known type and an image
   * the cache can load.
   */
  public static void assertApplicationConfigurationIsValid(CoreDataSupplier coreDataSupplier, Context context) {
    Schools schools = coreDataSupplier.getJsonConfig();
    Guard.AssertIsTrue(schools != null && schools.schools != null && !schools.schools.isEmpty(),
        "The configuration holds no school.");
    for (School school : schools.schools) {
      String schoolId = school.school_id;
      Guard.AssertIsTrue(isPositiveNumber(schoolId), "School id [" + schoolId + "] is not a positive number.");
      Guard.AssertIsNotNull(school.color_codes);
      for (String color : new String[] {school.color_codes.primary_color,
          school.color_codes.secondary_color, school.color_codes.font_color}) {
        try {
          Color.parseColor(color);
        } catch (RuntimeException e) {
          Guard.Fail("Color [" + color + "] of school " + schoolId + " does not parse.");
        }
      }
      final String headerImage = "app_menu_header_" + schoolId;
      Guard.AssertIsTrue(getResourceIdFromString(context, headerImage).isSuccess(),
          "Could not find image [" + headerImage + "].");
      Guard.AssertIsNotNull(school.menu);
      assertMenuIsValid(coreDataSupplier, school.menu);
    }
  }

  private static void assertMenuIsValid(CoreDataSupplier coreDataSupplier, List<Menu> menuList) {
    for (Menu menu : menuList) {
      Guard.AssertIsTrue(menu.functionality_type >= 1 && menu.functionality_type <= 18,
          "Menu item [" + menu.title + "] has unknown functionality type " + menu.functionality_type + ".");
      final String imageName = menu.image_identifier + ".png";
      Guard.AssertIsTrue(coreDataSupplier.getMainMenuImageUsingCache(imageName).isSuccess(),
          "Could not load image [" + imageName + "] of menu item [" + menu.title + "].");
      if (menu.menu != null) {
        assertMenuIsValid(coreDataSupplier, menu.menu);
      }
    }
  }

  private static boolean isPositiveNumber(String value) {
    try {
      return Integer.parseInt(value) > 0;
    } catch (NumberFormatException e) {
      return false;
    }
  }

  /** Removes the disabled menu items, child menus included, and returns the same schools. */
  public static Schools filterOutDisabledMenuItems(Schools schools) {
    for (School school : schools.schools) {
      removeDisabledMenuItems(school.menu);
    }
    return schools;
  }

  private static void removeDisabledMenuItems(List<Menu> menuList) {
    if (menuList == null) {
      return;
    }
    menuList.removeIf(menu -> menu.disabled);
    for (Menu menu : menuList) {
      removeDisabledMenuItems(menu.menu);
    }
  }

  /** The id of the drawable with this name; a failure when the app has none. */
  public static Result<Integer, Error> getResourceIdFromString(Context context, String name) {
    int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    if (id == 0) {
      return Result.failure(new Error("No drawable named " + name));
    }
    return Result.success(id);
  }
}
