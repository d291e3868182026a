/*
 * Serves the example page from a loopback HTTP server, opens it in the host on another thread, and
 * polls the window list for a visible dialog. Init is expected to block inside a modal dialog, so
 * open runs off the test thread, and the daemon flag lets the VM exit while it still waits.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

/**
 * The example page served over http from this machine: the site is not licensed. Closing the dialog
 * ends the VM, so it is left open; this class runs in a VM of its own (pom.xml).
 */
public class LicenceTest {
    @Test public void pageFromUnlicensedSiteOpensRedModalDialog() throws Exception {
        byte[] page = Files.readAllBytes(Path.of("example/index.html"));
        // Port 0 picks a free port, and the handler answers every path with the same page bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        AppletHost host = new AppletHost(new URL("http://localhost:" + server.getAddress().getPort() + "/index.html"));
        Thread init = new Thread(() -> {
            try {
                host.open();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        init.setDaemon(true);
        init.start();

        Dialog dialog = null;
        // Polls up to 100 times at 100 ms, about ten seconds, and stops at the first visible
        // dialog found.
        for (int wait = 0; wait < 100 && dialog == null; wait++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isVisible()) dialog = (Dialog) window;
            }
        }
        // Stopped before the asserts so that a failing assert does not leave the server running.
        server.stop(0);
        assertNotNull("no dialog opened", dialog);
        assertEquals("Site not licensed to run Java Applet. Contact www.acmeapplets.example !", dialog.getTitle());
        assertTrue(dialog.isModal());
        assertEquals(Color.red, dialog.getBackground());
        // open has not returned, showing that init is still held by the modal dialog.
        assertTrue("init waits in the dialog", init.isAlive());
    }
}
