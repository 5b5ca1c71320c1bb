/*
 * Binds one achievement cell in a list built on RecyclerItem and HistoryAdapter, with its view
 * from item_achievement_cell. Each bind reads the strategy's state afresh, so a claim shows after
 * the next rebind. getStrategy, getTask and getItemStrategy all return the same object.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

import java.util.List;

/**
 * One cell of the achievements grid: the colour icon once the achievement is complete or received,
 * else the gray one, and its name. task and itemStrategy are the strategy under the screens' names.
 */
public class AchievementItem extends RecyclerItem<AchievementItem.ViewHolder> {
    /**
     * Used to load drawables and strings when binding.
     */
    private final Activity activity;
    private final AchievementInfo achievement;
    private final AchievementStrategy strategy;

    public AchievementItem(Activity activity, AchievementInfo achievement, AchievementStrategy strategy) {
        this.activity = activity;
        this.achievement = achievement;
        this.strategy = strategy;
    }

    public AchievementInfo getAchievement() {
        return achievement;
    }

    public AchievementStrategy getStrategy() {
        return strategy;
    }

    public AchievementStrategy getTask() {
        return strategy;
    }

    public AchievementStrategy getItemStrategy() {
        return strategy;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_achievement_cell;
    }

    @Override
    public ViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        // With attachToRoot false, the RecyclerView does the adding of the view.
        return new ViewHolder(inflater.inflate(R.layout.item_achievement_cell, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // A cell is lit when complete or already received, so a completed but unclaimed
        // achievement still shows in colour.
        boolean lit = strategy.isCompleted() || strategy.isReceived();
        int icon = lit ? achievement.iconRes : achievement.grayIconRes;
        // A 0 resource id, which AchievementCache leaves for a missing drawable, clears the icon
        // instead of loading one.
        holder.icon.setImageDrawable(icon != 0 ? ContextCompat.getDrawable(activity, icon) : null);
        // Likewise, a missing name shows as empty text.
        holder.name.setText(achievement.nameRes != 0 ? activity.getString(achievement.nameRes) : "");
        // Unlit names fade to half opacity; the icon's dimness comes only from the gray art.
        holder.name.setAlpha(lit ? 1f : 0.5f);
    }

    public static class ViewHolder extends BaseItemViewHolder {
        final ImageView icon;
        final TextView name;

        /**
         * Both views are looked up once here, so each bind reuses them.
         */
        public ViewHolder(View view, HistoryAdapter<? extends RecyclerItemBase<?>> adapter) {
            super(view, adapter);
            icon = view.findViewById(R.id.achievementIcon);
            name = view.findViewById(R.id.achievementName);
        }
    }
}
