package gov.obvovik.notexy;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "gov.obvovik.notexy";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1449;
  public static final String VERSION_NAME = "1.0.5";
}
