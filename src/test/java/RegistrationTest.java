/*
 * Drives the registration form against the local licence server, which refuses every code. The
 * tests cover a refused code, a blank code and a server that cannot be reached, along with the
 * Retry and Exit choices on its warning.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

import stub.LicenceServer;

/** The registration form against the licence server stand-in, which refuses every code. */
public class RegistrationTest {

    private static RegistrationScreen register(String code) {
        RegistrationScreen registration = AppMidlet.m_Main.registrationScreen;
        ((TextField) registration.form.get(0)).setString(code);
        Phone.command(registration.registerCommand);
        return registration;
    }

    private static void openForm() {
        Phone.start();
        Phone.press(Phone.FIRE);
        Phone.await(() -> Phone.current() == AppMidlet.m_Main.registrationScreen.form);
    }

    private static TextScreen awaitMessage(String title, TextScreen previous) {
        // Each message is a new alertScreen, so passing the last one makes the wait hold out for
        // the next screen instead of matching the old one at once.
        Phone.await(() -> Phone.current() == AppMidlet.m_Main.alertScreen && AppMidlet.m_Main.alertScreen != previous);
        assertEquals(title, AppMidlet.m_Main.alertScreen.title);
        return AppMidlet.m_Main.alertScreen;
    }

    @Test
    public void aRefusedCodeShowsTheErrorWhoseBackBringsTheFormAgain() {
        openForm();
        register("abc 123");
        // State 2 holds while the request runs on its own thread, before any answer arrives.
        assertEquals("Connecting...", 2, AppMidlet.m_Engine.state);
        awaitMessage("Error", null);
        // The code is sent upper-cased after ?code=, with its space kept.
        assertEquals("the code sent", "?code=ABC 123", AppMidlet.m_Main.registrationScreen.lastCode);
        assertEquals(0, RecordStorage.loadInt("REGISTER"));
        Phone.menu(0);
        Phone.await(() -> Phone.current() == AppMidlet.m_Main.registrationScreen.form);
    }

    @Test
    public void anEmptyCodeShowsTheAlert() {
        openForm();
        register("  ");
        Phone.await(() -> Phone.current() instanceof Alert);
        assertEquals("Wrong code ! Please check your input !", ((Alert) Phone.current()).getString());
        // A blank code is turned away before any request, so the engine stays in state 0.
        assertEquals(0, AppMidlet.m_Engine.state);
    }

    @Test
    public void anUnreachableServerShowsTheWarningWhoseRetrySendsTheCodeAgain() throws Exception {
        openForm();
        int port = Phone.licence.getAddress().getPort();
        Phone.licence.stop(0);
        try {
            register("A1");
            TextScreen warning = awaitMessage("Warning", null);
            // Retry while the server is still down brings a second Warning.
            Phone.menu(0);
            warning = awaitMessage("Warning", warning);
            Phone.licence = LicenceServer.start(port);
            Phone.menu(0);
            awaitMessage("Error", warning);
            Phone.licence.stop(0);
            Phone.menu(0);
            Phone.await(() -> Phone.current() == AppMidlet.m_Main.registrationScreen.form);
            register("A1");
            awaitMessage("Warning", null);
            Phone.menu(1);
            // Entry 1 of the warning ends the MIDlet.
            Phone.await(() -> MIDletBridge.getCurrentMIDlet() != AppMidlet.midlet);
        } finally {
            // The server is brought back on the same port even when an assertion fails, since the
            // cached test JAD names that port for every later test.
            Phone.licence = LicenceServer.start(port);
        }
    }
}
