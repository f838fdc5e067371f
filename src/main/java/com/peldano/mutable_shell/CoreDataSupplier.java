/*
 * Loads two kinds of data lazily and keeps them: getJsonConfig parses config.json with Gson on its
 * first call, and getMainMenuImageUsingCache decodes each asset image on its first request into a
 * map keyed by file name. Both are synchronized on the supplier, so concurrent first calls load
 * once. getCurrentSchoolId and getMenuListUsingCache read RecdApplication's Configuration instead,
 * so they need setSchools to have run.
 */
package com.peldano.mutable_shell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.peldano.RecdApplication;
import com.peldano.model.CmsMenuList;
import com.peldano.model.School;
import com.peldano.model.Schools;
import com.peldano.util.functional.Result;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Supplies the bundled configuration (assets/config.json), the stored schools' menus and the
 * bundled menu images (assets/menu/), each image decoded once and kept.
 */
public class CoreDataSupplier {

  private static final String CONFIG_ASSET = "config.json";
  private static final String MENU_IMAGE_FOLDER = "menu/";

  private final Context context;
  private Schools jsonConfig;
  private final Map<String, Bitmap> mainMenuImages = new HashMap<>();

  public CoreDataSupplier(Context context) {
    this.context = context;
  }

  /** The bundled configuration, read once. */
  public synchronized Schools getJsonConfig() {
    if (jsonConfig == null) {
      try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIG_ASSET), StandardCharsets.UTF_8)) {
        jsonConfig = new Gson().fromJson(reader, Schools.class);
      } catch (IOException e) {
        // A missing or unreadable asset becomes an unchecked exception and jsonConfig stays null,
        // so a later call tries again.
        throw new IllegalStateException("Could not read " + CONFIG_ASSET, e);
      }
    }
    return jsonConfig;
  }

  public int getCurrentSchoolId() {
    // parseInt throws NumberFormatException for a non-numeric id; getSelectedSchool is the first
    // stored school.
    return Integer.parseInt(RecdApplication.getConfiguration().getSelectedSchool().school_id);
  }

  /** The menu of the stored school with this id. */
  public Result<CmsMenuList, Error> getMenuListUsingCache(int schoolId) {
    for (School school : RecdApplication.getConfiguration().getSchools().schools) {
      // Ids compare as numbers, so a stored "064" matches 64.
      if (Integer.parseInt(school.school_id) == schoolId) {
        CmsMenuList menuList = new CmsMenuList();
        // The school's own list is handed out, not a copy, so changes to it reach the stored
        // school.
        menuList.menu = school.menu;
        return Result.success(menuList);
      }
    }
    return Result.failure(new Error("No school with id " + schoolId));
  }

  public synchronized Result<Bitmap, Error> getMainMenuImageUsingCache(String imageName) {
    Bitmap bitmap = mainMenuImages.get(imageName);
    if (bitmap == null) {
      try (InputStream in = context.getAssets().open(MENU_IMAGE_FOLDER + imageName)) {
        bitmap = BitmapFactory.decodeStream(in);
      } catch (IOException e) {
        return Result.failure(new Error("Could not read image " + imageName, e));
      }
      // decodeStream returns null for bytes it can't decode; failures aren't put in the map, so
      // each later call retries.
      if (bitmap == null) {
        return Result.failure(new Error("Could not decode image " + imageName));
      }
      mainMenuImages.put(imageName, bitmap);
    }
    return Result.success(bitmap);
  }
}
