package de.alrevio.debug;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
 * A panel in the debug frame, titled with its name, that refreshes what it shows once a second
 * after start.
 */
public abstract class DebugWatch extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final int INTERVAL_MILLIS = 1000;

    private Timer timer;

    public DebugWatch(String name) {
        setBorder(BorderFactory.createTitledBorder(name));
    }

    /**
     * Shows the current values; runs on the event dispatch thread.
     */
    protected abstract void updateWatch();

    public void start() {
        if (timer == null) {
            timer = new Timer(INTERVAL_MILLIS, e -> updateWatch());
            timer.setInitialDelay(0);
            timer.start();
        }
    }
}
