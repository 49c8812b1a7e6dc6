package com.aldelia.assist;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.aldelia.assist";
  public static final String BUILD_TYPE = "debug";
  public static final String GROQ_MODEL = "whisper-large-v3-turbo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String WORKER_URL = "https://api.service.example";
}
