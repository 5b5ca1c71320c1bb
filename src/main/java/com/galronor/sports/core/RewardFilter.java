/*
 * Predicate that decides whether a RewardItem is kept, returning true to accept it.
 */
package com.galronor.sports.core;

public interface RewardFilter {
    boolean accept(RewardItem item);

}
