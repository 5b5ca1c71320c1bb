/*
 * RecyclerView holder that looks up an article row's text views once in the constructor, so
 * binding code reads fields instead of searching the view tree each time.
 */
package com.galronor.sports.core;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallevia.R;

public class ArticleViewHolder extends RecyclerView.ViewHolder {
    public final View rootView;
    public final TextView title;
    public final TextView source;
    public final TextView stick;
    public final TextView comment;
    public final TextView time;
    public ArticleViewHolder(View v) {
        super(v);
        this.rootView = v;
        // Only horizontal padding of 3 dp is added; top and bottom stay 0, so rows sit flush
        // vertically.
        v.setPadding(DensityUtil.dpToPx(3), 0, DensityUtil.dpToPx(3), 0);

        title = v.findViewById(R.id.title);
        source = v.findViewById(com.bridazo.test.R.id.source);
        stick = v.findViewById(com.bridazo.test.R.id.stick);
        comment = v.findViewById(com.bridazo.test.R.id.comment);
        time = v.findViewById(com.eldaro.R.id.time);

        // Shows the first divider and hides the second, so each white row draws exactly one
        // separator.
        v.findViewById(com.bridazo.test.R.id.divider).setVisibility(View.VISIBLE);
        v.findViewById(com.bridazo.test.R.id.divider_1).setVisibility(View.GONE);
        v.setBackgroundColor(Color.WHITE);
    }
}
