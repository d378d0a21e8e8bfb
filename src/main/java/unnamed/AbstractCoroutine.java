package unnamed;

import java.io.Serializable;

import kotlin.coroutines.Continuation;

/**
 * A continuation that resumes its completion when it is done.
 */
public abstract class AbstractCoroutine implements Continuation, Serializable {
    public final Continuation completion;

    public AbstractCoroutine(Continuation completion) {
        this.completion = completion;
    }

    /**
     * Releases the continuation this one was intercepted as; here nothing was intercepted.
     */
    public void releaseIntercepted() {
    }
}
