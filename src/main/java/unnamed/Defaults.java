/*
 * Holds a shared default style taken from the DefaultStyle singleton.
 */
package unnamed;

public abstract class Defaults {
    public static final DefaultStyle DEFAULT_STYLE = DefaultStyle.INSTANCE;
}
