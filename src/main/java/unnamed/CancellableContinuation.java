/*
 * Holds its parent until detachChild sets the field to null, after which it points at no job.
 */
package unnamed;

/**
 * A continuation that is a child of the job it waits in, until it is detached.
 */
public class CancellableContinuation {
    public Object parent;

    public CancellableContinuation(Object parent) {
        this.parent = parent;
    }

    public void detachChild() {
        parent = null;
    }
}
