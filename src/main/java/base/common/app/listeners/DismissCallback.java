package base.common.app.listeners;

/**
 * Called when an older-generation dialog (dialogs.BaseDialog) has been dismissed.
 */
public interface DismissCallback {
    void onDismiss();
}
