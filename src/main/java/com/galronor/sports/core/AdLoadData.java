package com.galronor.sports.core;

/** One facet of an ad's data; CombinedAdData gathers them. */
public interface AdLoadData {
}
