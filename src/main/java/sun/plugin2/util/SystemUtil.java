/*
 * Static wrapper over System.getenv for looking up one environment variable.
 */
package sun.plugin2.util;

public class SystemUtil {
    /**
     * The value of the environment variable, or null when it is not set.
     */
    public static String getenv(String name) {
        return System.getenv(name);
    }
}
