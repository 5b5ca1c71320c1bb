/*
 * Base for invitation-progress states, with shared static state: a progress value, the current
 * duty, a maximum and one DutyTask object. The Companion exposes that state: applyDuty makes a
 * duty current and calls its onEnter. refreshDuty either moves straight to SleepStateTask when
 * InviteState reports finished, or loads invite data and lets InviteDataCallback pick
 * CompletedDuty or InProgressDuty once the load returns. All fields are static, so the state is
 * shared across the process and by every subclass.
 */
package com.galronor.sports.core;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class InvitationConvertDuty implements UnifiedRequest {
    /**
     * Set through the Companion; InviteDataCallback clamps it to the target value.
     */
    public static int progressValue;
    @Nullable
    public static InvitationConvertDuty currentDuty;
    /**
     * Only read through getMaxValue here; the default is Integer.MAX_VALUE.
     */
    public static int maxValue = Integer.MAX_VALUE;
    public static final Companion companion = new Companion(null);
    @NotNull
    public static final DutyTask dutyState;

    static {
        // Built once when the class loads, and holds timing, status, limit, step, count and the
        // next request in its own fields.
        dutyState = new DutyTask() {
            private long timestamp;
            private DutyStatus status;
            private int limit;
            private int step;
            private int count;
            private UnifiedRequest next;

            @Override
            public long getTimestamp() {
                return timestamp;
            }

            @Override
            public void setTimestamp(long time) {
                timestamp = time;
            }

            @Override
            @NotNull
            public DutyStatus getStatus() {
                return status;
            }

            @Override
            public void setStatus(@NotNull DutyStatus state) {
                // Rejects null, so together with the IDLE start getStatus never returns null.
                Intrinsics.checkNotNullParameter(state, "<set-?>");
                status = state;
            }

            @Override
            public int getLimit() {
                return limit;
            }

            @Override
            public void setLimit(int lim) {
                limit = lim;
            }

            @Override
            public int getStep() {
                return step;
            }

            @Override
            public void setStep(int stp) {
                step = stp;
            }

            @Override
            public int getCount() {
                return count;
            }

            @Override
            public void setCount(int cnt) {
                count = cnt;
            }

            @Override
            @Nullable
            public UnifiedRequest getNext() {
                return next;
            }

            @Override
            public void setNext(@Nullable UnifiedRequest next) {
                this.next = next;
            }

            {
                // Starts idle, with the limit set to the limit base times 10000 (a base of 3 gives
                // 30000) and InProgressDuty as next; InviteState must be usable when this class
                // loads.
                status = DutyStatus.IDLE;
                limit = InviteState.Companion.getLimitBase() * 10000;
                next = InProgressDuty.INSTANCE;
            }

            @Override
            public void run() {
                // Uses the shared run logic from DutyTask.DefaultImpls, passing this object so
                // that logic reads these fields.
                DutyTask.DefaultImpls.run(this);
            }
        };
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Same as the no-arg constructor; the static field is built through this with null.
         */
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        /**
         * Stores the duty before entering it, so code run from onEnter already sees it as
         * current.
         */
        public final void applyDuty(@NotNull InvitationConvertDuty invitationConvertDuty) {
            Intrinsics.checkNotNullParameter(invitationConvertDuty, "invitationConvertDuty");
            setCurrentDutyValue(invitationConvertDuty);
            // Reads the field back and does not use the argument; it is non-null after the check
            // unless another thread replaced it.
            InvitationConvertDuty currentDuty = getCurrentDuty();
            if (currentDuty != null) {
                currentDuty.onEnter();
            }
        }

        public final void setCurrentDutyValue(InvitationConvertDuty invitationConvertDuty) {
            InvitationConvertDuty.currentDuty = invitationConvertDuty;
        }

        public final int getProgressValue() {
            return InvitationConvertDuty.progressValue;
        }

        @NotNull
        public final DutyTask getDutyState() {
            return InvitationConvertDuty.dutyState;
        }

        public final void setProgress(int i) {
            InvitationConvertDuty.progressValue = i;
        }

        @Nullable
        public final InvitationConvertDuty getCurrentDuty() {
            return InvitationConvertDuty.currentDuty;
        }

        /**
         * In the loading branch the current duty stays unchanged until the load calls back, and
         * the callback then applies the next duty.
         */
        public final void refreshDuty() {
            InviteState.Companion inviteState = InviteState.Companion;
            if (inviteState.isFinished()) {
                inviteState.setCompleted(true);
                applyDuty(SleepStateTask.INSTANCE);
                return;
            }
            InviteRepository.getInstance().loadInviteData(new InviteDataCallback());
        }

        public final int getMaxValue() {
            return InvitationConvertDuty.maxValue;
        }
    }
}
