/*
 * Holds the child views of one video list row, looked up once when the holder is built, and
 * applies the row's fixed styling. The styling covers horizontal padding, white background and
 * which divider shows.
 */
package com.galronor.sports.core;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.zallevia.R;

public class VideoItemViewHolder extends RecyclerView.ViewHolder {

    public final View itemView;
    public final TextView titleView;
    public final TextView sourceView;
    public final TextView stickView;
    public final TextView commentView;
    public final TextView timeView;
    public final AppCompatImageView playIconView;
    public final ImageView imageView;


    public VideoItemViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        // Sets 3dp of padding on the left and right and clears the top and bottom padding to zero.
        itemView.setPadding(DensityUtil.dpToPx(3), 0, DensityUtil.dpToPx(3), 0);

        titleView = itemView.findViewById(R.id.title);
        // The IDs come from several R classes. Each must exist in the inflated layout, or
        // findViewById returns null; for the divider lookups below, that null would cause a
        // NullPointerException.
        sourceView = itemView.findViewById(com.bridazo.test.R.id.source);
        stickView = itemView.findViewById(com.bridazo.test.R.id.stick);
        commentView = itemView.findViewById(com.bridazo.test.R.id.comment);
        timeView = itemView.findViewById(com.eldaro.R.id.time);
        playIconView = itemView.findViewById(com.bridazo.test.R.id.play_icon);
        imageView = itemView.findViewById(com.eldaro.R.id.image);
        // Shows the first divider and hides the second, so each row draws a single separator.
        itemView.findViewById(com.bridazo.test.R.id.divider).setVisibility(View.VISIBLE);
        itemView.findViewById(com.bridazo.test.R.id.divider_1).setVisibility(View.GONE);
        itemView.setBackgroundColor(Color.WHITE);
    }
}
