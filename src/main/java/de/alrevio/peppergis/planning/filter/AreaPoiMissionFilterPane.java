/*
 * A side panel of the area/POI planning view. It keeps the set of schedule wrappers to be planned
 * up to date from change events published by the schedule pane. It offers a button that asks the
 * application to open the area schedule for the selected areas on the current day. When editable,
 * it also offers an address search whose results can be clicked or dragged. The layer's priority
 * locations decide what is enabled or shown. A click or a clear is reported to the shared schedule
 * bucket as a REPLACE value change.
 */
package de.alrevio.peppergis.planning.filter;

import de.alrevio.peppergis.client.dataflavor.DefaultTransferable;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.address.AddressTable;
import de.alrevio.peppergis.client.gui.common.AbstractDimensionChangableTable;
import de.alrevio.peppergis.client.gui.common.ContextComponent;
import de.alrevio.peppergis.client.gui.common.EmptyAWTEventListernerPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.AddressParcelPane;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaPoiPriorityLocationModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.modules.DefaultModuleAccess;
import de.alrevio.peppergis.client.util.common.DayPane;
import de.alrevio.peppergis.client.util.wrapper.poi.AreaPoiScheduleWrapper;
import de.alrevio.peppergis.dto.importer.CsvGeoCodingField;
import de.alrevio.peppergis.planning.gui.AreaPoiPlanningMainPane;
import de.alrevio.peppergis.planning.schedule.AreaPoiSchedulePane;
import de.alrevio.peppergis.planning.util.AreaPoiScheduleWrapperBucket;
import de.alrevio.peppergis.type.PriorityLocation;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.collection.CollectionUtil;

import java.awt.BorderLayout;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.util.datatypes.Tupel;

public class AreaPoiMissionFilterPane extends EmptyAWTEventListernerPane {

	private static final long serialVersionUID = -1710901975011390656L;

	private AreaPoiScheduleWrapperBucket scheduleBucket;

	private DayPane dayPane;

	/**
	 * The schedule wrappers collected from the schedule pane's events; a set, so inserting the
	 * same wrapper twice keeps a single entry.
	 */
	private Collection<AreaPoiScheduleWrapper> forPlan;

	public AreaPoiMissionFilterPane(final AreaLayerModel layer, DayPane dayPane,
			AreaPoiScheduleWrapperBucket scheduleBucket, boolean editable) {
		super(new BorderLayout());
		this.dayPane = dayPane;
		this.scheduleBucket = scheduleBucket;
		this.forPlan = new HashSet<>();
		initialize(layer, editable);

		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				// Handles resize events whose source is a ContextComponent whose context was
				// produced by the schedule pane and carries a collection of schedule wrappers.
				// Only the first element is checked, so an empty collection is accepted too.
				if (e.getSource() instanceof ContextComponent) {
					ValueChangeEvent context = ((ContextComponent) e
							.getSource()).getContext();
					if (context.getSource() instanceof AreaPoiSchedulePane
							&& context.getNewValue() instanceof Collection<?>) {
						Collection<?> values = (Collection<?>) context
								.getNewValue();
						if (values == null) {
							return;
						} else if (values.isEmpty()
								|| values.iterator().next() instanceof AreaPoiScheduleWrapper) {
							@SuppressWarnings("unchecked")
							Collection<AreaPoiScheduleWrapper> value = (Collection<AreaPoiScheduleWrapper>) values;
							switch (context.getType()) {
							case DELETE:
								// DELETE removes the given wrappers and returns at once.
								forPlan.removeAll(value);
								return;
							case REPLACE:
								// REPLACE has no break: it clears the set and then falls through
								// to INSERT, so the set ends up equal to the new collection.
								// INSERT alone adds to what is there.
								forPlan.clear();
							case INSERT:
								forPlan.addAll(value);
								break;
							default:
								return;
							}
						}
					}
				}
			}
		});
	}

	private void initialize(final AreaLayerModel layer, boolean editable) {
		// The model environment and the layer used for the button and for module access come from
		// the bucket, while the priority locations below are read from the layer parameter.
		ModelEnviroment modelEnviroment = scheduleBucket.getModelEnviroment();
		AreaLayerModel areaLayer = scheduleBucket.getAreaLayer();

		// area plan button
		JButton areaPlanButton = new JButton(new AbstractAction(
				ModelEnviroment.getMessageResolver().resolveMessage(
						"gui.resource.planning.area")) {

			private static final long serialVersionUID = 384835140958706150L;

			@SuppressWarnings("unchecked")
			@Override
			public void actionPerformed(ActionEvent e) {
				// Fires only when a global event handler exists and at least one area is selected.
				// The message map carries the day, the layer id and the set of selected area ids,
				// so duplicate areas collapse to one id. It also carries the D1 table dimension
				// and the calling module.
				if (ModelEnviroment.getApplicationGlobalEventHandler() != null
						&& !AreaPoiPlanningMainPane.CONTEXT.getSelected().isEmpty()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("date", dayPane.getDate());
					map.put("areaLayerId", areaLayer.getId());
					map.put("areaIds",
							(Object) AreaPoiPlanningMainPane.CONTEXT
									.getSelected()
									.stream()
									.map(wrapper -> wrapper.getArea()
											.getId())
									.collect(Collectors.toSet()));
					map.put("dimension", AbstractDimensionChangableTable.Dimension.D1);
					map.put("caller", PeppergisModule.AREA_POI_MANAGER);
					ModelEnviroment
							.getApplicationGlobalEventHandler()
							.fireApplicationMessage(
									new ApplicationMessage<Map<String, Object>>(
											ApplicationMessage.Message.AREA_SCHEDULE, map));

				}
			}
		});
		boolean forStaff = false;
		boolean forParcel = false;
		// Scans the priority locations; entries with a null location are ignored. For example,
		// locations STAFF and AREA set both flags, while SERVICE_PROVIDER alone sets only
		// forParcel, which leaves the plan button disabled.
		for (AreaPoiPriorityLocationModel pl : layer.iterablePoiPrioLocations()) {
			forStaff |= pl.getLocation() != null
					&& pl.getLocation() == PriorityLocation.STAFF;
			forParcel |= pl.getLocation() != null
					&& (pl.getLocation() == PriorityLocation.AREA || pl
							.getLocation() == PriorityLocation.SERVICE_PROVIDER);
		}
		// The plan button is enabled only for layers with a STAFF priority location when the user
		// can access the area manager module for the bucket's layer.
		areaPlanButton.setEnabled(forStaff
				&& DefaultModuleAccess.accessible(areaLayer,
						PeppergisModule.AREA_MANAGER, true));
		add(areaPlanButton, BorderLayout.NORTH);

		// Read-only panels show only the plan button.
		if (!editable) {
			return;
		}
		// address table
		final AddressTable addressTable = new AddressTable() {

			private static final long serialVersionUID = 3987118271683257705L;

			@Override
			protected List<CsvGeoCodingField> getColumns() {
				// Hides the id, country and matching columns of the standard address table; this
				// edits the list returned by the superclass in place.
				List<CsvGeoCodingField> result = super.getColumns();
				result.remove(CsvGeoCodingField.ID);
				result.remove(CsvGeoCodingField.COUNTRY);
				result.remove(CsvGeoCodingField.MATCHING);
				return result;
			}
		};

		// address search pane
		final AddressParcelPane addressPane = new AddressParcelPane(
				modelEnviroment, BorderLayout.NORTH, true) {

			private static final long serialVersionUID = -3200430858787624510L;

			@Override
			protected List<CsvGeoCodingField> getFields() {
				// Returns an empty field list for the search pane.
				return CollectionUtil.buildArrayList(new CsvGeoCodingField[0]);
			}

			@Override
			protected void fireSearching(List<ParcelModel> parcels) {
				// Each search replaces the table contents with the found parcels, all added with
				// the same value of 1.0.
				addressTable.clearSelection();
				addressTable.removeAllRows();
				parcels.forEach(parcel -> {
					addressTable.addParcel(parcel, 1.0);
				});
			}
		};

		// register
		if (forParcel) {
			addressTable.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseClicked(MouseEvent e) {
					Object value = addressTable.getValueAt(
							addressTable.getSelectedRow(), 0);
					// Column 0 holds a tuple whose second element is the parcel. Clicking a row
					// copies that parcel into the search fields and publishes it through the
					// bucket as a REPLACE with the parcel as the new value.
					if (value != null && value instanceof Tupel<?, ?>) {
						ParcelModel pm = (ParcelModel) ((Tupel<?, ?>) value)
								.getElement2();
						addressPane.fillValues(pm);
						scheduleBucket.fireValueChangeEvent(new ValueChangeEvent(
								addressTable, ValueChangeEvent.Type.REPLACE, pm, null, null));
					}
				}
			});

			DragSource dragSource = new DragSource();
			// Lets a row be dragged as a reference. The payload is the column-0 value of the
			// selected row, with the table as the drag source.
			dragSource
					.createDefaultDragGestureRecognizer(addressTable,
							DnDConstants.ACTION_REFERENCE,
							new DragGestureListener() {
								@Override
								public void dragGestureRecognized(
										DragGestureEvent dge) {
									Object value = addressTable.getValueAt(
											addressTable.getSelectedRow(), 0);
									dge.startDrag(DragSource.DefaultMoveDrop,
											new DefaultTransferable(value,
													addressTable));
								}
							});

			add(new JSplitPane(JSplitPane.VERTICAL_SPLIT, addressPane,
					new JScrollPane(addressTable)), BorderLayout.CENTER);
			JPanel south = new JPanel();
			south.add(new JButton(addressPane.createSearchingAction()));
			south.add(new JButton(new AbstractAction(ModelEnviroment
					.getMessageResolver().resolveMessage("buttons.clear")) {

				private static final long serialVersionUID = 2321548399405212304L;

				@Override
				public void actionPerformed(ActionEvent e) {
					addressPane.clear();
					addressTable.removeAllRows();
					// Clearing resets the search fields and the table, then publishes a REPLACE
					// with no new value so listeners on the bucket drop the previously chosen
					// parcel.
					scheduleBucket.fireValueChangeEvent(new ValueChangeEvent(
							addressTable, ValueChangeEvent.Type.REPLACE, null, null, null));
				}
			}));
			add(south, BorderLayout.SOUTH);
		}
	}

}
