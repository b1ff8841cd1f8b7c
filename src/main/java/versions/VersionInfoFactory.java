/*
 * Singleton Firebase component factory that builds VersionInfoImpl from every registered
 * LibraryInfo plus the shared LibraryInfoStore.
 */
package versions;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class VersionInfoFactory implements ComponentFactory {
  private static final VersionInfoFactory INSTANCE = new VersionInfoFactory();

  private VersionInfoFactory() {}

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    // setOf collects every LibraryInfo registered with the container, which may be none.
    return new VersionInfoImpl(container.setOf(LibraryInfo.class), LibraryInfoStore.getInstance());
  }
}
