/*
 * Singleton Firebase component factory that builds a HeartbeatInfoImpl from the container's
 * Context.
 */
package heartbeat;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class HeartbeatFactory implements ComponentFactory {
  private static final HeartbeatFactory INSTANCE = new HeartbeatFactory();

  private HeartbeatFactory() {}

  public static ComponentFactory getInstance() {
    return INSTANCE;
  }

  @Override
  public Object create(ComponentContainer container) {
    // Resolves the Context that getComponent declares as a required dependency.
    return new HeartbeatInfoImpl(container.get(Context.class));
  }
}
