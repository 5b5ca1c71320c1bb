/*
 * The title row above the challenge days. It inflates a fixed layout and binds nothing, because
 * its text lives entirely in the layout.
 */
package com.galronor.sports.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bridazo.test.R;

import java.util.List;

/** A fixed row: the "records" title above the challenge days. */
public class ChallengeGameTitleItem extends RecyclerItem<BaseItemViewHolder> {

    @Override
    public int getLayoutId() {
        return R.layout.item_challenge_game_title;
    }

    @Override
    public BaseItemViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        // The view is not attached to parent here; the RecyclerView attaches it when it lays the
        // row out.
        return new BaseItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    /**
     * This is empty on purpose: the title is identical at every position.
     */
    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, BaseItemViewHolder holder, int position, List<Object> payloads) {
    }
}
