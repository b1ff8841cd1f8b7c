/*
 * Reports which heartbeats are due for a user agent as a code valued 0 to 3; COMBINED's 3 equals
 * SDK's 1 plus GLOBAL's 2.
 */
package heartbeat;

public interface HeartbeatInfo {
  HeartbeatCode getHeartbeatCode(String userAgent);

  public static enum HeartbeatCode {
    NONE(0),
    SDK(1),
    GLOBAL(2),
    COMBINED(3);

    private final int value;

    HeartbeatCode(int value) {
      this.value = value;
    }

    public int getValue() {
      return this.value;
    }
  }
}
