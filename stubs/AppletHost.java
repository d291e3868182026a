/*
 * A stand-in for the web browser, not part of AuSound: no applet host runs on JDK 17, so this class
 * does the browser's part and no more. It reads the first <applet> tag of an HTML page, creates the
 * applet in a Frame with a status line below it, and is its AppletStub and AppletContext. Each line
 * read from standard input is handed to the applet's PlaySrc, as the page's script would.
 * Start: java -cp target/classes AppletHost PAGE (a path or URL, resolved against this folder).
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {
    private static final Pattern APPLET = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>");
    private static final Pattern PARAM = Pattern.compile("(?is)<param\\b([^>]*)>");
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final URL page;
    private final Map<String, String> tag;
    private final Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final Label status = new Label();

    public AppletHost(URL page) throws IOException {
        this.page = page;
        String html;
        try (InputStream in = page.openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Matcher applet = APPLET.matcher(html);
        if (!applet.find()) throw new IOException("no <applet> tag in " + page);
        tag = attributes(applet.group(1));
        Matcher param = PARAM.matcher(applet.group(2));
        while (param.find()) {
            Map<String, String> p = attributes(param.group(1));
            params.put(p.get("name"), p.get("value"));
        }
    }

    private static Map<String, String> attributes(String text) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        Matcher a = ATTRIBUTE.matcher(text);
        while (a.find()) {
            map.put(a.group(1), a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4));
        }
        return map;
    }

    /** Creates the applet in its Frame in a browser's order: pack, init, show, start. */
    public Applet open() throws ReflectiveOperationException {
        String code = tag.get("code").replaceFirst("\\.class$", "");
        Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        System.out.println(applet.getAppletInfo());
        applet.setStub(this);
        Dimension size = new Dimension(Integer.parseInt(tag.get("width")), Integer.parseInt(tag.get("height")));
        applet.setPreferredSize(size);
        Frame frame = new Frame(code);
        frame.add(applet, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                applet.stop();
                applet.destroy();
                System.exit(0);
            }
        });
        frame.pack();
        applet.init();
        frame.setVisible(true);
        applet.start();
        return applet;
    }

    public static void main(String[] args) throws Exception {
        URL page = new URL(new File("").getAbsoluteFile().toURI().toURL(), args[0]);
        Applet applet = new AppletHost(page).open();
        BufferedReader script = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = script.readLine()) != null; ) {
            applet.getClass().getMethod("PlaySrc", String.class).invoke(applet, line);
        }
    }

    public boolean isActive() { return false; }
    public URL getDocumentBase() { return page; }
    public URL getCodeBase() { return page; }
    public String getParameter(String name) { return params.get(name); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) {}

    public AudioClip getAudioClip(URL url) { return Applet.newAudioClip(url); }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return null; }
    public void showDocument(URL url) {}
    public void showDocument(URL url, String target) {}
    public void showStatus(String text) { status.setText(text); }
    public void setStream(String key, InputStream stream) {}
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return null; }
}
