/*
 * Integer ids for two fixed home-screen tabs.
 */
package base.eng.vnexpress.model;

public final class HomeTabId {
    public static final int MY_ACOUNT = 1112;
    public static final int MY_SUBCRIPTION = 1113;
}
