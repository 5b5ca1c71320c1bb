package com.galronor.sports.core;

/** An item a RewardFilter decides on. */
public class RewardItem {
}
