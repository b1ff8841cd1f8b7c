package versions;

import java.util.HashSet;
import java.util.Set;

/**
 * The process-wide set of LibraryInfo entries known at run time.
 */
public class LibraryInfoStore {
  private static final LibraryInfoStore INSTANCE = new LibraryInfoStore();
  private final Set<LibraryInfo> infos = new HashSet<>();

  private LibraryInfoStore() {}

  public static LibraryInfoStore getInstance() {
    return INSTANCE;
  }

  /**
   * Returns a copy, so callers cannot change the store.
   */
  public synchronized Set<LibraryInfo> getLibraryInfos() {
    return new HashSet<>(infos);
  }
}
