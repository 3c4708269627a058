/*
 * Checks that the manifest's launcher intent opens LoginActivity and that, started from that
 * intent, the screen shows the username and password fields and the login button.
 */
package global.ontrack.checklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;


import global.ontrack.checklist.activities.LoginActivity;
import global.ontrack.checklist.managers.ApplicationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherActivityShowsTheLoginForm() throws Exception {
        ApplicationManager application = (ApplicationManager) RuntimeEnvironment.getApplication();
        Intent launcher = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        assertEquals(LoginActivity.class.getName(), launcher.getComponent().getClassName());
        // The activity is built from the launcher intent itself, as the system would start it.
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_username).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.et_password).getVisibility());
        // isShown also requires every parent to be visible, which getVisibility alone does not
        // check.
        assertTrue(activity.findViewById(R.id.b_login).isShown());
    }
}
