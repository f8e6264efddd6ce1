/*
 * Holds two same-typed values and a target name; isTarget compares by equals and is false for a
 * null argument.
 */
package base.eng.vnexpress.eventbus;

public class EventBusRefreshBookmarksAtHome<T> {
	public T data;
	public T data1;
	public String targetClass;
	
	public EventBusRefreshBookmarksAtHome(String target, T data, T data1) {
		targetClass = target;
		this.data = data;
		this.data1 = data1;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
