/*
 * Pairs a payload with a target name; isTarget is false for a null argument and throws for a null
 * targetClass.
 */
package base.eng.vnexpress.eventbus;

public class EventBusDataTransfer<T> {
    public T data;
    public String targetClass;

    public EventBusDataTransfer(String target, T data) {
        targetClass = target;
        this.data = data;
    }

    public boolean isTarget(String target) {
        return targetClass.equals(target);
    }
}
