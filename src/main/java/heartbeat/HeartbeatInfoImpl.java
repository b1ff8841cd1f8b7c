/*
 * Chooses the heartbeat code from two HeartbeatStorage checks made with one timestamp: whether
 * this user agent's SDK heartbeat is due and whether the global one is. It also describes itself
 * as a Firebase component that requires a Context.
 */
package heartbeat;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

public class HeartbeatInfoImpl implements HeartbeatInfo {
  private HeartbeatStorage storage;

  HeartbeatInfoImpl(Context context) {
    this.storage = HeartbeatStorage.create(context);
  }

  public static Component<HeartbeatInfo> getComponent() {
    return Component.builder(HeartbeatInfo.class).add(Dependency.required(Context.class)).factory(HeartbeatFactory.getInstance()).build();
  }

  @Override
  public HeartbeatInfo.HeartbeatCode getHeartbeatCode(String userAgent) {
    long currentTimeInMillis = System.currentTimeMillis();
    // Both checks use the same currentTimeInMillis and run on every call, even when the first
    // returns false.
    boolean isSdkHeartbeatDue = this.storage.isSdkHeartbeatDue(userAgent, currentTimeInMillis);
    boolean isGlobalHeartbeatDue = this.storage.isGlobalHeartbeatDue(currentTimeInMillis);
    HeartbeatInfo.HeartbeatCode code;
    // For example, SDK not due and global due gives GLOBAL, and neither due gives NONE.
    if (isSdkHeartbeatDue && isGlobalHeartbeatDue) {
      code = HeartbeatInfo.HeartbeatCode.COMBINED;
    } else if (isGlobalHeartbeatDue) {
      code = HeartbeatInfo.HeartbeatCode.GLOBAL;
    } else {
      if (!isSdkHeartbeatDue) return HeartbeatInfo.HeartbeatCode.NONE;
      code = HeartbeatInfo.HeartbeatCode.SDK;
    }
    return code;
  }
}
