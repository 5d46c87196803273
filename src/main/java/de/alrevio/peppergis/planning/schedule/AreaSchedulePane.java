/*
 * Builds a Swing planning screen that assigns deliverers to area tour schedules. The main
 * PrivateTable has one row per area and one cell list of AreaScheduleWrapper objects per column.
 * In D1 view a side pane holds the resource table, an area map and controls. Dropping a resource
 * from that table onto a single-schedule cell checks readiness, asks for time windows, creates
 * schedules on the server through TourCaller, stores them in an undo transaction and fires an
 * INSERT event. Wage recalculation runs as an asynchronous server job and attaches the history
 * results to the wrappers. Table, drop handlers and dialogs share the selection in
 * AreaPlanningMainPane.CONTEXT, both buckets and the document type setups fetched once in the
 * constructor.
 */
package de.alrevio.peppergis.planning.schedule;

import de.alrevio.logistic.type.RouteVehicleType;
import de.alrevio.peppergis.PeppergisConstants;
import de.alrevio.peppergis.PeppergisGuiConstants;
import de.alrevio.peppergis.areamanager.util.AreaTourScheduleModelUtil;
import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AllCaller;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.communication.TourCaller;
import de.alrevio.peppergis.client.communication.UserCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.deliverer.AreaDelivererHistoryResult;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundComboBox;
import de.alrevio.peppergis.client.gui.ErrorMessagesDialog;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.area.AreaObjectDialog;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable.Dimension;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.common.parcel.AbstractAllLocationChooserDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.tour.AbstractTimeWindowDialog;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.interfaces.AreaScheduleResultModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleEntryModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleEntryModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModel;
import de.alrevio.peppergis.client.model.tour.AreaTourScheduleModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererDocumentTypeSetupModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.modules.ModuleAccessContext;
import de.alrevio.peppergis.client.modules.ModuleAccessResult;
import de.alrevio.peppergis.client.staff.StaffModuleAccess;
import de.alrevio.peppergis.client.util.AreaObjectModelUtil;
import de.alrevio.peppergis.client.util.ClientFormUtil;
import de.alrevio.peppergis.client.util.ClientSwingUtil;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.client.util.DeliveryRoundModelUtil;
import de.alrevio.peppergis.client.util.LocationModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.wage.HistoryAreaTourModelWageResult;
import de.alrevio.peppergis.client.util.wage.WageDeltaModelUtil;
import de.alrevio.peppergis.client.util.wrapper.ResourceWrapper;
import de.alrevio.peppergis.client.wage.HistoryAreaTourDialog;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.base.PoiDto;
import de.alrevio.peppergis.dto.staff.DelivererDocumentForCheck;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceInformationDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.planning.filter.AreaMissionFilterPane;
import de.alrevio.peppergis.planning.gui.AreaPlanningMainPane;
import de.alrevio.peppergis.planning.gui.AreaResourceTable;
import de.alrevio.peppergis.planning.gui.ResourcePlanningMainPane;
import de.alrevio.peppergis.simplebasearea.gui.AreaPane;
import de.alrevio.peppergis.staff.area.AreaResourceWrapper;
import de.alrevio.peppergis.staff.area.AreaResourceWrapperBucket;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapper;
import de.alrevio.peppergis.staff.area.AreaScheduleWrapperBucket;
import de.alrevio.peppergis.type.AreaScheduleStatus;
import de.alrevio.peppergis.type.ComponentType;
import de.alrevio.peppergis.type.EntryProcess;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.GeoUtil;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.peppergis.wage.ProductWeightParameter;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.collection.Transformer;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.MoneySpinner;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.blocking.BusyDialog;
import de.alrevio.util.time.LocalDay;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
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
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeEvent.Type;
import org.ralsarix.model.ValueChangeListener;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Holds the schedule table in the centre and a resource pane in the east, and connects them
 * through drag and drop, the shared selection context and value-change events on the resource
 * bucket.
 */
public class AreaSchedulePane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = -7586631744825783029L;

	/**
	 * Source of schedule wrappers, looked up per area and date range through findObjects; also
	 * supplies the model environment, area layer and parcel relation manager.
	 */
	private AreaScheduleWrapperBucket scheduleBucket;

	/**
	 * Resource wrappers and the value-change channel that the constructor's listener, click
	 * handlers and schedule creation all use to announce changes.
	 */
	private AreaResourceWrapperBucket resourceBucket;

	/**
	 * Deliverer list in the side pane; it is the drag source for resource drops onto the schedule
	 * table.
	 */
	private AreaResourceTable resourceTable;

	/**
	 * Map in the side pane; D1 clicks fill its area list and resource clicks fill its pins.
	 */
	private AreaPane areaPane;

	private PrivateTable table;

	/**
	 * Fetched once in the constructor and used by every readiness check in this class (day icons,
	 * drops, staff edits); this class never refreshes it.
	 */
	private List<DelivererDocumentTypeSetupModel> docTypeSetups;

	/**
	 * Wiring order matters: the table must exist before the bucket listener and the drop target
	 * that reference it are registered.
	 */
	public AreaSchedulePane(DayPane dayPane, AreaScheduleWrapperBucket scheduleBucket, AreaResourceWrapperBucket resourceBucket) {
		super(new BorderLayout());

		this.scheduleBucket = scheduleBucket;
		this.resourceBucket = resourceBucket;

		table = new PrivateTable(dayPane, scheduleBucket, resourceBucket);
		// One server call per pane instance; the result is reused by getScheduleDayIcon,
		// fireResourceChanged and editDeliverer.
		docTypeSetups = scheduleBucket.getModelEnviroment().getAllCaller().getStaffCaller().fetchAllDelivererDocumentTypeSetups();

		super.add(new JScrollPane(table, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED), BorderLayout.CENTER);

		// Overrides resource-table schedule creation. It takes area, relation and round from the
		// first wrapper in the shared selection, asks for time windows, and passes them to the
		// outer createScheduleEntries.
		resourceTable = new AreaResourceTable(dayPane, resourceBucket) {
			private static final long serialVersionUID = -8044688546717693697L;

			@Override
			protected void createScheduleEntries(Collection<AreaResourceWrapper> resources) {
				// The first wrapper of the shared selection serves as the template; the null check
				// only covers a null element in that collection.
				AreaScheduleWrapper asw = AreaPlanningMainPane.CONTEXT.getSelected().iterator().next();
				if (asw == null) {
					return;
				}
				// The same normalized day is passed as start and end, so the dialog opens on the
				// selected wrapper's day.
				Date start = TimeUtil.normalize(asw.getDate());
				AbstractTimeWindowDialog d = new AbstractTimeWindowDialog(this, "messages.default.timewindow", start, start, true, true, true, false) {
					private static final long serialVersionUID = -6066472035140798414L;

					@Override
					protected boolean setTimeWindows(Collection<Tupel<Date, Date>> timeWindows) {
						AreaSchedulePane.this.createScheduleEntries(resources, asw.getArea(), asw.getRel(), timeWindows);
						return true;
					}

					@Override
					protected Icon getStartDayIcon(Date date, JButton button) {
						return AreaSchedulePane.this.getScheduleDayIcon(asw.getArea(), asw.getRound(), date, button);
					};

					@Override
					protected Icon getEndDayIcon(Date date, JButton button) {
						return AreaSchedulePane.this.getScheduleDayIcon(asw.getArea(), asw.getRound(), date, button);
					};
				};
				d.setResizable(false);
				d.setVisible(true);
			}
		};

		// Resource table on top, map in the middle, resource controls at the bottom; the pane
		// starts hidden, and changeDimension shows it only in D1.
		JPanel resourcePane = new JPanel(new BorderLayout());
		resourcePane.add(new JScrollPane(resourceTable), BorderLayout.NORTH);
		resourcePane.add(areaPane = new AreaPane(scheduleBucket.getAreaLayer(), scheduleBucket.getAreaParcelRelManager(), scheduleBucket.getModelEnviroment(), this), BorderLayout.CENTER);
		resourcePane.add(resourceTable.getControlPane(), BorderLayout.SOUTH);
		resourcePane.setVisible(false);

		super.add(resourcePane, BorderLayout.EAST);

		addListernerComponent(resourceTable);

		// Reacts only to events whose source is the filter pane or the main planning pane; events
		// this pane fires with itself as source do not rebuild the table here.
		resourceBucket.addValueChangeListener(new ValueChangeListener() {

			@Override
			public void valueChanged(ValueChangeEvent e) {
				if (e.getSource() instanceof AreaMissionFilterPane || e.getSource() instanceof AreaPlanningMainPane) {
					// An INSERT keeps the current table selection; any other event type clears it
					// before the rebuild.
					if (e.getType() != Type.INSERT) {
						table.getSelectedSs().clear();
					}
					// Rebuilds for the day pane's current date with init false, then repaints.
					table.createTable(dayPane.getDate(), false);
					table.repaint(1);
				}
			}
		});

		// Drop handler for the schedule table: the cell under the drop point receives the dragged
		// resource.
		new DropTarget(table, DnDConstants.ACTION_LINK, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent dtde) {
				Point point = dtde.getLocation();
				int selRow = table.rowAtPoint(point);
				int selCol = table.columnAtPoint(point);
				// A drop outside any row or column is rejected, so fireResourceChanged always gets
				// a valid cell.
				if (selRow == -1 || selCol == -1) {
					dtde.rejectDrop();
					return;
				}

				dtde.acceptDrop(DnDConstants.ACTION_LINK);
				try {
					Transferable t = dtde.getTransferable();
					// A transferable without the resource flavor yields null; fireResourceChanged
					// returns at once for a null resource.
					AreaResourceWrapper resource = t.isDataFlavorSupported(ResourceWrapper.getDataFlavor()) ? (AreaResourceWrapper) t.getTransferData(ResourceWrapper.getDataFlavor()) : null;
					table.fireResourceChanged(selRow, selCol, resource);
				} catch (UnsupportedFlavorException | IOException ex) {
					throw new RuntimeException(ex);
				} finally {
					// The drop is reported complete even when reading the transfer data throws,
					// because this runs in finally.
					dtde.dropComplete(true);
				}

			};
		});

		// startDrag takes a Transferable, so the selected AreaResourceWrapper is itself the
		// dragged data; drop handlers read it back through ResourceWrapper.getDataFlavor.
		DragSource dragSource = new DragSource();
		dragSource.createDefaultDragGestureRecognizer(resourceTable, DnDConstants.ACTION_LINK, new DragGestureListener() {

			@Override
			public void dragGestureRecognized(DragGestureEvent dge) {
				AreaResourceWrapper o = resourceTable.getSelectedObject();
				dge.startDrag(DragSource.DefaultMoveDrop, o);
			}
		});

		// Drop handler for the side pane: it adds dropped resources as rows of the resource table,
		// but only while the shared context has a selection.
		new DropTarget(resourcePane, DnDConstants.ACTION_LINK, new DropTargetAdapter() {
			@Override
			public void drop(DropTargetDropEvent dtde) {
				if (AreaPlanningMainPane.CONTEXT.getSelected().isEmpty()) {
					dtde.rejectDrop();
					return;
				}

				dtde.acceptDrop(DnDConstants.ACTION_LINK);
				try {
					// A HashSet, so a wrapper that appears more than once in a drop is added once.
					Collection<AreaResourceWrapper> arws = new HashSet<>();
					Transferable t = dtde.getTransferable();
					// Two payload shapes are accepted: a single wrapper in the resource flavor, or
					// a DefaultTransferable whose content is a collection; elements of other types
					// are skipped.
					if (t.isDataFlavorSupported(ResourceWrapper.getDataFlavor())) {
						Object o = t.getTransferData(ResourceWrapper.getDataFlavor());
						if (o instanceof AreaResourceWrapper) {
							arws.add((AreaResourceWrapper) o);
						}
					} else {
						if (t.isDataFlavorSupported(DefaultTransferable.getDataFlavor())) {
							Object o = ((DefaultTransferable) t.getTransferData(DefaultTransferable.getDataFlavor())).getO();
							if (o instanceof Collection<?>) {
								for (Object co : (Collection<?>) o) {
									if (co instanceof AreaResourceWrapper) {
										arws.add((AreaResourceWrapper) co);
									}
								}
							}
						}
					}
					// Nothing usable was dropped, so the resource table stays unchanged.
					if (arws.isEmpty()) {
						dtde.dropComplete(true);
						return;
					}
					resourceTable.addRows(arws, false);
				} catch (UnsupportedFlavorException | IOException ex) {
					throw new RuntimeException(ex);
				} finally {
					dtde.dropComplete(true);
				}
			}
		});

		// A click on the resource table rebuilds the map pins from the selected resources. The
		// selection map's key becomes the pin label, so row 3 shows a pin labelled "3".
		resourceTable.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				areaPane.getPins().clear();
				Map<Integer, AreaResourceWrapper> arws = resourceTable.getSelectedObjects();
				arws.forEach((k, v) -> {
					// The geometry is resolved for the day pane's date; a resource whose geometry
					// is a null point gets no pin.
					ImmutablePoint geom = v == null ? null : LocationModelUtil.getGeom(v.getResource(), dayPane.getDate(), false, false);
					if (GeoUtil.isNullPoint(geom)) {
						return;
					}
					areaPane.getPins().add(new RendererNode(String.valueOf(k), geom.getCoordinate()));
				});
				// Centres the map after the pins are rebuilt, including when no pin was added.
				areaPane.center();
			};
		});
	}

	/**
	 * Saves pending changes, collects every wrapper of the bucket's areas in the given day range,
	 * and recalculates those that need it. The busy dialog shows progress steps 0, 20 and 40.
	 */
	public void calculateChanged(Tupel<Date, Date> dayTupel, BusyDialog busyDialog) {
		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.save"), 0);
		// If storing fails, nothing is searched or recalculated, because the server job would work
		// on unsaved state.
		if (!scheduleBucket.getModelEnviroment().storeChanged(this)) {
			return;
		}

		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"), 20);
		Collection<AreaScheduleWrapper> asws = new HashSet<>();
		// Range runs from the start of the first day to the normalized day after the last day. For
		// days 3 to 5 it covers day 3 up to day 6, so all of day 5 is included.
		scheduleBucket.findObjects(scheduleBucket.getTs(), TimeUtil.getStartOfDay(dayTupel.getElement1()), TimeUtil.normalize(TimeUtil.add(dayTupel.getElement2(), Calendar.DATE, 1)), false)
				.forEach((a, m) -> m.forEach((d, ws) -> asws.addAll(ws)));

		busyDialog.setMessage(ModelEnviroment.getMessageResolver().resolveMessage("gui.route.calculate", asws.size()), 40);
		calculateNeededSchedules(asws);
	}

	/**
	 * Sends an asynchronous recalculation request for wrappers that pass needCalc, then attaches
	 * results to those that had no history yet. The map sent to the server links schedule id to
	 * existing history id, or to null.
	 */
	public void calculateNeededSchedules(Collection<AreaScheduleWrapper> scheduleWrappers) {
		Collection<AreaScheduleWrapper> noHistory = new HashSet<>();

		Map<Long, Long> neededMap = new HashMap<>();
		scheduleWrappers.forEach(w -> {
			// needCalc guarantees a stored schedule with an id, so getSchedule().getId() is a
			// usable key here.
			if (needCalc(w)) {
				HistoryAreaTourModel hat = w.getHistory() == null || w.getHistory().getWageResult() == null ? null : w.getHistory().getWageResult().getModel();
				// HashMap allows null values; null tells the server that this schedule has no
				// history tour yet.
				neededMap.put(w.getSchedule().getId(), hat == null ? null : hat.getId());
				if (hat == null) {
					noHistory.add(w);
				}
			}
		});

		ModelEnviroment modelEnviroment = resourceBucket.getModelEnviroment();
		AllCaller allCaller = modelEnviroment.getAllCaller();

		Window parent = SwingUtils.findWindowParent(AreaSchedulePane.this);
		String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.route.calculate", neededMap.size());
		String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait");
		// The dialog drives the job in two steps: startAsynchronous sends neededMap and returns a
		// token, and getAsynchronousDto fetches the result for that token.
		AbstractAsynchronousDialog<WageExportDto> dialog = new AbstractAsynchronousDialog<WageExportDto>(parent, s, message, 1, false, modelEnviroment) {

			private static final long serialVersionUID = 5674676827043120627L;

			@Override
			protected AsynchronousDto<WageExportDto> getAsynchronousDto(String token) {
				AsynchronousCaller asyncCaller = allCaller.getAsynchronousCaller();
				return asyncCaller.getRecalcualteSchedulesResult(token);
			}

			@Override
			protected String startAsynchronous() {
				AsynchronousCaller asyncCaller = allCaller.getAsynchronousCaller();
				return asyncCaller.recalcualteSchedules(neededMap);
			}
		};
		try {
			Tupel<WageExportDto, Boolean> result = dialog.run();
			WageExportDto exportDto = result.getElement1();
			// No result, or a true second element from run(), ends the method without touching any
			// wrapper.
			if (exportDto == null || result.getElement2()) {
				return;
			}

			ErrorMessages errorMessages = exportDto.getErrorMessages();
			// Server-side errors are shown and no history is attached, even if DTOs were returned.
			if (errorMessages != null && errorMessages.hasErrors()) {
				ErrorMessageDialog error = new ErrorMessageDialog(parent, ModelEnviroment.getMessageResolver(), errorMessages, null);
				error.setVisible(true);
				return;
			}
			// Only the wrappers that had no history get their result attached; wrappers that
			// already had one are not passed on.
			fireCalculateSchedules(noHistory, exportDto);

		} catch (Exception e) {
			// Any failure, including from the dialog or from building the results, is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * True only for a stored schedule (id set) whose relation has both a delivery round and wage
	 * parameters, and whose status under the resource bucket's document setups includes
	 * PARTIALLY_DONE.
	 */
	public boolean needCalc(AreaScheduleWrapper wrapper) {
		AreaTourScheduleModel s = wrapper.getSchedule();
		if (s != null && s.getId() != null && s.getDeliveryRound() != null && s.getDeliveryRound().getDeliveryRound() != null && s.getDeliveryRound().getParameter() != null) {
			if (wrapper.getStatus(resourceBucket.getDocumentTypeSetups()).contains(AreaScheduleStatus.PARTIALLY_DONE)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps returned history DTOs to cached models and attaches to each wrapper the first history
	 * on the same day with the same round name. It then clears the resource bucket and fires an
	 * UPDATE.
	 */
	private void fireCalculateSchedules(Collection<AreaScheduleWrapper> scheduleWrappers, WageExportDto exportDto) {
		ModelEnviroment modelEnviroment = resourceBucket.getModelEnviroment();
		AllCaller allCaller = modelEnviroment.getAllCaller();
		Collection<HistoryAreaTourDto> hatDs = exportDto.getDtos();
		// Sized to the DTO count; DTOs that map to the same cached model merge into one set
		// element.
		Collection<HistoryAreaTourModel> hats = new HashSet<>(hatDs.size());
		CollectionUtil.transform(hatDs, hats, new Transformer<HistoryAreaTourDto, HistoryAreaTourModel>() {

			@Override
			public HistoryAreaTourModel transform(HistoryAreaTourDto t) {
				return (HistoryAreaTourModel) modelEnviroment.getModelCache().getModel(t);
			}
		});

		TourCaller tourCaller = allCaller.getTourCaller();
		WageCaller wageCaller = allCaller.getWageCaller();
		// Fetched once and shared by every wage result built in the loop below.
		ProductWeightParameter productWeightParameter = wageCaller.getProductWeightParameter();
		for (AreaScheduleWrapper asw : scheduleWrappers) {
			AreaTourScheduleModel ats = asw.getSchedule();
			// Wrappers whose schedule has no resolved delivery round cannot be matched by name and
			// keep their current history.
			if (ats.getDeliveryRound() == null || ats.getDeliveryRound().getDeliveryRound() == null) {
				continue;
			}

			String drName = ats.getDeliveryRound().getDeliveryRound().getName();
			AreaDelivererModel ad = asw.getDeliverer();

			for (HistoryAreaTourModel hat : hats) {
				// Matching needs both the same calendar day as the planned start and equal round
				// names; the break means the first match wins.
				if (!TimeUtil.isSameDay(ats.getPlannedStartTime(), hat.getDate())) {
					continue;
				}

				if (!drName.equals(hat.getDeliveryRound())) {
					continue;
				}
				// The fixDuration result for the area on the history day decides how the wage
				// result treats duration.
				boolean b = AreaObjectModelUtil.fixDuration(ats.getAreaObject(), hat.getDate(), modelEnviroment);
				HistoryAreaTourModelWageResult wr = new HistoryAreaTourModelWageResult(hat, b, productWeightParameter, tourCaller);
				asw.setHistory(new AreaDelivererHistoryResult(ad, wr, modelEnviroment.getCostCalculator()));
				break;
			}

		}
		// The bucket is cleared before the UPDATE so that listeners rebuilding from it start from
		// empty. This pane's own listener ignores the event because the source is this pane.
		resourceBucket.clear();
		resourceBucket.fireValueChangeEvent(ValueChangeEvent.createUpdateModelValueChangeEvent(this, Type.UPDATE, null, null));
	}

	/**
	 * Switches view only when the requested dimension differs, and does it through the same
	 * changeDimension path as a click on the view label.
	 */
	public void setDimension(Dimension d) {
		if (d != null && table.getDimension() != d) {
			table.changeDimension((JLabel) table.viewChang);
		}
	}

	/**
	 * Collects the delivery rounds of all wrappers of the area on each day of the given windows;
	 * the combo box in the drop dialog is filled from this set.
	 */
	private Collection<DeliveryRoundModel> findNeedPlanDeliveryRounds(AreaObjectModel area, Collection<Tupel<Date, Date>> timeWindows) {
		Collection<DeliveryRoundModel> drs = new HashSet<>();
		timeWindows.forEach(tw -> {
			Map<Date, Collection<AreaScheduleWrapper>> map = scheduleBucket.findObjects(CollectionUtil.buildHashSet(area), tw.getElement1(), tw.getElement2(), false).get(area);
			Date date = TimeUtil.normalize(tw.getElement1());
			// Walks day by day from the normalized window start while the day is not after the
			// window end. A window from day 1 10:00 to day 3 00:00 visits days 1, 2 and 3.
			do {
				Collection<AreaScheduleWrapper> c = map.get(date);
				// A day with no wrappers adds nothing.
				c = c == null ? Collections.emptySet() : c;
				drs.addAll(c.stream().map(o -> o.getRound()).collect(Collectors.toSet()));

				date = TimeUtil.add(date, Calendar.DATE, 1);
			} while (!date.after(tw.getElement2()));

		});

		return drs;
	}

	/**
	 * Returns a point icon sized to the button, or null when there is no round, the button has no
	 * size yet, or the area has no relation for this round on that date.
	 */
	private Icon getScheduleDayIcon(AreaObjectModel area, DeliveryRoundModel deliveryRound, Date date, JButton button) {
		List<DeliveryRoundRelationModel> drrs = AreaObjectModelUtil.getRoundRelations(area, date, true).get(deliveryRound);
		if (deliveryRound != null && button.getWidth() != 0 && button.getHeight() != 0 && drrs != null && !drrs.isEmpty()) {
			Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(date, false);
			Map<Date, Collection<AreaScheduleWrapper>> map = scheduleBucket.findObjects(CollectionUtil.buildHashSet(area), dayTupel.getElement1(), dayTupel.getElement2(), false).get(area);
			// Both a missing area entry and a missing day entry fall back to an empty collection,
			// which leaves the point red.
			Collection<AreaScheduleWrapper> c = map == null ? Collections.emptySet() : map.get(dayTupel.getElement1());
			c = c == null ? Collections.emptySet() : c;

			// Red is the default; it turns green only if a wrapper on that day for this round has
			// a deliverer that passes the readiness check.
			Image image = ClientSwingUtil.POINT_RED;
			boolean pcc = resourceBucket.getModelEnviroment().getModelEnviromentServerValues().isParentalConsentCheckActive();
			boolean cc = resourceBucket.getModelEnviroment().getModelEnviromentServerValues().isStaffCheckCountry();

			// The document map is built once for all deliverers of the day, so each isReady call
			// below reads from it.
			Map<AreaDelivererModel, Collection<DelivererDocumentForCheck>> docMap = DelivererModelUtil.getDocumentsToCheckDocumentMap(
					c.stream().map(w -> w.getDeliverer()).filter(d -> d != null).collect(Collectors.toSet()), resourceBucket.getModelEnviroment(), resourceBucket.getAlreadyFoundDocs());
			for (AreaScheduleWrapper o : c) {
				AreaDelivererModel oldD = o.getDeliverer();
				// Readiness depends on the deliverer's documents, the date, the shared document
				// type setups and the server's parental-consent and country-check flags.
				if (oldD != null && deliveryRound.equals(o.getRound()) && DelivererModelUtil.isReady(oldD, docMap.get(oldD), date, docTypeSetups, pcc, cc)) {
					image = ClientSwingUtil.POINT_GREEN;
				}
			}
			Icon icon = null;
			if (image != null) {
				// The button's own background is painted first so the point blends in. The point
				// is centred: for example, a 40x40 button and a 16-pixel icon give x = y = 12.
				Color bg = button.getBackground();
				int w = button.getWidth();
				int h = button.getHeight();
				BufferedImage newImage = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
				Graphics g = newImage.getGraphics();
				g.setColor(bg);
				g.fillRect(0, 0, w, h);
				g.drawImage(image, (w - ClientSwingUtil.ICON_DEFAULT_SIZE) / 2, (h - ClientSwingUtil.ICON_DEFAULT_SIZE) / 2, null);
				g.dispose();
				icon = new ImageIcon(newImage);
				button.setBackground(bg);
			}
			return icon;
		}

		return null;
	}

	/**
	 * Adds deliverer entries to the schedules matching one area and relation for every day of the
	 * given windows. The work runs in one undo transaction; stored results are reported in a
	 * dialog, and on validation failure the transaction is rolled back.
	 */
	private void createScheduleEntries(Collection<AreaResourceWrapper> resources, AreaObjectModel area, DeliveryRoundRelationModel rel, Collection<Tupel<Date, Date>> timeWindows) {
		// Without an area or relation no schedule can be matched or created, so nothing is
		// started.
		if (area == null || rel == null) {
			return;
		}
		UndoManager um = scheduleBucket.getModelEnviroment().getUndoManager();
		um.startTransaction();

		// created = first element
		// already existing = second element
		Map<AreaDelivererModel, Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>>> resultMap = new HashMap<>();
		// Each deliverer gets two sorted day sets: days where an entry was created and days where
		// one already existed. TreeSet sorting lists days in Tripel order in the message.
		resources.forEach(r -> resultMap.put(r.getResource(), new Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>>(new TreeSet<>(), new TreeSet<>())));
		SortedSet<Tripel<Integer, Integer, Integer>> noScheduleDays = new TreeSet<>();

		timeWindows.forEach(t -> {
			Date ds = TimeUtil.normalize(t.getElement1());
			Date de = TimeUtil.getEndOfDay(t.getElement2());
			// A window whose normalized start lies after the end of its last day is skipped.
			if (ds.after(de)) {
				return;
			}

			Map<Date, Collection<AreaScheduleWrapper>> map = scheduleBucket.findObjects(Collections.singleton(area), t.getElement1(), t.getElement2(), false).get(area);

			// Re-keyed by LocalDay so lookups ignore time of day. Only wrappers whose relation has
			// the same delivery round and the same parameters as the target relation are kept.
			Map<LocalDay, Collection<AreaScheduleWrapper>> filtered = map.keySet().stream().map(o -> o).collect(Collectors.toMap(o -> new LocalDay(o),
					o -> map.get(o).stream()
							.filter(s -> s.getRel() != null && s.getRel().getDeliveryRound().equals(rel.getDeliveryRound()) && s.getRel().getParameter().equals(rel.getParameter()))
							.collect(Collectors.toSet())));

			Calendar c = Calendar.getInstance();
			c.setTime(ds);
			// The calendar moves one day before the end check, so each pass handles one day; the
			// loop stops when a day's start is after the end of the last day.
			while (true) {
				Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(c.getTime(), false);
				c.add(Calendar.DATE, 1);
				Date d = dayTupel.getElement1();
				if (d.after(de)) {
					break;
				}

				AreaTourScheduleModel as = null;
				Collection<AreaScheduleWrapper> asws = filtered.get(new LocalDay(d));
				if (asws != null && !asws.isEmpty()) {
					// The first matching wrapper is used; if it has no schedule yet, a new unsaved
					// one is created and attached to it.
					AreaScheduleWrapper found = asws.iterator().next();
					if (found.getSchedule() == null) {
						as = createSchedule(area, rel, d);
						found.setSchedule(as);
					}
					as = found.getSchedule();
				} else {
					// With no wrapper for the day, a schedule is created only if the area's
					// relations for that round on that day contain this exact relation; such a
					// schedule is not attached to any wrapper.
					List<DeliveryRoundRelationModel> drrs = AreaObjectModelUtil.getRoundRelations(area, d, true).get(rel.getDeliveryRound());
					if (drrs != null && drrs.contains(rel)) {
						as = createSchedule(area, rel, d);
					}
				}

				Tripel<Integer, Integer, Integer> day = TimeUtil.getDateTripel(d);
				// A day counts as having no schedule when none could be found or created, or when
				// the schedule already has a deliverer assigned.
				if (as == null || as.getDeliverer() != null) {
					noScheduleDays.add(day);
					continue;
				}

				for (AreaResourceWrapper r : resources) {
					AreaDelivererModel deliverer = r.getResource();
					Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>> resultTupel = resultMap.get(deliverer);
					// An existing entry for the deliverer is only reported; otherwise a NEW entry
					// with the current user as creator is created and tied to the schedule through
					// setSchedule.
					if (AreaTourScheduleModelUtil.hasEntry(as, deliverer)) {
						resultTupel.getElement2().add(day);
					} else {
						AreaTourScheduleEntryModel atse = new AreaTourScheduleEntryModelImpl();
						atse.setDeliverer(deliverer);
						atse.setProcess(EntryProcess.NEW);
						atse.setCreator(ModelEnviroment.getUserInformation().getUserModel());
						atse.setSchedule(as);

						resultTupel.getElement1().add(day);
					}
				}
			}
		});

		// Closes the transaction with an empty description before storing.
		um.finishTransaction("");
		try {
			um.storeTransactions();
			// The result dialog appears only after a successful store.
			showResultMessage(resultMap, noScheduleDays);
		} catch (ValidateException ex) {
			// The transaction is rolled back before the validation error is rethrown, so failed
			// entries do not stay in the models.
			um.rollbackTransaction();
			throw new RuntimeException(ex);
		}
	}

	/**
	 * Builds up to three sections — created days per deliverer, already existing days per
	 * deliverer, and days without a usable schedule — and shows them in a read-only scrollable
	 * text area.
	 */
	private void showResultMessage(
			Map<AreaDelivererModel, Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>>> resultMap,
			SortedSet<Tripel<Integer, Integer, Integer>> noScheduleDays) {
		StringBuilder sb = new StringBuilder();

		boolean hasNewEntries = false;
		boolean hasAlreadyEntries = false;
		for (Entry<AreaDelivererModel, Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>>> entry : resultMap.entrySet()) {
			Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>> tupel = entry.getValue();
			// The flags are OR-ed over all deliverers, so a section appears if any single
			// deliverer has days for it.
			hasNewEntries |= !tupel.getElement1().isEmpty();
			hasAlreadyEntries |= !tupel.getElement2().isEmpty();
		}

		// Deliverers are sorted by deliverer number, so both per-deliverer sections list them in
		// the same order.
		List<AreaDelivererModel> deliverers = resultMap.keySet().stream()
				.sorted((d1, d2) -> new ComparatorBuilder().append(d1.getDelivererNumber(), d2.getDelivererNumber()).compare()).collect(Collectors.toList());
		if (hasNewEntries) {
			sb.append(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.schedule.entry.creationMessage1", createResultMessageList(deliverers, resultMap, t -> t.getElement1())))
					.append("\n");
		}
		if (hasAlreadyEntries) {
			sb.append(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.schedule.entry.creationMessage2", createResultMessageList(deliverers, resultMap, t -> t.getElement2()))).append("\n");
		}
		if (!noScheduleDays.isEmpty()) {
			sb.append(ModelEnviroment.getMessageResolver()
					.resolveMessage("messages.schedule.entry.creationMessage3", StringUtil.implode(noScheduleDays, ", ", t -> FormUtil.dateToString(TimeUtil.createDate(t), FormUtil.DATEFORMAT, ""))));
		}

		JPanel panel = new JPanel(new BorderLayout());
		// trim drops the newline after the last section.
		JTextArea textArea = new JTextArea(sb.toString().trim());
		textArea.setEditable(false);
		panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
		JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"),
				JOptionPane.PLAIN_MESSAGE);

	}

	/**
	 * Builds one line per deliverer whose selected day set is not empty, such as "17: day A, day
	 * B". The getter picks the created or the existing set from the tuple.
	 */
	private Serializable createResultMessageList(List<AreaDelivererModel> deliverers,
			Map<AreaDelivererModel, Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>>> resultMap,
			Function<Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>>, SortedSet<Tripel<Integer, Integer, Integer>>> tupelGetter) {
		StringBuilder sb = new StringBuilder();
		deliverers.forEach(d -> {
			Tupel<SortedSet<Tripel<Integer, Integer, Integer>>, SortedSet<Tripel<Integer, Integer, Integer>>> tupel = resultMap.get(d);
			SortedSet<Tripel<Integer, Integer, Integer>> ss = tupelGetter.apply(tupel);
			if (!ss.isEmpty()) {
				sb.append(d.getDelivererNumber()).append(": ")
						.append(StringUtil.implode(ss, ", ", t -> FormUtil.dateToString(TimeUtil.createDate(t), FormUtil.DATEFORMAT, ""))).append("\n");
			}
		});

		return sb.toString();
	}

	/**
	 * Creates an unsaved schedule without an id that only carries area, relation and planned
	 * start; needCalc is false for it until it is stored.
	 */
	private AreaTourScheduleModel createSchedule(AreaObjectModel area, DeliveryRoundRelationModel rel, Date date) {
		AreaTourScheduleModel as = new AreaTourScheduleModelImpl();
		as.setAreaObject(area);
		as.setDeliveryRound(rel);
		as.setPlannedStartTime(date);
		return as;
	}

	/**
	 * Schedule grid: rows are areas and cells are lists of wrappers. In D1 the columns are round,
	 * vehicles, distance and time, and cost; in WEEK each cell holds one renderer node per
	 * wrapper.
	 */
	private class PrivateTable extends AbstractDimensionChangableTable<AreaScheduleWrapper, AreaObjectModel> {

		private static final long serialVersionUID = 8231866346708756387L;

		/**
		 * Double-click actions for history and area dialogs run only when this is true.
		 */
		private boolean wageEnabled;

		private AreaScheduleSearchingDialog searchingDialog;

		/**
		 * Label that switches the view on click; setDimension passes it to changeDimension as if
		 * it had been clicked.
		 */
		private Component viewChang;

		private ModelEnviroment modelEnviroment;

		/**
		 * Builds the header control, computes the wage flag and creates the search dialog, which
		 * shares selectedTs with this table.
		 */
		public PrivateTable(DayPane dayPane, AreaScheduleWrapperBucket scheduleBucket, AreaResourceWrapperBucket resourceBucket) {
			super(dayPane, scheduleBucket, true, true);
			this.modelEnviroment = resourceBucket.getModelEnviroment();

			tableControl = createTableControl();
			tableHeader.add(tableControl);
			UserCaller userCaller = scheduleBucket.getModelEnviroment().getAllCaller().getUserCaller();

			// Enabled by the planning flag or the wage-delta module, and in both cases only if the
			// server also enables the wage tool component.
			wageEnabled = ResourcePlanningMainPane.ACTIVE_ENABLE || ModelEnviroment.getUserInformation().hasAtLeastOneModule(Collections.singleton(PeppergisModule.WAGE_DELTA), false);
			wageEnabled &= userCaller.isComponentEnabled(ComponentType.WAGE_TOOL);

			// The search dialog writes into selectedTs, which filterAndSortTs then uses to limit
			// the rows.
			searchingDialog = new AreaScheduleSearchingDialog(scheduleBucket, resourceBucket, dayPane, selectedTs, AreaSchedulePane.this);
		}

		@Override
		public void createTable(Date date, boolean init) {
			super.createTable(date, init);
			// fire for resorceTable
			Collection<AreaScheduleWrapper> forPlan = new HashSet<>();
			switch (dimension) {
			case D1:
				for (int i = 0; i < super.getRowCount(); i++) {
					@SuppressWarnings("unchecked")
					List<Object> list = (List<Object>) super.getValueAt(i, 1);
					for (Object o : list) {
						if (o instanceof AreaScheduleWrapper) {
							forPlan.add((AreaScheduleWrapper) o);
						}
					}
				}
				break;
			default:
				break;
			}
			ContextComponent.addEvent(AreaSchedulePane.this, forPlan, ValueChangeEvent.Type.REPLACE, AreaSchedulePane.this);
		}

		@Override
		protected int getFetchSize() {
			return AreaPlanningMainPane.FETCH_SIZE;
		}

		@Override
		protected boolean allowSelection(AreaScheduleWrapper s, Collection<AreaScheduleWrapper> ss) {
			DeliveryRoundModel dr = ss.isEmpty() ? null : ss.iterator().next().getRound();
			return dr == null || s.getRel() != null && dr.equals(s.getRel().getDeliveryRound());
		}

		@Override
		protected void handleTableClick(TableMouseEvent mouseEvent) {
			Object o = mouseEvent.o;
			int index = mouseEvent.index;
			MouseEvent e = mouseEvent.event;

			// The shared context is replaced only when it differs from the table's selection;
			// newSelection also gates the D1 single-click event below.
			boolean newSelection = !CollectionUtil.isEqualsCollection(AreaPlanningMainPane.CONTEXT.getSelected(), getSelectedSs());
			if (newSelection) {
				AreaPlanningMainPane.CONTEXT.getSelected().clear();
				AreaPlanningMainPane.CONTEXT.getSelected().addAll(getSelectedSs());
			}
			if (o != null) {
				int clickCount = e.getClickCount();
				ModelEnviroment modelEnviroment = bucket.getModelEnviroment();
				// A double-click on a wrapper list opens history and recalculation; a double-click
				// on the area column opens the area dialog. Both need the wage flag.
				if (clickCount == 2 && wageEnabled) {
					if (o instanceof List<?>) {
						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) o;
						if (!list.isEmpty() && list.get(0) instanceof AreaScheduleWrapper) {
							List<AreaScheduleWrapper> asws = new ArrayList<>();
							CollectionUtil.transform(list, asws, new Transformer<Object, AreaScheduleWrapper>() {

								@Override
								public AreaScheduleWrapper transform(Object t) {
									return (AreaScheduleWrapper) t;
								}
							});
							handleScheduleDoubleClick(asws);
						}
					} else if (o instanceof AreaObjectModel) {
						AreaObjectModel areaObject = (AreaObjectModel) o;
						AreaObjectDialog areaObjectDialog = new AreaObjectDialog(SwingUtils.findWindowParent(AreaSchedulePane.this), areaObject, modelEnviroment,
								scheduleBucket.getAreaParcelRelManager(), false, false);
						areaObjectDialog.setInternalFrame(SwingUtils.findParentWithClass(AreaSchedulePane.this, PausableInternalFrame.class));
						areaObjectDialog.setVisible(true);
					}
				} else if (clickCount == 1 && dimension == Dimension.D1 && newSelection) {
					if (o instanceof List<?>) {
						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) o;
						if (!list.isEmpty() && list.get(0) instanceof AreaScheduleWrapper) {
							// The INSERT uses this pane as source, so the constructor's listener
							// does not rebuild the table; other listeners on the resource bucket
							// receive the first wrapper of the clicked cell.
							ValueChangeEvent event = new ValueChangeEvent(AreaSchedulePane.this, Type.INSERT, list.get(0), null, Type.INSERT);
							resourceBucket.fireValueChangeEvent(event);
						}
					}
				} else if (clickCount == 1 && dimension == Dimension.WEEK && e.getButton() == MouseEvent.BUTTON3) {
					if (o instanceof List<?>) {
						JPopupMenu jpm = new JPopupMenu();

						@SuppressWarnings("unchecked")
						List<Object> list = (List<Object>) o;
						if (index > -1 && list.size() > index && list.get(index) instanceof AreaScheduleWrapper) {
							AreaScheduleWrapper w = (AreaScheduleWrapper) list.get(index);
							if (w.getSchedule() == null || w.getSchedule().getDeliverer() == null) {
								return;
							}

							jpm.add(new AbstractAction(w.toString() + " - " + ModelEnviroment.getMessageResolver().resolveMessage("gui.schedule.removeDeliverer")) {

								private static final long serialVersionUID = -6278141431677335076L;

								@Override
								public void actionPerformed(ActionEvent e) {
									removeDeliverer(w);
								}
							});

							jpm.add(new AbstractAction(w.toString() + " - " + ModelEnviroment.getMessageResolver().resolveMessage("gui.staff.status.add")) {

								private static final long serialVersionUID = -1246498540924614119L;

								@Override
								public void actionPerformed(ActionEvent e) {
									editDeliverer(w, CommonDelivererStatusTimeWindowModel.class);
								}
							});

						}
						// The menu only opens if an action was added.
						if (jpm.getComponentCount() > 0) {
							jpm.show(table, e.getX(), e.getY());
						}
					}
				}
			}

			if (dimension == Dimension.D1) {
				// In D1 the map's area list is replaced by the areas of all selected wrappers,
				// then centred.
				Stream<AreaScheduleWrapper> stream = AreaPlanningMainPane.CONTEXT.getSelected().stream().filter(oo -> oo instanceof AreaScheduleWrapper).map(oo -> oo);
				areaPane.getAreas().clear();
				areaPane.getAreas().addAll(stream.map(w -> w.getArea()).collect(Collectors.toSet()));
				areaPane.center();
			}
		}

		/**
		 * Shows stored wage histories for the wrappers, then, if any wrapper still needs a
		 * calculation, asks the user to start one.
		 */
		private void handleScheduleDoubleClick(Collection<AreaScheduleWrapper> wrappers) {
			// Wrappers without history, without wage result or without a history model are left
			// out of the dialog.
			List<HistoryAreaTourModelWageResult> toShow = wrappers.stream().map(o -> o.getHistory() == null || o.getHistory().getWageResult() == null ? null : o.getHistory().getWageResult())
					.filter(o -> o != null && o.getModel() != null).collect(Collectors.toList());
			if (!toShow.isEmpty()) {
				Component window = SwingUtils.findWindowOrInternalFrameParent(AreaSchedulePane.this);
				HistoryAreaTourDialog.createAndShow(toShow, bucket.getModelEnviroment(), window);
			}

			boolean b = false;
			for (AreaScheduleWrapper w : wrappers) {
				if (needCalc(w)) {
					b = true;
				}
			}
			if (b) {
				int i = JOptionPane.showConfirmDialog(AreaSchedulePane.this, ModelEnviroment.getMessageResolver().resolveMessage("gui.area.schedule.noHistoryTour1"), "", JOptionPane.YES_NO_OPTION);
				switch (i) {
				case JOptionPane.YES_OPTION:
					// All wrappers are passed on; calculateNeededSchedules filters them again with
					// needCalc.
					calculateNeededSchedules(wrappers);
					break;
				}
			}
		}

		@Override
		protected List<String> getToolTip(Object o, int index, MouseEvent e) {
			List<String> ss = new ArrayList<>();

			if (o == null) {
				int row = super.rowAtPoint(e.getPoint());
				// With no cell object, the row under the pointer is found and column 0 is read,
				// which holds the area.
				Object o0 = row < 0 ? null : super.getValueAt(row, 0);
				if (o0 instanceof AreaObjectModel) {
					ss.add(AreaObjectModelUtil.getShortcutAndDisplayname((AreaObjectModel) o0));
				}

			} else if (o instanceof List<?>) {
				@SuppressWarnings("unchecked")
				List<Object> list = (List<Object>) o;
				if (index > -1 && list.size() > index && list.get(index) instanceof AreaScheduleWrapper) {
					AreaScheduleWrapper asw = (AreaScheduleWrapper) list.get(index);
					String s = asw.getArea().getShortcut();
					AreaDelivererModel dm = asw.getDeliverer();
					s += ": " + (dm == null ? ModelEnviroment.getMessageResolver().resolveMessage("messages.default.noA") : DelivererModelUtil.getDisplayString(dm, asw.getDate()));
					ss.add(s);
				}
			}

			return ss;
		}

		/**
		 * Unassigns the deliverer within an undo transaction. It clears the schedule and history
		 * deliverer, adapts the history duration and removes the area tour identifier for that
		 * single day and round.
		 */
		private void removeDeliverer(AreaScheduleWrapper w) {
			if (w.getDeliverer() == null) {
				return;
			}
			UndoManager undoManager = bucket.getModelEnviroment().getUndoManager();
			undoManager.startTransaction();
			w.getSchedule().setDeliverer(null);
			AreaDelivererHistoryResult adhr = w.getHistory();
			HistoryAreaTourModel hat = adhr.getWageResult() == null ? null : adhr.getWageResult().getModel();
			if (hat != null) {
				hat.setDeliverer(null);
				// The duration is adapted with the area's fixDuration flag for the history date.
				boolean b = AreaObjectModelUtil.fixDuration(w.getArea(), hat.getDate(), bucket.getModelEnviroment());
				WageDeltaModelUtil.adaptDurationForDeliverer(hat, b);
			}
			Date date = w.getDate();
			AreaObjectModel area = w.getArea();
			DeliveryRoundModel round = w.getRound();
			if (date != null && area != null && round != null) {
				// The same day is used as start and end, so only that day's identifier for this
				// round is removed.
				AreaObjectModelUtil.removeAreaTourIdentifier(area, round, Collections.singletonList(new Tupel<Date, Date>(date, date)));
			}
			// The transaction gets a readable label; unlike the creation paths, this method does
			// not call storeTransactions.
			undoManager.finishTransaction(w.toString() + " - " + ModelEnviroment.getMessageResolver().resolveMessage("gui.schedule.removeDeliverer"));
			table.repaint(1);
		}

		/**
		 * Opens the staff editor for the wrapper's deliverer. After each state change it checks
		 * readiness again for the wrapper's date, unassigns the deliverer if the check fails,
		 * refreshes the cache and fires an UPDATE.
		 */
		private void editDeliverer(AreaScheduleWrapper w, Class<?> clazz) {
			AreaDelivererModel d = w.getDeliverer();
			StaffModuleAccess.editModels(CollectionUtil.buildHashSet(d), new HashMap<>(), bucket.getModelEnviroment(), null, this, new ModuleAccessContext.ChangeHandler() {

				@Override
				public void stateChange(ModuleAccessResult result) {
					boolean pcc = modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive();
					boolean cc = modelEnviroment.getModelEnviromentServerValues().isStaffCheckCountry();
					AreaDelivererModel deliverer = w.getDeliverer();
					// The check uses the same inputs as the day icons: a fresh document map, the
					// shared setups and both server flags.
					if (!DelivererModelUtil.isReady(deliverer,
							DelivererModelUtil.getDocumentsToCheckDocumentMap(Collections.singletonList(deliverer), resourceBucket.getModelEnviroment(),
									resourceBucket.getAlreadyFoundDocs()).get(deliverer),
							w.getDate(), docTypeSetups, pcc, cc)) {
						removeDeliverer(w);
					}
					// The deliverer captured before editing is refreshed in the cache, so views
					// see the edited data.
					bucket.getModelEnviroment().getModelCache().refreshRek(d, true, true);
					ValueChangeEvent e = new ValueChangeEvent(AreaSchedulePane.this, Type.UPDATE, d, d, Type.UPDATE);
					bucket.fireValueChangeEvent(e);
				};
			});
		}

		@Override
		protected Object getDisplayObject(Object o, int column, int row) {
			if (o == null) {
				return "";
			}
			Object display = "";
			if (o instanceof AreaObjectModel) {
				display = AreaObjectModelUtil.getShortcutAndDisplayname((AreaObjectModel) o);
			} else if (o instanceof List<?>) {
				display = getDisplayFromList((List<?>) o, column);
			}
			return display;
		}

		/**
		 * Wrappers without a relation are skipped. D1 delegates per column, WEEK adds one node per
		 * wrapper, and non-wrapper items show via toString.
		 */
		private List<RendererNode> getDisplayFromList(List<?> list, int column) {
			List<RendererNode> nodes = new ArrayList<>();
			for (Object o : list) {
				if (o instanceof AreaScheduleWrapper) {
					AreaScheduleWrapper w = (AreaScheduleWrapper) o;

					if (w.getRel() == null) {
						continue;
					}
					boolean selected = AreaPlanningMainPane.CONTEXT.getSelected().contains(w);
					switch (dimension) {
					case D1:
						nodes.addAll(getD1Display(w, column, selected));
						break;
					case WEEK:
						RendererNode node = w.createRendererNode(selected, resourceBucket.getResource(w.getSchedule()), resourceBucket);
						nodes.add(node);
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
		 * Fills one D1 column for a wrapper. Column 1 is the round node, 2 the vehicle icons, 3
		 * distance and time, and 4 the reward sum; columns 3 and 4 stay empty without a history
		 * model.
		 */
		private List<RendererNode> getD1Display(AreaScheduleWrapper wrapper, int column, boolean selected) {
			List<RendererNode> nodes = new ArrayList<>();

			AreaTourScheduleModel schedule = wrapper.getSchedule();
			DeliveryRoundRelationModel rel = wrapper.getRel();
			WageParameterModel parameter = rel.getParameter();
			AreaDelivererHistoryResult delivererResult = wrapper.getHistory();
			HistoryAreaTourModelWageResult wageResult = delivererResult.getWageResult();

			HistoryAreaTourModel history = wageResult == null ? null : wageResult.getModel();

			switch (column) {
			case 1:
				nodes.add(wrapper.createRendererNode(selected, resourceBucket.getResource(schedule), resourceBucket));
				break;
			case 2:
				RendererNode node = new RendererNode("", null, 0);
				// The schedule's own vehicle wins; the relation's wage parameters are the
				// fallback, and null when both are missing.
				RouteVehicleType vehicleInArea = schedule == null ? null : schedule.getVehicelTypeInArea();
				if (vehicleInArea == null) {
					vehicleInArea = parameter == null ? null : parameter.getVehicelTypeInArea();
				}

				node.getComponents(BorderLayout.WEST).add(createVehicleComponent(vehicleInArea));

				RouteVehicleType vehiclePoi = schedule == null ? null : schedule.getVehicelTypeFromPoi();
				if (vehiclePoi == null) {
					vehiclePoi = parameter == null ? null : parameter.getVehicelTypeFromPoi();
				}
				node.getComponents(BorderLayout.WEST).add(createVehicleComponent(vehiclePoi));
				nodes.add(node);
				break;
			case 3:
				if (history != null) {
					// Length is divided by 1000 before the km suffix, so 12500 is passed as 12.5;
					// a null length shows as 0.
					String text = ClientFormUtil.getDistanceDisplay(history.getLength() == null ? 0D : history.getLength().doubleValue() / 1000D, " km");
					nodes.add(new RendererNode(text, null, 0));
					// The time shown is the second element of the wage result's time sum.
					text = ClientFormUtil.getMinuteTimeString(wageResult.getTimeSum().getElement2());
					nodes.add(new RendererNode(text, null, 0));
				}
				break;
			case 4:
				if (history != null) {
					String text = ClientFormUtil.getCurrency(delivererResult.calcRewardSum());
					nodes.add(new RendererNode(text, null, 0));
				}
				break;
			default:
				break;
			}
			return nodes;
		}

		/**
		 * Maps the vehicle type to its icon with a small side margin; a null type yields no
		 * component, and an unlisted type yields a label with no icon.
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
			default:
				break;
			}
			JLabel label = new JLabel(icon);
			label.setBorder(new EmptyBorder(0, 2, 0, 2));
			return label;
		}

		@Override
		protected String[] createD1ColumnHeader(Date date) {
			String[] columnHeader = new String[5];

			int column = 0;

			columnHeader[column++] = " \n" + " \n" + " \n" + " \n";
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver()
					.resolveMessages(CollectionUtil.buildArrayList(new String[] { "gui.areatour.vehicle.area", "gui.areatour.vehicle.poi" }), "\n");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver()
					.resolveMessages(CollectionUtil.buildArrayList(new String[] { "gui.stop.distance", "messages.default.time" }), "\n");
			columnHeader[column++] = " \n" + ModelEnviroment.getMessageResolver().resolveMessage("gui.tour.cost");
			return columnHeader;
		}

		@Override
		protected List<AreaObjectModel> filterAndSortTs(List<AreaObjectModel> ts, Map<AreaObjectModel, Map<Date, Collection<AreaScheduleWrapper>>> map) {
			if (super.filterActive()) {
				Collection<AreaObjectModel> first = new HashSet<>();
				switch (dimension) {
				case D1:
					break;
				case WEEK:
					map.forEach((t, m) -> m.forEach((d, ws) -> {
						if (TimeUtil.isSameDay(d, dayPane.getDate()) && ws != null && !ws.isEmpty()) {
							first.add(t);
						}
					}));
					break;
				default:
					return ts;
				}
				// Operator precedence groups this as (in map and no search selection) or in search
				// selection.
				ts = ts.stream().filter(o -> map.containsKey(o) && selectedTs.isEmpty() || selectedTs.contains(o)).sorted(new StringComparator<AreaObjectModel>(true) {

					@Override
					protected String getString(AreaObjectModel o) {
						// The prefixes force the grouping: "A$$$N01" sorts before "B$$$M01" even
						// though M comes before N.
						return (first.contains(o) ? "A$$$" : "B$$$") + o.getShortcut();
					}
				}).collect(Collectors.toList());

			}
			return ts;
		}

		@Override
		protected boolean isAllowed(AreaScheduleWrapper s) {
			boolean b = true;
			switch (dimension) {
			case D1:
				if (s == null) {
					b = false;
				}
				break;
			default:
				break;
			}
			return b;
		}

		@Override
		protected Component createTableControl() {
			JPanel pane = new JPanel(new BorderLayout());

			JPanel center = new JPanel(new GridLayout(1, 3));

			center.add(createCalendarSelection());

			center.add(createSearch(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						Date d = dayPane.getDate();
						// The table is rebuilt only when the search dialog reports true.
						boolean b = searchingDialog.showDialog(d);
						if (b) {
							createTable(d, false);
						}
					}
				};
			}));

			viewChang = createViewChang(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					if (e.getButton() == MouseEvent.BUTTON1) {
						changeDimension((JLabel) e.getSource());
					}
				}
			});
			center.add(viewChang);

			pane.add(center, BorderLayout.CENTER);

			return pane;

		}

		@Override
		protected void changeDimension(JLabel c) {
			super.changeDimension(c, false);
			SwingUtilities.invokeLater(new Runnable() {

				@Override
				public void run() {
					// The first JPanel ancestor of the resource table is the resource pane from
					// the constructor, because the viewport and scroll pane between them are not
					// JPanels.
					JPanel resourcePane = SwingUtils.findParentWithClass(resourceTable, JPanel.class);
					switch (dimension) {
					case D1:
						java.awt.Dimension size = AreaSchedulePane.this.getSize();
						// Integer division comes first: a width of 1003 gives 1003 / 5 = 200,
						// times 2 = 400 pixels.
						resourcePane.setPreferredSize(new java.awt.Dimension(size.width / 5 * 2, size.height));
						// The resource rows take the schedule table's row height.
						resourceTable.setRowHeight(table.getRowHeight());
						resourcePane.setVisible(true);
						break;
					case WEEK:
						resourcePane.setVisible(false);
						break;
					default:
						break;
					}
				}
			});

			// The new dimension goes in as the event's value so context listeners can react to the
			// view change.
			ValueChangeEvent context = new ValueChangeEvent(AreaSchedulePane.this, null, dimension, null, null);

			AreaSchedulePane.this.fireEvent(new ComponentEvent(new ContextComponent(context), 101));
			AreaSchedulePane.this.getParent().repaint(1);
		}

		/**
		 * Handles a resource dropped on a cell. Only in non-WEEK views and only for a cell holding
		 * exactly one wrapper does it select that wrapper, check readiness and open the time
		 * window dialog with the extra schedule fields.
		 */
		private void fireResourceChanged(int selRow, int selCol, AreaResourceWrapper resource) {
			if (dimension == Dimension.WEEK || resource == null || resource.getResource() == null) {
				return;
			}
			Object value = super.getValueAt(selRow, selCol);
			if (value instanceof List<?>) {
				List<?> list = (List<?>) value;
				if (list.size() == 1 && list.get(0) instanceof AreaScheduleWrapper) {
					AreaPlanningMainPane.CONTEXT.getSelected().clear();
					AreaScheduleWrapper wrapper = (AreaScheduleWrapper) list.get(0);
					AreaPlanningMainPane.CONTEXT.getSelected().add(wrapper);

					// Any readiness error is shown, and the dialog does not open.
					List<String> errs = resource.readyForSchedule(wrapper, docTypeSetups, resourceBucket.getModelEnviroment(), resourceBucket.getAlreadyFoundDocs());
					if (!errs.isEmpty()) {
						ErrorMessagesDialog.createAndShow(errs, AreaSchedulePane.this);
						return;
					}
					AreaObjectModel area = wrapper.getArea();

					Date start = TimeUtil.normalize(dayPane.getDate());
					// The default window runs from the day pane's normalized date to the setUltimo
					// result, taken on the date field, of the date one month later.
					Date end = TimeUtil.setUltimo(TimeUtil.add(start, Calendar.MONTH, 1), Calendar.DATE);
					AbstractTimeWindowDialog timeWindowDialog = new AbstractTimeWindowDialog(this, "messages.default.timewindow", start, end, true, true, true, false) {

						private static final long serialVersionUID = 5588858544408798726L;

						private DeliveryRoundComboBox drCb;

						private MoneySpinner specialFlat;

						private JTextField parcelField;

						private ParcelModel selectedParcel;

						private JTextArea delivererInformation;

						// True while fireTimeWindows repopulates the combo, so the item listener
						// does not ask to confirm a round change.
						private boolean blockFire = false;

						@Override
						protected boolean setTimeWindows(Collection<Tupel<Date, Date>> timeWindows) {
							PrivateTable.this.fireResourceChanged(area, drCb.getSelectedItem(), resource, timeWindows, (Integer) specialFlat.getValue(), selectedParcel,
									delivererInformation.getText());
							return true;
						}

						@Override
						protected void fireTimeWindows(Collection<Tupel<Date, Date>> timeWindows) {
							blockFire = true;
							Collection<DeliveryRoundModel> drs = findNeedPlanDeliveryRounds(area, timeWindows);
							DeliveryRoundModel selected = drCb.getSelectedItem();
							drCb.setModels(drs.stream().sorted(new StringComparator<DeliveryRoundModel>(true) {
								@Override
								protected String getString(DeliveryRoundModel o) {
									return drCb.getStringRepresentation(o);
								}
							}).collect(Collectors.toList()), true);
							// If the previous round is still offered, it is re-selected with
							// blockFire true. Otherwise blockFire is false while the wrapper's
							// round is selected, so that change can reach the listener.
							drCb.setSelectedItem((blockFire = drs.contains(selected)) ? selected : wrapper.getRound());
							blockFire = false;
						}

						@Override
						protected Color getDayColor(LocalDay localDay) {
							boolean pcc = modelEnviroment.getModelEnviromentServerValues().isParentalConsentCheckActive();
							boolean cc = modelEnviroment.getModelEnviromentServerValues().isStaffCheckCountry();
							AreaDelivererModel deliverer = resource.getResource();
							boolean b = DelivererModelUtil.isReady(deliverer,
									DelivererModelUtil.getDocumentsToCheckDocumentMap(Collections.singletonList(deliverer), resourceBucket.getModelEnviroment(), resourceBucket.getAlreadyFoundDocs())
											.get(deliverer),
									localDay.getDate(), docTypeSetups, pcc, cc);
							return b ? super.getDayColor(localDay) : PeppergisConstants.INVALID_TIME_COLOR;
						}

						@Override
						protected Icon getStartDayIcon(Date date, JButton button) {
							return getScheduleDayIcon(area, drCb.getSelectedItem(), date, button);
						};

						@Override
						protected Icon getEndDayIcon(Date date, JButton button) {
							return getScheduleDayIcon(area, drCb.getSelectedItem(), date, button);
						};

						@Override
						protected Component getSouthComponent() {
							if (drCb == null) {
								drCb = new DeliveryRoundComboBox(Collections.emptySet(), false) {
									private static final long serialVersionUID = 1240073341319426010L;

									@Override
									public String getStringRepresentation(DeliveryRoundModel t) {
										return t == null ? "" : ((t.getName()) + "(" + DeliveryRoundModelUtil.getProductDisplay(t, true)) + ")";
									}
								};
								// The combo is filled for the start day before its listener is
								// attached, so the first fill raises no confirmation.
								fireTimeWindows(CollectionUtil.buildHashSet(TimeUtil.getDayTupel(start)));
								drCb.addItemListener(new ItemListener() {

									@Override
									public void itemStateChanged(ItemEvent e) {
										if (blockFire) {
											return;
										}
										switch (e.getStateChange()) {
										case ItemEvent.SELECTED:
											// Confirmation is asked only when the new item differs
											// from the last selection. OK creates schedules at
											// once with the current windows; any other answer
											// restores the previous item.
											if (drCb.getLastSelected() == null || !drCb.getLastSelected().equals(e.getItem())) {
												String s = ModelEnviroment.getMessageResolver().resolveMessage("gui.area.schedule.changeDeliveryRound");
												int d = JOptionPane.showConfirmDialog(AreaSchedulePane.this, s, "", JOptionPane.OK_CANCEL_OPTION);
												switch (d) {
												case JOptionPane.OK_OPTION:
													fireResourceChanged(area, (DeliveryRoundModel) e.getItem(), resource, createTimeWindows(), (Integer) specialFlat.getValue(), selectedParcel,
															delivererInformation.getText());
													break;
												default:
													drCb.setSelectedItem(drCb.getLastSelected());
												}
											}
											break;
										default:
											break;
										}
									}
								});
							}
							if (specialFlat == null) {
								specialFlat = new MoneySpinner(0, 0, null, 100, true);
								SwingUtils.enlargePreferredWidth(specialFlat, 50f);
							}
							if (parcelField == null) {
								parcelField = new JTextField();
								parcelField.setEditable(false);
								Border border = parcelField.getBorder();
								EmptyBorder emptyBorder = new EmptyBorder(0, 5, 0, 0);
								parcelField.setBorder(border == null ? emptyBorder : new CompoundBorder(emptyBorder, border));
							}
							if (delivererInformation == null) {
								delivererInformation = new JTextArea(3, 0);
							}

							AreaTourScheduleModel schedule = wrapper.getSchedule();
							// Without a schedule the special flat starts at 0 and no alternate
							// parcel is set.
							Integer currentSpecialFlat = 0;
							selectedParcel = null;
							if (schedule != null) {
								currentSpecialFlat = PrimitiveUtil.nullToZero(schedule.getSpecialFlat());
								selectedParcel = schedule.getAlternateParcel();
							}

							// Deliverer information can only be edited while an alternate parcel
							// is set.
							if (selectedParcel == null) {
								parcelField.setText("");
								delivererInformation.setText("");
								delivererInformation.setEditable(false);
							} else {
								parcelField.setText(ParcelModelUtil.getAddress(selectedParcel, false, false));
								// schedule cannot be null here, because selectedParcel is only set
								// from a non-null schedule.
								delivererInformation.setText(StringUtil.nullToEmpty(schedule.getDelivererInformation()));
								delivererInformation.setEditable(true);
							}
							specialFlat.setValue(currentSpecialFlat);

							JPanel panel = new JPanel(new SpringLayout());

							JPanel panel1 = new JPanel(new SpringLayout());
							panel1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.deliveryround")));
							panel1.add(drCb);

							panel1.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.reward.specialFlatReward")));
							panel1.add(specialFlat);
							// One row of four cells: round label, combo, flat label, spinner.
							SpringUtilities.makeCompactGrid(panel1, 1, 4, 5, 5, 5, 5);
							panel.add(SwingUtils.westify(panel1));

							JPanel panel2 = new JPanel(new BorderLayout());
							panel2.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.alternateLocation")), BorderLayout.WEST);
							panel2.add(parcelField, BorderLayout.CENTER);
							panel2.add(new JButton(new AbstractAction("...") {

								private static final long serialVersionUID = -7330827689291884258L;

								@Override
								public void actionPerformed(ActionEvent e) {
									AbstractAllLocationChooserDialog dialog = new AbstractAllLocationChooserDialog(SwingUtils.findWindowOrInternalFrameParent(AreaSchedulePane.this),
											ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.alternateLocation"), scheduleBucket.getModelEnviroment(),
											selectedParcel) {

										private static final long serialVersionUID = 2931005288944842663L;

										@Override
										protected void mouseDoubleClicked(ParcelModel parcel) {
											doOk(parcel);
											doAfterOk();
										};

										@Override
										protected void doOk(ParcelModel parcel) {
											// Clearing the parcel also clears the info text and
											// makes it read-only; choosing a parcel keeps the
											// existing text editable.
											selectedParcel = parcel;
											if (selectedParcel == null) {
												parcelField.setText("");
												delivererInformation.setText("");
												delivererInformation.setEditable(false);
											} else {
												parcelField.setText(ParcelModelUtil.getAddress(selectedParcel, false, false));
												delivererInformation.setEditable(true);
											}
										}
									};
									dialog.setVisible(true);
								}
							}), BorderLayout.EAST);

							panel.add(panel2);

							panel.add(new JScrollPane(delivererInformation));
							// Stacks the round and flat row, the parcel row and the info area into
							// three rows.
							PeppergisGuiConstants.makeCompactGrid(panel, 3, 1);
							return panel;
						};
					};
					timeWindowDialog.setResizable(false);
					timeWindowDialog.setVisible(true);
				}
			}
		}

		/**
		 * Creates schedules on the server for the resource, round and windows. On success it
		 * updates matching wrappers, registers them in the resource bucket, removes area tour
		 * identifiers and stores all of it in one undo transaction.
		 */
		private void fireResourceChanged(AreaObjectModel area, DeliveryRoundModel deliveryRound, AreaResourceWrapper resource, Collection<Tupel<Date, Date>> timeWindows, Integer specialFlat,
				ParcelModel parcel, String delivererInformation) {
			// Without windows or without a round nothing is created, and no events are fired.
			if (timeWindows == null || timeWindows.isEmpty() || deliveryRound == null) {
				return;
			}
			TourCaller tc = bucket.getModelEnviroment().getAllCaller().getTourCaller();
			Map<String, Object> paras = new HashMap<>();
			// Starts from a copy of LOAD_DELIVERY_ROUND and adds deliverer, POI and
			// time-difference DTOs; the set is passed under the key "load".
			Collection<Class<? extends Dto>> load = new HashSet<>(AbstractCaller.LOAD_DELIVERY_ROUND);
			load.addAll(CollectionUtil.buildHashSet(AreaDelivererDto.class, PoiDto.class, WageTimeDifferenceInformationDto.class));

			paras.put("load", load);

			AreaScheduleResultModel asr = tc.createAreaSchedules(area, deliveryRound, resource.getResource(), timeWindows, paras, specialFlat, parcel, delivererInformation);

			// Server errors are shown and no local model is changed.
			if (asr.getErrorMessages().hasErrors()) {
				ErrorMessageDialog emd = new ErrorMessageDialog(SwingUtils.findWindowParent(PrivateTable.this), ModelEnviroment.getMessageResolver(), asr.getErrorMessages(), null);
				emd.setVisible(true);
			} else {
				UndoManager um = bucket.getModelEnviroment().getUndoManager();
				um.startTransaction();

				asr.getScheduleMap().forEach((k, v) -> {

					if (v == null || v.isEmpty()) {
						return;
					}
					// Each result key's second element gives the day whose wrappers are searched.
					Tupel<Date, Date> dayTupel = TimeUtil.getDayTupel(k.getElement2().getDate(), false);
					Collection<Map<Date, Collection<AreaScheduleWrapper>>> aswC = bucket.findObjects(CollectionUtil.buildHashSet(area), dayTupel.getElement1(), dayTupel.getElement2(), false)
							.values();
					for (Map<Date, Collection<AreaScheduleWrapper>> aswM : aswC) {
						for (Collection<AreaScheduleWrapper> asws : aswM.values()) {
							for (AreaScheduleWrapper asw : asws) {
								if (asw.getRel() != null && deliveryRound.equals(asw.getRel().getDeliveryRound())) {
									// Each returned schedule is set in turn, so the wrapper keeps
									// the last one; addObject runs once per schedule.
									v.forEach(o -> {
										asw.setSchedule(o);
										asw.refreshHistory(bucket.getModelEnviroment());
										resourceBucket.addObject(resource, asw);
									});

									// return leaves the lambda for this result entry, so only the
									// first wrapper with the same round receives its schedules.
									return;
								}
							}
						}
					}
				});

				// Removes the identifiers for the round over all the windows, inside the same
				// transaction.
				AreaObjectModelUtil.removeAreaTourIdentifier(area, deliveryRound, timeWindows);
				um.finishTransaction("");

				try {
					um.storeTransactions();
				} catch (ValidateException ex) {
					// A validation failure on store is rethrown unchecked.
					throw new RuntimeException(ex);
				}
			}
			// This INSERT is fired even after server errors. Its source is this pane, so the
			// constructor's listener ignores it while other listeners receive it.
			ValueChangeEvent event = new ValueChangeEvent(AreaSchedulePane.this, Type.INSERT, null, null, Type.INSERT);
			resourceBucket.fireValueChangeEvent(event);
			// A DELETE context event is fired for the dropped resource.
			ContextComponent.addEvent(AreaSchedulePane.this, CollectionUtil.buildHashSet(resource), ValueChangeEvent.Type.DELETE, AreaSchedulePane.this);
		}
	}
}
