import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Gauge;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/**
 * One test a job, in the order a person takes them: FLight is started once in MicroEmulator
 * (headless), and the backlight is read from what the DeviceControl stand-in prints.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class FLightTest {

    /**
     * Collects everything printed during the whole run, including emulator log lines; it is never
     * cleared, so every lights() call rescans the full history.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    static FLight midlet;
    /**
     * The one thread that choosing Flicker started in job2; job4 joins it to check that Lighter
     * ends it.
     */
    static Thread fliker;

    @BeforeClass
    public static void start() throws Exception {
        // Autoflush pushes each println into the buffer as soon as it is printed, so polling sees
        // backlight lines promptly.
        System.setOut(new PrintStream(out, true));
        System.setProperty("java.awt.headless", "true");
        // The emulator runs on its own thread so that this method can go on and poll for the
        // MIDlet it loads.
        new Thread(() -> org.microemu.app.Headless.main(
                new String[] {"--rms", "memory", "--appclassloader", "system", "FLight"})).start();
        waitFor(() -> MIDletBridge.getCurrentMIDlet() instanceof FLight);
        midlet = (FLight) MIDletBridge.getCurrentMIDlet();
        // Display.getDisplay is not thread-safe: let startApp create the MIDlet's Display first.
        waitFor(() -> MIDletBridge.getMIDletAccess(midlet).getDisplayAccess() != null);
    }

    /**
     * Polls every 10 ms and fails with "state not reached" once 15 s have passed; the deadline is
     * only checked after a false result, so the state is always tested at least once.
     */
    static void waitFor(Callable<Boolean> state) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!state.call()) {
            assertTrue("state not reached", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }

    /** The backlight calls seen so far; the emulator's own log lines are left out. */
    static List<String> lights() {
        List<String> lights = new ArrayList<>();
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("lights ")) lights.add(line);
        }
        return lights;
    }

    static String lastLight() {
        List<String> lights = lights();
        // Throws IndexOutOfBoundsException when no backlight line has been printed yet.
        return lights.get(lights.size() - 1);
    }

    static void choose(String label) {
        // Sends a new Command that has only this label, with the main form as its source screen.
        midlet.commandAction(new Command(label, Command.ITEM, 1), midlet.m_main);
    }

    /** Chooses a command on a level screen, as its soft key would. */
    static void press(CommandListener screen, String label) {
        screen.commandAction(new Command(label, Command.ITEM, 1), current());
    }

    static void back(CommandListener screen) throws Exception {
        press(screen, "Back");
        // Polls instead of checking once, since the switch back to the main form may not be
        // visible at once.
        waitFor(() -> current() == midlet.m_main);
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    /** Chooses a level command and returns the gauge of the form it opens. */
    static Gauge openLevel(String label, String title) throws Exception {
        choose(label);
        waitFor(() -> title.equals(current().getTitle()));
        // The level form is expected to hold its gauge as its first item.
        return (Gauge) ((Form) current()).get(0);
    }

    /** Time the flicker loop takes for the next n backlight switches. */
    static long switches(int n) throws Exception {
        // The timing starts partway through a switch interval, so the first switch counted may
        // come early; job3 discards one switch with switches(1) after changing the level for this
        // reason.
        int from = lights().size();
        long t = System.nanoTime();
        waitFor(() -> lights().size() >= from + n);
        return System.nanoTime() - t;
    }

    @Test
    public void job1Start() throws Exception {
        waitFor(() -> current() == midlet.m_main);
        assertEquals("Light the way!", midlet.m_main.getTitle());
        assertTrue(Lighter.getLighter().isOn());
        waitFor(() -> lights().contains("lights 0 100"));

        // The phone pauses and resumes the MIDlet, as the emulator does when its window is restored.
        Form form = midlet.m_main;
        // Pausing and resuming must keep the same form and start no thread that was not already
        // running.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        MIDletBridge.getMIDletAccess(midlet).pauseApp();
        MIDletBridge.getMIDletAccess(midlet).startApp();
        assertSame(form, midlet.m_main);
        assertTrue(before.containsAll(Thread.getAllStackTraces().keySet()));
    }

    @Test
    public void job2Flicker() throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        choose("Flicker");
        Set<Thread> started = new HashSet<>(Thread.getAllStackTraces().keySet());
        started.removeAll(before);
        // Exactly one new thread must appear, and it is taken to be the flicker loop.
        assertEquals(1, started.size());
        fliker = started.iterator().next();
        assertFalse(Lighter.getLighter().isOn());
        assertTrue(Fliker.getFliker().isOn());
        assertEquals("Ala karahana!", midlet.m_main.getTitle());
        // Flicker must turn the light fully off and then back on to 100.
        waitFor(() -> lastLight().equals("lights 0 0"));
        waitFor(() -> lastLight().equals("lights 0 100"));

        // Choosing Flicker while it is already on must not start a second thread.
        before = Thread.getAllStackTraces().keySet();
        choose("Flicker");
        assertTrue(before.containsAll(Thread.getAllStackTraces().keySet()));
    }

    @Test
    public void job3FlickerLevel() throws Exception {
        Gauge gauge = openLevel("Flicker Level", "Pick the flicker level");
        assertEquals(3, gauge.getValue());
        Displayable form = current();
        FlickLvl screen = FlickLvl.getFlickerLvlChanger(Display.getDisplay(midlet));
        long fast = switches(3);
        gauge.setValue(0);
        press(screen, "OK");
        switches(1);
        // Level 0 must be clearly slower: three switches must take more than twice the time
        // measured at level 3.
        assertTrue(switches(3) > 2 * fast);
        assertSame(form, current());

        back(screen);
        // Reopening shows 3 again even though level 0 was applied.
        assertEquals(3, openLevel("Flicker Level", "Pick the flicker level").getValue());
        back(screen);
    }

    @Test
    public void job4Lighter() throws Exception {
        choose("Lighter");
        fliker.join(5000);
        assertFalse(fliker.isAlive());
        assertTrue(Lighter.getLighter().isOn());
        assertEquals("Light the way!", midlet.m_main.getTitle());
    }

    @Test
    public void job5PowerLevel() throws Exception {
        Gauge gauge = openLevel("Power Level", "Pick the lighet power");
        assertEquals(10, gauge.getValue());
        Displayable form = current();
        PowerChange screen = PowerChange.getPowerChanger(Display.getDisplay(midlet));
        gauge.setValue(7);
        press(screen, "OK");
        // A gauge value of 7 gives a power of 70, ten times the gauge value, and this is applied
        // at once.
        assertEquals(70, Lighter.getLighter().getLightPower());
        assertEquals("lights 0 70", lastLight());
        assertSame(form, current());

        back(screen);
        assertEquals(10, openLevel("Power Level", "Pick the lighet power").getValue());
        back(screen);
    }

    @Test
    public void job6About() throws Exception {
        choose("About");
        waitFor(() -> current() instanceof Alert);
        Alert alert = (Alert) current();
        assertTrue(alert.getString().startsWith("FlashLight\nVersion: 1.0"));
        assertEquals(5000, alert.getTimeout());
        // The alert's 5000 ms timeout falls within waitFor's 15 s limit, so this waits for it to
        // close by itself.
        waitFor(() -> current() == midlet.m_main);
    }

    @Test
    public void job7Exit() throws Exception {
        choose("Exit");
        // Exiting resets the backlight to full power.
        assertEquals("lights 0 100", lastLight());
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
    }
}
