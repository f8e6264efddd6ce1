/*
 * Wraps a value with a target name; isTarget calls equals on targetClass, which must not be null.
 */
package base.eng.vnexpress.eventbus;

public class EventBusRemoveBookmark<T> {
	public T data;
	public String targetClass;
	
	public EventBusRemoveBookmark(String target, T data) {
		targetClass = target;
		this.data = data;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
