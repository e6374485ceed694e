/*
 * Stands in for the applet viewer, which no longer runs on Java 17: it hosts the Collapse applet
 * in a Frame and does the host's part and no more.
 * Run with: java -cp target/classes examples/CollapseViewer.java target/classes/
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import com.sylatix.cc.Collapse;

@SuppressWarnings("removal")
public class CollapseViewer extends Frame implements AppletStub, AppletContext {
    /**
     * Serves as both document base and code base. Collapse resolves collapse.cfg against it, so it
     * must be the directory that holds that file.
     */
    URL     urlBase;
    Collapse applet;

    CollapseViewer(URL base) {
        super("Collapse");
        urlBase = base;
        applet = new Collapse();
        // The stub must be set before init, because init calls getCodeBase to find collapse.cfg.
        applet.setStub(this);
        applet.init();
        applet.setPreferredSize(new Dimension(650, 480));
        add(applet);
        // pack sizes the frame around the 650x480 preferred size set above.
        pack();
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // stop clears the applet's clock field, so its thread leaves its loop before
                // destroy and dispose.
                applet.stop();
                applet.destroy();
                dispose();
            }
        });
        setVisible(true);
        // The clock thread starts only after the frame is shown.
        applet.start();
    }

    public static void main(String[] args) throws MalformedURLException {
        // args[0] is required. File.toURI adds a trailing slash for an existing directory, so
        // relative names resolve inside it.
        new CollapseViewer(new File(args[0]).toURI().toURL());
    }

    // AppletStub
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return urlBase; }
    public URL getCodeBase() { return urlBase; }
    /**
     * No parameters are supplied; Collapse takes its settings from collapse.cfg.
     */
    public String getParameter(String name) { return null; }
    public AppletContext getAppletContext() { return this; }
    /**
     * Resize requests are ignored, and the size stays as pack set it.
     */
    public void appletResize(int width, int height) { }

    // AppletContext
    public AudioClip getAudioClip(URL url) { return null; }
    /**
     * This is the only context service with real work; Toolkit images load lazily.
     */
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    /**
     * Empty enumerations and iterators are returned in place of null, so callers can loop without
     * checks.
     */
    public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
    /**
     * Navigation, status and stream calls do nothing.
     */
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return new Vector<String>().iterator(); }
}
