/*
 * Base class for map editor panes. The constructors take or create a ModelEnviroment and join its
 * undo manager's transaction. The constructors do not call initialize, which builds the navigator
 * panel and two linked search actions and places them as the right-hand component. Until
 * initialize runs, navigator is null, so the panning, zoom, key-listener and close methods that
 * delegate to it must not be used before then. Save, revert, undo and redo actions all come from
 * the environment's undo manager, and close shuts the environment down before the navigator.
 */
package de.alrevio.peppergis.client.gui;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.AbstractFilterableMarkerNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.MapScaleRenderer;
import de.alrevio.peppergis.client.gui.renderer.ZoomingRenderer;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.util.geo.NavigatorContainer;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.geom.Point2D;
import java.util.Collection;

import javax.swing.Action;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.DesktopClientApplication;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.swing.navigator.NavigatorPanningKeyListener;
import org.ralsarix.swing.navigator.NavigatorRenderer;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Abstraktes Panel Zeichneeinheit
 * 
 */
public abstract class AbstractMapEditorPanel extends JSplitPane implements NavigatorContainer, MapEditorActions {

	private static final long serialVersionUID = -3325661028641155005L;

	// Der berindenen NavigatorPanel
	// erstellt in initialize
	protected NavigatorPanel navigator;

	// Suche Action Button
	private CommonSearchAction searchActionButton;

	// Suche Action Menu
	private CommonSearchAction searchActionMenu;

	/**
	 * Shared by all constructors and methods; supplies the parent component, the undo manager and
	 * its actions.
	 */
	private ModelEnviroment modelEnviroment;

	public AbstractMapEditorPanel(PeppergisModuleContext peppergisModuleContext) {
		// Passes a null parent, so the enclosing window or internal frame is looked up later
		// instead.
		this((Component) null, peppergisModuleContext);
	}

	public AbstractMapEditorPanel(ModelEnviroment modelEnviroment) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.modelEnviroment = modelEnviroment;
		
		// Like the other full constructor, this joins the undo manager's transaction as its last
		// step.
		this.modelEnviroment.getUndoManager().joinTransaction();
	}

	/**
	 * default Konstruktion aber mit Paretn
	 * 
	 * @param parent
	 *            des Containers
	 */
	public AbstractMapEditorPanel(final Component parent, PeppergisModuleContext peppergisModuleContext) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		modelEnviroment = new ModelEnviroment(parent, peppergisModuleContext);
		// Without a parent, the lookup is deferred with invokeLater so it runs after construction,
		// once the caller may have added the panel to a container.
		if (parent == null){
			SwingUtilities.invokeLater(new Runnable(){
				@Override
				public void run() {
					// Suche den Fenstercomponent oder InternalFrame
					Container foundParent = SwingUtils.findWindowOrInternalFrameParent(AbstractMapEditorPanel.this);
					AbstractMapEditorPanel.this.modelEnviroment.setParent(foundParent);
				}
			});
		}
		
		this.modelEnviroment.getUndoManager().joinTransaction();
	}

	/**
	 * Die Suche geht überhaupt nur nach Parzelle
	 * @return
	 */
	protected abstract boolean isSearchOnlyForParcel();

	/**
	 * Construktionsmethode
	 */
	protected void initialize() {
		// Beim Start der Anwendung wird die optional konfigurierbare
		// Anfangsposition anhand der Eigenschaft
		// navigator.startCoordinate bestimmt.
		Coordinate startCoordinate = getStartCoordinate();
		// The false flag means the background map, map scale and zooming renderers are attached.
		navigator = createNavigatorPanel(startCoordinate, OpenStreetmapViewFactory.INSTANCE, false);
		// The panel forwards its own key events to the navigator.
		addKeyListener(navigator);
		// The button and menu variants differ only in the fourth argument. Each is set as the
		// other's buddy so the two stay paired.
		searchActionButton = new CommonSearchAction(this, navigator, modelEnviroment, true, isSearchOnlyForParcel(), true);
		searchActionMenu = new CommonSearchAction(this, navigator, modelEnviroment, false, isSearchOnlyForParcel(), true);
		searchActionButton.setBuddyAction(searchActionMenu);
		searchActionMenu.setBuddyAction(searchActionButton);
		// Höchstes Icon
		searchActionButton.setSortOrder(NavigatorRenderer.SORT_ORDER_SEARCH);

		JPanel rightPane = new JPanel(new BorderLayout());
		rightPane.add(navigator, BorderLayout.CENTER);
		setRightComponent(rightPane);
		// Only the right component is set, and a zero divider size hides the split divider.
		setDividerSize(0);

		// Panning von Anfang an erlaubt
		navigator.setPanning(true);

		// Panning wird nach dem Start über einen Toggle Action
		// ausgewählt
		navigator.getPanningAction().turnOn();
	}

	/**
	 * Erstelle einen Navigatorpanel
	 * 
	 * @param startCoordinate
	 * @param factory
	 * @return
	 */
	public NavigatorPanel createNavigatorPanel(Coordinate startCoordinate, CoordinateFactory factory,
			boolean withoutRenderers) {
		NavigatorPanel navigatorPanel = new NavigatorPanel(startCoordinate, factory, ModelEnviroment
				.getMessageResolver().resolveMessage("messages.default.panning"), this);
		// With withoutRenderers true, a bare panel with no renderers is returned.
		if (!withoutRenderers) {
			// Anbindung des Hintergrundkartenrenderer
			ThreadingOsmNavigatorRenderer osmNavigatorRenderer = new ThreadingOsmNavigatorRenderer(ModelEnviroment
					.getProperties());
			osmNavigatorRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_MAP);
			navigatorPanel.addRenderer(osmNavigatorRenderer);

			// Anbindung des MapScaleRenderer
			MapScaleRenderer renderer = new MapScaleRenderer(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.common.mapScale"));
			renderer.setNavigatorPanel(navigatorPanel);
			renderer.setSortOrder(NavigatorRenderer.SORT_ORDER_MAP_SCALE);
			navigatorPanel.addRenderer(renderer);

			// Das höchste Objekt
			ZoomingRenderer zoomingRenderer = new ZoomingRenderer(navigatorPanel);
			zoomingRenderer.setNavigatorPanel(navigatorPanel);
			zoomingRenderer.setSortOrder(NavigatorRenderer.SORT_ORDER_ZOOMING);
			navigatorPanel.addRenderer(zoomingRenderer);
			// The zooming renderer is both drawn and registered as a preferred mouse manipulator,
			// so it can handle mouse input on the panel.
			navigatorPanel.addPreferredMouseManipulator(zoomingRenderer);
		}
		return navigatorPanel;
	}

	/**
	 * Hole den Anfangspunkt zum ZEicnen
	 * 
	 * @return
	 */
	protected Coordinate getStartCoordinate() {
		// StringUtil.parseTokens splits the property into a factory name and values, and the first
		// two values become the coordinate. Any exception from that step is swallowed: a bad
		// number, fewer than two values or an unknown factory all leave startCoordinate null.
		String startString = ModelEnviroment.getProperties().getProperty("navigator.startCoordinate");
		Coordinate startCoordinate = null;
		if (startString != null) {
			try {
				Tupel<String, String[]> tupel = StringUtil.parseTokens(startString);
				CoordinateFactory factory = CoordinateFactory.getInstance(tupel.getElement1());
				startCoordinate = factory.createCoordinate(Double.valueOf(tupel.getElement2()[0]).doubleValue(),
						Double.valueOf(tupel.getElement2()[1]).doubleValue());
			} catch (Exception e) {
				// tut nichts
			}
		}
		if (startCoordinate == null) {
			// Fallback used when the property is absent or could not be parsed: a fixed coordinate
			// created by the Mercator factory.
			startCoordinate = MercatorFactory.INSTANCE.createCoordinate(1.293576E06, 6.116444E06);
		}
		return startCoordinate;
	}

	/**
	 * Hole den NavigatorPanel
	 */
	@Override
	public NavigatorPanel getNavigatorPanel() {
		return navigator;
	}

	@Override
	public CommonSearchAction getSearchActionMenu() {
		return searchActionMenu;
	}

	@Override
	public CommonSearchAction getSearchActionButton() {
		return searchActionButton;
	}

	@Override
	public Action getSaveAction() {
		return modelEnviroment.getUndoManager().getSaveAction();
	}

	@Override
	public Action getRevertAction() {
		return modelEnviroment.getUndoManager().getRevertAction();
	}

	@Override
	public Action getUndoAction() {
		return modelEnviroment.getUndoManager().getUndoAction();
	}

	@Override
	public Action getRedoAction() {
		return modelEnviroment.getUndoManager().getRedoAction();
	}
	
	public UndoManager getUndoManager(){
		return modelEnviroment.getUndoManager();
	}

	@Override
	public ToggleAction getPanningAction() {
		return navigator.getPanningAction();
	}

	/**
	 * Gib eine Exception dem Container hinten dran
	 */
	public void showException(RuntimeException exception) {
		// The stack trace is printed in both branches. Only a DesktopClientApplication top-level
		// ancestor also shows the exception to the user.
		Container window = getTopLevelAncestor();
		if (window instanceof DesktopClientApplication) {
			exception.printStackTrace();
			((DesktopClientApplication) window).showMessage(exception);
		} else {
			exception.printStackTrace();
		}
	}

	/**
	 * Hole das innerste Window, das dieses Panel enthält
	 * 
	 * @return
	 */
	public Window getParentWindow() {
		// Walks up the parent chain and returns the first Window. A JInternalFrame is not a
		// Window, so it is passed over. Returns null when the panel is not inside any window.
		Container parent = getParent();
		while (parent != null) {
			if (parent instanceof Window) {
				return (Window) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	public void zoom(double zoom) {
		navigator.zoom(zoom);
	}

	public void zoom(double zoom, Point2D.Double pixel) {
		navigator.zoom(zoom, pixel);
	}

	/**
	 * Converts a screen position into navigator coordinates. For example, with the navigator on
	 * screen at (100,50), the pixel (130,80) becomes (30,30). getLocationOnScreen needs the
	 * navigator to be showing.
	 */
	public void zoomWithAbsolutePixel(double zoom, Point2D.Double pixel) {
		Point absolute = navigator.getLocationOnScreen();
		Point2D.Double fixedPoint = new Point2D.Double(pixel.getX() - absolute.getX(), pixel.getY() - absolute.getY());
		zoom(zoom, fixedPoint);
	}

	public ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	public NavigatorPanningKeyListener getNavigatorPanningKeyListener() {
		return navigator.getNavigatorPanningKeyListener();
	}

	/**
	 * Update eine Komponente, wegen Marker
	 */
	public void updatePanelAfterMark(AbstractFilterableMarkerNavigatorRenderer.RenderObjectType renderObjectType,
			Collection<? extends Model> marked) {
	}

	/**
	 * Closes the model environment first, then the navigator panel.
	 */
	public void close() {
		modelEnviroment.close();
		getNavigatorPanel().close();
	}

	/**
	 * Überschreibbar; wird nach dem Öffnen aufgerufen
	 */
	public void afterOpen(JInternalFrame parent) {
		// tut nix
	}
}
