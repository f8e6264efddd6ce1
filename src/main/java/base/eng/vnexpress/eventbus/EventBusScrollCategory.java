/*
 * Holds a value and a target name; isTarget returns true only when the given name equals
 * targetClass.
 */
package base.eng.vnexpress.eventbus;

public class EventBusScrollCategory<T> {
	public T data;
	public String targetClass;
	
	public EventBusScrollCategory(String target, T data) {
		targetClass = target;
		this.data = data;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
