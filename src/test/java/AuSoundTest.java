/*
 * Drives the AuSound applet through a recording host on one of three pages and checks its size,
 * the colour it paints, and the sequence of statuses and clip calls the host logs. Each test calls
 * open, which sets the shared host and applet fields. The mouse and picture helpers then run on
 * the AWT event thread through invokeAndWait, so every event or paint has finished before the log
 * or pixel is read. Most tests clear the log after setup so that only the calls under test remain,
 * and close disposes every window after each test.
 */
import static java.awt.event.MouseEvent.MOUSE_ENTERED;
import static java.awt.event.MouseEvent.MOUSE_EXITED;
import static java.awt.event.MouseEvent.MOUSE_PRESSED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.applet.AudioClip;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;

/** Runs AuSound in its host, as AppletHost.main does, on the example page or a smaller one. */
public class AuSoundTest {
    /**
     * Corner colours as RGB without alpha, compared with the masked result of picture: tests
     * expect ON after start and after switching back on, and OFF after one click.
     */
    static final int ON = 0x00a000, OFF = 0xa00000;
    /**
     * NO_OFF and NO_ON are pages whose tests expect no off image and no on image respectively;
     * INFO is the logged status, prefix included, that entering the applet shows.
     */
    static final String EXAMPLE = "example/index.html", NO_OFF = "src/test/pages/nooff.html",
            NO_ON = "src/test/pages/noon.html", INFO = "status Click to switch the sound off";

    /** The host, recording each status and each clip's play and stop before handing them on. */
    static class RecordingHost extends AppletHost {
        /**
         * Every entry starts with a kind word and a space, so statuses and clip calls can be
         * compared as one list in call order.
         */
        final List<String> log = new ArrayList<>();

        RecordingHost(URL page) throws IOException { super(page); }

        @Override public void showStatus(String text) {
            log.add("status " + text);
            super.showStatus(text);
        }

        /**
         * Wraps the real clip so that play and stop are logged before being forwarded; loop is
         * forwarded unlogged and so never appears in the log.
         */
        @Override public AudioClip getAudioClip(URL url) {
            AudioClip clip = super.getAudioClip(url);
            return new AudioClip() {
                public void play() { log.add("play " + url); clip.play(); }
                public void loop() { clip.loop(); }
                public void stop() { log.add("stop " + url); clip.stop(); }
            };
        }
    }

    RecordingHost host;
    AuSound applet;

    /**
     * Replaces both fields, so a test that opens several pages only checks the latest; the page
     * path is relative to the working directory.
     */
    void open(String page) throws Exception {
        host = new RecordingHost(new File(page).toURI().toURL());
        applet = (AuSound) host.open();
    }

    /**
     * Gives the absolute file URL that a clip name resolves to on the example page, matching the
     * strings the host logs.
     */
    static String clip(String name) throws IOException {
        return new File("example", name).toURI().toURL().toString();
    }

    /**
     * Sends a left-button event at 5,5 with click count 1 and waits for it, so the applet's
     * handler has run before the caller reads the log.
     */
    void mouse(int id) throws Exception {
        EventQueue.invokeAndWait(() -> applet.dispatchEvent(
                new MouseEvent(applet, id, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
    }

    /** The colour that the applet paints in the corner of its 320x100 area. */
    int picture() throws Exception {
        // Paints offscreen at the tag's size, then masks off the alpha byte so the result compares
        // with ON and OFF.
        BufferedImage image = new BufferedImage(320, 100, BufferedImage.TYPE_INT_RGB);
        EventQueue.invokeAndWait(() -> applet.paint(image.getGraphics()));
        return image.getRGB(319, 99) & 0xffffff;
    }

    @After public void close() {
        // Disposing does not fire windowClosing, so the host's handler that exits the VM never
        // runs.
        for (Window window : Window.getWindows()) window.dispose();
    }

    @Test public void startShowsOnPictureAtTagSize() throws Exception {
        open(EXAMPLE);
        assertEquals(320, applet.getWidth());
        assertEquals(100, applet.getHeight());
        assertEquals(ON, picture());
        assertEquals(List.of("status Applet AuSound: Loading images, Please wait....",
                "status Applet AuSound: Loading of images completed"), host.log);
    }

    @Test public void hostShowsAppletInfo() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            open(EXAMPLE);
        } finally {
            System.setOut(out);
        }
        // The host prints the applet info with CRLF line breaks; only its opening and a later line
        // are checked.
        assertTrue(printed.toString().startsWith("Name: AuSound\r\nDescription: Plays the AudioUrl"));
        assertTrue(printed.toString().contains("Author: Jane Example\r\nCopyright 1998 Acme Applets"));
    }

    @Test public void missingOnImageShowsStatusAndInitGoesOn() throws Exception {
        open(NO_ON);
        assertEquals("status Applet AuSound: Enabled image must be specified", host.log.get(0));
        // Index 2, not 1: one more status comes between the missing-image message and completion.
        assertEquals("status Applet AuSound: Loading of images completed", host.log.get(2));
    }

    @Test public void clickSwitchesOffStoppingTheClipAndBackOn() throws Exception {
        open(EXAMPLE);
        // Entering starts the hover clip, so the following switch-off click has a clip to stop.
        mouse(MOUSE_ENTERED);
        host.log.clear();
        mouse(MOUSE_PRESSED);
        assertEquals(OFF, picture());
        mouse(MOUSE_PRESSED);
        assertEquals(ON, picture());
        // Switching back on logs nothing; only switching off stops the hover clip.
        assertEquals(List.of("stop " + clip("hover.au")), host.log);
    }

    @Test public void clickWithoutOffImageLeavesOn() throws Exception {
        open(NO_OFF);
        mouse(MOUSE_PRESSED);
        assertEquals(ON, picture());
    }

    @Test public void enterPlaysHoverClipAndShowsInfoExitClears() throws Exception {
        open(EXAMPLE);
        host.log.clear();
        mouse(MOUSE_ENTERED);
        // A second enter while the clip plays stops it before playing it again; exit sets an empty
        // status and stops nothing.
        mouse(MOUSE_ENTERED);
        mouse(MOUSE_EXITED);
        String hover = clip("hover.au");
        assertEquals(List.of("play " + hover, INFO, "stop " + hover, "play " + hover, INFO, "status "),
                host.log);
    }

    @Test public void enterPlaysNothingWhileOffOrWithoutOrWithMalformedAudioHref() throws Exception {
        open(EXAMPLE);
        // This click switches the sound off while no clip plays, so nothing is stopped and the
        // later enter only shows INFO.
        mouse(MOUSE_PRESSED);
        host.log.clear();
        mouse(MOUSE_ENTERED);
        assertEquals(List.of(INFO), host.log);

        // Without the on image, and below without the off image, enter shows the running status
        // and plays nothing.
        open(NO_ON);
        host.log.clear();
        mouse(MOUSE_ENTERED);
        assertEquals(List.of("status Applet AuSound is running"), host.log);

        open(NO_OFF);
        host.log.clear();
        mouse(MOUSE_ENTERED);
        assertEquals(List.of("status Applet AuSound is running"), host.log);
    }

    @Test public void playSrcPlaysResolvedClipAfterStoppingThePrevious() throws Exception {
        open(EXAMPLE);
        host.log.clear();
        // Names resolve against the page's folder, and each new clip stops the one before it.
        applet.PlaySrc("click.au");
        applet.PlaySrc("hover.au");
        assertEquals(List.of("play " + clip("click.au"), "stop " + clip("click.au"),
                "play " + clip("hover.au")), host.log);
    }

    @Test public void playSrcPlaysNothingForMalformedUrlOrWhileOff() throws Exception {
        open(EXAMPLE);
        host.log.clear();
        // A name with an unknown scheme plays nothing, and after the click switches off even a
        // valid name plays nothing.
        applet.PlaySrc("nosuch:click.au");
        mouse(MOUSE_PRESSED);
        applet.PlaySrc("click.au");
        assertEquals(List.of(), host.log);
    }

    @Test public void stopAndDestroyStopThePlayingClip() throws Exception {
        open(EXAMPLE);
        applet.PlaySrc("click.au");
        host.log.clear();
        // stop and destroy each stop the last clip, even though it was already stopped, so the log
        // holds two identical entries.
        applet.stop();
        applet.destroy();
        assertEquals(List.of("stop " + clip("click.au"), "stop " + clip("click.au")), host.log);
    }
}
