/*
 * Wraps a single value, with no target name or isTarget check.
 */
package base.eng.vnexpress.eventbus;

public class EventBusScrollToTop<T> {
	public T data;
	
	public EventBusScrollToTop(T data) {
		this.data = data;
	}
}
