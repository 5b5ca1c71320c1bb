package com.galronor.sports.core;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One row of a list (SportsViewModel.itemsLive holds these); the row contract comes with the list
 * screens.
 */
public abstract class RecyclerItem<VH extends RecyclerView.ViewHolder> {
}
