package com.rallelio.sdk.internal.receivers;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.rallelio.sdk.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstallReferrerReceiverTest {

    @Test
    public void theFirstReferrerIsKeptDecodedAndLaterOnesAreIgnored() {
        Application app = RuntimeEnvironment.getApplication();
        InstallReferrerReceiver receiver = new InstallReferrerReceiver();

        // Percent-encoded, as the referrer can arrive. "%3D" must be stored as "=".
        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source%3Dpartner"));
        // A different value, so the assertion shows this later broadcast was ignored rather than
        // overwriting.
        receiver.onReceive(app, new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=other"));

        assertEquals("utm_source=partner", Button.getButton(app).getStorage().getInstallReferrer());
    }
}
