/*
 * Shows a list of promoted apps, each row with a name and an image loaded through Glide while a
 * progress spinner waits for it. Tapping a row opens the Play Store page for that promotion's
 * package name. The list passed to the constructor is used directly, and its size sets the row
 * count.
 */
package com.selvonix.kishorekumarhitsongs.Presenters.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.selvonix.kishorekumarhitsongs.Models.PromotionsInfo;
import com.selvonix.kishorekumarhitsongs.Presenters.AppUtils.Utils;
import com.selvonix.kishorekumarhitsongs.R;

import java.util.List;

public class PromotionsAdapter extends RecyclerView.Adapter<PromotionsAdapter.MyViewHolder> {

    private Context mContext;
    private List<PromotionsInfo> promotionsInfoList;
    private AlertDialog.Builder builder;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout promotion;
        public TextView appName;
        public ImageView imageView;
        public ProgressBar loading;

        /**
         * Looks up the row's views once per inflated layout so that each later bind can reuse
         * them.
         */
        public MyViewHolder(View view) {
            super(view);
            promotion = view.findViewById(R.id.promotion);
            appName = view.findViewById(R.id.appName);
            imageView = view.findViewById(R.id.image);
            loading = view.findViewById(R.id.loading);
        }
    }


    public PromotionsAdapter(Context mContext, List<PromotionsInfo> promotionsInfoList, AlertDialog.Builder builder) {
        this.mContext = mContext;
        this.promotionsInfoList = promotionsInfoList;
        this.builder = builder;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_promotion_view, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final PromotionsInfo promotionsInfo = promotionsInfoList.get(position);
        holder.appName.setText(promotionsInfo.getAppName());
        // Null and empty images are skipped: the spinner is hidden and a recycled view's previous
        // image is cleared.
        if (promotionsInfo.getImage() != null && !promotionsInfo.getImage().isEmpty()) {
            // thumbnail(0.5f) first shows a half-size version of the same image while the full one
            // loads.
            Glide.with(mContext)
                    .load(promotionsInfo.getImage())
                    .thumbnail(0.5f).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.loading.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.loading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(holder.imageView);
        } else {
            Glide.clear(holder.imageView);
            holder.loading.setVisibility(View.GONE);
        }
        // A new listener is set on each bind, so a recycled row always opens the package of the
        // promotion it currently shows.
        holder.promotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.redirectToPlaystore(mContext, promotionsInfo.getPackageName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per promotion, with no header or extra items.
        return promotionsInfoList.size();
    }
}
