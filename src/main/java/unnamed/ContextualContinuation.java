/*
 * Base continuation that fixes its coroutine context at construction, taking the parent's context
 * when none is given. releaseIntercepted works on the dispatched continuation produced by
 * interception. It waits until that continuation's reusable slot is no longer claimed, then
 * detaches any cancellable continuation held in the slot. Last, it stores
 * CompletedContinuation.INSTANCE in intercepted, so a second call finds no dispatched continuation
 * to release.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.jvm.internal.BaseContinuationImpl;
import kotlin.coroutines.jvm.internal.CompletedContinuation;

/**
 * Continuation that keeps the coroutine context fixed at construction; after release, intercepted
 * holds CompletedContinuation.INSTANCE instead of the dispatched continuation.
 */
public abstract class ContextualContinuation extends BaseContinuationImpl {
    public transient Continuation intercepted;
    public final CoroutineContext context;

    public ContextualContinuation(Continuation continuation) {
        // A null parent gives a null context, which getContext then returns as is.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        // Nothing is released when interception never happened or when intercepted points back to
        // this object.
        if (continuation != null && continuation != this) {
            ContinuationInterceptor interceptor = this.context.get(ContinuationInterceptor.Key);
            // The cast expects interception to have produced a DispatchedContinuation; any other
            // type throws ClassCastException.
            DispatchedContinuation dispatched = (DispatchedContinuation) continuation;
            AtomicReferenceFieldUpdater updater = DispatchedContinuation.reusableContinuationUpdater;
            // Spin until no other thread holds the reusable claim.
            while (updater.get(dispatched) == CoroutineSingletons.REUSABLE_CLAIMED) {
            }
            Object state = updater.get(dispatched);
            CancellableContinuation cancellable;
            // The slot can hold states other than a cancellable continuation, and only that case
            // is detached.
            if (state instanceof CancellableContinuation) {
                cancellable = (CancellableContinuation) state;
            } else {
                cancellable = null;
            }
            if (cancellable != null) {
                cancellable.detachChild();
            }
        }
        this.intercepted = CompletedContinuation.INSTANCE;
    }

    public ContextualContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this.context = coroutineContext;
    }
}
