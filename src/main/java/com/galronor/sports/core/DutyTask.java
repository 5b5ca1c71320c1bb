/*
 * Exposes a duty machine's timestamp, counters, status and current state through plain accessors,
 * plus run. DefaultImpls.run is a shared body for run: it forwards to the current UnifiedRequest
 * and does nothing while none is set.
 */
package com.galronor.sports.core;

/** The shared state of a duty machine: its status, counters and the state (next) it is in. */
public interface DutyTask {
    long getTimestamp();

    void setTimestamp(long time);

    DutyStatus getStatus();

    void setStatus(DutyStatus status);

    int getLimit();

    void setLimit(int limit);

    int getStep();

    void setStep(int step);

    int getCount();

    void setCount(int count);

    UnifiedRequest getNext();

    void setNext(UnifiedRequest next);

    void run();

    final class DefaultImpls {
        private DefaultImpls() {
        }

        /** Runs the state the task is in, when there is one. */
        public static void run(DutyTask task) {
            UnifiedRequest next = task.getNext();
            if (next != null) {
                next.run();
            }
        }
    }
}
