/*
 * Shows area delivery schedules in a table, with a second table of deliverer resources on the east
 * side, and links the two by drag and drop. A resource dragged from the resource table and dropped
 * on a schedule cell is passed to the inner table, which assigns it to the schedule in that cell,
 * rebuilds the table and tells the resource bucket and the context about the change. The inner
 * table renders schedules either per day, with vehicle, distance/duration and cost columns taken
 * from the wage history, or per week. Switching views also shows or hides the resource table.
 * Double clicks open history or deliverer dialogs when the wage tool is enabled, and single clicks
 * in day view announce the clicked schedule to the bucket.
 */
package de.alrevio.peppergis.planning.mission;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.deliverer.AreaDelivererDialog;
import de.alrevio.peppergis.client.deliverer.AreaDelivererHistoryResult;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.client.wage.HistoryAreaTourDialog;
import de.alrevio.peppergis.planning.gui.AreaResourceTable;
import de.alrevio.peppergis.planning.gui.ResourcePlanningMainPane;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaResourceWrapperBucket;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Point;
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
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;

import org.ralsarix.model.ValueChangeEvent;

public class AreaMissionPane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = -7586631744825783029L;

	/**
	 * Drag source for resources; it starts hidden and is shown only by the week branch of
	 * changeDimension.
	 */
	private AreaResourceTable resourceTable;
	/**
	 * Schedule table that is the drop target; its cells hold lists of schedules or resource
	 * wrappers.
	 */
	private PrivateTable table;

	public AreaMissionPane(DayPane dayPane, final AreaScheduleWrapperBucket scheduleBucket,
			final AreaResourceWrapperBucket resourceBucket) {
		super(new BorderLayout());

		table = new PrivateTable(dayPane, resourceBucket);
		super.add(new JScrollPane(table), BorderLayout.CENTER);

		resourceTable = new AreaResourceTable(dayPane, resourceBucket);
		JScrollPane resourcePane = new JScrollPane(resourceTable);
		// changeDimension reaches this scroll pane by going two parents up from resourceTable
		// (viewport, then scroll pane), so the table must stay wrapped this way.
		resourcePane.setVisible(false);
		super.add(resourcePane, BorderLayout.EAST);
		addListernerComponent(resourceTable);

		// Only link drops are accepted on the schedule table, matching the ACTION_LINK drag
		// gesture registered on the resource table below.
		new DropTarget(table, DnDConstants.ACTION_LINK, new DropTargetAdapter() {

			@Override
			public void drop(DropTargetDropEvent dtde) {

				Point point = dtde.getLocation();
				int selRow = table.rowAtPoint(point);
				int selCol = table.columnAtPoint(point);

				// Selection is cleared on every drop, whether or not the drop lands on a cell.
				table.clearSelection();

				// rowAtPoint and columnAtPoint return -1 when the point is outside the grid, so
				// such drops are rejected.
				if (selRow != -1 && selCol != -1) {
					dtde.acceptDrop(DnDConstants.ACTION_LINK);

					try {
						// The transfer data is the wrapper itself, because the drag gesture passes
						// the selected AreaResourceWrapper as the Transferable.
						Object transferData = dtde.getTransferable().getTransferData(ResourceWrapper.getDataFlavor());

						AreaResourceWrapper resource = (AreaResourceWrapper) transferData;
						table.fireResourceChanged(selRow, selCol, resource);
						// Insert event with null old and new values, fired on the resource bucket
						// after the assignment so its listeners can refresh.
						ValueChangeEvent event = new ValueChangeEvent(AreaMissionPane.this, ValueChangeEvent.Type.INSERT, null, null,
								ValueChangeEvent.Type.INSERT);
						resourceBucket.fireValueChangeEvent(event);

						// inform context
						ContextComponent.addEvent(AreaMissionPane.this, CollectionUtil.buildHashSet(resource),
								ValueChangeEvent.Type.DELETE, AreaMissionPane.this);
					} catch (UnsupportedFlavorException | IOException e) {
						// Flavor or IO failures are rethrown unchecked; the finally block still
						// reports the drop as complete.
						throw new RuntimeException(e);
					} finally {
						// Completion is reported as successful even when the transfer threw or
						// fireResourceChanged made no change.
						dtde.dropComplete(true);
					}
				} else {
					dtde.rejectDrop();
				}
			}
		});

		DragSource dragSource = new DragSource();
		// Dragging in the resource table starts a link drag that carries the selected resource.
		dragSource.createDefaultDragGestureRecognizer(resourceTable, DnDConstants.ACTION_LINK, new DragGestureListener() {

			@Override
			public void dragGestureRecognized(DragGestureEvent dge) {

				AreaResourceWrapper o = resourceTable.getSelectedObject();
				// The wrapper is handed to startDrag as the Transferable, so AreaResourceWrapper
				// must implement Transferable and offer ResourceWrapper's data flavor.
				dge.startDrag(DragSource.DefaultMoveDrop, o);
			}
		});

	}

	/**
	 * Schedule table keyed by AreaScheduleWrapper rows and AreaResourceWrapper resources, with day
	 * (D1) and week layouts.
	 */
	private class PrivateTable extends AbstractDimensionChangableTable<AreaScheduleWrapper, AreaResourceWrapper> {

		private static final long serialVersionUID = 8231866346708756387L;
		/**
		 * Gates both double-click dialogs; set once in the constructor.
		 */
		private boolean wageEnabled;

		public PrivateTable(DayPane dayPane, AreaResourceWrapperBucket resourceBucket) {
			super(dayPane, resourceBucket, false);

			this.tableControl = createTableControl();
			this.tableHeader.add(tableControl);

			// enabled module and component
			UserCaller userCaller = resourceBucket.getModelEnviroment().getAllCaller().getUserCaller();
			// Either the global ACTIVE_ENABLE flag or a matching user module is enough for the
			// first condition.
			wageEnabled = ResourcePlanningMainPane.ACTIVE_ENABLE
					|| ModelEnviroment.getUserInformation().hasAtLeastOneModule(
							resourceBucket.getModelEnviroment().getPeppergisModuleContext().getModules(), false);
			// The WAGE_TOOL component check is required in every case, because it is combined with
			// AND.
			wageEnabled &= userCaller.isComponentEnabled(ComponentType.WAGE_TOOL);

		}

		@Override
		public void createTable(Date date, boolean init) {
			super.createTable(date, init);
			// After each rebuild the context gets a REPLACE event with an empty set.
			ContextComponent.addEvent(AreaMissionPane.this, Collections.EMPTY_SET, ValueChangeEvent.Type.REPLACE,
					AreaMissionPane.this);
		}

		@Override
		protected void handleTableClick(AbstractDimensionChangableTable<AreaScheduleWrapper, AreaResourceWrapper>.TableMouseEvent mouseEvent) {

			Object o = mouseEvent.o;
			MouseEvent e = mouseEvent.event;

			if (o != null) {
				int clickCount = e.getClickCount();
				ModelEnviroment modelEnviroment = bucket.getModelEnviroment();

				// A double click without the wage tool does nothing, and a double click never
				// falls into the single-click branch.
				if (clickCount == 2 && wageEnabled) {

					// SHOW HISTORY TOUR
					if (o instanceof List) {
						List<Object> list = (List<Object>) o;
						List<HistoryAreaTourModelWageResult> histories = new ArrayList<>();
						// Only lists whose first element is a schedule are read; other lists
						// end with the "no history" message.
						if (!list.isEmpty() && list.get(0) instanceof AreaScheduleWrapper) {
							// Schedules without history or without a wage result are skipped, so
							// the list can end up empty and show the message instead.
							for (Object w : list) {
								AreaDelivererHistoryResult delivererResult = w instanceof AreaScheduleWrapper ? ((AreaScheduleWrapper) w).getHistory() : null;
								HistoryAreaTourModelWageResult history = delivererResult == null ? null : delivererResult.getWageResult();
								if (history != null) {
									histories.add(history);
								}
							}
						}

						if (histories.isEmpty()) {
							JOptionPane.showMessageDialog(AreaMissionPane.this, ModelEnviroment.getMessageResolver()
									.resolveMessage("gui.area.schedule.noHistoryTour"));
						} else {
							HistoryAreaTourDialog.createAndShow(histories, modelEnviroment,
									SwingUtils.findWindowOrInternalFrameParent(AreaMissionPane.this));
						}
					}
					// SHOW DELIVEREY-BASIS DIALOG
					else if (o instanceof AreaResourceWrapper) {

						AreaDelivererModel resource = ((AreaResourceWrapper) o).getResource();
						// Opens the deliverer dialog for the clicked resource, using the current
						// date.
						new AreaDelivererDialog(AreaMissionPane.this, modelEnviroment, resource, false, DateProvider.NOW_DATE_PROVIDER, true);
					}
				}
				// SELECT ITEM
				else if (clickCount == 1 && dimension == Dimension.D1) {
					if (o instanceof List) {
						List<Object> list = (List<Object>) o;
						if (!list.isEmpty() && list.get(0) instanceof AreaScheduleWrapper) {
							ValueChangeEvent event = new ValueChangeEvent(AreaMissionPane.this, ValueChangeEvent.Type.INSERT, list.get(0),
									null, ValueChangeEvent.Type.INSERT);
							bucket.fireValueChangeEvent(event);
						}
					}
				}
			}
		}

		@Override
		protected Object getDisplayObject(Object o, int column, int row) {
			// Empty cells render as an empty string; values that are neither resources nor lists
			// also end up as an empty string.
			if (o == null) {
				return "";
			}

			Object display = "";
			if (o instanceof AreaResourceWrapper) {
				AreaDelivererModel resource = ((AreaResourceWrapper) o).getResource();
				display = DelivererModelUtil.getDisplayForPlanTable(resource, false, null);
			} else if (o instanceof List) {
				display = getDisplayFromList((List<?>) o, column, false);
			}

			return display;
		}

		/**
		 * Builds one renderer node per list entry; getDisplayObject always passes selected as
		 * false.
		 */
		private List<RendererNode> getDisplayFromList(List<?> list, int column, boolean selected) {

			List<RendererNode> nodes = new ArrayList<>();
			AreaResourceWrapperBucket arwb = (AreaResourceWrapperBucket) bucket;
			for (Object o : list) {

				// schedule
				if (o instanceof AreaScheduleWrapper) {
					AreaScheduleWrapper schedule = (AreaScheduleWrapper) o;

					switch (dimension) {
					case D1:
						nodes.add(getDetailDisplay(schedule, column, selected));
						break;
					case WEEK:
						// Week cells show the compact node with the area shortcut prefixed, e.g.
						// "A1 : " followed by the node text.
						RendererNode node = schedule.createRendererNode(selected, arwb.getResource(schedule.getSchedule()), arwb);
						node.setText(schedule.getArea().getShortcut() + " : " + node.getText());
						nodes.add(node);
					default:
						break;
					}
				}

				else {
					// Entries that are not schedules are shown through their toString.
					nodes.add(new RendererNode(o.toString(), null, 0));
				}
			}
			return nodes;
		}

		private RendererNode getDetailDisplay(AreaScheduleWrapper schedule, int column, boolean selected) {
			// Starts as an empty node, so column 0, other unknown columns, and schedules without
			// history render blank.
			RendererNode node = new RendererNode("", null, 0);

			// get history
			AreaDelivererHistoryResult delivererResult = schedule.getHistory();
			// Each step of the history chain may be null, and later steps become null as well, so
			// the switch below must check before using them.
			HistoryAreaTourModelWageResult wageResult = delivererResult == null ? null : delivererResult.getWageResult();
			HistoryAreaTourModel history = wageResult == null ? null : wageResult.getModel();
			WageParameterModel parameter = history == null ? null : history.getParameter();
			AreaResourceWrapperBucket arwb = (AreaResourceWrapperBucket) bucket;

			switch (column) {
			case 1:
				// name
				node = schedule.createRendererNode(selected, arwb.getResource(schedule.getSchedule()), arwb);
				node.setText(schedule.getArea().getShortcut() + " : " + node.getText());
				break;
			case 2:
				// vehicle
				RouteVehicleType vehicleInArea = (parameter == null ? null : parameter.getVehicelTypeInArea());
				// Vehicle icons for the area and for the POI leg are added side by side on the
				// west side of the node.
				node.getComponents(BorderLayout.WEST).add(createVehicleComponent(vehicleInArea));
				RouteVehicleType vehiclePoi = (parameter == null ? null : parameter.getVehicelTypeFromPoi());
				node.getComponents(BorderLayout.WEST).add(createVehicleComponent(vehiclePoi));
				break;
			case 3:
				// distance and duration
				if (history != null) {
					// Length is divided by 1000 for the km label, e.g. 2500 gives 2.5 km; a null
					// length shows 0.
					String text = ClientFormUtil.getDistanceDisplay((history.getLength() == null ? 0 : (history.getLength() / 1000d)),
							" km");
					text += " / ";
					// wageResult is not null here, since history was taken from it.
					text += ClientFormUtil.getSecondTimeString(wageResult.getTimeSum().getElement2());

					node.setText(text);
				}
				break;
			case 4:
				// cost
				if (history != null) {
					// The reward sum of the deliverer result is formatted with two decimals.
					String text = ClientFormUtil.numberToString(delivererResult.calcRewardSum(), 2);
					node.setText(text);
				}
				break;
			default:
				break;
			}

			return node;

		}

		private Component createVehicleComponent(RouteVehicleType vehicle) {
			if (vehicle == null) {
				// A missing vehicle yields null instead of a label.
				return null;
			}

			// Vehicle types other than bike, foot and motorcar get a label without an icon.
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
			default:
				break;
			}

			JLabel label = new JLabel(icon);
			label.setBorder(new EmptyBorder(0, 2, 0, 2));
			return label;
		}

		@Override
		protected String[] createD1ColumnHeader(Date date) {
			// Five headers, one for each day-view column 0 to 4; the blank first entry heads the
			// area column, and the others put a line break before the resolved text.
			String[] columnHeader = new String[5];
			int column = 0;

			columnHeader[column++] = " \n \n \n \n";
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.areatour.vehicle.areaAndPoi");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.stop.distanceAndDuration");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost");

			return columnHeader;

		}

		@Override
		protected boolean isAllowed(AreaScheduleWrapper s) {
			// Schedules without a history are not allowed.
			boolean b = true;
			if (s.getHistory() == null) {
				b = false;
			}
			return b;
		}

		@Override
		protected Component createTableControl() {
			JPanel pane = new JPanel(new BorderLayout());

			JPanel center = new JPanel(new GridLayout(1, 3));
			center.add(createCalendarSelection());

			// The search component is created without a listener and disabled.
			Component search = createSearch(null);
			search.setEnabled(false);
			center.add(search);

			center.add(createViewChang(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					// Only left-button clicks on the view labels change the dimension.
					if (e.getButton() == MouseEvent.BUTTON1) {
						changeDimension((JLabel) e.getSource());
					}
				}
			}));
			pane.add(center, BorderLayout.CENTER);
			return pane;

		}

		@Override
		protected void changeDimension(JLabel c) {
			// Two parents up from the resource table is the scroll pane added to the east side in
			// the constructor.
			Container resourcePane = AreaMissionPane.this.resourceTable.getParent().getParent();

			// Visibility follows dimension as it stands before super.changeDimension runs.
			switch (dimension) {
			case D1:
				resourcePane.setVisible(false);
				break;
			case WEEK:
				// The resource table gets the schedule table's row height so that their rows line
				// up.
				AreaMissionPane.this.resourceTable.setRowHeight(AreaMissionPane.this.table.getRowHeight());
				resourcePane.setVisible(true);
				break;
			default:
				break;
			}

			super.changeDimension(c);
			// The parent is repainted after 10 ms so that the layout change to the east side
			// shows.
			AreaMissionPane.this.getParent().repaint(10);
		}

		private void fireResourceChanged(int selRow, int selCol, AreaResourceWrapper resource) {

			// Drops in week view leave the schedules unchanged.
			if (dimension == Dimension.WEEK) {
				// not allowed
				return;
			}

			Object value = super.getValueAt(selRow, selCol);
			if (value instanceof List) {
				List<?> list = (List<?>) value;
				// Only a cell holding exactly one schedule is changed; an empty cell or one with
				// two schedules is left alone.
				if (list.size() == 1 && list.get(0) instanceof AreaScheduleWrapper) {
					AreaScheduleWrapper wrapper = (AreaScheduleWrapper) list.get(0);
					// Column 0 of the row holds the area model, which is written back to the
					// schedule before the resource is updated.
					wrapper.setArea((AreaObjectModel) super.getValueAt(selRow, 0));
					wrapper.updateResource(resource, bucket.getModelEnviroment());
					bucket.addObject(resource, wrapper);
					// The table is rebuilt, not initialised, for the schedule's date, which also
					// sends the REPLACE event to the context.
					createTable(wrapper.getDate(), false);
				}
			}

		}

	}
}
