/*
 * Holds a value and a target name; isTarget is an equals test that needs targetClass non-null.
 */
package base.eng.vnexpress.eventbus;

public class EventBusTrackingShare<T> {
	public T data;
	public String targetClass;
	
	public EventBusTrackingShare(String target, T data) {
		targetClass = target;
		this.data = data;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
