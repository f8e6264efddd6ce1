/*
 * Carries one value plus a receiver name; isTarget matches names with equals and throws when
 * targetClass is null.
 */
package base.eng.vnexpress.eventbus;

public class EventBusBookmarksTrackingData<T> {
    public T data;
    public String targetClass;

    public EventBusBookmarksTrackingData(String target, T data) {
        targetClass = target;
        this.data = data;
    }

    public boolean isTarget(String target) {
        return targetClass.equals(target);
    }
}
