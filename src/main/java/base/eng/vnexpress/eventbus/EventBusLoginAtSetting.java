/*
 * Holds a value and a target name; isTarget compares names by equals, needing targetClass
 * non-null.
 */
package base.eng.vnexpress.eventbus;

public class EventBusLoginAtSetting<T> {
	public T data;
	public String targetClass;
	
	public EventBusLoginAtSetting(String target, T data) {
		targetClass = target;
		this.data = data;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
