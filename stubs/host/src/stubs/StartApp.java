// Stand-in for the device: starts the web service replacement on a free loopback port, launches
// the app's launcher activity in Robolectric pointed at it, and prints what the screen shows.
package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

public class StartApp {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(Host.class).wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Host {

        @Test
        public void start() throws Exception {
            StubServer stubServer = new StubServer(StubServer.readSeed(System.getProperty("seed", "stubs/server/seed.json")), false);
            stubServer.start(0);
            System.setProperty("ontrack.base.url", stubServer.getBaseUrl());
            try {
                Context context = RuntimeEnvironment.getApplication();
                Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                Activity activity = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                        .asSubclass(Activity.class), launcher).setup().get();
                System.out.println("Web service replacement at " + stubServer.getBaseUrl());
                System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
                print(activity.getWindow().getDecorView(), "  ");
            } finally {
                stubServer.stop();
            }
        }

        private static void print(View view, String indent) {
            if (!view.isShown())
                return;
            if (view instanceof EditText)
                System.out.println(indent + "[" + ((EditText) view).getHint() + ": " + ((EditText) view).getText() + "]");
            else if (view instanceof TextView && ((TextView) view).getText().length() > 0)
                System.out.println(indent + ((TextView) view).getText());
            if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    print(((ViewGroup) view).getChildAt(i), indent);
        }
    }
}
