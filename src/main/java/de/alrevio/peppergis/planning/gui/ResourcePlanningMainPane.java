/*
 * Builds the shared frame of a planning window and leaves its parts to subclasses. The constructor
 * stores the model environment and calls initialize, which opens an undo transaction, asks the
 * abstract getters for schedule, map, filter and control panes and lays them out: controls on top,
 * the bottom-tabbed plan in the center, split with the filter pane when one exists. As this runs
 * inside the superclass constructor, subclass getters execute before the subclass's own field
 * initializers. actionBeforeClose saves or discards the recorded transactions, then shuts down
 * client jobs and closes the environment.
 */
package de.alrevio.peppergis.planning.gui;

import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.DefaultTableRenderer;
import de.alrevio.peppergis.client.job.AbstractClientJobManager;
import de.alrevio.peppergis.client.manager.AbstractMapGui;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.common.FilterableTimeBucketModel;
import de.alrevio.peppergis.client.util.wrapper.MissionWrapper;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ComponentEvent;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.CoordinateFactory;
import org.ralsarix.swing.InternalFrame;
import org.ralsarix.swing.navigator.NavigatorPanel;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class ResourcePlanningMainPane extends EmptyAWTEventListernerPane {

	public static boolean						ACTIVE_ENABLE		= false;

	private static final long					serialVersionUID	= -928895724704843760L;
	public static final ImageIcon				ICON_CAR;
	public static final ImageIcon				ICON_BIKE;
	public static final ImageIcon				ICON_FOOT;

	static {
		// All three images are looked up on the classpath relative to DefaultTableRenderer and
		// scaled to 15 by 15 pixels once, when the class loads.
		final Image origBike = new ImageIcon(DefaultTableRenderer.class.getResource("/images/vehicle/bicycle.png")).getImage();
		final Image origCar = new ImageIcon(DefaultTableRenderer.class.getResource("/images/vehicle/car.png")).getImage();
		final Image origFoot = new ImageIcon(DefaultTableRenderer.class.getResource("/images/vehicle/walker.png")).getImage();
		ICON_BIKE = new ImageIcon(origBike.getScaledInstance(15, 15, Image.SCALE_DEFAULT));
		ICON_CAR = new ImageIcon(origCar.getScaledInstance(15, 15, Image.SCALE_DEFAULT));
		ICON_FOOT = new ImageIcon(origFoot.getScaledInstance(15, 15, Image.SCALE_DEFAULT));
	}

	protected ModelEnviroment						modelEnviroment;

	private DayPane										dayPane;

	public ResourcePlanningMainPane(ModelEnviroment modelEnviroment, Object[] args){
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		initialize(args);
	}

	protected void initialize(Object[] args) {
		// The transaction opened here is what actionBeforeClose later stores; canUndo there
		// decides whether closing prompts to save.
		this.modelEnviroment.getUndoManager().startTransaction();
		// Komponenten erstellen/befüllen
		final JTabbedPane planPane = new JTabbedPane(SwingConstants.BOTTOM);
		final Component filterPane = getFilterPane();

		// args must hold a PeppergisModule at index 0; a different type, a null entry or an empty
		// array throws. Any module other than the four cases below returns at once, leaving the
		// pane without tabs, control pane or border.
		PeppergisModule licenseType = (PeppergisModule) args[0];
		switch (licenseType) {
		case TOUR_MANAGER:
		case TOUR_PLANNING:
			planPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.plan"), getSchedulePane());
			break;
		case AREA_MANAGER:
		case AREA_POI_MANAGER:
			planPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areas"), getSchedulePane());
			break;
		default:
			return;
		}
		// The map tab is optional; addAdditionalTabs runs after it, so any extra tabs follow the
		// schedule and map tabs.
		final AbstractMapGui<?> mapPane = getMapPane();
		if (mapPane != null) {
			planPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.map"), mapPane);
		}
		addAdditionalTabs(planPane);
		planPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// Each tab switch reports the newly selected component as shown through fireEvent.
				fireEvent(new ComponentEvent(planPane.getSelectedComponent(), ComponentEvent.COMPONENT_SHOWN));
			}
		});
		final JPanel middlePane = ClientSwingUtil.createPanelForComponent(planPane,
				ModelEnviroment.getMessageResolver().resolveMessage("gui.resource.planning"));
		middlePane.setPreferredSize(new Dimension(1500, 600));
		add(getControlPane(), BorderLayout.NORTH);
		// Without a filter pane (no edit right) the plan stands alone.
		if (filterPane == null) {
			add(middlePane, BorderLayout.CENTER);
		} else {
			final JPanel rightPane = ClientSwingUtil.createPanelForComponent(filterPane,
					ModelEnviroment.getMessageResolver().resolveMessage("gui.filter.filter"));
			// Plan on the left, filter on the right; one-touch arrows let the user collapse either
			// side.
			final JSplitPane centerPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, middlePane, rightPane);
			centerPane.setOneTouchExpandable(true);
			add(centerPane, BorderLayout.CENTER);
		}
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	protected abstract Component getSchedulePane();

	protected abstract Component getMissionPane();

	protected abstract Component getFilterPane();

	protected abstract AbstractMapGui<?> getMapPane();

	protected abstract Component getControlPane();

	public abstract FilterableTimeBucketModel<? extends MissionWrapper, ?, ?> getScheduleBucket();

	protected void addAdditionalTabs(JTabbedPane planPane) {
	}

	protected Coordinate getStartCoordinate() {
		// The value is split by StringUtil.parseTokens: the first element names the
		// CoordinateFactory and the first two entries of the second are parsed as doubles. Any
		// failure, such as fewer than two entries or a non-numeric value, is swallowed and, like a
		// missing property, falls back to ORIGIN_POINT.
		String startString = ModelEnviroment.getProperties().getProperty("navigator.startCoordinate");
		Coordinate startCoordinate = null;
		if (startString != null) {
			try {
				Tupel<String, String[]> tupel = StringUtil.parseTokens(startString);
				CoordinateFactory factory = CoordinateFactory.getInstance(tupel.getElement1());
				startCoordinate = factory.createCoordinate(Double.valueOf(tupel.getElement2()[0]), Double.valueOf(tupel.getElement2()[1]));
			} catch (Exception e) {
			}
		}
		if (startCoordinate == null) {
			startCoordinate = PeppergisConstants.ORIGIN_POINT;
		}
		return startCoordinate;
	}

	public DayPane getDayPane() {
		// Created on first request; the same instance is returned afterwards.
		if (this.dayPane == null) {
			this.dayPane = new DayPane();

		}
		return this.dayPane;
	}

	public void addFireFocusListener(Component c, Component... parents) {
		addFireFocusListener(c, null, parents);
	}

	public void addFireFocusListener(Component c, Collection<Component> refs, Component... parents) {
		// Besides getting the enable listener built from c, refs and parents, c is added to the
		// base pane's listener components.
		c.addComponentListener(SwingUtils.createComponentEnableListener(c, refs, parents));
		super.addListernerComponent(c);
	}

	public NavigatorPanel getNavigatorPanel() {
		// Requires a map pane: when getMapPane returns null this throws a NullPointerException.
		return getMapPane().getNavigatorPanel();
	}

	public ModelEnviroment getModelEnviroment() {
		return this.modelEnviroment;
	}

	public InternalFrame.CloseType actionBeforeClose(boolean autoSave) {
		if (this.modelEnviroment.getUndoManager().canUndo()) {
			final String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save");
			final String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.confirm.save.title");
			// With autoSave the dialog is skipped and treated as a yes; when nothing can be undone
			// no question is asked at all.
			int d = autoSave ? JOptionPane.YES_OPTION : JOptionPane.showConfirmDialog(this, s, title, JOptionPane.YES_NO_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE);

			switch (d) {
			case JOptionPane.YES_OPTION:
				try {
					this.modelEnviroment.getUndoManager().storeTransactions();
				} catch (final ValidateException validateException) {
					this.modelEnviroment.getUndoManager().handleValidateException(validateException);
					// After the validation error is handled the pane stays open when the user
					// chose to save; during autoSave closing proceeds.
					if(!autoSave){
						return InternalFrame.CloseType.REJECT_CLOSING;
					}
				} catch (StaleStateException e) {
					// Unless autoSave, a StaleStateException reaches the caller and closing stops;
					// with autoSave it is ignored and closing continues.
					if(!autoSave){
						throw e;
					}
				}
				break;
			case JOptionPane.NO_OPTION:
				break;
			// Cancel, or dismissing the dialog without a choice, keeps the pane open without
			// saving.
			default:
				return InternalFrame.CloseType.REJECT_CLOSING;
			}
		}
		// Reached after saving, after choosing no (pending transactions are not stored), or when
		// nothing was undoable; client jobs stop before the environment closes.
		AbstractClientJobManager.shutdown();
		this.modelEnviroment.close();
		return InternalFrame.CloseType.CLOSE;
	}
}
