/*
 * Pairs one permission Target with hooks that subclasses override to hear the user's answer.
 */
package base.eng.vnexpress.pms;

public class PmsListener {
    private Target target;

    public PmsListener(Target target) {
        this.target = target;
    }

    public Target getTarget() {
        return target;
    }

    public void onAccepted() {
    }

    public void onCancelled() {
    }
}
