package versions;

import com.google.firebase.components.e_2;
import com.google.firebase.components.g_2;

final class VersionInfoFactory implements g_2 {
  private static final VersionInfoFactory INSTANCE = new VersionInfoFactory();

  private VersionInfoFactory() {}

  public static g_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(e_2 container) {
    // Each call builds a new VersionInfoImpl, and the injected LibraryInfo set is formatted once,
    // in its constructor.
    return new VersionInfoImpl(container.b(LibraryInfo.class), LibraryInfoStore.getInstance());
  }
}
