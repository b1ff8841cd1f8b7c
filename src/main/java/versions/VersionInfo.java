/*
 * A one-method contract for any type that reports a version string.
 */
package versions;

public interface VersionInfo {
  String getVersion();
}
