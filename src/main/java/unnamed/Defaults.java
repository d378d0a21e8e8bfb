package unnamed;

public abstract class Defaults {
    /**
     * The single shared default style instance.
     */
    public static final DefaultStyle DEFAULT_STYLE = DefaultStyle.INSTANCE;

    static {
        // Reading the field makes sure its class is initialized.
        int version = BuildConfig.VERSION;
    }
}
