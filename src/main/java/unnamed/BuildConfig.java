package unnamed;

public final class BuildConfig {
    /** The app's version code, as in the manifest. */
    public static final int VERSION = 1;
}
