package com.galronor.sports.core;

/** The data a CombinedAdData hands out in one piece. */
public class CombinedData {
}
