package heartbeat;

import android.content.Context;

import com.google.firebase.components.e_2;
import com.google.firebase.components.g_2;

final class HeartbeatFactory implements g_2 {
  private static final HeartbeatFactory INSTANCE = new HeartbeatFactory();

  private HeartbeatFactory() {}

  /**
   * The single instance holds no state; each call returns a new HeartbeatInfoImpl built from the
   * container's Context.
   */
  public static g_2 getInstance() {
    return INSTANCE;
  }

  @Override
  public Object a(e_2 container) {
    HeartbeatInfoImpl heartbeatInfoImpl = new HeartbeatInfoImpl(container.a(Context.class));
    return heartbeatInfoImpl;
  }
}
