/*
 * Receives one typed result; unlike Callback, it declares no exceptions.
 */
package base.eng.vnexpress.task;

public interface SimpleCallback<E> {
    void onResponse(E e);
}
