/*
 * Work for Task: onRunning computes a value, and onResponse receives it.
 */
package base.eng.vnexpress.task;

public interface Action<E> {
    void onResponse(E e);

    E onRunning();
}
