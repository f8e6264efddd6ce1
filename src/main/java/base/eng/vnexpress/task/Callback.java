/*
 * Receives a result along with a string, and may throw any exception.
 */
package base.eng.vnexpress.task;

public interface Callback<E> {
    void onResponse(E e, String str) throws Exception;
}
