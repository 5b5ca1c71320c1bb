/*
 * Public fields hold the server's values. Both the getX getters and the record-style accessors
 * read those same fields, so callers of either style see the same data.
 */
package com.galronor.sports.core;

import java.util.ArrayList;
import java.util.List;

/** The new-user task list: the total reward of all tasks and the tasks. */
public class TaskBean {
    public float total_reward;
    /**
     * Starts as an empty list rather than null when nothing assigns it.
     */
    public List<Data.TaskData> tasks = new ArrayList<>();

    public int totalReward() {
        // Truncates toward zero: 12.9 gives 12.
        return (int) total_reward;
    }

    public List<Data.TaskData> getTasks() {
        return tasks;
    }

    public static class Data {
        /** One task: status 1 under way, 2 done and claimable, 3 claimed; progress of max. */
        public static class TaskData {
            public int id;
            public String title;
            public float reward;
            public int max;
            /**
             * A float measured against the int max, for example progress 2.0 of max 5.
             */
            public float progress;
            public int status;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public int getMax() {
                return max;
            }

            public float getProgress() {
                return progress;
            }

            public String getTitle() {
                return title;
            }

            public float getReward() {
                return reward;
            }

            public String title() {
                return title;
            }

            public float reward() {
                return reward;
            }

            /**
             * Returns the max field under another name.
             */
            public int target() {
                return max;
            }

            public float progress() {
                return progress;
            }

            public int status() {
                return status;
            }
        }
    }
}
