/*
 * Loads libraries in array order; the first that cannot be found throws UnsatisfiedLinkError, and
 * later names are not loaded.
 */
package sun.plugin2.util;

/**
 * Loads the plug-in's native libraries from java.library.path.
 */
public class NativeLibLoader {
    public static void load(String[] libNames) {
        for (String libName : libNames) {
            System.loadLibrary(libName);
        }
    }
}
