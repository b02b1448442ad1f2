package app.listener;

public interface ItemClickListener<T> {

    /**
     * Pass the selected data with this interface
     */
    void onClickItem(int position, T t);

    /**
     * Long-press counterpart of onClickItem, with the same position and item.
     */
    void onLongClickItem(int position, T t);
}
