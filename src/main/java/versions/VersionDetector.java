/*
 * Returns the Kotlin runtime's version string, or null when Kotlin's classes cannot be loaded.
 */
package versions;

public final class VersionDetector {
  public static String getVersionString() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError ignore) {
    }
    return null;
  }
}
