/*
 * Holds process-wide static state for exchanging walked steps: the current duty object, a reward
 * callback, the exchange step count and the latest exchange bean, all reached through the
 * Companion helper and the access$ methods. A new bean is stored and, unless the active duty is
 * already current, picks the active or idle duty by the bean's validity and dispatches it.
 * Resetting clears the callback and sets the idle duty without dispatching. The remaining count
 * subtracts the count saved by recordExchange only when that save happened today.
 */
package com.galronor.sports.core;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.bytepower.walkhome.bean.HomeStepBean;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ExchangeStepDuty implements RewardDispatcher {

    public static final ExchangeStepDutyHelper Companion = new ExchangeStepDutyHelper(null);
    /**
     * Opened once at class load with HSApplication's context; both keys written by recordExchange
     * live in this file.
     */
    @NotNull
    public static final SharedPrefs preferences = SharedPrefs.getInstance(HSApplication.getContext(), "optimizer_footstep_exchange_duty");
    /**
     * Read once at class load with 510 as the fallback and then integer-divided by ten, so the
     * default gives 51 and a configured 515 also gives 51.
     */
    public static final int maxExchangeCount = HSConfig.getInt(510, "Application", "Modules", "ExchangeStepLimit", "Maximum") / 10;
    @Nullable
    public static ExchangeStepDuty currentDuty;
    @Nullable
    public static RewardHandler dutyCallback;
    public static int exchangeStepCount;
    @Nullable
    public static HomeStepBean.DataBean.WalkStepExchangeBean exchangeBean;

    static {
        new ArrayList<HomeStepBean.DataBean.WalkStepExchangeBean>();
    }

    /**
     * Stateless helper: every method reads or writes the outer class's static fields, so all
     * callers share one state.
     */
    public static final class ExchangeStepDutyHelper {
        public ExchangeStepDutyHelper() {
        }

        public final void setExchangeBean(@Nullable HomeStepBean.DataBean.WalkStepExchangeBean walkStepExchangeBean) {
            access$setExchangeBean$cp(walkStepExchangeBean);
        }

        @Nullable
        public final HomeStepBean.DataBean.WalkStepExchangeBean getExchangeBean() {
            return access$getExchangeBean$cp();
        }

        public final int getExchangeStepCount() {
            return access$getExchangeStepCount$cp();
        }

        public final void setExchangeStepCountValue(int count) {
            access$setExchangeStepCount$cp(count);
        }

        /**
         * Only updates the in-memory count; the value reaches preferences only when recordExchange
         * runs.
         */
        public final void updateExchangeStepCount(int count) {
            setExchangeStepCountValue(count);
        }

        /**
         * Saves the current count and the current time, which getRemainingExchangeStepCount uses
         * as today's baseline.
         */
        public final void recordExchange() {
            getPreferences().putInt("PREF_KEY_LAST_EXCHANGE_STEP_COUNT", getExchangeStepCount());
            getPreferences().putLong("PREF_KEY_LAST_EXCHANGE_TIME", System.currentTimeMillis());
        }

        public final void onExchangeBeanUpdated(@NotNull HomeStepBean.DataBean.WalkStepExchangeBean walkStepExchangeBean) {
            Intrinsics.checkNotNullParameter(walkStepExchangeBean, "walkStepExchangeBean");
            setExchangeBean(walkStepExchangeBean);
            // Once the active duty is current, later beans only replace the stored bean and
            // trigger no further dispatch, even when they are not valid.
            if (Intrinsics.areEqual(getCurrentDuty(), ActiveExchangeDuty.INSTANCE)) {
                return;
            }
            if (walkStepExchangeBean.isValid()) {
                setDutyAndNotify(ActiveExchangeDuty.INSTANCE);
            } else {
                setDutyAndNotify(IdleExchangeDuty.INSTANCE);
            }
        }

        /**
         * Unlike setDutyAndNotify, this sets the idle duty without calling dispatch.
         */
        public final void resetDuty() {
            setDutyCallback(null);
            setCurrentDuty(IdleExchangeDuty.INSTANCE);
        }

        @Nullable
        public final ExchangeStepDuty getCurrentDuty() {
            return access$getCurrentDuty$cp();
        }

        @NotNull
        public final SharedPrefs getPreferences() {
            return access$getPreferences$cp();
        }

        public final void setDutyCallback(@Nullable RewardHandler rewardHandler) {
            access$setDutyCallback$cp(rewardHandler);
        }

        public final void setCurrentDuty(ExchangeStepDuty exchangeStepDuty) {
            access$setCurrentDuty$cp(exchangeStepDuty);
        }

        public final int getMaxExchangeCount() {
            return access$getMaxExchangeCount$cp();
        }

        @Nullable
        public final RewardHandler getDutyCallback() {
            return access$getDutyCallback$cp();
        }

        public final void setDutyAndNotify(@NotNull ExchangeStepDuty exchangeStepDuty) {
            Intrinsics.checkNotNullParameter(exchangeStepDuty, "stepExchangeDuty");
            setCurrentDuty(exchangeStepDuty);
            RewardDispatcher currentDuty = getCurrentDuty();
            if (currentDuty != null) {
                currentDuty.dispatch();
            }
        }

        /**
         * Example: with a count of 3000 and 1000 saved by recordExchange earlier today, this
         * returns 3000 - 1000 = 2000; when DateUtil.isToday says the saved time is not today, the
         * full 3000 is returned.
         */
        public final int getRemainingExchangeStepCount() {
            int exchangeStepCount = getExchangeStepCount();
            if (!DateUtil.isToday(getPreferences().getLong("PREF_KEY_LAST_EXCHANGE_TIME", 0L))) {
                return exchangeStepCount;
            }
            return getExchangeStepCount() - getPreferences().getInt("PREF_KEY_LAST_EXCHANGE_STEP_COUNT", 0);
        }

        public ExchangeStepDutyHelper(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /** Java-static forms of the Companion calls, for Kotlin callers. */
    public static void onWalkFragmentDestroy() {
        Companion.resetDuty();
    }

    public static void onExchangeBeanUpdated(@NotNull HomeStepBean.DataBean.WalkStepExchangeBean walkStepExchangeBean) {
        Companion.onExchangeBeanUpdated(walkStepExchangeBean);
    }

    public static void updateExchangeStepCount(int stepCount) {
        Companion.updateExchangeStepCount(stepCount);
    }

    public static int getRemainingExchangeStepCount() {
        return Companion.getRemainingExchangeStepCount();
    }

    /**
     * The Companion methods read and write the class's static fields only through these static
     * accessors.
     */
    @NotNull
    public static final SharedPrefs access$getPreferences$cp() {
        return preferences;
    }

    public static final HomeStepBean.DataBean.WalkStepExchangeBean access$getExchangeBean$cp() {
        return exchangeBean;
    }

    public static final void access$setExchangeBean$cp(HomeStepBean.DataBean.WalkStepExchangeBean walkStepExchangeBean) {
        exchangeBean = walkStepExchangeBean;
    }

    public static final ExchangeStepDuty access$getCurrentDuty$cp() {
        return currentDuty;
    }

    public static final void access$setCurrentDuty$cp(ExchangeStepDuty exchangeStepDuty) {
        currentDuty = exchangeStepDuty;
    }

    public static final RewardHandler access$getDutyCallback$cp() {
        return dutyCallback;
    }

    public static final void access$setDutyCallback$cp(RewardHandler rewardHandler) {
        dutyCallback = rewardHandler;
    }

    public static final int access$getMaxExchangeCount$cp() {
        return maxExchangeCount;
    }

    public static final int access$getExchangeStepCount$cp() {
        return exchangeStepCount;
    }

    public static final void access$setExchangeStepCount$cp(int count) {
        exchangeStepCount = count;
    }
}
