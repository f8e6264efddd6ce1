/*
 * Holds a value and a target name; isTarget is an equals check against a non-null targetClass.
 */
package base.eng.vnexpress.eventbus;

public class EventBusLoginAtBookmark<T> {
	public T data;
	public String targetClass;
	
	public EventBusLoginAtBookmark(String target, T data) {
		targetClass = target;
		this.data = data;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
