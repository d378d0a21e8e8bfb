/*
 * Represents a function or constructor reference with a fixed arity. Two references are equal when
 * their name, signature, receiver and owner all match. hashCode mixes owner, name and signature
 * only. toString falls back to a text form noting that Kotlin reflection is not available.
 */
package unnamed;

import java.util.Objects;

import kotlin.jvm.internal.FunctionBase;

public abstract class CallableReference extends ReflectedFunction implements FunctionBase, ReflectedCallable, Invokable {
    public final int arity;

    public CallableReference(int arity, Object receiver, Class owner, String name, String signature, int flags, int extraFlags) {
        // Only the lowest bit of flags is passed up as a boolean, and extraFlags is not stored.
        super(receiver, owner, name, signature, (flags & 1) == 1);
        this.arity = arity;
    }

    @Override
    public final int getArity() {
        return this.arity;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof CallableReference) {
            CallableReference callableReference = (CallableReference) obj;
            // The receiver is compared with a null-tolerant helper, so two references with null
            // receivers can still be equal when the other parts match.
            return this.name.equals(callableReference.name) && this.signature.equals(callableReference.signature) && NotificationHelper.equal(this.receiver, callableReference.receiver) && getOwner().equals(callableReference.getOwner());
        }
        if (obj instanceof CallableReference) {
            ReflectedCallable reflected = this.reflected;
            if (reflected == null) {
                getReflected();
                this.reflected = this;
                reflected = this;
            }
            return obj.equals(reflected);
        }
        return false;
    }

    public final ReflectedCallable getReflected() {
        Objects.requireNonNull(Reflection.factory);
        return this;
    }

    @Override
    public final int hashCode() {
        // The receiver is left out of the hash, so references that are equal under equals always
        // hash alike; for an owner hash h the result is (h*31 + name hash)*31 + signature hash.
        return (((getOwner().hashCode() * 31) + this.name.hashCode()) * 31) + this.signature.hashCode();
    }

    @Override
    public final String toString() {
        // getReflected returns this, so a null cache is filled with this and the plain text branch
        // below runs; a cache set to another object makes toString delegate to it.
        ReflectedCallable reflected = this.reflected;
        if (reflected == null) {
            getReflected();
            this.reflected = this;
            reflected = this;
        }
        if (reflected != this) {
            return reflected.toString();
        }
        // The JVM names constructors "<init>", so those get a constructor label instead of a
        // function label.
        if ("<init>".equals(this.name)) {
            return "constructor (Kotlin reflection is not available)";
        }
        return "function " + this.name + " (Kotlin reflection is not available)";
    }
}
