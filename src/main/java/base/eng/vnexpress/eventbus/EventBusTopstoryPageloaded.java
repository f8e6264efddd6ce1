/*
 * Carries a value and a target name; isTarget compares with equals and throws if targetClass is
 * null.
 */
package base.eng.vnexpress.eventbus;

public class EventBusTopstoryPageloaded<T> {
	public T data;
	public String targetClass;
	
	public EventBusTopstoryPageloaded(String target, T data) {
		targetClass = target;
		this.data = data;
	}
	
	public boolean isTarget(String target) {
		return targetClass.equals(target);
	}
}
