package unnamed;

/**
 * A callable in its reflected form.
 */
public interface ReflectedCallable {
}
