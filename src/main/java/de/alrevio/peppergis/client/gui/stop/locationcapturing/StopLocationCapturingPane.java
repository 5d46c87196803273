/*
 * Shows the location capturings of one stop in a single-selection table above a map. The map draws
 * the stop's point in green and capturings in red. Choosing a row centres the map on that
 * capturing and the stop, and enables the take and delete actions if the pane is editable.
 * setValue and clear swap the stop and reload the table through fillData. Take opens a modal
 * dialog around LocationCapturingOverwritePane and redraws the stop point after it succeeds.
 * Delete asks for confirmation, then deletes the capturing and removes its row.
 */
package de.alrevio.peppergis.client.gui.stop.locationcapturing;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.osm.ThreadingOsmNavigatorRenderer;
import de.alrevio.peppergis.client.gui.renderer.common.DefaultSimplePointRenderer;
import de.alrevio.peppergis.client.gui.stop.locationcapturing.overwrite.LocationCapturingOverwritePane;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.mobile.LocationCapturingModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.model.location.LocationWrapper;
import de.alrevio.peppergis.client.util.model.location.LocationWrapperFactory;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.math.projection.Coordinate;
import org.ralsarix.math.projection.MercatorFactory;
import org.ralsarix.math.projection.OpenStreetmapViewFactory;
import org.ralsarix.swing.navigator.NavigatorPanel;

public class StopLocationCapturingPane extends JPanel implements EditableSubComponent<StopModel> {

    private static final long	 serialVersionUID = 7925897852712517103L;

	/**
	 * The stop being shown; null means an empty table and no map centring.
	 */
	private StopModel stop;

	private JTable 		locationCapturingTable;
	private NavigatorPanel  navigatorPanel;

	/**
	 * Both actions start disabled and are enabled only while a row is selected and editable is
	 * true; the selection listener and setEditable keep them in step.
	 */
	private Action overwriteAction;
	private Action deleteAction;

	private ModelEnviroment modelEnviroment;
	
	/**
	 * The red renderer holds every capturing point after setValue, and only the selected
	 * capturing's point after a selection change.
	 */
	private DefaultSimplePointRenderer locationCapturingRenderer;
	private DefaultSimplePointRenderer stopLocationCapturingRenderer;

	private boolean editable=true;
	/**
	 * Passed unchanged to each LocationCapturingOverwritePane that overwrite creates.
	 */
	private boolean changeImmediate;
	
	/**
	 * Chains with a null stop, so the table starts empty until setValue is called.
	 */
	public StopLocationCapturingPane(ModelEnviroment modelEnviroment) {
		this(null,modelEnviroment);
	}
	
	/**
	 * Chains with changeImmediate set to false.
	 */
	public StopLocationCapturingPane(StopModel stop, ModelEnviroment modelEnviroment) {
		this(stop,modelEnviroment,false);
	}

	public StopLocationCapturingPane(StopModel stop, ModelEnviroment modelEnviroment,boolean changeImmediate) {
		super(new BorderLayout());
		this.changeImmediate=changeImmediate;
		this.stop = stop;
		this.modelEnviroment = modelEnviroment;
		// buildLayout has to run first, because fillData reads the table model and navigatorPanel
		// that buildLayout creates.
		buildLayout();
		fillData();
	}

	/**
	 * Copies the stop's capturings into a new list for the table model, or gives it an empty list
	 * when stop is null. It then centres the map on the parcel's location when the wrapper and its
	 * point both exist; otherwise the map keeps its current view.
	 */
	private void fillData() {
		LocationCapturingTableModel locationCapturingTableModel = (LocationCapturingTableModel)this.locationCapturingTable.getModel();
		List<LocationCapturingModel> locs;

		if(stop!=null)
		{
			// Sized from countLocationCapturings so the copy does not grow while it is filled.
			locs = new ArrayList<LocationCapturingModel>(stop.countLocationCapturings());
			for(LocationCapturingModel locationCapturingModel:stop.iterableLocationCapturings())
			{
				locs.add(locationCapturingModel);
			}
		}
		else
		{
			locs = Collections.emptyList();
		}

		locationCapturingTableModel.setLocationCapturings(locs);
		
		if(stop!=null)
		{
			// This wrapper is built from the parcel and can be null, hence the null checks that
			// follow.
			LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(stop.getParcel());
			if(locationWrapper!=null)
			{
				ImmutablePoint geoLocation = locationWrapper.getGeoLocation();
				if(geoLocation != null)
				{
					this.navigatorPanel.center(geoLocation.getCoordinate());
				}
			}
		}
	}

	/**
	 * overwriteAction and deleteAction are assigned inside the JButton constructor calls, so both
	 * exist before any selection event can enable them.
	 */
	private void buildLayout() {

		JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

		this.locationCapturingTable = new JTable(new LocationCapturingTableModel());
		this.locationCapturingTable.getTableHeader().setReorderingAllowed(false);

		ListSelectionModel selectionModel = this.locationCapturingTable.getSelectionModel();
		// Single selection lets getSelectedRow name the one capturing that take and delete act on.
		selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		TableSelectionListener tableSelectionListener = new TableSelectionListener();
		selectionModel.addListSelectionListener(tableSelectionListener);
		// The same listener also receives mouse clicks, so a double click can open the overwrite
		// dialog.
		this.locationCapturingTable.addMouseListener(tableSelectionListener);
		
		// In a vertical split the "left" component is placed on top, so the table sits above the
		// map.
		splitPane.setLeftComponent(new JScrollPane(this.locationCapturingTable));

		JPanel nPanel = new JPanel(new BorderLayout());
		this.navigatorPanel = initializeNavigatorPanel(nPanel);
		nPanel.add(navigatorPanel, BorderLayout.CENTER);
		splitPane.setRightComponent(nPanel);
		// The table area is 150 pixels high at first.
		splitPane.setDividerLocation(150);
		add(splitPane, BorderLayout.CENTER);
		
		JPanel panel = new JPanel(new BorderLayout());
		JPanel panel2 = new JPanel(new FlowLayout());

		JButton button = new JButton(this.overwriteAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.take"))
			{
				private static final long	serialVersionUID	= 1250760597795815149L;

				@Override
				public void actionPerformed(ActionEvent e) {
					overwrite();
				}
			});

		this.overwriteAction.setEnabled(false);

		panel2.add(button);

		button = new JButton(this.deleteAction = new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"))
		{
						private static final long	serialVersionUID	= -2659317458362029948L;

			@Override
		public void actionPerformed(ActionEvent e) {
				delete();

			}
		});

		this.deleteAction.setEnabled(false);

		panel2.add(button);

		panel.add(panel2, BorderLayout.CENTER);
		add(panel, BorderLayout.SOUTH);
	}

	/**
	 * Runs only on a yes answer. It clears the capturing's stop link before calling delete on it,
	 * then removes the row at the same index so the table stays aligned with its model. It relies
	 * on a selected row, and deleteAction is enabled only when one exists.
	 */
	private void delete() {
		int answer = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.locationCapturing.question.deleteLocationCapturing"),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE);
		if(answer == JOptionPane.YES_OPTION)
		{
			int index = this.locationCapturingTable.getSelectedRow();
			LocationCapturingTableModel locationCapturingTableModel = (LocationCapturingTableModel)this.locationCapturingTable.getModel();

			LocationCapturingModel loc = locationCapturingTableModel.getLocationCapturingAt(index);
			loc.setStop(null);
			loc.delete();
			locationCapturingTableModel.removeElementAt(index);

		}
	}
	
	/**
	 * Builds the map with a fixed starting Mercator centre. Renderers are added in this order: OSM
	 * tiles, the green stop point, then the red capturing points.
	 */
	private NavigatorPanel initializeNavigatorPanel(Container mapPanel) {
		NavigatorPanel navigatorPanel = new NavigatorPanel(MercatorFactory.INSTANCE.createCoordinate(1293576.0, 6116444.0), OpenStreetmapViewFactory.INSTANCE,
				mapPanel);
		navigatorPanel.setSize(200, 200);
		navigatorPanel.setPreferredSize(new Dimension(200, 200));
		navigatorPanel.setPanning(true);
		// Selects the panning action so that its toggle state matches the panning mode set on the
		// line above.
		navigatorPanel.getPanningAction().setSelected(true);
		navigatorPanel.setCursor(Cursor.getDefaultCursor());
		navigatorPanel.addRenderer(new ThreadingOsmNavigatorRenderer(ModelEnviroment.getProperties()));

		this.stopLocationCapturingRenderer = new DefaultSimplePointRenderer(Color.GREEN);
		navigatorPanel.addRenderer(this.stopLocationCapturingRenderer);
		
		this.locationCapturingRenderer = new DefaultSimplePointRenderer(Color.RED);
		navigatorPanel.addRenderer(this.locationCapturingRenderer);

		return navigatorPanel;
	}

	/**
	 * Opens an application-modal dialog for the selected capturing, and setVisible blocks until
	 * one of the dialog actions calls dispose. The overwrite pane gets the stop, the capturing,
	 * the environment and changeImmediate.
	 */
	private void overwrite() {
		int index = this.locationCapturingTable.getSelectedRow();
		LocationCapturingTableModel locationCapturingTableModel = (LocationCapturingTableModel)this.locationCapturingTable.getModel();

		LocationCapturingModel loc = locationCapturingTableModel.getLocationCapturingAt(index);
		final LocationCapturingOverwritePane locationCapturingOverwritePane = new LocationCapturingOverwritePane(this.stop,loc,modelEnviroment,this.changeImmediate); 

		CommonDialog dialog = new CommonDialog(SwingUtils.findWindowParent(this),ModelEnviroment.getMessageResolver().resolveMessage("messages.default.take"),Dialog.ModalityType.APPLICATION_MODAL)
		{
					private static final long	serialVersionUID	= 78613561530106595L;

		@Override
		protected Action getOkAction() {
			return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"))
			{

							private static final long	serialVersionUID	= 2971923184489758481L;

			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// A null result means success: the stop point is redrawn and the dialog closes.
				// Any other result is shown as an error and the dialog stays open, so the user can
				// correct the input.
				String errorMessage = locationCapturingOverwritePane.executeAction();
				if(errorMessage == null)
				{
					// The stop is read again because a successful take may have changed its
					// location; the green renderer then shows the new point.
					LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(StopLocationCapturingPane.this.stop,null,false,false);
					StopLocationCapturingPane.this.stopLocationCapturingRenderer.setPoint(locationWrapper.getGeoLocation());
					StopLocationCapturingPane.this.navigatorPanel.repaint(10);
					dispose();
				}
				else
				{
					JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent((Component)e.getSource()),errorMessage,ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),JOptionPane.ERROR_MESSAGE);
				}
			}
			};
		}
		@Override
		protected Component getMainComponent() {
			return locationCapturingOverwritePane;
		}
		@Override
		protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"))
		{
						private static final long	serialVersionUID	= -6074120289838723372L;

			@Override
			public void actionPerformed(ActionEvent e) {
				// Cancel closes the dialog without calling executeAction, so this dialog makes no
				// change to the models.
				dispose();
			}
		};
		}
		};
		// The layout is built before pack so the dialog sizes to its content; it is then fitted to
		// the screen.
		dialog.buildLayout();
		dialog.pack();
		SwingUtils.resizeToMaxScreenAndFindParent(dialog);
		dialog.setVisible(true);
	}

	private class TableSelectionListener extends MouseAdapter implements ListSelectionListener
	{

		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Collects up to two coordinates, the capturing's and the stop's, and centres on
			// whichever exist. For example, a capturing without a location and a stop with one
			// gives a single coordinate, the stop's. If neither exists the map stays still, but
			// the actions are still enabled.
			int index = StopLocationCapturingPane.this.locationCapturingTable.getSelectedRow();

			if(index>=0)
			{
				LocationCapturingTableModel locationCapturingTableModel = (LocationCapturingTableModel)StopLocationCapturingPane.this.locationCapturingTable.getModel();
				LocationCapturingModel loc = locationCapturingTableModel.getLocationCapturingAt(index);
				LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(StopLocationCapturingPane.this.stop,null,false,false);
				ImmutablePoint stopPoint = locationWrapper!=null ? locationWrapper.getGeoLocation() : null;
				List<Coordinate> coords = new ArrayList<Coordinate>(2);
				if(loc.getGeoLocation()!=null)
				{
					coords.add(loc.getGeoLocation().getCoordinate());
				}
				if(stopPoint!=null)
				{
					coords.add(stopPoint.getCoordinate());
				}
				if(!coords.isEmpty())
				{
					StopLocationCapturingPane.this.navigatorPanel.center(coords, 50);
				}

				// The actions follow editable, so a read-only pane keeps them off even while a row
				// is selected.
				StopLocationCapturingPane.this.overwriteAction.setEnabled(StopLocationCapturingPane.this.editable);
				StopLocationCapturingPane.this.deleteAction.setEnabled(StopLocationCapturingPane.this.editable);
				// This replaces any point list that setValue set, so only the selected capturing
				// appears in red.
				StopLocationCapturingPane.this.locationCapturingRenderer.setPoint(loc.getGeoLocation());
			}
			else
			{
				// A selected row of -1 means the selection was cleared: both actions are disabled
				// and the red point is removed.
				StopLocationCapturingPane.this.overwriteAction.setEnabled(false);
				StopLocationCapturingPane.this.deleteAction.setEnabled(false);
				StopLocationCapturingPane.this.locationCapturingRenderer.setPoint(null);
			}

			StopLocationCapturingPane.this.navigatorPanel.repaint(10);
			
		}

		@Override
		public void mouseClicked(MouseEvent e) {
			super.mouseClicked(e);
			// A left double click on a row of an editable pane opens the overwrite dialog.
			// rowAtPoint returns -1 below the last row, and that click is ignored.
			if(StopLocationCapturingPane.this.editable && e.getClickCount()>1 && e.getButton()==MouseEvent.BUTTON1)
			{
				int index = StopLocationCapturingPane.this.locationCapturingTable.rowAtPoint(e.getPoint());

				if(index>=0)
				{
					overwrite();
				}
			}
		}

	}

	/**
	 * Public hook that redraws the green point from the current stop, for callers that changed the
	 * stop's location outside this pane.
	 */
	public void refreshPoint() {
		LocationWrapper locationWrapper = LocationWrapperFactory.INSTANCE.createLocationWrapper(this.stop,null,false,false);
		this.stopLocationCapturingRenderer.setPoint(locationWrapper.getGeoLocation());
		this.navigatorPanel.repaint(10);				
	}
	
	@Override
	public void setEditable(boolean b) {
		this.editable = b;
		int selectedRow = this.locationCapturingTable.getSelectedRow();
		boolean actionsAllowed = b && selectedRow >= 0;
		overwriteAction.setEnabled(actionsAllowed);
		deleteAction.setEnabled(actionsAllowed);
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	@Override
	public void clear() {
		this.stop = null;
		fillData();
	}

	@Override
	public void setValue(StopModel t) {
		this.stop = t;
		fillData();
		
		if(this.stop!=null)
		{
			ParcelModel parcel = this.stop.getParcel();
			int locCount=stop.countLocationCapturings();
			// One slot for the parcel plus one for each capturing.
			List<Coordinate>centerCoords=new ArrayList<Coordinate>(1+locCount);

			if(parcel!=null)
			{
				ImmutablePoint geom = parcel.getGeom();
				stopLocationCapturingRenderer.setPoint(geom);
				if(geom!=null)
				{
					centerCoords.add(geom.getCoordinate());
				}
			}
			
			List<ImmutablePoint> cPoints= new ArrayList<ImmutablePoint>(locCount);
			for(LocationCapturingModel locationCapturingModel:this.stop.iterableLocationCapturings())
			{
				ImmutablePoint geom = locationCapturingModel.getGeoLocation();
				cPoints.add(geom);

				if(geom!=null)
				{
					centerCoords.add(geom.getCoordinate());
				}
			}
			
			locationCapturingRenderer.setPoints(cPoints);
			navigatorPanel.center(centerCoords,1);
		}
	}

	/**
	 * Nothing is copied back here; delete and the overwrite pane write their changes to the models
	 * directly.
	 */
	@Override
	public void adaptValuesToModel(StopModel t) {
	}
}
