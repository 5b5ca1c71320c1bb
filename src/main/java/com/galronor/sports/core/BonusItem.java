/*
 * Shows one unopened achievement packet as a grid row. Its layout holds the packet and a name
 * view, the holder finds that view once, and binding writes the achievement's name into it. The
 * activity resolves the name resource.
 */
package com.galronor.sports.core;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.List;

/** An unopened cash packet of an achievement (a grid cell): the packet and the achievement's name. */
public class BonusItem extends RecyclerItem<BonusItem.ViewHolder> {
    private final Activity activity;
    private final AchievementInfo achievement;

    public BonusItem(Activity activity, AchievementInfo achievement) {
        this.activity = activity;
        this.achievement = achievement;
    }

    public AchievementInfo getAchievement() {
        return achievement;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_achievement_bonus_cell;
    }

    @Override
    public ViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself.
        return new ViewHolder(inflater.inflate(R.layout.item_achievement_bonus_cell, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, ViewHolder holder, int position, List<Object> payloads) {
        // A nameRes of 0 means there is no name resource, and the row shows nothing. The text is
        // set on every bind, which also clears a recycled row's old name. Payloads are ignored, so
        // every bind is a full one.
        holder.name.setText(achievement.nameRes != 0 ? activity.getString(achievement.nameRes) : "");
    }

    public static class ViewHolder extends BaseItemViewHolder {
        final TextView name;

        public ViewHolder(View view, HistoryAdapter<? extends RecyclerItemBase<?>> adapter) {
            super(view, adapter);
            name = view.findViewById(R.id.bonusCellName);
        }
    }
}
