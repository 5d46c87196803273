/*
 * Scrollable window that stacks debug watches vertically and starts each watch once it has been
 * added. The frame is made visible from a separate thread after a half-second pause rather than in
 * the constructor.
 */
package de.alrevio.debug;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.HeadlessException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JScrollPane;

public class DebugFrame extends JFrame {

    private static final long serialVersionUID = 4000599988084554884L;

    private Container box;

    public DebugFrame() throws HeadlessException {
        super("Debug Watch");

        getContentPane().setLayout(new GridLayout(1, 1));
        box = new Box(BoxLayout.Y_AXIS);

        getContentPane().add(new JScrollPane(box));
        setSize(400, 400);

        // If the sleep is interrupted, the frame is still made visible right away.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                }
                setVisible(true);
            };
        }.start();
    }

    public void addWatch(DebugWatch watch) {
        box.add(watch);
        invalidate();
        repaint(100);
        // The watch is started only after it has been placed in the box.
        watch.start();
    }
}
