package unnamed;

/**
 * A class or type parameter.
 */
public interface KClassifier {
}
