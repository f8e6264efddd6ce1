/*
 * Three thumbnail modes: DEFAULT, DISABLE and VIDEO_CENTER, compared by identity.
 */
package base.eng.vnexpress.video.model;

public enum ThumbnailType {

    DEFAULT, DISABLE, VIDEO_CENTER
}
