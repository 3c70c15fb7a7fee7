/*
 * Fills a grid from a list of WallpapersClass entries in which each null entry becomes a banner ad
 * row and every other entry an image tile. Ad rows load a banner only when Utility.getActiveAd
 * allows it, and a failed load hides the whole ad container. Tiles show a Picasso-loaded image, an
 * optional title bar and a new-marker, and forward taps to the listener with type 1. A single
 * canStart flag gates taps across all tiles: the first tap clears it, and the owner must call
 * setCanStart(true) before another tap is forwarded.
 */
package com.alleto.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.alleto.Model.WallpapersClass;
import com.alleto.R;
import com.alleto.Utils.Utility;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<WallpapersClass> items = new ArrayList<>();
    private final Context ctx;
    LayoutInflater inflater;
    // Blocks further clicks until setCanStart(true) is called
    boolean canStart = true;


    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view, int type);
    }

    public void setOnItemClickListener(final OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }


    /**
     * Keeps the caller's list by reference; the caller places null entries wherever ad rows should
     * appear.
     */
    public WallpaperAdapter(Context context, List<WallpapersClass> items
    ) {
        this.ctx = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid_ad_bannner, parent, false);
            return new ViewHolderFooter(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grid, parent, false);
            return new ViewHolderMainItem(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 0) {
            if (holder instanceof ViewHolderFooter) {
                final ViewHolderFooter vItem = (ViewHolderFooter) holder;
                try {
                    // At position 0 only the AdView is hidden and no request is made; the
                    // surrounding relAdsRootLayout keeps whatever visibility it already had.
                    if (position == 0) {
                        vItem.adViewHomeScreen.setVisibility(View.GONE);
                    } else {
                        // The container and the AdView are both made visible first, because a
                        // recycled holder may still have them hidden from an earlier failed load
                        // or from position 0.
                        if (Utility.getActiveAd(ctx)) {
                            vItem.relAdsRootLayout.setVisibility(View.VISIBLE);
                            vItem.adViewHomeScreen.setVisibility(View.VISIBLE);
                            AdRequest adRequest = new AdRequest.Builder().build();
                            vItem.adViewHomeScreen.loadAd(adRequest);
                            // The listener is attached after loadAd is called and is replaced on
                            // every bind; only the failure callback does anything.
                            vItem.adViewHomeScreen.setAdListener(new AdListener() {
                                @Override
                                public void onAdLoaded() {

                                }

                                @Override
                                public void onAdOpened() {

                                }

                                @Override
                                public void onAdClosed() {

                                }

                                @Override
                                public void onAdFailedToLoad(int i) {
                                    // A failed load hides the container as well as the AdView, so
                                    // the slot takes no space instead of leaving an empty banner
                                    // area.
                                    vItem.relAdsRootLayout.setVisibility(View.GONE);
                                    vItem.adViewHomeScreen.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAdLeftApplication() {

                                }
                            });

                        } else {
                            // When ads are switched off, only the AdView is hidden;
                            // relAdsRootLayout is left as it was.
                            vItem.adViewHomeScreen.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (holder instanceof ViewHolderMainItem) {
                try {
                    ViewHolderMainItem vItem = (ViewHolderMainItem) holder;
                    final WallpapersClass wc = items.get(position);
                    Picasso.with(ctx)
                            .load(wc.getImageURL())
                            .fit()
                            .placeholder(R.drawable.ic_default_image)
                            .error(R.drawable.ic_default_image)
                            .into(vItem.ivImage);

                    // If the title fails Utility.validString, the bar is hidden. The text view's
                    // selected state is set or cleared in either case, so a recycled holder starts
                    // fresh for its new entry.
                    if (Utility.validString(wc.getImageTitle())) {
                        vItem.relBottom.setVisibility(View.VISIBLE);
                        vItem.tvTitle.setText(wc.getImageTitle());
                        vItem.tvTitle.setSelected(true);
                    } else {
                        vItem.relBottom.setVisibility(View.GONE);
                        vItem.tvTitle.setSelected(false);
                    }

                    if (Utility.validString(wc.getNewIcon())) {
                        // The new-marker appears only for "1", compared without regard to case, so
                        // "0", an empty string or null all hide it.
                        if (wc.getNewIcon().equalsIgnoreCase("1")) {
                            vItem.ivNew.setVisibility(View.VISIBLE);
                        } else {
                            vItem.ivNew.setVisibility(View.GONE);
                        }
                    } else {
                        vItem.ivNew.setVisibility(View.GONE);
                    }

                    vItem.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // canStart is cleared even when no listener is registered, so taps
                            // stay ignored until setCanStart(true) is called. The position sent is
                            // the one captured at bind time.
                            if (canStart) {
                                canStart = false;
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onItemClick(position, view, 1);
                                }
                            }
                        }
                    });


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    public class ViewHolderMainItem extends RecyclerView.ViewHolder {
        ImageView ivImage, ivNew;
        TextView tvTitle;
        RelativeLayout relBottom;

        public ViewHolderMainItem(View v) {
            super(v);
            ivImage = v.findViewById(R.id.ivWallpaper);
            ivNew = v.findViewById(R.id.ivNewIcon);
            tvTitle = v.findViewById(R.id.tvImageTitle);
            relBottom = v.findViewById(R.id.relBottom);
        }
    }

    private static class ViewHolderFooter extends RecyclerView.ViewHolder {
        RelativeLayout relAdsRootLayout;
        private AdView adViewHomeScreen;

        ViewHolderFooter(View itemView) {
            super(itemView);
            adViewHomeScreen = itemView.findViewById(R.id.adViewHomeScreen);
            relAdsRootLayout = itemView.findViewById(R.id.relAdsRootLayout);
        }
    }


    /**
     * Re-enables tile taps; without this call, every tap after the first is dropped.
     */
    public void setCanStart(boolean canStart) {
        this.canStart = canStart;
    }

    // Null entries in the list are ad slots (type 0)
    @Override
    public int getItemViewType(int position) {
        return (items.get(position) != null) ? 1 : 0;
    }


    @Override
    public int getItemCount() {
        // Ad slots count as rows, so 8 wallpapers with 2 nulls gives 10 rows, and each null
        // requests a banner unless it sits at position 0.
        return items.size();

    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an entry's id changes when entries before it are added or removed.
        return position;
    }

}
