package io.lorrevex.onetalk.signin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import io.lorrevex.onetalk.AppTestBase;
import io.lorrevex.onetalk.helper.DataManager;
import org.junit.Test;

public class TmpSigninScratchTest extends AppTestBase {
    @Test
    public void refreshOk() {
        signIn("alya@example.com", "Passw0rd!");
        String before = DataManager.getInstance().getAccessToken();
        server.expireAccessTokens();
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity main = startFromLauncher();
        waitFor(main::isFinishing);
        System.out.println("TMPX next " + shadowOf(main).getNextStartedActivity());
        System.out.println("TMPX token changed " + !before.equals(DataManager.getInstance().getAccessToken()));
    }
}
