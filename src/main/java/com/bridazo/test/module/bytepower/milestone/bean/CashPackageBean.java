/*
 * Plain float fields for one opened packet; no rounding is done here.
 */
package com.bridazo.test.module.bytepower.milestone.bean;

/** An opened cash packet: its value, the cash so far and the target (yuan). */
public class CashPackageBean {
    public float value;
    public float total;
    public float target;
}
