/*
 * Holder for a progress row: RecyclerView gets the binding's root view, and the binding is kept in
 * a public field.
 */
package app.viewholder;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public class ProgressViewHolder extends RecyclerView.ViewHolder {

    public ViewDataBinding progressBinding;

    public ProgressViewHolder(ViewDataBinding itemView) {
        super(itemView.getRoot());
        this.progressBinding = itemView;
    }

}
