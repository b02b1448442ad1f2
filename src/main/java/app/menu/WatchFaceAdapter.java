package app.menu;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.databinding.ProggressViewBinding;
import app.databinding.WatcfaceListItemBinding;
import app.listener.ItemClickListener;
import app.listener.LoadMoreListener;
import app.viewholder.ItemViewHolder;
import app.viewholder.ProgressViewHolder;
import dev.galrolor.miband5_watchface.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of watch-face rows with an optional loading row after the last face. Each face keeps the
 * position it was given (addItems appends after everything), so faces added by position end up
 * in that order whatever order they arrive in.
 */
public class WatchFaceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_LOADING = 1;

    private final List<WatchFace> items = new ArrayList<>();
    /** Given position of each face in items, same index. */
    private final List<Integer> givenPositions = new ArrayList<>();
    private boolean loadingRowShown;
    /** Set when the load-more listener is called, cleared when that load ends. */
    private boolean loading;
    private LoadMoreListener loadMoreListener;
    private ItemClickListener<WatchFace> itemClickListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_LOADING) {
            return new ProgressViewHolder(ProggressViewBinding.inflate(inflater, parent, false));
        }
        ItemViewHolder holder = new ItemViewHolder(WatcfaceListItemBinding.inflate(inflater, parent, false));
        holder.itemView.setOnClickListener(v -> {
            int position = clickedPosition(holder);
            if (itemClickListener != null && position != RecyclerView.NO_POSITION) {
                itemClickListener.onClickItem(position, items.get(position));
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = clickedPosition(holder);
            if (itemClickListener == null || position == RecyclerView.NO_POSITION) {
                return false;
            }
            itemClickListener.onLongClickItem(position, items.get(position));
            return true;
        });
        return holder;
    }

    private int clickedPosition(RecyclerView.ViewHolder holder) {
        int position = holder.getBindingAdapterPosition();
        return position >= 0 && position < items.size() ? position : RecyclerView.NO_POSITION;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemViewHolder)) {
            return;
        }
        WatchFace face = items.get(position);
        WatcfaceListItemBinding binding = (WatcfaceListItemBinding) ((ItemViewHolder) holder).binding;
        String previewUrl = face.getPngUrl() != null && !face.getPngUrl().isEmpty() ? face.getPngUrl() : face.getGifUrl();
        Glide.with(binding.imageView3.getContext()).load(previewUrl).into(binding.imageView3);
        binding.count.setText(String.valueOf(face.getCount() == null ? 0L : face.getCount()));
        if (face.getBinSize() == null || face.getBinSize() == 0) {
            binding.binSizeTextView.setText("");
        } else {
            binding.binSizeTextView.setText(face.getBinSize() + " "
                    + binding.binSizeTextView.getContext().getString(R.string.kb_label));
        }
    }

    @Override
    public int getItemCount() {
        return items.size() + (loadingRowShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == items.size() ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    /** The loading row takes a whole line of the grid. */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == VIEW_TYPE_LOADING ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Calls the load-more listener once the user scrolls down to the last row, and not again
     * until that load has ended (items added, loading hidden or the list cleared). The call is
     * posted because the listener changes the adapter, which a scroll callback must not do.
     */
    public void endLessScrolled(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                if (dy <= 0 || loading || loadMoreListener == null || items.isEmpty()) {
                    return;
                }
                int lastVisible = ((GridLayoutManager) rv.getLayoutManager()).findLastVisibleItemPosition();
                if (lastVisible >= getItemCount() - 1) {
                    loading = true;
                    rv.post(() -> loadMoreListener.onLoadMore());
                }
            }
        });
    }

    public void setOnClickItemListener(RecyclerView recyclerView, ItemClickListener<WatchFace> listener) {
        this.itemClickListener = listener;
    }

    public void setOnLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /** Appends the faces after the ones already shown, removing the loading row first. */
    public void addItems(List<WatchFace> faces) {
        hiddenLoading();
        int start = items.size();
        for (WatchFace face : faces) {
            items.add(face);
            givenPositions.add(Integer.MAX_VALUE);
        }
        notifyItemRangeInserted(start, faces.size());
    }

    /** Inserts the face after every face whose given position is not greater than position. */
    public void addItemToPosition(WatchFace face, int position) {
        hiddenLoading();
        int index = 0;
        while (index < givenPositions.size() && givenPositions.get(index) <= position) {
            index++;
        }
        items.add(index, face);
        givenPositions.add(index, position);
        notifyItemInserted(index);
    }

    public void removeAll() {
        loading = false;
        loadingRowShown = false;
        items.clear();
        givenPositions.clear();
        notifyDataSetChanged();
    }

    public void showLoading() {
        if (!loadingRowShown) {
            loadingRowShown = true;
            notifyItemInserted(items.size());
        }
    }

    public void hiddenLoading() {
        loading = false;
        if (loadingRowShown) {
            loadingRowShown = false;
            notifyItemRemoved(items.size());
        }
    }
}
