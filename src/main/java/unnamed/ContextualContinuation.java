package unnamed;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * Continuation that keeps the coroutine context fixed at construction; after release, intercepted
 * holds UndefinedMarker.INSTANCE instead of the dispatched continuation.
 */
public abstract class ContextualContinuation extends AbstractCoroutine {
    public transient Continuation intercepted;
    public final CoroutineContext context;

    public ContextualContinuation(Continuation continuation) {
        // A null continuation gives a null context rather than throwing here.
        this(continuation, continuation != null ? continuation.getContext() : null);
    }

    @Override
    public final CoroutineContext getContext() {
        return this.context;
    }

    @Override
    public final void releaseIntercepted() {
        Continuation continuation = this.intercepted;
        // Nothing to detach when no continuation was intercepted or when this object intercepted
        // itself.
        if (continuation != null && continuation != this) {
            ContextElement element = this.context.get(Dispatchers.key);
            Dispatcher dispatcher = (Dispatcher) element;
            DispatchedContinuation dispatched = (DispatchedContinuation) continuation;
            AtomicReferenceFieldUpdater updater = DispatchedContinuation.reusableContinuationUpdater;
            // Spin until no other thread holds the reusable claim.
            while (updater.get(dispatched) == CoroutineSingletons.REUSABLE_CLAIMED) {
            }
            // The state is re-read after the claim is gone; only a CancellableContinuation is
            // detached, and any other state is left as it is.
            Object state = updater.get(dispatched);
            CancellableContinuation cancellable;
            if (state instanceof CancellableContinuation) {
                cancellable = (CancellableContinuation) state;
            } else {
                cancellable = null;
            }
            if (cancellable != null) {
                cancellable.detachChild();
            }
        }
        // Set even when nothing was detached, so the continuation always ends up marked as
        // released.
        this.intercepted = UndefinedMarker.INSTANCE;
    }

    public ContextualContinuation(Continuation continuation, CoroutineContext coroutineContext) {
        super(continuation);
        this.context = coroutineContext;
    }
}
