/*
 * Extends SimpleNavigatorFrame with an "Explode level" slider from 0 to 100. Each constructor
 * passes all renderers to the superclass first. It then registers the renderers that also
 * implement ExplodableNavigatorListener. addExtraWidgets builds the slider, and every value change
 * is forwarded to each registered listener in renderer order.
 */
package org.ralsarix.swing.navigator;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.LinkedList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;

/**
 * Spezial-Variante des {@link SimpleNavigatorFrame} mit Unterstützung für
 * Explode-Listener.
 *
 */
public class ExplodableNavigatorFrame extends SimpleNavigatorFrame {

	private static final long serialVersionUID = 3526709693449222848L;

	/**
	 * Assigned only in addExtraWidgets; the change listener reads its value at event time.
	 */
	private JSlider explodeLevelSlider;

	/**
	 * Renderers passed twice are registered twice and are notified twice per change.
	 */
	private List<ExplodableNavigatorListener> explodeListeners = new LinkedList<ExplodableNavigatorListener>();

	/**
	 * Standard-Konstruktor
	 *
	 * @param owner Referenz-dialog
	 * @param modal
	 * @param coordinateFactory
	 * @param startCoords
	 * @param renderer
	 */
	public ExplodableNavigatorFrame(Dialog owner, boolean modal, CoordinateFactory coordinateFactory, Coordinate startCoords, NavigatorRenderer ... renderer) {
		// Every renderer goes to the superclass, while only explodable ones become slider
		// listeners.
		super(owner, modal, coordinateFactory, startCoords, renderer);
		addListeners(renderer);
	}

	/**
	 * Standard-Konstruktor
	 *
	 * @param owner Referenz-dialog
	 * @param title
	 * @param modal
	 * @param coordinateFactory
	 * @param startCoords
	 * @param renderer
	 */
	public ExplodableNavigatorFrame(Dialog owner, String title, boolean modal, CoordinateFactory coordinateFactory, Coordinate startCoords, NavigatorRenderer ... renderer) {
		super(owner, title, modal, coordinateFactory, startCoords, renderer);
		addListeners(renderer);
	}

	/**
	 * Standard-Konstruktor
	 *
	 * @param owner Referenz-frame
	 * @param modal
	 * @param coordinateFactory
	 * @param startCoords
	 * @param renderer
	 */
	public ExplodableNavigatorFrame(Frame owner, boolean modal, CoordinateFactory coordinateFactory, Coordinate startCoords, NavigatorRenderer ... renderer) {
		super(owner, modal, coordinateFactory, startCoords, renderer);
		addListeners(renderer);
	}

	/**
	 * Standard-Konstruktor
	 *
	 * @param owner Referenz-frame
	 * @param title
	 * @param modal
	 * @param coordinateFactory
	 * @param startCoords
	 * @param renderer
	 */
	public ExplodableNavigatorFrame(Frame owner, String title, boolean modal, CoordinateFactory coordinateFactory, Coordinate startCoords, NavigatorRenderer ... renderer) {
		super(owner, title, modal, coordinateFactory, startCoords, renderer);
		addListeners(renderer);
	}

	/**
	 * Renderers that do not implement the listener interface, including null elements, are
	 * skipped. An empty argument list leaves the slider with no one to notify.
	 */
	private void addListeners(NavigatorRenderer ... renderer) {
		for (NavigatorRenderer navigatorRenderer : renderer) {
			if (navigatorRenderer instanceof ExplodableNavigatorListener) {
				this.explodeListeners.add((ExplodableNavigatorListener) navigatorRenderer);
			}
		}
	}

	@Override
	protected void addExtraWidgets() {
		// Keeps the base frame's widgets before adding the slider.
		super.addExtraWidgets();
		explodeLevelSlider = new JSlider();
		explodeLevelSlider.setBorder(BorderFactory.createTitledBorder("Explode level"));
		// Major ticks every 20 carry the labels 0, 20, …, 100, and minor ticks mark every 5.
		explodeLevelSlider.setMinimum(0);
		explodeLevelSlider.setMaximum(100);
		explodeLevelSlider.setMajorTickSpacing(20);
		explodeLevelSlider.setMinorTickSpacing(5);
		explodeLevelSlider.setPaintTicks(true);
		explodeLevelSlider.setPaintLabels(true);
		// Caps the height at 40 pixels for layouts that honour maximum sizes.
		Dimension maximumSize = new Dimension(1024, 40);
		explodeLevelSlider.setMaximumSize(maximumSize);
		// Set before the change listener is attached, so the initial value 0 reaches no listener.
		explodeLevelSlider.setValue(0);
		explodeLevelSlider.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Change events also arrive while the knob is being dragged, so listeners receive
				// intermediate levels.
				int level = explodeLevelSlider.getValue();
				// Each new level is also printed to standard output.
				System.out.println(level);
				for (ExplodableNavigatorListener listener : explodeListeners) {
					listener.setExplodeLevel(level);
				}
			}
		});
		// The SOUTH constraint places the slider below the centre area when the content pane uses
		// BorderLayout.
		getContentPane().add(explodeLevelSlider, BorderLayout.SOUTH);
	}
}
