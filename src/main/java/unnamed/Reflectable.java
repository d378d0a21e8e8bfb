/*
 * Exposes a callable's owning classifier and whether it is a suspend function.
 */
package unnamed;

import kotlin.reflect.KClassifier;

public interface Reflectable {
    KClassifier getOwner();

    boolean isSuspend();
}
