package com.peldano.retro;

import com.peldano.model.CmsMenuList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

/** The CMS's REST API. Its base URL is the string resource cms_base_url. */
public interface RestAPIService {

  @GET("menu/{schoolId}")
  Call<CmsMenuList> getMenu(@Path("schoolId") int schoolId);
}
