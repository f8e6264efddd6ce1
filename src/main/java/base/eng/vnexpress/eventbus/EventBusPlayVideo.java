/*
 * Carries two values of the same type plus a target name; isTarget tests the name with equals on
 * targetClass.
 */
package base.eng.vnexpress.eventbus;

public class EventBusPlayVideo<T> {
	public T data;
	public T data1;
	public String targetClass;
	
	public EventBusPlayVideo(String target, T data, T data1) {
		targetClass = target;
		this.data = data;
		this.data1 = data1;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
