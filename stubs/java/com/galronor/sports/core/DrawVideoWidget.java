// Stand-in for the short-video "draw" feed SDK (not served by any registry here): a vertical pager of
// plain coloured clips. Selecting a clip reports the page change and its start; a clip "plays" for
// CLIP_MILLIS and then reports its end. Pausing, hiding or leaving the page pauses the clip.
package com.galronor.sports.core;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashMap;
import java.util.Map;

public class DrawVideoWidget {
    /**
     * Each clip is a coloured card that counts down this fixed play time, paused and resumed with
     * the page, instead of a fetched video that ends when its media does, as in the real feed.
     */
    public static final long CLIP_MILLIS = 10_000L;
    /**
     * The feed is a fixed list of this many cards that never loads more as the user scrolls,
     * unlike the real feed, and this stub never reports onDPRefreshFinish, onDPReportResult or
     * onDPClose.
     */
    public static final int CLIPS = 50;
    private static final int[] COLORS = {0xFF37474F, 0xFF4E342E, 0xFF283593, 0xFF1B5E20, 0xFF6A1B9A};

    private final DrawVideoListener listener;

    public DrawVideoWidget(DrawVideoListener listener) {
        this.listener = listener;
    }

    public Fragment createFragment() {
        FeedFragment fragment = new FeedFragment();
        fragment.listener = listener;
        return fragment;
    }

    /** The feed page. */
    public static class FeedFragment extends Fragment {
        DrawVideoListener listener;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable over = this::clipOver;
        private int current = -1;
        /** Play time left of the current clip; its end is due at dueAt while it plays. */
        private long remaining;
        private long dueAt;
        private boolean playing;

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ViewPager2 pager = new ViewPager2(inflater.getContext());
            pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
            pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                @NonNull
                @Override
                public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    TextView clip = new TextView(parent.getContext());
                    clip.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    clip.setGravity(Gravity.CENTER);
                    clip.setTextColor(Color.WHITE);
                    return new RecyclerView.ViewHolder(clip) {
                    };
                }

                @Override
                public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                    ((TextView) holder.itemView).setText("视频 " + (position + 1));
                    holder.itemView.setBackgroundColor(COLORS[position % COLORS.length]);
                }

                @Override
                public int getItemCount() {
                    return CLIPS;
                }
            });
            pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
            return pager;
        }

        private void select(int position) {
            if (position == current) {
                return;
            }
            current = position;
            stop();
            remaining = CLIP_MILLIS;
            if (listener != null) {
                listener.onDPPageChange(position);
                listener.onDPVideoPlay(params());
            }
            if (isResumed() && !isHidden() && getUserVisibleHint()) {
                play();
            }
        }

        private Map<String, Object> params() {
            Map<String, Object> params = new HashMap<>();
            params.put("position", current);
            return params;
        }

        private void play() {
            if (playing || current < 0 || remaining <= 0) {
                return;
            }
            playing = true;
            dueAt = SystemClock.uptimeMillis() + remaining;
            handler.postAtTime(over, dueAt);
        }

        private void stop() {
            if (playing) {
                playing = false;
                handler.removeCallbacks(over);
                remaining = Math.max(0, dueAt - SystemClock.uptimeMillis());
            }
        }

        private void clipOver() {
            playing = false;
            remaining = 0;
            if (listener != null) {
                listener.onDPVideoOver(params());
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (!isHidden() && getUserVisibleHint()) {
                play();
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            stop();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            if (hidden) {
                stop();
            } else if (isResumed()) {
                play();
            }
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (!isVisibleToUser) {
                stop();
            } else if (isResumed()) {
                play();
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            stop();
        }
    }
}
