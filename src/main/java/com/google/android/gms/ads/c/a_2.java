/*
 * Holds seven public int constants, s1 through s7, each value one above the previous.
 */
package com.google.android.gms.ads.c;

public final class a_2 {
    public static final int s1 = 2131492938;

    public static final int s2 = 2131492939;

    public static final int s3 = 2131492940;

    public static final int s4 = 2131492941;

    public static final int s5 = 2131492942;

    public static final int s6 = 2131492943;

    public static final int s7 = 2131492944;
}
