/*
 * Holds exactly ten crossword level views, in the order given, and refreshes them from a list of
 * LevelInfo. Each view receives the level number of its matching entry, plus a status taken from
 * comparing that level with the current level id. Views and information entries are paired by
 * index, so their orders must line up.
 */
package com.galronor.sports.core;

import android.content.Context;

import com.calvario.view.CrosswordLevelItem;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class CrosswordLevelList {
    public final Context context;
    /**
     * The list is not final and can be replaced, and updateLevelStates loops over whatever size it
     * then has.
     */
    public ArrayList<CrosswordLevelItem> levelItems;

    public CrosswordLevelList(@NotNull Context context, @NotNull CrosswordLevelItem lvlItem0, @NotNull CrosswordLevelItem lvlItem1, @NotNull CrosswordLevelItem lvlItem2, @NotNull CrosswordLevelItem lvlItem3, @NotNull CrosswordLevelItem lvlItem4, @NotNull CrosswordLevelItem lvlItem5, @NotNull CrosswordLevelItem lvlItem6, @NotNull CrosswordLevelItem lvlItem7, @NotNull CrosswordLevelItem lvlItem8, @NotNull CrosswordLevelItem lvlItem9) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(lvlItem0, "lvlItem0");
        Intrinsics.checkNotNullParameter(lvlItem1, "lvlItem1");
        Intrinsics.checkNotNullParameter(lvlItem2, "lvlItem2");
        Intrinsics.checkNotNullParameter(lvlItem3, "lvlItem3");
        Intrinsics.checkNotNullParameter(lvlItem4, "lvlItem4");
        Intrinsics.checkNotNullParameter(lvlItem5, "lvlItem5");
        Intrinsics.checkNotNullParameter(lvlItem6, "lvlItem6");
        Intrinsics.checkNotNullParameter(lvlItem7, "lvlItem7");
        Intrinsics.checkNotNullParameter(lvlItem8, "lvlItem8");
        Intrinsics.checkNotNullParameter(lvlItem9, "lvlItem9");
        this.context = context;
        // Array order fixes the index pairing: lvlItem0 shows information entry 0, and so on.
        this.levelItems = ArrayConverter.toList(new CrosswordLevelItem[]{lvlItem0, lvlItem1, lvlItem2, lvlItem3, lvlItem4, lvlItem5, lvlItem6, lvlItem7, lvlItem8, lvlItem9});
    }

    /**
     * information must have at least as many entries as levelItems, ten after construction, or
     * get(i) throws IndexOutOfBoundsException. Extra entries are ignored.
     */
    public final void updateLevelStates(@NotNull ArrayList<LevelInfo> information, int currentLevelId) {
        Intrinsics.checkNotNullParameter(information, "information");
        int i = 0;
        int size = this.levelItems.size();
        while (i < size) {
            CrosswordLevelItem it = this.levelItems.get(i);
            int next = i + 1;
            it.setLevel(information.get(i).getLevel());
            // Status 0 marks the current level, 1 a level above it and 2 a level below it. The
            // else-if's <= can only hold for strictly greater levels, since equality is caught
            // first. With currentLevelId 5, levels 3, 5 and 7 get 2, 0 and 1. The bonus flag is
            // passed through unchanged.
            if (currentLevelId == information.get(i).getLevel()) {
                this.levelItems.get(i).setStatus(0, information.get(i).hasBonus());
            } else if (currentLevelId <= information.get(i).getLevel()) {
                this.levelItems.get(i).setStatus(1, information.get(i).hasBonus());
            } else {
                this.levelItems.get(i).setStatus(2, information.get(i).hasBonus());
            }
            i = next;
        }
    }
}
