/*
 * Adds to AxisBase the side where the x labels go; it stays TOP until setPosition changes it.
 */
package com.galronor.sports.core;

/** The x axis of a chart: labels below (or above) the content. */
public class XAxis extends AxisBase {
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition position = XAxisPosition.TOP;

    public XAxisPosition getPosition() {
        return position;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
