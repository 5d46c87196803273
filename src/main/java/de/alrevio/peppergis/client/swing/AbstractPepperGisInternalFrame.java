/*
 * Base for the application's internal frames. Each constructor sets a resized frame icon. It also
 * registers a listener that hands the frame's navigator panel to the desktop application on open
 * and activation, and withdraws it on deactivation and closing. The frame also keeps a stack of
 * paused Pausable objects: pause pushes them, unlockResume permits resuming, and the next
 * activation hands each one to a new single-thread executor. The defaults reject closing, consume
 * no message, and report no module type or module access result.
 */
package de.alrevio.peppergis.client.swing;

import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.Pausable;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.swing.navigator.NavigatorPanel;

public abstract class AbstractPepperGisInternalFrame extends InternalFrame implements PausableInternalFrame {
    private static final long serialVersionUID = -7845915500327137600L;

    /**
     * Created on the first pause. push and remove both work at the head, so the most recently
     * paused pausable is submitted for resuming first.
     */
    private Deque<Pausable> pausedDialogs;
    /**
     * Every new pause sets this to false and unlockResume sets it to true. resume does nothing
     * while it is false.
     */
    private boolean resumeUnlocked;
    /**
     * True while a resume pass is in progress. While it is true, pause ignores any new pausable.
     */
    private boolean resuming;

    public AbstractPepperGisInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> application,
            String title, boolean resizable, boolean maximizable, boolean iconifiable) {
        super(application, title, resizable, maximizable, iconifiable);

        this.setIcon();
        this.addListener();
    }

    public AbstractPepperGisInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> application,
            String title, boolean resizable, boolean maximizable) {
        super(application, title, resizable, maximizable);

        this.setIcon();
        this.addListener();
    }

    public AbstractPepperGisInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> application,
            String title, boolean resizable) {
        super(application, title, resizable);

        this.setIcon();
        this.addListener();
    }

    public AbstractPepperGisInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> application,
            String title) {
        super(application, title);

        this.setIcon();
        this.addListener();
    }

    public AbstractPepperGisInternalFrame(DesktopClientApplication<AbstractPepperGisInternalFrame> application) {
        super(application);

        this.setIcon();
        this.addListener();
    }

    private void setIcon() {
        // setting icon to desktop icon
        try {
            // If reading the image throws an IOException, it is swallowed and the frame keeps its
            // default icon and desktop icon size.
            final BufferedImage image = ImageIO
                    .read(AbstractPepperGisInternalFrame.class.getResourceAsStream("/images/pepper.png"));
            // The image is scaled into a fixed 16x16 ARGB image for the title bar.
            final BufferedImage resizedImage = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g = resizedImage.createGraphics();
            g.drawImage(image, 0, 0, 16, 16, null);
            g.dispose();

            this.setFrameIcon(new ImageIcon(resizedImage));

            // enlarge inactive internal frame
            Dimension size = getDesktopIcon().getSize();
            // Doubles the width of the iconified frame and keeps its height, so 160x30 becomes
            // 320x30.
            size.setSize(size.getWidth() * 2, size.getHeight());
            getDesktopIcon().setSize(size);
            getDesktopIcon().setPreferredSize(size);
            getDesktopIcon().setMinimumSize(size);
        } catch (IOException e) {
        }
    }

    private void addListener() {
        this.addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
                super.internalFrameOpened(e);
                AbstractPepperGisInternalFrame.this.navigatorPanelChanged();
            }

            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                super.internalFrameActivated(e);
                AbstractPepperGisInternalFrame.this.navigatorPanelChanged();
                // Paused pausables are resumed on activation, after the navigator panel has been
                // set.
                AbstractPepperGisInternalFrame.this.resume();
            }

            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
                super.internalFrameDeactivated(e);
                AbstractPepperGisInternalFrame.this.navigatorPanelClear();
            }

            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
                super.internalFrameClosing(e);
                AbstractPepperGisInternalFrame.this.navigatorPanelClear();
            }
        });
    }

    public NavigatorPanel getCurrentNavigatorPanel() {
        return null;
    }

    /**
     * Passes whatever getCurrentNavigatorPanel returns, which is null in this class, to the
     * application. The cast requires the application to be a PepperGisDesktopApplication.
     */
    public void navigatorPanelChanged() {
        ((PepperGisDesktopApplication) this.application).setNavigatorPanel(this.getCurrentNavigatorPanel());
    }

    public void navigatorPanelClear() {
        ((PepperGisDesktopApplication) this.application).unsetNavigatorPanel(this.getCurrentNavigatorPanel());
    }

    @Override
    public CloseType close() {
        // This default refuses closing. Subclasses that can close override it.
        return CloseType.REJECT_CLOSING;
    }

    public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
        return false;
    }

    @Override
    public void pause(Pausable pausable) {
        if (pausedDialogs == null) {
            pausedDialogs = new LinkedList<>();
        }
        // A pausable is paused and stacked only once. Null, duplicates and calls made during a
        // resume pass are ignored, and a successful pause locks resuming again.
        if (!resuming && pausable != null && !pausedDialogs.contains(pausable)) {
            resumeUnlocked = false;
            pausable.pause();
            pausedDialogs.push(pausable);
        }
    }

    @Override
    public void evit(Pausable pausable) {
        if (pausedDialogs != null) {
            // Drops the pausable without resuming it. Before the first pause there is no stack, so
            // nothing happens.
            pausedDialogs.remove(pausable);
        }
    }


    @Override
    public void unlockResume() {
        resumeUnlocked = true;
    }

    protected void resume() {
        if (resumeUnlocked && pausedDialogs != null) {
            resuming = true;
            // Empties the stack from the head. Each resume call runs on its own new single-thread
            // executor, so the calls do not block this thread and may run at the same time.
            while (!pausedDialogs.isEmpty() && resuming) {
                final Pausable p = pausedDialogs.remove();
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        p.resume();

                    }
                });
            }
            // resuming is cleared by another executor task instead of directly here. It therefore
            // stays true until that task runs, and pause calls made in between are dropped.
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    resuming = false;
                }
            });
        }
    }

    @Override
    public PeppergisModule getModuleType() {
        return null;
    }

    @Override
    public ModuleAccessResult moduleAccess(ModuleAccessContext context) {
        return null;
    }
}
