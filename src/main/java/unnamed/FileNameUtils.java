/*
 * For "a.tar.gz", lastDotIndex gives 5, the dot before gz; for "README" it gives -1.
 */
package unnamed;

public final class FileNameUtils {
    /**
     * Index of the last '.', or -1 when there is none.
     */
    public static int lastDotIndex(String name) {
        return name.lastIndexOf('.');
    }
}
