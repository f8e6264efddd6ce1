/*
 * Four loading modes; UrlRouter requests linked articles with FROM_OTHER.
 */
package detail.eng.vnexpress.model;

public enum LoadMode {
    GET_NEW,
    USE_CACHE,
    RELOAD,
    FROM_OTHER
}
