/*
 * Binds a list of CategoryClass entries to rows that each show the entry's name and a circular
 * icon loaded through Picasso. One position counts as selected: its icon border uses the
 * cat_selected colour and every other row uses cat_unselected. A tap on a row's root layout
 * records that row as selected and passes the adapter position to the registered listener with
 * type 1.
 */
package com.alleto.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alleto.Model.CategoryClass;
import com.alleto.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.ViewHolder> {
    private ArrayList<CategoryClass> items = new ArrayList<>();

    private Context ctx;
    /**
     * Starts at 0, so the first row carries the selected border until a tap changes it. It is read
     * only while a row is bound, so a border changes colour only when its row is bound again.
     */
    int selectedPosition;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view, int type);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    /**
     * Keeps the caller's list by reference rather than copying it, so the caller's later edits
     * show here once the adapter is notified.
     */
    public SubCategoryAdapter(Context context, ArrayList<CategoryClass> items
    ) {
        this.ctx = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgSubCategoryImage;
        LinearLayout lvSubCategoryRoot;
        TextView tvSubCategoryTitle;

        public ViewHolder(View v) {
            super(v);
            imgSubCategoryImage = v.findViewById(R.id.imgSubCategoryImage);
            lvSubCategoryRoot = v.findViewById(R.id.lvSubCategoryRoot);
            tvSubCategoryTitle = v.findViewById(R.id.tvSubCategoryTitle);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_subcategory, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any failure while binding, such as an out-of-range position, is printed, and the row is
        // left partly bound.
        try {

            final CategoryClass cc = items.get(position);

            holder.tvSubCategoryTitle.setText(cc.getName());

            if (selectedPosition == position) {
                holder.imgSubCategoryImage.setBorderColor(ctx.getResources().getColor(R.color.cat_selected));
            } else {
                holder.imgSubCategoryImage.setBorderColor(ctx.getResources().getColor(R.color.cat_unselected));
            }

            Picasso.with(ctx)
                    .load(cc.getCategory_icon_url())
                    .fit()
                    .placeholder(R.drawable.ic_default_image)
                    .error(R.drawable.ic_default_image)
                    .into(holder.imgSubCategoryImage);

            holder.lvSubCategoryRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        // The selection is recorded only when a listener is set. Here position is
                        // the value captured at bind time, while the listener receives
                        // getAdapterPosition, which can differ after items move.
                        selectedPosition = position;
                        mOnItemClickListener.onItemClick(holder.getAdapterPosition(), view, 1);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {

        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}
