/*
 * Shows one day's tour schedules in a table, with a resource table to its east, so that a resource
 * is assigned to a tour by dragging it onto a schedule row. A drop on the schedule table goes
 * through fireResourceChanged, which sets the tour's deliverer inside an undo transaction, records
 * the pair in both buckets and rebuilds the table. It then fires an INSERT on the schedule bucket
 * and a DELETE context event for the resource. Each rebuild publishes the visible schedules as a
 * REPLACE context event. A single click on a schedule fires an INSERT into the resource bucket,
 * and a double click opens an editing dialog.
 */
package de.alrevio.peppergis.planning.mission;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.deliverer.DelivererDialog;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.tour.TourModel;
import de.alrevio.peppergis.client.util.TourModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.cost.CostCalculator;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.planning.filter.TourMissionFilterPane;
import de.alrevio.peppergis.planning.filter.TourScheduleFilterPane;
import de.alrevio.peppergis.planning.gui.ResourcePlanningMainPane;
import de.alrevio.peppergis.planning.gui.TourResourceTable;
import de.alrevio.peppergis.planning.schedule.TourScheduleSearchingDialog;
import de.alrevio.peppergis.staff.tour.TourResourceWrapper;
import de.alrevio.peppergis.staff.tour.TourResourceWrapperBucket;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapper;
import de.alrevio.peppergis.staff.tour.TourScheduleWrapperBucket;
import de.alrevio.peppergis.tourmanager.gui.tour.TourSettingDialog;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Puts the schedule table in the center and the resource table, with its control pane, on the
 * east; the inner table reads this pane's resource bucket and cost calculator when it renders rows
 * and records assignments.
 */
public class TourMissionPane extends EmptyAWTEventListernerPane {

	private static final long	serialVersionUID	= -2374908563520136416L;
	/**
	 * Shared with the inner table, which uses it to build renderer nodes, to announce the clicked
	 * schedule and to record new assignments.
	 */
	private TourResourceWrapperBucket resourceBucket;
	private JPanel resourcePane;
	private PrivateTable table;
	private CostCalculator costCalculator;

	public TourMissionPane(final DayPane dayPane,
			final TourScheduleWrapperBucket scheduleBucket,
			final TourResourceWrapperBucket resourceBucket,
			final CostCalculator costCalculator) {
		super(new BorderLayout());

		this.resourceBucket = resourceBucket;

		table = new PrivateTable(dayPane, scheduleBucket);
		this.costCalculator = costCalculator;

		super.add(new JScrollPane(table), BorderLayout.CENTER);
		final TourResourceTable resourceTable = new TourResourceTable(dayPane,
				resourceBucket);

		resourcePane = new JPanel(new BorderLayout());
		
		resourcePane.add(new JScrollPane(resourceTable), BorderLayout.CENTER);
		resourcePane.add(resourceTable.getControlPane(), BorderLayout.SOUTH);
		super.add(resourcePane, BorderLayout.EAST);
		addListernerComponent(resourceTable);
		// Only non-INSERT changes whose source is the mission filter pane clear the selected
		// schedules. INSERT events from that pane, and this pane's own click INSERTs, leave the
		// selection alone.
		resourceBucket
				.addValueChangeListener(new ValueChangeListener() {

					@Override
					public void valueChanged(final ValueChangeEvent e) {
						if ((e.getSource() instanceof TourMissionFilterPane)
								&& (e.getType() != ValueChangeEvent.Type.INSERT)) {
							table.getSelectedSs().clear();
							// Asks for a repaint within 10 ms so the cleared selection disappears
							// from the cells.
							table.repaint(10);
						}
					}
				});

		// drop from resourcePane

		@SuppressWarnings("unused")
		DropTarget dropTarget0 = new DropTarget(table,
				DnDConstants.ACTION_REFERENCE, new DropTargetAdapter() {

					// Handles a resource dropped onto a schedule row: finds the row and column
					// under the pointer and assigns the resource to that row's tour.
					@Override
					public void drop(final DropTargetDropEvent dtde) {

						Point point = dtde.getLocation();

						// Translate the drop location to a table cell.
						int selRow = table.rowAtPoint(point);
						int selCol = table.columnAtPoint(point);

						// Cleared before the bounds check, so a rejected drop also leaves no row
						// selected.
						table.clearSelection();

						// rowAtPoint and columnAtPoint return -1 when the point falls outside the
						// cells, for example below the last row.
						if (selRow != -1 && selCol != -1) {
							dtde.acceptDrop(DnDConstants.ACTION_REFERENCE);
							try {

								Object transferData = dtde.getTransferable()
										.getTransferData(
												ResourceWrapper
														.getDataFlavor());

								// The cast assumes the resource flavor carries a
								// TourResourceWrapper; any other payload throws ClassCastException
								// here.
								TourResourceWrapper resource = (TourResourceWrapper) transferData;

								table.fireResourceChanged(selRow, resource);

								// Fired with this pane as source. The schedule bucket listener in
								// the inner table reacts only to UPDATE events from the schedule
								// filter pane, so this event does not trigger a second rebuild.
								ValueChangeEvent event = new ValueChangeEvent(
										TourMissionPane.this,
										ValueChangeEvent.Type.INSERT, null,
										null, ValueChangeEvent.Type.INSERT);
								scheduleBucket.fireValueChangeEvent(event);

								// Publishes the dropped resource as a DELETE in the context of
								// this pane.
								ContextComponent
										.addEvent(
												TourMissionPane.this,
												CollectionUtil
														.buildHashSet(new TourResourceWrapper[] { resource }),
												ValueChangeEvent.Type.DELETE,
												TourMissionPane.this);

							} catch (UnsupportedFlavorException | IOException e) {
								// The checked exception is rethrown unchecked; the finally block
								// still reports the drop as complete first.
								throw new RuntimeException(e);
							} finally {
								dtde.dropComplete(true);
							}

						} else {
							dtde.rejectDrop();
						}
					}
				});

		// drag from resource table
		DragSource dragSource = new DragSource();
		// Dragging in the resource table carries its selected object as the Transferable, so a
		// TourResourceWrapper is what the two drop handlers receive.
		dragSource.createDefaultDragGestureRecognizer(resourceTable,
				DnDConstants.ACTION_REFERENCE, new DragGestureListener() {

					@Override
					public void dragGestureRecognized(final DragGestureEvent dge) {
						TourResourceWrapper o = resourceTable
								.getSelectedObject();

						dge.startDrag(DragSource.DefaultMoveDrop, o);
					}
				});

		// drop on the resourceTable
		@SuppressWarnings("unused")
		DropTarget dropTarget = new DropTarget(resourcePane,
				DnDConstants.ACTION_REFERENCE, new DropTargetAdapter() {

					// Handles resources dropped back onto the resource side and adds them to the
					// resource table.
					@Override
					public void drop(final DropTargetDropEvent dtde) {

						// With no schedule selected the drop is neither accepted nor rejected; the
						// handler simply returns.
						if (table.getSelectedSs().isEmpty()) {
							return;
						}

						dtde.acceptDrop(DnDConstants.ACTION_REFERENCE);
						try {

							// A set, so a resource that appears twice in a dropped collection is
							// added only once.
							Collection<TourResourceWrapper> arws = new HashSet<TourResourceWrapper>();
							Transferable t = dtde.getTransferable();

							// Accepts either a single resource or a DefaultTransferable that wraps
							// a collection. Elements of the collection that are not
							// TourResourceWrappers are skipped, and any other payload leaves the
							// set empty.
							if (t.isDataFlavorSupported(ResourceWrapper
									.getDataFlavor())) {
								arws.add((TourResourceWrapper) t
										.getTransferData(ResourceWrapper
												.getDataFlavor()));
							} else if (t
									.isDataFlavorSupported(DefaultTransferable
											.getDataFlavor())) {

								Object o = ((DefaultTransferable) t
										.getTransferData(DefaultTransferable
												.getDataFlavor())).getO();

								if (o instanceof Collection) {
									for (Object co : (Collection<?>) o) {
										if (co instanceof TourResourceWrapper) {
											arws.add((TourResourceWrapper) co);
										}
									}
								}

							}

							// An empty set ends the drop here; the finally block then calls
							// dropComplete a second time.
							if (arws.isEmpty()) {
								dtde.dropComplete(true);
								return;
							}

							resourceTable.addRows(arws, false);

						} catch (UnsupportedFlavorException | IOException e) {
							throw new RuntimeException(e);
						} finally {
							dtde.dropComplete(true);
						}
					}
				});
	}

	public AbstractDimensionChangableTable.Dimension getDimension() {
		return table.getDimension();
	}

	/**
	 * Schedule table keyed by schedule wrappers with resource wrappers as rows; in the D1
	 * dimension it has five columns: tour, deliverer, vehicle, distance/duration and weight/cost.
	 */
	private class PrivateTable
			extends
			AbstractDimensionChangableTable<TourScheduleWrapper, TourResourceWrapper> {

		private static final long serialVersionUID = 8231866346708756387L;
		private TourScheduleSearchingDialog searchingDialog;

		public PrivateTable(final DayPane dayPane,
				TourScheduleWrapperBucket scheduleBucket) {
			super(dayPane, scheduleBucket, false);

			// The search control's listener reads searchingDialog only when it is clicked, so
			// creating the dialog after the control is built still works.
			tableControl = createTableControl();
			tableHeader.add(tableControl);

			searchingDialog = new TourScheduleSearchingDialog(scheduleBucket,
					TourMissionPane.this);

			// Rebuilds the table for the current day whenever the schedule filter pane reports an
			// UPDATE.
			scheduleBucket
					.addValueChangeListener(new ValueChangeListener() {

						@Override
						public void valueChanged(final ValueChangeEvent e) {
							if ((e.getSource() instanceof TourScheduleFilterPane)
									&& (e.getType() == ValueChangeEvent.Type.UPDATE)) {
								createTable(dayPane.getDate(), false);
							}
						}
					});

			changeDimension(new JLabel());

		}

		/**
		 * After the base class builds the rows, in D1 it collects every schedule wrapper held in
		 * column 1 and publishes the set as a REPLACE context event. In any other dimension the
		 * published set is empty.
		 */
		@Override
		public void createTable(Date date, boolean init) {
			super.createTable(date, init);

			Collection<TourScheduleWrapper> forPlan = new HashSet<TourScheduleWrapper>();

			switch (dimension) {
			case D1:
				for (int i = 0; i < super.getRowCount(); i++) {
					// Column 1 always holds the one-element list built by createD1Row, whose
					// TableScheduleObject is also a TourScheduleWrapper and so passes the
					// instanceof check below.
					List<Object> list = (List<Object>) super.getValueAt(i, 1);
					for (Object o : list) {
						if (o instanceof TourScheduleWrapper) {
							forPlan.add((TourScheduleWrapper) o);
						}
					}
				}
				break;
			}
			ContextComponent.addEvent(TourMissionPane.this, forPlan,
					ValueChangeEvent.Type.REPLACE, TourMissionPane.this);
		}

		@Override
		protected void handleTableClick(TableMouseEvent mouseEvent) {

			Object o = mouseEvent.o;
			MouseEvent e = mouseEvent.event;
			
			if (o != null) {
				final int clickCount = e.getClickCount();
				ModelEnviroment modelEnviroment = bucket.getModelEnviroment();
				Window window = SwingUtils
						.findWindowParent(TourMissionPane.this);
				// A double click on a list opens one TourSettingDialog per schedule wrapper in it;
				// a double click on a deliverer opens that deliverer's dialog.
				if (clickCount == 2) {
					if (o instanceof List<?>) {
						for (Object lo : (List<?>) o) {
							if (lo instanceof TourScheduleWrapper) {
								TourSettingDialog
										.createAndShowGUI(
												bucket.getModelEnviroment(),
												TourMissionPane.this,
												CollectionUtil
														.buildArrayList(((TourScheduleWrapper) lo)
																.getTour()),
												costCalculator);
							}
						}
					} else if (o instanceof DelivererModel) {
						new DelivererDialog(window, modelEnviroment,
								(DelivererModel) o, false, false,
								DateProvider.NOW_DATE_PROVIDER, true);
					}
				} else if (clickCount == 1) {
					// A single click in D1 on a list whose first element is a schedule announces
					// that schedule to resource bucket listeners as an INSERT with this pane as
					// source.
					if (dimension == Dimension.D1 && o instanceof List<?>) {
						List<?> list = (List<?>) o;
						if (!list.isEmpty()
								&& list.get(0) instanceof TourScheduleWrapper) {

							ValueChangeEvent event = new ValueChangeEvent(
									TourMissionPane.this,
									ValueChangeEvent.Type.INSERT,
									list.get(0), null,
									ValueChangeEvent.Type.INSERT);
							resourceBucket.fireValueChangeEvent(event);
						}
					}
				}
			}
		}

		/**
		 * Column 0 holds a TableResourceObject and renders through its schedule. Column 1 is a
		 * list of TableScheduleObject and shows the paired resource's text, or "" when there is
		 * none. Other lists go to getDisplayFromList. selected is always false.
		 */
		@Override
		protected Object getDisplayObject(final Object o, int column, int row) {
			if (o == null) {
				return "";
			}
			boolean selected = false;
			Object display = "";

			if (o instanceof TableResourceObject) {
				TableResourceObject tro = (TableResourceObject) o;

				display = tro.scheduleWrapper.createRendererNode(selected,
						tro.resourceWrapper, resourceBucket);

			} else if (o instanceof List<?>) {
				List<?> list = (List<?>) o;
				if (!list.isEmpty()
						&& list.get(0) instanceof TableScheduleObject) {
					TableScheduleObject sco = (TableScheduleObject) list.get(0);

					display = sco.resourceWrapper == null ? "" : sco.resourceWrapper.getDisplay();
				} else {
					display = getDisplayFromList(list, column, selected);
				}
			}

			return display;
		}

		/**
		 * Schedules become nodes only in D1; in other dimensions they add nothing. Non-schedule
		 * elements are rendered as their toString text.
		 */
		private List<RendererNode> getDisplayFromList(List<?> list, int column,
				boolean selected) {
			List<RendererNode> nodes = new ArrayList<>(); 
			for (Object o : list) { 
				if (o instanceof TourScheduleWrapper) { 
					TourScheduleWrapper w = (TourScheduleWrapper) o; 
					switch (dimension) { 
					case D1: 
						nodes.add(getD1Display(w, column, selected)); 
						break; 
					default: 
						break; 
					} 
				} else {
					nodes.add(new RendererNode(o.toString(), null, 0));
				}
			}
			return nodes;
		}
		
		/**
		 * Returns an empty node when the wrapper is null or its tour has no parts. Otherwise
		 * column 0 is the tour node with its assigned resource and column 1 the deliverer number.
		 * Column 2 is the vehicle icon of the first tour part, column 3 is "distance/duration" and
		 * column 4 is "weight/cost".
		 */
		private RendererNode getD1Display(TourScheduleWrapper wrapper, int column,
				boolean selected) {
			RendererNode node = new RendererNode("", null, 0);

			if ((wrapper != null) && (wrapper.getTour().countTourParts() != 0)) {
				TourModel tm = wrapper.getTour();

				switch (column) {
				case 0:
					TourScheduleWrapperBucket tswb = (TourScheduleWrapperBucket) bucket;
					node = wrapper.createRendererNode(selected,
							tswb.getResource(tm), resourceBucket);
					break;
				case 1:
					DelivererModel deliverer = wrapper.getTour()
							.getDeliverer();
					node.setText(deliverer == null ? "" : deliverer.getDelivererNumber());
					break;
				case 2:
					RouteVehicleType vehicle = tm.getTourPartAt(0)
							.getRouteVehicleType();
					node.getComponents("West").add(createVehicleComponent(vehicle));
					break;
				case 3:
					String s = TourModelUtil.getStreetMileageMetersString(tm);
					s += "/" + TourModelUtil.getDurationOfTourString(tm);
					node.setText(s);
					break;
				case 4:
					s = TourModelUtil.getWeightSumString(tm);
					s += "/" + wrapper.getCost(costCalculator);
					node.setText(s);
					break;
				}
			}
			return node;
		}

		/**
		 * Returns null for a null vehicle; a value outside the three cases gives a label with no
		 * icon.
		 */
		private Component createVehicleComponent(RouteVehicleType vehicle) {
			if (vehicle == null) {
				return null;
			}

			ImageIcon icon = null;
			switch (vehicle) {
			case BIKE:
				icon = ResourcePlanningMainPane.ICON_BIKE;
				break;
			case FOOT:
				icon = ResourcePlanningMainPane.ICON_FOOT;
				break;
			case MOTORCAR:
				icon = ResourcePlanningMainPane.ICON_CAR;
				break;
			}
			JLabel label = new JLabel(icon);
			// Adds 2 pixels of padding on the left and right of the icon.
			label.setBorder(new EmptyBorder(0, 2, 0, 2));

			return label;
		}

		/**
		 * Builds exactly five headers in the column order used by getD1Display; the embedded line
		 * breaks make the headers span several lines.
		 */
		@Override
		protected String[] createD1ColumnHeader(final Date date) {

			String[] columnHeader = new String[5];

			int column = 0;
			columnHeader[column++] = " \n"
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.tour.name") + " \n \n \n";
			columnHeader[column++] = " \n"
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.deliverer.deliOrTech") + " \n \n \n";
			columnHeader[column++] = " \n"
					+ ModelEnviroment.getMessageResolver()
							.resolveMessage(
									"de.alrevio.logistic.type.RouteVehicleType");
			columnHeader[column++] = " \n"
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.stop.distanceAndDuration");
			columnHeader[column++] = " \n"
					+ ModelEnviroment.getMessageResolver().resolveMessage(
							"gui.tour.costAndWeight");

			return columnHeader;

		}

		/**
		 * With colCount 5 the row is [resource object or null, [schedule object], [s], [s], [s]].
		 * Column 0 is null when no resource is assigned.
		 */
		@Override
		protected Object[] createD1Row(final TourResourceWrapper t,
				final TourScheduleWrapper s, final int colCount) {
			final Object[] row = new Object[colCount];

			row[0] = t == null ? null : new TableResourceObject(t, s,
					costCalculator);
			row[1] = CollectionUtil
					.buildArrayList(new TableScheduleObject[] { new TableScheduleObject(
							s, t) });
			for (int col = 2; col < colCount; col++) {
				@SuppressWarnings("unchecked")
				List<TourScheduleWrapper> list = CollectionUtil
						.buildArrayList(s);
				row[col] = list;
			}
			return row;
		}

		@Override
		protected boolean isAllowed(TourScheduleWrapper s) {
			return true;
		}

		/**
		 * Builds the calendar selector and a search control in a one-row grid.
		 */
		@Override
		protected Component createTableControl() {
			JPanel pane = new JPanel(new BorderLayout());

			JPanel center = new JPanel(new GridLayout(1, 3));
			center.add(createCalendarSelection());

			center.add(createSearch(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {

						// A left click searches the week containing the current day, gathers every
						// tour found, and rebuilds the table if the search dialog returns true.
						final Date date = dayPane.getDate();

						final Tupel<Date, Date> wt = TimeUtil
								.getWeekTupel(date);

						Map<TourResourceWrapper, Map<Date, Collection<TourScheduleWrapper>>> found = bucket
								.findObjects(wt.getElement1(), wt.getElement2(),
										false);

						Collection<TourModel> ss = new HashSet<TourModel>();

						for (Map<Date, Collection<TourScheduleWrapper>> v : found
								.values()) {
							for (Collection<TourScheduleWrapper> c : v.values()) {
								for (TourScheduleWrapper tsw : c) {

									ss.add(tsw.getTour());
								}
							}
						}
						// Drops the null entry left by schedules that have no tour.
						ss.remove(null);

						boolean b = searchingDialog.showDialog(ss,
								found.keySet());

						if (b) {
							createTable(date, false);
						}
					}
				}
			}));

			pane.add(center, BorderLayout.CENTER);

			return pane;
		}

		/**
		 * Does nothing in the WEEK dimension, for a null resource, or for a row whose column 0 is
		 * null, so only rows that already have a resource can be reassigned by a drop.
		 */
		private void fireResourceChanged(int selRow, TourResourceWrapper resource) {
			if ((dimension == Dimension.WEEK) || (resource == null)) {
				return;
			}
			Object value = super.getValueAt(selRow, 0);

			if (value instanceof TableResourceObject) {
				UndoManager undoManager = bucket.getModelEnviroment().getUndoManager();
				// The transaction covers the deliverer change and the resource bucket entry, so a
				// single undo reverts both; the schedule bucket entry and the rebuild follow
				// afterwards.
				undoManager.startTransaction();

				TourScheduleWrapper tsw = ((TableResourceObject) value).scheduleWrapper;
				tsw.getTour().setDeliverer(resource.getResource());

				resourceBucket.addObject(resource, tsw);
				
				undoManager.finishTransaction(ModelEnviroment
						.getMessageResolver().resolveMessage(
								"gui.legend.routeUpdate"));

				bucket.addObject(resource, tsw);
				createTable(dayPane.getDate(), false);
			}
		}
	}

	/**
	 * A copy of a schedule wrapper (date, tour, environment and documents) that also carries the
	 * resource shown in its row; column 1 of the table uses it to display that resource.
	 */
	private class TableScheduleObject extends TourScheduleWrapper {

		private TourScheduleWrapper scheduleWrapper;
		private TourResourceWrapper resourceWrapper;

		public TableScheduleObject(TourScheduleWrapper scheduleWrapper,
				TourResourceWrapper resourceWrapper) {
			super(scheduleWrapper.getDate(), scheduleWrapper.getTour(),
					scheduleWrapper.getModelEnviroment(), scheduleWrapper
							.getAlreadyFoundDocuments());
			this.scheduleWrapper = scheduleWrapper;
			this.resourceWrapper = resourceWrapper;
		}
	}

	/**
	 * A resource wrapper for column 0 that keeps the row's schedule, so rendering and
	 * fireResourceChanged can reach the tour from the cell value.
	 */
	private class TableResourceObject extends TourResourceWrapper {
		private TourScheduleWrapper scheduleWrapper;
		private TourResourceWrapper resourceWrapper;

		public TableResourceObject(TourResourceWrapper resourceWrapper,
				TourScheduleWrapper scheduleWrapper,
				CostCalculator costCalculator) {
			super(resourceWrapper.getResource(), costCalculator);

			this.resourceWrapper = resourceWrapper;
			this.scheduleWrapper = scheduleWrapper;
		}
	}
}
