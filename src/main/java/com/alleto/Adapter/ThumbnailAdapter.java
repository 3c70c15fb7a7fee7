/*
 * Shows filter preview thumbnails in a RecyclerView, one row per ThumbnailItem, and reports the
 * filter of a tapped thumbnail to the listener given at construction. The list is stored by
 * reference, so the caller must notify the adapter after changing it.
 */
package com.alleto.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alleto.R;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

public class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.ViewHolder> {

    private List<ThumbnailItem> items;
    private Context ctx;
    private ThumbnailsAdapterListener listener;

    /**
     * The host implements this to receive the Filter of the thumbnail the user tapped.
     */
    public interface ThumbnailsAdapterListener {
        void onFilterSelected(Filter filter);
    }

    public ThumbnailAdapter(Context context, List<ThumbnailItem> items, ThumbnailsAdapterListener listener) {
        this.ctx = context;
        this.items = items;
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView filterName;

        public ViewHolder(View v) {
            super(v);
            thumbnail = v.findViewById(R.id.thumbnail);
            filterName = v.findViewById(R.id.filter_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the view itself while still
        // using the parent's layout params.
        View v = LayoutInflater.from(ctx).inflate(R.layout.thumbnail_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ThumbnailItem item = items.get(position);
        holder.thumbnail.setImageBitmap(item.image);
        holder.filterName.setText(item.filterName);
        // The click listener is reset on every bind because holders are recycled; the final item
        // captures this position, so a reused holder reports its current filter.
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onFilterSelected(item.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
