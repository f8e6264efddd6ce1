package fo.vnexpress.eng.ui;

/**
 * Plain enum of eight constants with no fields or methods.
 */
public enum MenuItem2 {
    LOGIN,
    INFO,
    LINE,
    NOTIFICATION,
    DARKMODE,
    HEADER,
    TEXT,
    CONTACT,
}
