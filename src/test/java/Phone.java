import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import stub.LicenceServer;

/** Runs AppMidlet inside MicroEmulator in this JVM, as the phone does, and presses its keys. */
public final class Phone {

    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private static final File STORE = new File(System.getProperty("user.home"), ".microemulator/suite-null");

    /** The licence server stand-in, on a free port that the tests' JAD names in Check-Code-URL. */
    public static HttpServer licence;
    private static String jad;

    private static String jad() throws IOException {
        if (jad == null) {
            licence = LicenceServer.start(0);
            File main = new File(System.getProperty("midlet.jad")), test = new File(main.getParentFile(), "test.jad");
            String text = new String(Files.readAllBytes(main.toPath()), StandardCharsets.UTF_8);
            text = text.replaceAll("Check-Code-URL: .*", "Check-Code-URL: http://127.0.0.1:" + licence.getAddress().getPort() + "/ts/check_code.php");
            Files.write(test.toPath(), text.getBytes(StandardCharsets.UTF_8));
            jad = test.getPath();
        }
        return jad;
    }

    /** Starts the MIDlet with an empty record store. */
    public static void start() {
        File[] records = STORE.listFiles();
        for (int i = 0; records != null && i < records.length; i++) records[i].delete();
        restart();
    }

    /** Starts the MIDlet again, keeping the record store. */
    public static void restart() {
        try {
            Headless.main(new String[] { "--appclassloader", "system", "--rms", "file", "--propertiesjad", jad(), "AppMidlet" });
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        await(() -> current() == AppMidlet.m_Engine);
    }

    /** Starts the MIDlet behind the licence check: REGISTER written to the record store, then a key. */
    public static void startRegistered() {
        start();
        RecordStorage.saveInt("REGISTER", 1);
        press(FIRE);
        await(() -> current() instanceof ItemListCanvas);
    }

    /** From the splash through the form's Test Trial to the main menu. */
    public static void startTrial() {
        start();
        press(FIRE);
        await(() -> current() == AppMidlet.m_Main.registrationScreen.form);
        command(AppMidlet.m_Main.registrationScreen.trialCommand);
        await(() -> current() instanceof ItemListCanvas);
    }

    public static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess(AppMidlet.midlet).getDisplayAccess();
    }

    public static Displayable current() {
        return AppMidlet.m_Display.getCurrent();
    }

    public static void press(int... keyCodes) {
        for (int keyCode : keyCodes) {
            // one lookup a key: a key that ends the MIDlet leaves no display to look up for its release
            DisplayAccess display = display();
            display.keyPressed(keyCode);
            display.keyReleased(keyCode);
            settle();
        }
    }

    /** Opens the menu with the left soft key and chooses the entries at these places in turn. */
    public static void menu(int... rows) {
        press(SOFT_LEFT);
        for (int row : rows) {
            for (int i = 0; i < row; i++) press(DOWN);
            press(FIRE);
        }
    }

    public static void command(javax.microedition.lcdui.Command command) {
        display().commandAction(command, current());
        settle();
    }

    /** Waits until the events queued so far have been handled. */
    public static void settle() {
        CountDownLatch done = new CountDownLatch(1);
        AppMidlet.m_Display.callSerially(done::countDown);
        try {
            // a MIDlet that has ended runs nothing more
            for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == AppMidlet.midlet; i++)
                if (done.await(50, TimeUnit.MILLISECONDS)) return;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        settle();
    }

    /** A private field of Main that no screen shows (null owner for a static one). */
    public static Object mainField(String name, Main owner) {
        try {
            java.lang.reflect.Field field = Main.class.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** What the current screen shows: its colour at each pixel. */
    public static int[] screenshot() {
        Image image = Image.createImage(176, 220);
        // on the event thread, where the emulator paints too, so that no two paints overlap
        AppMidlet.m_Display.callSerially(() -> display().paint(image.getGraphics()));
        settle();
        int[] pixels = new int[176 * 220];
        image.getRGB(pixels, 0, 176, 0, 0, 176, 220);
        return pixels;
    }

    public static boolean shows(int[] pixels, int color) {
        for (int pixel : pixels) if ((pixel & 0xFFFFFF) == color) return true;
        return false;
    }
}
