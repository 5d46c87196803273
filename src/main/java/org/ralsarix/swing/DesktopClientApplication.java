/*
 * Main window of a desktop-style Swing application: a JDesktopPane of internal frames in the
 * centre, an optional toolbar and menu bar, and a status label at the bottom. The constructor
 * builds this layout, calls the overridable hooks initialize, createToolbar, createMenuBar and
 * doBeforeSetVisible in that order, and then shows the frame. Internal frames are registered by
 * name in a map guarded by its own monitor, where addWindow, closeWindow, focusWindow and
 * closeAllWindows look them up. Closing the main frame runs the configured exit action instead,
 * such as DefaultExitApplicationAction, which quits only if closeAllWindows succeeds.
 */
package org.ralsarix.swing;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.WindowEvent;
import java.beans.PropertyVetoException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.swing.Action;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import org.ralsarix.swing.desktop.DesktopBackgroundPane;
import org.ralsarix.util.ExceptionHelper;
import org.ralsarix.util.MultitonManager;
import org.ralsarix.util.StringUtil;

/**
 * Main frame of a Swing desktop application. It holds the desktop with its
 * internal frames, the menu, the toolbar and the status bar. <br>
 * See {@link org.ralsarix.swing.InternalFrame} for the managed windows.
 * 
 */
public abstract class DesktopClientApplication<T extends InternalFrame>
        extends JFrame {
    private static final long serialVersionUID = -8127063638304311663L;
    private JDesktopPane desktop;
    /**
     * Action registry; the exit action used by the File menu and by window closing is looked up in
     * it with the exitAction key.
     */
    protected MultitonManager<Integer, Action> actions;

    // key is the window name, value is the window
    private Map<String, T> windows;
    /**
     * Key of the action run both by the File menu entry and when the frame is closed.
     */
    private Integer exitAction;
    private Properties properties;

    protected final JToolBar toolbar;
    protected final JMenuBar menubar;
    protected final JLabel statusbar;
    private DesktopBackgroundPane desktopBackgroundPane;

    public DesktopClientApplication(String title,
            Properties properties,
            MultitonManager<Integer, Action> desktopClientActions,
            Integer exitAction)
            throws Exception {
        super(title);
        this.properties = properties;
        // Only an AbstractDesktopClientActions gets a back-reference to this application; other
        // registries are used as given.
        if (desktopClientActions instanceof AbstractDesktopClientActions) {
            ((AbstractDesktopClientActions) desktopClientActions)
                    .setApplication(this);
        }
        this.exitAction = exitAction;
        windows = new HashMap<>();
        desktopBackgroundPane = new DesktopBackgroundPane();
        // The overrides keep the background pane the same size as the desktop whenever the desktop
        // is resized by layout through setBounds or directly through setSize.
        desktop = new JDesktopPane() {
            private static final long serialVersionUID = 2955996532246335586L;

            @Override
            public void setSize(int width, int height) {
                super.setSize(width, height);
                desktopBackgroundPane.setSize(width, height);
            }

            @Override
            public void setBounds(int x, int y, int width, int height) {
                super.setBounds(x, y, width, height);
                desktopBackgroundPane.setSize(width, height);
            }
        };
        // Layer Integer.MIN_VALUE keeps the background below every internal frame, since added
        // frames land on the default layer 0.
        desktop.add(desktopBackgroundPane, Integer.MIN_VALUE);
        // The desktop has not been laid out yet, so this sets a 0 by 0 size; later sizes come from
        // the overrides above.
        desktopBackgroundPane.setSize(desktop.getSize());
        actions = desktopClientActions;
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(desktop, BorderLayout.CENTER);
        getContentPane().add(statusbar = new JLabel(), BorderLayout.SOUTH);

        // initialize runs before toolbar and menubar are assigned, so overrides see both as null.
        // Like every hook called here, it also runs before subclass field initialisers.
        initialize();

        // A subclass may return null from createToolbar or createMenuBar to leave that bar out.
        toolbar = createToolbar();
        if (toolbar != null) {
            getContentPane().add(toolbar, BorderLayout.NORTH);
        }

        menubar = createMenuBar();
        if (menubar != null) {
            setJMenuBar(menubar);
        }

        // Last point at which a subclass can adjust the frame before it becomes visible.
        doBeforeSetVisible();
        setVisible(true);
    }

    protected void doBeforeSetVisible() {
    }

    /**
     * Reads window.x and window.y, falling back to 0 when they are missing or not numbers. Reads
     * window.width and window.height, falling back to 600 when they are missing or empty; a
     * non-empty, non-numeric width or height throws NumberFormatException. The frame is shown
     * afterwards.
     */
    protected void setSizeAndLocation(Properties properties) {
        String xString = properties.getProperty("window.x");
        int x = 0;
        try {
            x = Integer.parseInt(xString);
        } catch (Exception e) {
        }

        String yString = properties.getProperty("window.y");
        int y = 0;
        try {
            y = Integer.parseInt(yString);
        } catch (Exception e) {
        }

        setLocation(x, y);

        String widthString = properties.getProperty("window.width");
        int width = 600;
        if (widthString != null && widthString.length() > 0) {
            width = Integer.parseInt(widthString);
        }

        String heightString = properties.getProperty("window.height");
        int height = 600;
        if (heightString != null && heightString.length() > 0) {
            height = Integer.parseInt(heightString);
        }

        setSize(width, height);
        setVisible(true);
    }

    protected void setProperties(Properties properties) {
        this.properties = properties;
    }

    protected DesktopBackgroundPane getDesktopBackgroundPane() {
        return desktopBackgroundPane;
    }

    /**
     * WINDOW_CLOSING never reaches the superclass, so the frame's default close operation is not
     * applied. The exit action decides instead and receives a null event; all other window events
     * are handled normally.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            actions.getInstance(exitAction).actionPerformed(null);
        } else {
            super.processWindowEvent(e);
        }
    }

    protected JToolBar createToolbar() {
        return new JToolBar("Standard Tools");
    }

    protected JMenuBar createMenuBar() {
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = createFileMenu();
        if (fileMenu != null) {
            menuBar.add(fileMenu);
        }

        return menuBar;
    }

    /**
     * The File menu holds only the exit action; override to add entries or return null to leave
     * the menu out.
     */
    protected JMenu createFileMenu() {
        JMenu fileMenu = new JMenu("File");
        fileMenu.add(actions.getInstance(exitAction));
        return fileMenu;
    }

    /**
     * True, wenn ein Fenster mit dem Namen name bereits im Hauptfenster
     * existiert
     * 
     * @param name
     * @return
     */
    public boolean hasWindow(String name) {
        synchronized (windows) {
            return windows.containsKey(name);
        }
    }

    /**
     * Liefert das Fenster mit dem Namen id aus dem Hauptfenster
     * 
     * @param id
     * @return
     */
    public Object getWindow(String id) {
        synchronized (windows) {
            return windows.get(id);
        }
    }

    /**
     * Aktiviert das Fenster mit dem Namen name
     * 
     * @param name
     */
    public void focusWindow(String name) {
        focusWindow(name, true);
    }

    /**
     * With invokeLater the frame is deiconified, brought to front, focused and maximised later on
     * the event thread, outside the lock; otherwise this happens at once on the calling thread. A
     * veto on a step is printed and the remaining steps still run. Unknown names are ignored.
     */
    public void focusWindow(String name, boolean invokeLater) {
        synchronized (windows) {
            final InternalFrame window = windows.get(name);
            if (window != null) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        // is frame iconized ?
                        if (window.isIcon()) {
                            try {
                                // deiconize frame
                                window.setIcon(false);
                            } catch (PropertyVetoException e) {
                                e.printStackTrace();
                            }
                        }
                        // place frame at front
                        window.moveToFront();
                        window.grabFocus();
                        // maximize frame
                        try {
                            window.setMaximum(true);
                        } catch (PropertyVetoException e) {
                            e.printStackTrace();
                        }
                    }
                };
                if (invokeLater) {
                    SwingUtilities.invokeLater(runnable);
                } else {
                    runnable.run();
                }
            }
        }
    }

    /**
     * Fuegt das Fenster newWindow unter dem Namen name dem Desktop hinzu.
     * Beim Schliessen des Fensters wird closeWindow aufgerufen.
     * 
     * @param name
     * @param newWindow
     * @param frameListeners
     */
    protected void addWindow(String name, T newWindow,
            InternalFrameListener... frameListeners) {
        synchronized (windows) {
            for (InternalFrameListener internalFrameListener : frameListeners) {
                newWindow.addInternalFrameListener(internalFrameListener);
            }
            desktop.add(newWindow);

            // Every registered frame routes its closing request through closeWindow, so the
            // frame's own close() result decides what happens.
            newWindow.addInternalFrameListener(new InternalFrameAdapter() {
                public void internalFrameClosing(InternalFrameEvent e) {
                    closeWindow(name);
                }
            });

            newWindow.setVisible(true);
            // Adding under an existing name replaces the map entry; the earlier frame stays on the
            // desktop but can no longer be found by name.
            windows.put(name, newWindow);
        }
    }

    /**
     * Schliesst das Fenster mit dem Namen name
     * 
     * @param name
     */
    public void closeWindow(String name) {
        // The outcome depends on the frame's close(). CLOSE disposes it later on the event thread
        // and forgets the name. CLOSE_WITHOUT_REMOVING_WINDOW only hides it, so hasWindow still
        // returns true. REJECT_CLOSING leaves it unchanged.
        synchronized (windows) {
            final InternalFrame window = windows.get(name);
            if (window != null) {
                InternalFrame.CloseType closeType = window.close();
                switch (closeType) {
                case CLOSE:
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            window.dispose();
                        }
                    });

                    windows.remove(name);
                    break;
                case CLOSE_WITHOUT_REMOVING_WINDOW:
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            window.setVisible(false);
                        }
                    });

                    break;
                case REJECT_CLOSING:
                    break;
                }

            }
            // Runs even for unknown names: selects the next frame on the desktop and requests a
            // toolbar repaint.
            desktop.selectFrame(true);
            repaintToolbar();
        }
    }

    /**
     * Fordert die Fenster zum Schliessen auf. Abgeschlossene Fenster werden aus
     * dem Bestand entfernt. Die Methode liefert sofort, wenn ein Fenster
     * gefunden wurde, das das Schliessen verweigert.
     * 
     * true, wenn alle Fenster geschlossen worden sind false, wenn ein Fenster
     * gefunden wurde, das das Schliessen verweigert
     * 
     * @return
     */
    public boolean closeAllWindows() {
        // Works in two passes: every frame is asked to close first, and only if none refuses are
        // all of them disposed and the map emptied. On the first refusal it returns false at once,
        // so frames asked before it stay registered with whatever state their close() left, and
        // later frames are not asked. The order follows the HashMap and is unspecified.
        synchronized (windows) {
            Iterator<T> iterator = windows.values()
                    .iterator();
            while (iterator.hasNext()) {
                InternalFrame window = (InternalFrame) iterator.next();
                InternalFrame.CloseType closeType = window.close();
                if (closeType == InternalFrame.CloseType.REJECT_CLOSING) {
                    return false;
                }
            }

            for (final InternalFrame window : windows.values()) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        window.dispose();
                    }
                });
            }

            windows.clear();
            return true;
        }
    }

    /**
     * Liefert die Map der geoeffneten Fenster in diesem Panel.
     * 
     * @return
     */
    public Map<String, T> getAllWindows() {
        // The view is read-only but not a copy and is taken without the lock, so it reflects later
        // additions and removals.
        return Collections.unmodifiableMap(windows);
    }

    /**
     * Anzeigen einer Infomessage
     * 
     * @param message
     */
    public void showMessage(String message) {
        JOptionPane.showMessageDialog(this, message);
    }

    /**
     * Anzeigen einer Fehlermeldung
     * 
     * @param error
     */
    public void showMessage(Exception error) {
        // If the stack trace cannot be produced, the exception message is shown instead.
        String stacktrace;
        try {
            stacktrace = ExceptionHelper.getStackTrace(error);
        } catch (Exception ex) {
            stacktrace = error.getMessage();
        }

        JTextArea textArea = new JTextArea(stacktrace, 10, 50);
        textArea.setEditable(false);
        JOptionPane.showMessageDialog(this, new JScrollPane(textArea), "Fehler",
                JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Zeigt eine Nachricht mit den angegebenen moeglichen Auswahlpunkten
     * 
     * @param message
     * @param options
     * @return
     */
    public int showMessage(String message, int options) {
        // Returns the JOptionPane result for the chosen button; options is an option type such as
        // YES_NO_OPTION.
        return JOptionPane.showConfirmDialog(this, message, null, options);
    }

    /**
     * Zeigt eine Nachricht mit den angegebenen moeglichen Auswahlpunkten
     * 
     * @param message
     * @param options
     * @return
     */
    public int showMessage(Component message, int options) {
        return JOptionPane.showConfirmDialog(this, message, null, options);
    }

    /**
     * Liefert das fuer die Verwaltung verantwortliche Businessobjekt
     * 
     * @return
     */
    public Object getManagementBo() {
        return null;
    }

    /**
     * Liefert den Desktop fuer diese Applikation
     * 
     * @return
     */
    public JDesktopPane getDesktop() {
        return desktop;
    }

    /**
     * Propertien
     * 
     * @return
     */
    public Properties getProperties() {
        return properties;
    }

    public abstract Action getAction(String name);

    public abstract void dispatchApplicationMessage(Object message);

    protected void initialize() {
    }

    /**
     * Setzt den Status der Anwendung
     * 
     * @param text
     */
    public void setStatus(String text) {
        text = StringUtil.trim(text);
        statusbar.setText(text);
    }

    public void putToFront(T t) {
        t.setVisible(true);
    }

    public void repaintToolbar() {
        if (toolbar != null) {
            // repaint(10) asks Swing to repaint within 10 milliseconds instead of painting
            // immediately.
            toolbar.repaint(10);
        }
    }
}
