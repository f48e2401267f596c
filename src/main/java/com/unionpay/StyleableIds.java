/*
 * Holds eight public int arrays of constant values, each a run of consecutive numbers. attrIdsA,
 * B, C, D, G and H do not overlap, and together they cover one unbroken range: B, then D, G, C, A
 * and H in ascending order.
 */
package com.unionpay;

public final class StyleableIds
{
	public static final int[] attrIdsA=new int[]{
        2130772005,2130772006,2130772007,
        2130772008};
	public static final int[] attrIdsB=new int[]{
        2130771968,2130771969,2130771970,
        2130771971,2130771972,2130771973,
        2130771974};
	public static final int[] attrIdsC=new int[]{
        2130771986,2130771987,
        2130771988,2130771989,
        2130771990,2130771991,
        2130771992,2130771993,
        2130771994,2130771995,
        2130771996,2130771997,
        2130771998,2130771999,
        2130772000,2130772001,
        2130772002,2130772003,
        2130772004};
	public static final int[] attrIdsD=new int[]{
        2130771975, 2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,2130771981,
        2130771982,
        2130771983};
	/**
	 * Its single value is the first entry of attrIdsD, and attrIdsF repeats attrIdsD's first
	 * three, so that value appears in three arrays.
	 */
	public static final int[] attrIdsE=new int[]{
        2130771975};
	public static final int[] attrIdsF=new int[]{
        2130771975,
        2130771976,
        2130771977};
	public static final int[] attrIdsG=new int[]{
        2130771984,2130771985};
	public static final int[] attrIdsH=new int[]{
        2130772009,2130772010,
        2130772011,2130772012,
        2130772013,2130772014,
        2130772015,2130772016};
}
