package base.eng.vnexpress.eclick.type;

/**
 * Declaration order fixes ordinal(): DOMESTIC is 0, FOREIGN is 1.
 */
public enum RegionSite {
    DOMESTIC,
    FOREIGN;
}
