package app.ui.listeners;

/**
 * Reports either a named action or a press on the item at a list position.
 */
public interface ItemActionListener {
    void onItemAction(String action, int position);

    void onItemPressed(int position);
}
