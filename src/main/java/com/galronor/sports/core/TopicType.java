/*
 * Lists the autopilot topic kinds, each with the lowercase text id that getName returns.
 */
package com.galronor.sports.core;

/** The kinds of autopilot topic, each served by its own provider (see {@link TopicFactory}). */
public enum TopicType {
    OBJECTS("objects"),
    LIFE_TIME("life_time"),
    LOCAL_LIFE_TIME("local_life_time"),
    MICRO_LIFE_TIME("micro_life_time"),
    ONE_DAY("one_day"),
    ONE_TIME("one_time"),
    OCCASION_VALUE_MGT("occasion_value_mgt"),
    OCCASION_CONSTRAINT_MGT("occasion_constraint_mgt"),
    RTOT_POPUP("rtot_popup");

    /**
     * This is not Enum.name(): RTOT_POPUP gives "rtot_popup" here but "RTOT_POPUP" from name().
     */
    private final String name;

    TopicType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
