/*
 * Shows one full-width section header of the achievements grid. The adapter asks for its layout
 * and has it build a ViewHolder that finds the three text views once. It then binds the stored
 * title, count and total texts into them. The setters change only the stored values, so a bound
 * row shows a change after it is bound again.
 */
package com.galronor.sports.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.List;

/** A section header of the achievements grid (a full row): "title count total". */
public class HeaderItem extends RecyclerItem<HeaderItem.ViewHolder> {
    private final String title;
    private int itemCount;
    /**
     * Starts as empty text, so a row bound before setCountText or setTotalText shows blank counts
     * rather than null.
     */
    private String countText = "";
    private String totalText = "";

    public HeaderItem(String title) {
        this.title = title;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCountText(String countText) {
        this.countText = countText;
    }

    public void setTotalText(String totalText) {
        this.totalText = totalText;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_achievement_header;
    }

    @Override
    public ViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        // Inflated with attachToRoot false because RecyclerView adds the row view to the parent
        // itself.
        return new ViewHolder(inflater.inflate(R.layout.item_achievement_header, parent, false), adapter);
    }

    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.title.setText(title);
        holder.count.setText(countText);
        holder.total.setText(totalText);
    }

    public static class ViewHolder extends BaseItemViewHolder {
        final TextView title;
        final TextView count;
        final TextView total;

        public ViewHolder(View view, HistoryAdapter<? extends RecyclerItemBase<?>> adapter) {
            super(view, adapter);
            // Each view is looked up once per holder, so each bind only sets text.
            title = view.findViewById(R.id.headerTitle);
            count = view.findViewById(R.id.headerCount);
            total = view.findViewById(R.id.headerTotal);
        }
    }
}
