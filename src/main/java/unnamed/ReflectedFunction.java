/*
 * Describes a callable by its receiver, owning class, name and signature, and caches its reflected
 * form after first use. The cache is transient, so it is not serialized and is null again after
 * deserialization.
 */
package unnamed;

import java.io.Serializable;

/**
 * A reference to a callable by its receiver, owner class, name and signature.
 */
public abstract class ReflectedFunction implements Serializable {
    public final Object receiver;
    public final Class owner;
    public final String name;
    public final String signature;
    public final boolean isTopLevel;
    /** The reflected form, filled in on first use. */
    public transient ReflectedCallable reflected;

    public ReflectedFunction(Object receiver, Class owner, String name, String signature, boolean isTopLevel) {
        this.receiver = receiver;
        this.owner = owner;
        this.name = name;
        this.signature = signature;
        this.isTopLevel = isTopLevel;
    }

    public Class getOwner() {
        return owner;
    }
}
