/*
 * Lets a caller ask an implementer for its current position as an int.
 */
package fo.vnexpress.eng.listener;

public interface PositionProvider {

    int getCurrentPosition();
}
