package com.peldano;

public final class BuildConfig {

    public static final String APPLICATION_ID = "com.example.campusapp";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;

    public static final String FLAVOR = "campusapp";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "5.15.0";
}
