/*
 * Wraps a blocking Retrofit call in a Result so callers see no exception: a non-2xx code, an empty
 * body or any thrown exception becomes a failure with a message.
 */
package com.peldano.retro;

import com.peldano.model.CmsMenuList;
import com.peldano.util.functional.Result;

import retrofit2.Response;

public final class CmsDataDownloader {

  private CmsDataDownloader() {
  }

  /** Downloads a school's menu on the calling thread; a failure on any error. */
  public static Result<CmsMenuList, Error> downloadMenuData(RestAPIService restAPIService, int schoolId) {
    try {
      // execute blocks until the response arrives, so this must not run on the main thread.
      Response<CmsMenuList> response = restAPIService.getMenu(schoolId).execute();
      if (response.isSuccessful() && response.body() != null) {
        return Result.success(response.body());
      }
      return Result.failure(new Error("The CMS answered " + response.code() + " for school " + schoolId));
    } catch (Exception e) {
      return Result.failure(new Error("Could not download the menu of school " + schoolId, e));
    }
  }
}
