/*
 * Builds a version string from LibraryInfo entries. The container's entries are formatted once at
 * construction, while the LibraryInfoStore's entries are formatted again on each getVersion call
 * and appended after a space.
 */
package versions;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

public class VersionInfoImpl implements VersionInfo {
  private final String version;
  private final LibraryInfoStore libraryInfos;

  VersionInfoImpl(Set<LibraryInfo> versionInfos, LibraryInfoStore libraryInfos) {
    this.version = formatVersions(versionInfos);
    this.libraryInfos = libraryInfos;
  }

  public static Component<VersionInfo> getComponent() {
    return Component.builder(VersionInfo.class).add(Dependency.setOf(LibraryInfo.class)).factory(VersionInfoFactory.getInstance()).build();
  }

  /**
   * Joins entries as name/version separated by single spaces, with none trailing. For example,
   * entries a 1 and b 2 give "a/1 b/2" in the set's iteration order, and an empty set gives "".
   */
  private static String formatVersions(Set<LibraryInfo> infos) {
    StringBuilder output = new StringBuilder();
    Iterator<LibraryInfo> iterator = infos.iterator();
    while (iterator.hasNext()) {
      LibraryInfo info = iterator.next();
      output.append(info.getName());
      output.append('/');
      output.append(info.getVersion());
      if (iterator.hasNext()) {
        output.append(' ');
      }
    }
    return output.toString();
  }

  @Override
  public String getVersion() {
    // With an empty store, only the string built at construction is returned.
    if (this.libraryInfos.getLibraryInfos().isEmpty()) {
      return this.version;
    }
    return this.version + ' ' + formatVersions(this.libraryInfos.getLibraryInfos());
  }
}
