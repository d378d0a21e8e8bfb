/*
 * Exercises support classes of this package under Robolectric: how CallableReference compares and
 * prints, how a continuation releases what it intercepted, that the lifecycle report fragment is
 * attached once per activity, and case-sensitive prefix filtering.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melnotec.manhwa_app.MainActivity;

import java.io.File;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.jvm.internal.CompletedContinuation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {
    /**
     * The empty braces make an anonymous subclass. The arguments are arity 1, receiver, owner
     * String.class, name, signature name + "()V", and two flags taken as given.
     */
    private static CallableReference reference(Object receiver, String name) {
        return new CallableReference(1, receiver, String.class, name, name + "()V", 3, 0) {
        };
    }

    @Test
    public void callableReferencesCompareByNameSignatureReceiverAndOwner() {
        assertEquals(reference("r", "run"), reference("r", "run"));
        assertNotEquals(reference("r", "run"), reference("other", "run"));
        // The hash leaves the receiver out, so references that differ only in receiver share a
        // hash yet are not equal.
        assertEquals(reference("r", "run").hashCode(), reference("other", "run").hashCode());
        assertNotEquals(reference("r", "run"), reference("r", "stop"));
        assertEquals("function run (Kotlin reflection is not available)", reference(null, "run").toString());
        // The name "<init>" prints as a constructor instead of a function.
        assertEquals("constructor (Kotlin reflection is not available)", reference(null, "<init>").toString());
        assertEquals(1, reference(null, "run").getArity());
    }

    /**
     * A minimal concrete continuation. invokeSuspend is never resumed here, so it just returns
     * null.
     */
    private static final class Step extends ContextualContinuation {
        Step(CoroutineContext context) {
            super(null, context);
        }

        @Override
        protected Object invokeSuspend(Object result) {
            return null;
        }
    }

    @Test
    public void releaseInterceptedWaitsForTheClaimThenDetachesACancellableState() throws Exception {
        Step step = new Step(EmptyCoroutineContext.INSTANCE);
        assertSame(EmptyCoroutineContext.INSTANCE, step.getContext());
        DispatchedContinuation dispatched = new DispatchedContinuation(step);
        CancellableContinuation cancellable = new CancellableContinuation("job");
        // A claimed state makes releaseIntercepted wait; after 50 ms the thread swaps in a
        // cancellable state, which the release then detaches from its parent.
        dispatched.reusableState = CoroutineSingletons.REUSABLE_CLAIMED;
        step.intercepted = dispatched;
        Thread claimant = new Thread(() -> {
            try {
                Thread.sleep(50);
            } catch (InterruptedException ignored) {
            }
            dispatched.reusableState = cancellable;
        });
        claimant.start();
        // Blocks until the claimant has written its state.
        step.releaseIntercepted();
        claimant.join();
        assertNull(cancellable.parent);
        // After release, the intercepted slot holds the shared completed marker.
        assertSame(CompletedContinuation.INSTANCE, step.intercepted);

        Step plain = new Step(EmptyCoroutineContext.INSTANCE);
        // With no claim pending, release returns without waiting.
        plain.intercepted = new DispatchedContinuation(plain);
        plain.releaseIntercepted();
        assertSame(CompletedContinuation.INSTANCE, plain.intercepted);
    }

    @Test
    public void theReportFragmentIsAttachedOnceAcrossRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, controller.get().getFragmentManager().getFragments().size());
        // Recreation destroys the activity and builds a new one, and the new one still has exactly
        // one fragment under the lifecycle report tag.
        controller.recreate();
        Activity recreated = controller.get();
        assertEquals(1, recreated.getFragmentManager().getFragments().size());
        assertTrue(recreated.getFragmentManager().findFragmentByTag("androidx.lifecycle.LifecycleDispatcher.report_fragment_tag") instanceof LifecycleFragment);
    }

    @Test
    public void prefixFilterMatchesCaseSensitively() {
        PrefixFilter filter = new PrefixFilter("page_");
        assertTrue(filter.accept(new File("."), "page_1.png"));
        // Only an exact-case prefix is accepted.
        assertFalse(filter.accept(new File("."), "Page_1.png"));
    }
}
