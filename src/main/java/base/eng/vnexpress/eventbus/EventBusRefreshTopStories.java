/*
 * Wraps a value with a target name; isTarget is true only for an equal, non-null name.
 */
package base.eng.vnexpress.eventbus;

public class EventBusRefreshTopStories<T> {
	public T data;
	public String targetClass;
	
	public EventBusRefreshTopStories(String target, T data) {
		targetClass = target;
		this.data = data;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
