/*
 * The private constructor leaves INSTANCE as the only object.
 */
package unnamed;

/**
 * The default style; there is one instance.
 */
public final class DefaultStyle {
    public static final DefaultStyle INSTANCE = new DefaultStyle();

    private DefaultStyle() {
    }
}
