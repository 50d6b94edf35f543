package com.sellalin.nestleapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBuild;

public class LoginTest extends AppTestBase {

    @Test
    public void loginFormOpensOnACleanPhone() {
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        settle();
        assertNull(shownDialog());
        assertNotNull(login.findViewById(R.id.editUsername));
        assertNotNull(login.findViewById(R.id.editPassword));
        assertTrue(login.findViewById(R.id.buttonCheckin).isShown());
        login.findViewById(R.id.privacyPolicyButton).performClick();
        assertTrue(screen(login).contains("App Privacy & Policy"));
    }

    @Test
    public void aPhoneWithAnEmulatorsIdentityIsRefusedAndLogged() {
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        Activity login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.editUsername)).setText("sales1");
        ((EditText) login.findViewById(R.id.editPassword)).setText("secret");
        login.findViewById(R.id.buttonCheckin).performClick();
        assertTrue(waitFor(() -> shownDialog() != null && !server.posted("postRoot").isEmpty(), 5000));
        assertTrue(screen(login).contains("Emulator Terdeteksi"));
        assertEquals("emulator", server.posted("postRoot").get(0).get("type").getAsString());
    }
}
