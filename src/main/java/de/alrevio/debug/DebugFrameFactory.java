/*
 * Holds a single DebugFrame for the process, creating it on the first addWatch call, and hands
 * every watch to that frame.
 */
package de.alrevio.debug;

import javax.swing.JFrame;

public class DebugFrameFactory extends JFrame {
    private static final long serialVersionUID = -2043757951617023292L;


    private static DebugFrame instance;

    public static void addWatch(DebugWatch watch) {
        DebugFrame frame = getInstance();
        frame.addWatch(watch);
    }

    private static DebugFrame getInstance() {
        if (instance == null) {
            instance = new DebugFrame();
        }
        return instance;
    }
}
