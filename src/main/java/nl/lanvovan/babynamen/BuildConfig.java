package nl.lanvovan.babynamen;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "nl.lanvovan.babynamenuk";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uk";
  public static final int VERSION_CODE = 317;
  public static final String VERSION_NAME = "3.1.7";
  public static final String ADS_INTERSTITIAL_UNITID = "ca-app-pub-0000000000000000/0000000000";
  public static final String ADS_BANNER_UNITID = "ca-app-pub-0000000000000000/1111111111";
}
