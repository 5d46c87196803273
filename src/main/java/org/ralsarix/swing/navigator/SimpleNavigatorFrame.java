/*
 * Shows a dialog whose centre holds a NavigatorPanel with panning on and the given renderers
 * added. Every constructor passes straight to initialize. initialize builds the panel at the start
 * coordinate, or at a fixed Mercator fallback when that is null, then calls addExtraWidgets,
 * queues a delayed jump to the same coordinate and makes the dialog visible. Because setVisible
 * runs inside the constructor, a modal dialog's constructor returns only after the dialog is
 * closed.
 */
package org.ralsarix.swing.navigator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;

public class SimpleNavigatorFrame extends JDialog {

    private static final long serialVersionUID = -8939255379530831343L;

    private NavigatorPanel navigator;

    public SimpleNavigatorFrame(Dialog owner,
            boolean modal,
            CoordinateFactory coordinateFactory,
            Coordinate startCoords,
            NavigatorRenderer... renderer) {
        super(owner, modal);
        initialize(coordinateFactory, startCoords, renderer);
    }

    public SimpleNavigatorFrame(Dialog owner, String title,
            boolean modal,
            CoordinateFactory coordinateFactory,
            Coordinate startCoords,
            NavigatorRenderer... renderer) {
        super(owner, title, modal);
        initialize(coordinateFactory, startCoords, renderer);
    }

    public SimpleNavigatorFrame(Frame owner,
            boolean modal,
            CoordinateFactory coordinateFactory,
            Coordinate startcoords,
            NavigatorRenderer... renderer) {
        super(owner, modal);
        initialize(coordinateFactory, startcoords, renderer);
    }

    public SimpleNavigatorFrame(Frame owner, String title,
            boolean modal,
            CoordinateFactory coordinateFactory,
            Coordinate startcoords,
            NavigatorRenderer... renderer) {
        super(owner, title, modal);
        initialize(coordinateFactory, startcoords, renderer);
    }

    protected void initialize(CoordinateFactory coordinateFactory, final Coordinate startCoords,
            NavigatorRenderer... renderer) {
        getContentPane().setLayout(new BorderLayout());

        // The fallback is used for a null startCoords, both when building the panel and for the
        // delayed jump.
        final Coordinate extStartCoordinate = MercatorFactory.INSTANCE.createCoordinate(
                1293576.0, 6116444.0);
        setSize(800, 600);

        if (startCoords != null) {
            navigator = new NavigatorPanel(startCoords, coordinateFactory, getParent());
        } else {
            navigator = new NavigatorPanel(extStartCoordinate, coordinateFactory, getParent());
        }
        navigator.setPanning(true);

        getContentPane().add(navigator, BorderLayout.CENTER);

        for (NavigatorRenderer navigatorRenderer : renderer) {
            navigator.addRenderer(navigatorRenderer);
        }
        // This call runs inside the superclass constructor chain, so a subclass override executes
        // before the subclass's own field initializers.
        addExtraWidgets();

        // The jump runs on the event dispatch thread at least 100 ms after this thread starts. An
        // interrupt is ignored and only cuts the wait short.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
                SwingUtilities.invokeLater(() -> {
                    if (startCoords != null) {
                        navigator.gotoCoordinate(startCoords);
                    } else {
                        navigator.gotoCoordinate(extStartCoordinate);
                    }
                });
            };
        }.start();

        setVisible(true);
    }

    protected void addExtraWidgets() {
        // can be overwritten by subclasses
    }

    /**
     * This only moves the panel's view, and it relies on navigator having been set by initialize.
     */
    public void gotoCoordinate(Coordinate c) {
        navigator.gotoCoordinate(c);
    }
}
