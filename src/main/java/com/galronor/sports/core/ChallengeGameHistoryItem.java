/*
 * Turns one history entry into a row. The constructor resolves the status code to a label and a
 * color once, using the given context, so binding only sets two texts and one color. The adapter
 * inflates the history layout through createViewHolder and calls bindViewHolder each time a holder
 * is reused.
 */
package com.galronor.sports.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bridazo.test.R;

import java.util.List;

/** One challenge day: its date and its result (0 running, 1 won, 2 failed). */
public class ChallengeGameHistoryItem extends RecyclerItem<BaseItemViewHolder> {

    private final String date;
    private final String result;
    private final int resultColor;

    /**
     * The date string is shown exactly as given, without any formatting.
     */
    public ChallengeGameHistoryItem(Context context, int userChallengeStatus, String challengeDate) {
        this.date = challengeDate;
        // Any code other than 1 or 2 falls to the running label and green, including 0, negative
        // numbers and unknown codes.
        switch (userChallengeStatus) {
            case 1:
                result = context.getString(R.string.challenge_game_status_won);
                // Colors are read into ints here, once per item, instead of on every bind.
                resultColor = context.getResources().getColor(R.color.challenge_claim);
                break;
            case 2:
                result = context.getString(R.string.challenge_game_status_failed);
                resultColor = context.getResources().getColor(R.color.challenge_text);
                break;
            default:
                result = context.getString(R.string.challenge_game_status_running);
                resultColor = context.getResources().getColor(R.color.primary_green_2);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_challenge_game_history;
    }

    @Override
    public BaseItemViewHolder createViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, LayoutInflater inflater, ViewGroup parent) {
        return new BaseItemViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(HistoryAdapter<? extends RecyclerItemBase<?>> adapter, BaseItemViewHolder holder, int position, List<Object> payloads) {
        ((TextView) holder.itemView.findViewById(R.id.challengeHistoryDate)).setText(date);
        // Both the text and the color are set on every bind, because a recycled holder may still
        // carry another result's color.
        TextView resultView = holder.itemView.findViewById(R.id.challengeHistoryResult);
        resultView.setText(result);
        resultView.setTextColor(resultColor);
    }
}
