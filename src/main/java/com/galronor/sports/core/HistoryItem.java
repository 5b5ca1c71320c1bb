/*
 * Builds the display strings and amount color of one history row once, in either constructor, and
 * only copies them into the three text views on bind. The health constructor formats a HealthInfo
 * into a date, a value line and a score; the coin constructor signs the amount. Both kinds share
 * R.layout.item_history, so the adapter reuses holders between them.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridazo.test.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One history row: a title, a time line and an amount. A health record shows its date, its four
 * values and its score; a coin record its title, time and signed amount.
 */
public class HistoryItem extends RecyclerItem<HistoryItem.ViewHolder> {

    private final String title;
    private final String time;
    private final String amount;
    private final int amountColor;

    public HistoryItem(Context context, HealthInfo info) {
        // Formatted in the device's default locale and time zone on a 24-hour clock, so 2 PM shows
        // as 14:00.
        this.title = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(info.getTime()));
        // Each value is its title, a space, the value and its unit, with two spaces between
        // metrics; pressure keeps its systolic/diastolic form.
        this.time = context.getString(R.string.health_title_heart_rate) + " " + info.getHeartRate() + context.getString(R.string.health_unit_heart_rate)
                + "  " + context.getString(R.string.health_title_pressure) + " " + info.getPressure() + context.getString(R.string.health_unit_pressure)
                + "  " + context.getString(R.string.health_title_SpO2) + " " + info.getSpo2() + context.getString(R.string.health_unit_SpO2)
                + "  " + context.getString(R.string.health_title_breath_rate) + " " + info.getBreathRate() + context.getString(R.string.health_unit_breath_rate);
        this.amount = String.valueOf(info.getScore());
        // Only the low nibble names an abnormal metric: 0x21 masks to 1 and shows as unhealthy,
        // while 0 shows as healthy.
        this.amountColor = context.getResources().getColor((info.getStatus() & 0xF) == 0 ? R.color.health_status_healthy : R.color.health_status_unhealthy);
    }

    public HistoryItem(Context context, String title, String time, int amount) {
        this.title = title;
        this.time = time;
        // Positive amounts get a plus sign: 50 shows +50, -20 stays -20 and 0 stays 0.
        this.amount = amount > 0 ? "+" + amount : String.valueOf(amount);
        // Zero counts as income for the color, though it shows no plus sign.
        this.amountColor = context.getResources().getColor(amount >= 0 ? R.color.history_amount_income : R.color.history_amount_expense);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_history;
    }

    @Override
    public ViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        return new ViewHolder(inflater.inflate(getLayoutId(), parent, false));
    }

    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, ViewHolder holder, int position, List<Object> payloads) {
        holder.titleView.setText(title);
        holder.timeView.setText(time);
        holder.amountView.setText(amount);
        holder.amountView.setTextColor(amountColor);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView timeView;
        public final TextView amountView;

        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.historyItemTitle);
            timeView = view.findViewById(R.id.historyItemTime);
            amountView = view.findViewById(R.id.historyItemAmount);
        }
    }
}
