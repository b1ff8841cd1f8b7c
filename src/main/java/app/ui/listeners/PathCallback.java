package app.ui.listeners;

/**
 * Receives the chosen path as a plain string.
 */
public interface PathCallback {
    void onPathSelected(String path);
}
