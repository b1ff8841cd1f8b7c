package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores when the last SDK heartbeat (per user agent) and the last global heartbeat were sent. A
 * heartbeat is due when none of its kind was stored within the last day.
 */
class HeartbeatStorage {
  private static final String PREFERENCES_NAME = "heartbeat_storage";
  private static final String GLOBAL = "fire-global";
  private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

  private final SharedPreferences preferences;

  private HeartbeatStorage(Context context) {
    this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
  }

  static HeartbeatStorage create(Context context) {
    return new HeartbeatStorage(context);
  }

  synchronized boolean isSdkHeartbeatDue(String userAgent, long millis) {
    return isDue(userAgent, millis);
  }

  synchronized boolean isGlobalHeartbeatDue(long millis) {
    return isDue(GLOBAL, millis);
  }

  /**
   * A due check stores millis as the new time for the key.
   */
  private boolean isDue(String key, long millis) {
    if (preferences.contains(key) && millis - preferences.getLong(key, -1) < ONE_DAY_MILLIS) {
      return false;
    }
    preferences.edit().putLong(key, millis).apply();
    return true;
  }
}
