/*
 * Holds process-wide state in static fields: one Configuration shared by every screen, the running
 * Application, and a RestAPIService that Retrofit builds with Gson on first request.
 */
package com.peldano;

import android.app.Application;

import com.peldano.retro.RestAPIService;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RecdApplication extends Application {

  private static final Configuration configuration = new Configuration();
  private static RecdApplication instance;
  private static RestAPIService restAPIService;

  @Override
  public void onCreate() {
    super.onCreate();
    // getRestAPIService reads instance for cms_base_url, so it fails before onCreate has run.
    instance = this;
  }

  public static Configuration getConfiguration() {
    return configuration;
  }

  /**
   * Synchronized so concurrent first callers build only one service.
   */
  public static synchronized RestAPIService getRestAPIService() {
    if (restAPIService == null) {
      restAPIService = new Retrofit.Builder()
          .baseUrl(instance.getString(R.string.cms_base_url))
          .addConverterFactory(GsonConverterFactory.create())
          .build()
          .create(RestAPIService.class);
    }
    return restAPIService;
  }
}
