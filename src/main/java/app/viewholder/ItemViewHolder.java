/*
 * Row holder that passes a binding's root view to RecyclerView and keeps the binding for later
 * view access.
 */
package app.viewholder;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    public ViewDataBinding binding;

    public ItemViewHolder(ViewDataBinding itemView) {
        super(itemView.getRoot());
        this.binding = itemView;
    }

}
