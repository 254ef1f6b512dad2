package com.ralretec.RealKittLight;

/**
 * Product ids of the VIP subscriptions that Billingv4 lists.
 */
public class Settings {
    /**
     * Each id must equal the product id the store has for that subscription.
     */
    public static final String SKU_DELAROY_MONTHLY = "vip_monthly";
    public static final String SKU_DELAROY_THREEMONTH = "vip_three_month";
    public static final String SKU_DELAROY_SIXMONTH = "vip_six_month";
    public static final String SKU_DELAROY_YEARLY = "vip_yearly";
}
