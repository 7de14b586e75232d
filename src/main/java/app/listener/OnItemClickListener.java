package app.listener;

/**
 * Hands back the item that was tapped or chosen, with its position or the id of the view that
 * was tapped.
 */
public interface OnItemClickListener<T> {
    void onItemClick(T item, int position);
}
