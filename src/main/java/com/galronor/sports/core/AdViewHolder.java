/*
 * A RecyclerView holder that finds ad_container once at construction, so binding code can add the
 * ad view into it without searching again.
 */
package com.galronor.sports.core;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

/** A feed row holding an ad: the ad view goes into its container. */
public class AdViewHolder extends RecyclerView.ViewHolder {
    public final ViewGroup container;

    public AdViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.ad_container);
    }
}
