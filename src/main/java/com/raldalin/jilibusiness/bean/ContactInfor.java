package com.raldalin.jilibusiness.bean;

/**
 * A balance or withdrawal record; EnumInOut is "1" for income, "2" for expense.
 */
public class ContactInfor {
    public String BaseCreateTime;
    public String EnumInOut;
    public String Amount;
}
