/*
 * Three no-argument callbacks for next, skip and done, set on the onboarding binding and forwarded
 * to its tab footer.
 */
package fo.vnexpress.eng.listener;

public interface Presenter {

    void onNext();

    void onSkip();

    void onDone();
}
