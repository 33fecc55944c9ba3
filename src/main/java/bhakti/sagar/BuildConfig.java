package bhakti.sagar;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "bhakti.sagar.gayatri.aarti.mantra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "gayatrimantra";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "3.1";
}
