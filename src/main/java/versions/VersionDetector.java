package versions;

public final class VersionDetector {
  /**
   * Returns null instead of throwing when the referenced class is absent at runtime.
   */
  public static String getVersionString() {
    try {
      return e.b_2.f.toString();
    } catch (NoClassDefFoundError ignore) {
    }
    return null;
  }
}
