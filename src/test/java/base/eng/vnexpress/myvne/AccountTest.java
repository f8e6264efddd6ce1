/*
 * Drives account sign-up, login and logout through the app's screens against the server SiteRule
 * provides. One path runs through the Settings tab of the launched main screen, and checks the
 * shown name, the stored tokens and that the account survives a restart. The other path opens
 * ActivityAuth the way the app starts it for a result, and checks the form's own field errors, the
 * server's refusal dialogs and the eye icon. The helpers submit, message and logOut wait on or
 * dismiss dialogs, so each check sees a fresh state.
 */
package base.eng.vnexpress.myvne;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import base.eng.vnexpress.R;
import base.eng.vnexpress.myvne.page.ActivityAuth;
import base.eng.vnexpress.view.Progress;
import fo.vnexpress.eng.Start;
import server.SiteRule;

/**
 * Accounts against the server stand-in: the login form of Settings and the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
public class AccountTest {
    @Rule
    public final SiteRule site = new SiteRule();
    /**
     * Kept so the test can tear down the main screen and so shownName reads whichever screen is
     * current.
     */
    private ActivityController<? extends Activity> controller;

    @Test
    public void signUpLogInSeeTheNameInSettingsAndLogOut() throws Exception {
        Activity main = openSettings(true);
        // tv_register switches the form to sign-up before it is submitted.
        main.findViewById(R.id.tv_register).performClick();
        submit(main, "Reader@Example.com", "secret1");
        // The name shown is the lower-cased part of the typed email before the at sign.
        Start.until(() -> "reader".equals(shownName()));
        assertEquals("reader", ((TextView) main.findViewById(R.id.name)).getText().toString());
        assertNotNull(MyVnExpress.getJwtRefreshToken(main));
        logOut(main);
        // Logs back in with the email in lower case, matching the account made with capitals
        // above.
        submit(main, "reader@example.com", "secret1");
        assertNotNull(MyVnExpress.getJwtToken(main));

        // The screen is destroyed and launched again without the first-launch step, so the account
        // shown next comes only from what was stored.
        controller.pause().stop().destroy();
        main = openSettings(false);
        Start.until(() -> "reader".equals(shownName()));
        assertEquals("reader", ((TextView) main.findViewById(R.id.name)).getText().toString());
        logOut(main);
        assertNull(MyVnExpress.getUser(main));
        assertNull(MyVnExpress.getJwtToken(main));
        // After logout the login-or-create button shows again in place of the account row.
        assertTrue(main.findViewById(R.id.btn_login_or_create).isShown());
    }

    @Test
    public void fieldsAreCheckedBeforeAnyRequestAndRefusalsShowTheServersMessage() throws Exception {
        Activity auth = openAuth(false);
        // Each row holds an email, a password and the error expected under the form. The messages
        // contain a non-breaking space, a password of one space counts as empty, and five
        // characters is one short of the allowed six.
        String[][] checks = {
                {"", "secret1", "Email\u00a0does not allow empty."},
                {"reader@example.com", " ", "Password\u00a0does not allow empty."},
                {"reader@example", "secret1", "Invalid email address."},
                {"reader@example.com", "12345", "Password must be between 6 and 15 characters."}};
        for (String[] check : checks) {
            submit(auth, check[0], check[1]);
            assertEquals(check[2], ((TextView) auth.findViewById(R.id.tv_error)).getText().toString());
        }
        // No dialog of any kind appeared, so none of the rows sent a request.
        assertNull(ShadowDialog.getLatestDialog());
        submit(auth, "reader@example.com", "secret1");
        assertEquals("This account does not exist", message());

        auth.findViewById(R.id.tv_register).performClick();
        submit(auth, "reader@example.com", "secret1");
        // A successful sign-up closes the screen and reports RESULT_OK to the host.
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());

        // The account made a few lines up still exists on the server, so signing up with it again
        // is refused.
        auth = openAuth(true);
        submit(auth, "reader@example.com", "secret2");
        assertEquals("This email has already been registered", message());
        // tv_login switches the form back to login.
        auth.findViewById(R.id.tv_login).performClick();
        submit(auth, "reader@example.com", "secret2");
        assertEquals("Wrong password", message());
        // A refused login leaves the screen open.
        assertFalse(auth.isFinishing());
    }

    @Test
    public void theEyeIconShowsTheTypedPasswordAndHidesItAgain() {
        Activity auth = openAuth(false);
        EditText password = auth.findViewById(R.id.ed_password);
        password.setText("secret1");
        // The first tap shows the typed text and the second hides it again.
        auth.findViewById(R.id.ic_show_hide).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        auth.findViewById(R.id.ic_show_hide).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /**
     * Opens the app's Settings tab. The main screen is alone in its task, as the code checks
     * through the running tasks, which the host does not report by itself.
     */
    private Activity openSettings(boolean firstLaunch) throws Exception {
        // site.open is handed the controller from Start.launch, and the controller is kept for
        // teardown.
        controller = site.open(Start.launch());
        Activity main = controller.get();
        // Settings shows a signed-in reader's account only once the launch's IP look-up is back.
        Start.until(() -> MyVnExpress.getYourIpAdress(main) != null);
        if (firstLaunch) {
            // Only the first launch shows the screen with the skip button.
            main.findViewById(R.id.skip).performClick();
        }
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = 1;
        // A single task holding one activity is what the settings code looks for.
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        ((View) main.findViewById(R.id.ic_settings).getParent()).performClick();
        // Lets the Settings tab finish loading before the test looks at it.
        Start.idle(1500);
        return main;
    }

    /**
     * The login screen as the app starts it, for result 9244, on its sign-up form when asked to.
     */
    private Activity openAuth(boolean register) {
        // A plain activity stands in for any host that starts the login screen.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (register) ActivityAuth.showRegister(host);
        else ActivityAuth.showLogin(host);
        // The login screen is only requested by the host here; it is then built below from the
        // very intent the host asked to start.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(9244, started.requestCode);
        return Robolectric.buildActivity(ActivityAuth.class, started.intent).setup().get();
    }

    /**
     * Fills the form and submits it. Fields the form refuses are marked at once; a request sent
     * shows the progress until the app has taken the server's answer (and, in Settings, synced the
     * reader's saved articles).
     */
    private static void submit(Activity activity, String email, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.ed_email)).setText(email);
        ((EditText) activity.findViewById(R.id.ed_password)).setText(password);
        // The form checks its fields first. Only valid fields lead to a request and its progress
        // dialog.
        activity.findViewById(R.id.btn_login_or_create).performClick();
        // Waits until no progress dialog is showing. A refusal leaves an AlertDialog as the latest
        // dialog, which also ends the wait.
        Start.until(() -> !(ShadowDialog.getLatestDialog() instanceof Progress && ShadowDialog.getLatestDialog().isShowing()));
    }

    /** The name the account row of Settings shows, or null while it shows none. */
    private String shownName() {
        // Null while the current layout has no name view.
        TextView name = controller.get().findViewById(R.id.name);
        return name != null ? name.getText().toString() : null;
    }

    private static String message() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Dismissed before reading, so the next check cannot find this dialog still showing.
        dialog.dismiss();
        return shadowOf(dialog).getMessage().toString();
    }

    private static void logOut(Activity main) throws Exception {
        main.findViewById(R.id.logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to sign out?", shadowOf(dialog).getMessage().toString());
        // The negative button is the one that confirms signing out.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Gives the logout time to clear the account and the screen to update.
        Start.idle(1500);
    }
}
