/*
 * Wraps a continuation and passes its context and every resumption straight through to it;
 * reusableState is the only state it adds.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A continuation intercepted by a dispatcher. Its reusable state is claimed by another thread
 * (CoroutineSingletons.REUSABLE_CLAIMED) or holds the CancellableContinuation it is reused as.
 */
public class DispatchedContinuation implements Continuation {
    /**
     * The updater finds the field by name and needs it volatile and of type Object, so renaming or
     * retyping reusableState makes this static initializer throw.
     */
    public static final AtomicReferenceFieldUpdater<DispatchedContinuation, Object> reusableContinuationUpdater = AtomicReferenceFieldUpdater.newUpdater(DispatchedContinuation.class, Object.class, "reusableState");
    public volatile Object reusableState;
    public final Continuation continuation;

    public DispatchedContinuation(Continuation continuation) {
        this.continuation = continuation;
    }

    @Override
    public CoroutineContext getContext() {
        return continuation.getContext();
    }

    @Override
    public void resumeWith(Object result) {
        // No dispatch happens here: the wrapped continuation resumes on the calling thread.
        continuation.resumeWith(result);
    }
}
