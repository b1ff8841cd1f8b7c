/*
 * Callback that delivers one boolean result to whoever registered it.
 */
package app.callbacks;

public interface BooleanCallback {
    void onResult(boolean value);
}
