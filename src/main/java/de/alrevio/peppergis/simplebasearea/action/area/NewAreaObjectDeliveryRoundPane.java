/*
 * Lets the user choose delivery rounds for one area object and plan them per weekday, then copies
 * that plan into the area's delivery round relations. The left side is a two-list chooser of all
 * rounds. The right side is a weekday plan pane whose columns are consecutive days counted from
 * start. Both sides share deliveryRoundEntityMap, which holds one DeliveryRoundEntity per round.
 * When the chooser reports a change, adaptValues rewrites the area's relations from those entities
 * and the registered listeners are notified; highlighting a round in the selected list only
 * refreshes the plan. If a reference area is given, its active rounds are preselected and their
 * relations are copied.
 */
package de.alrevio.peppergis.simplebasearea.action.area;

import de.alrevio.peppergis.client.deliveryRound.AbstractDeliveryRoundWeekdayPlanPane;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundEntity;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundRelation;
import de.alrevio.peppergis.client.deliveryRound.DeliveryRoundRelations;
import de.alrevio.peppergis.client.gui.common.list.AbstractTwoListChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModel;
import de.alrevio.peppergis.client.model.area.DeliveryRoundRelationModelImpl;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModel;
import de.alrevio.peppergis.client.model.wage.WageParameterModelImpl;
import de.alrevio.peppergis.type.DeliveryRoundStatus;
import de.alrevio.peppergis.type.WageParameterStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.comparator.PropertyComparator;
import de.alrevio.util.time.TimeUtil;

import java.beans.IntrospectionException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class NewAreaObjectDeliveryRoundPane extends JSplitPane {

	private static final long serialVersionUID = -6980931863263052905L;
	private AbstractTwoListChooserPane<DeliveryRoundModel> deliveryRound;
	private AbstractDeliveryRoundWeekdayPlanPane deliveryRoundWeekdayPlanPane;
	private AreaObjectModel areaObject;
	/**
	 * Per-round plan state that the plan pane edits and adaptValues reads. Entries are created
	 * lazily by getDeliveryRoundEntity; a round with no entry has no planned relations.
	 */
	private Map<DeliveryRoundModel, DeliveryRoundEntity> deliveryRoundEntityMap;
	private List<DeliveryRoundSelectionChangeListener> listeners = new LinkedList<>();
	/**
	 * First day shown in the plan (column 0). buildLayout sets it to tomorrow and setDate replaces
	 * it.
	 */
	private Date start;

	public NewAreaObjectDeliveryRoundPane(ModelEnviroment modelEnviroment, AreaObjectModel areaObject,
			AreaObjectModel refArea) {
		super();
		this.areaObject = areaObject;
		this.deliveryRoundEntityMap = new HashMap<>();
		// buildLayout reads areaObject and the map, so both must be assigned before this call.
		buildLayout(modelEnviroment, refArea);
	}

	/**
	 * Brings areaObject's relations in line with the chooser's selected rounds and their plan
	 * entries. Existing relation objects are reused before new ones are created, and every written
	 * relation is ACTIVE and valid from the normalized date.
	 */
	public void adaptValues(AreaObjectModel areaObject, Date date) {
		Collection<DeliveryRoundModel> deliveryRounds = deliveryRound.getSelectedElements();
		// Groups the existing relations by round, keeping their iteration order within each round.
		Map<DeliveryRoundModel, List<DeliveryRoundRelationModel>> alreadySet = new HashMap<>();
		areaObject.iterableDeliveryRoundRelations().forEach(r -> {
			DeliveryRoundModel d = r.getDeliveryRound();
			List<DeliveryRoundRelationModel> col = alreadySet.get(d);
			if (col == null) {
				col = new LinkedList<>();
				alreadySet.put(d, col);
			}
			col.add(r);
		});
		List<DeliveryRoundRelationModel> toDelete = new LinkedList<>();
		deliveryRounds.forEach(d -> {
			// Removing the round here leaves in alreadySet only the rounds that are no longer
			// selected, which are deleted wholesale after this loop.
			List<DeliveryRoundRelationModel> alreadies = alreadySet.remove(d);
			if (alreadies == null) {
				alreadies = Collections.emptyList();
			}
			Iterator<DeliveryRoundRelationModel> alreadyIter = alreadies.iterator();
			// With no entity the weekday loop is skipped, so the leftover step below drops every
			// existing relation of this round.
			DeliveryRoundEntity entity = deliveryRoundEntityMap.get(d);
			if (entity != null) {
				for (WeekDay weekDay : WeekDay.values()) {
					DeliveryRoundRelations relations = entity.getValue(weekDay);
					if (relations == null) {
						continue;
					}
					List<DeliveryRoundRelation> list = relations.get(d);
					if (list == null) {
						continue;
					}
					list.forEach(r -> {
						WageParameterModel parameter = r.getWp();
						// Plan entries without a wage parameter produce no relation.
						if (parameter == null) {
							return;
						}
						// Existing relations are consumed in order. A round with three stored
						// relations and two planned entries reuses the first two and deletes the
						// third; with four planned entries, all three are reused and one new
						// object is created.
						DeliveryRoundRelationModel deliveryRoundRelation = alreadyIter.hasNext() ? alreadyIter.next()
								: new DeliveryRoundRelationModelImpl();
						deliveryRoundRelation.setParameter(parameter);
						deliveryRoundRelation.setAreaObject(areaObject);
						deliveryRoundRelation.setStatus(DeliveryRoundStatus.ACTIVE);
						deliveryRoundRelation.setWeekDay(weekDay);
						deliveryRoundRelation.setValidFrom(TimeUtil.normalize(date));
						deliveryRoundRelation.setDeliveryRound(d);
					});
				}
			}
			// relations left over for this round are no longer needed
			alreadyIter.forEachRemaining(r -> {
				toDelete.add(r);
			});
		});
		alreadySet.values().forEach(rs -> toDelete.addAll(rs));

		toDelete.forEach(r -> {
			// The links to area, round and parameter are nulled on each relation before delete()
			// is called.
			r.setAreaObject(null);
			r.setDeliveryRound(null);
			r.setParameter(null);
			r.delete();
		});
	}

	/**
	 * Moves the plan's first column to the given date and redraws, so every column's date and
	 * weekday shift with it; adaptValues still takes its date from getDate().
	 */
	public void setDate(Date currentDate) {
		this.start = currentDate;
		deliveryRoundWeekdayPlanPane.selectedValueChanged();

	}

	private void buildLayout(ModelEnviroment modelEnviroment, AreaObjectModel refArea) {
		List<DeliveryRoundModel> deliveryRounds = new ArrayList<>(
				modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliveryRounds(false));
		// Orders rounds by name, with the id breaking ties between rounds of equal name; the
		// chooser uses the same ordering for both of its lists.
		Collections.sort(deliveryRounds, new Comparator<DeliveryRoundModel>() {

			@Override
			public int compare(DeliveryRoundModel o1, DeliveryRoundModel o2) {
				return new ComparatorBuilder().append(o1.getName(), o2.getName()).append(o1.getId(), o2.getId())
						.compare();
			}
		});

		deliveryRound = new AbstractTwoListChooserPane<DeliveryRoundModel>(
				AbstractTwoListChooserPane.Orientation.LEFT_TO_RIGHT, 0.5f) {

			private static final long serialVersionUID = 101416686940158495L;

			@Override
			protected String getStringRepresentation(DeliveryRoundModel t) {
				return t.getName();
			}

			private int compare(DeliveryRoundModel o1, DeliveryRoundModel o2) {
				return new ComparatorBuilder().append(o1.getName(), o2.getName()).append(o1.getId(), o2.getId())
						.compare();
			}

			@Override
			protected int compareAll(DeliveryRoundModel t1, DeliveryRoundModel t2) {
				return compare(t1, t2);
			}

			@Override
			protected int compareSelected(DeliveryRoundModel t1, DeliveryRoundModel t2) {
				return compare(t1, t2);
			}
		};
		final Collection<DeliveryRoundModel> selectedRounds;
		// Without a reference area nothing is preselected and no relations are copied.
		if (refArea == null) {
			selectedRounds = Collections.emptyList();
		} else {
			Set<DeliveryRoundStatus> allowed = EnumSet.of(DeliveryRoundStatus.ACTIVE);
			// Rounds that have at least one ACTIVE relation in the reference area.
			Set<DeliveryRoundModel> roundsFromRef = CollectionUtil
					.createStream(refArea.iterableDeliveryRoundRelations()).filter(dr -> {
						return allowed.contains(dr.getStatus());
					}).map(dr -> dr.getDeliveryRound()).collect(Collectors.toSet());
			// Filtering the fetched, already sorted list keeps the name order and admits only
			// rounds that the fetch returned.
			selectedRounds = deliveryRounds.stream().filter(dr -> {
				return roundsFromRef.contains(dr);
			}).collect(Collectors.toList());
			Set<DeliveryRoundModel> addedRounds = new HashSet<>();
			// Each active relation of the reference area whose round is preselected is copied to a
			// new relation on areaObject. The copy keeps the weekday, parameter and status and is
			// valid from today's normalized date.
			CollectionUtil.createStream(refArea.iterableDeliveryRoundRelations()).filter(dr -> {
				return allowed.contains(dr.getStatus());
			}).filter(dr -> selectedRounds.contains(dr.getDeliveryRound())).forEach(dr -> {
				DeliveryRoundRelationModel rel = new DeliveryRoundRelationModelImpl();
				rel.setAreaObject(areaObject);
				DeliveryRoundModel round = dr.getDeliveryRound();
				rel.setDeliveryRound(round);
				rel.setParameter(dr.getParameter());
				rel.setStatus(dr.getStatus());
				rel.setValidFrom(TimeUtil.normalize(new Date()));
				rel.setWeekDay(dr.getWeekDay());
				addedRounds.add(round);
			});
			// Gives each copied round an entity in the shared map unless one already exists.
			addedRounds.forEach(round -> {
				DeliveryRoundEntity deliveryRoundEntity = deliveryRoundEntityMap.get(round);
				if (deliveryRoundEntity == null) {
					deliveryRoundEntity = new DeliveryRoundEntity(areaObject);
					deliveryRoundEntityMap.put(round, deliveryRoundEntity);
				}
			});

		}
		deliveryRound.setElements(deliveryRounds, selectedRounds);
		setLeftComponent(deliveryRound);

		// The plan starts tomorrow until setDate is called.
		start = TimeUtil.add(new Date(), Calendar.DAY_OF_YEAR, 1);

		// The HashSet drops duplicates from the fetch before the list is sorted by the name
		// property.
		List<WageParameterModel> wageParameters = new ArrayList<>(
				new HashSet<>(modelEnviroment.getAllCaller().getWageCaller().fetchWageParameterWithStatus(
						WageParameterStatus.ACTIVE, WageParameterStatus.DEFAULT)));

		try {
			Collections.sort(wageParameters, new PropertyComparator(WageParameterModel.class,
					WageParameterModelImpl.WageParameterModelEnum.NAME.getPropertyName()));
		} catch (IntrospectionException ex) {
			// A failure to introspect the name property is rethrown unchecked, which aborts
			// construction.
			throw new RuntimeException(ex);
		}

		deliveryRoundWeekdayPlanPane = new AbstractDeliveryRoundWeekdayPlanPane(false) {

			private static final long serialVersionUID = -4771085718908090280L;

			@Override
			protected WeekDay getWeekDayFromColumn(int col) {
				// A column's weekday follows its date. Column 0 is start, column 3 is three days
				// later, and that date's DAY_OF_WEEK picks the WeekDay.
				Date date = getDateFromColumn(col);
				GregorianCalendar cal = new GregorianCalendar();
				cal.setTime(date);
				return WeekDay.valueOf(cal.get(Calendar.DAY_OF_WEEK));
			}

			@Override
			protected List<WageParameterModel> getWageParameters() {
				return wageParameters;
			}

			@Override
			protected DeliveryRoundModel getSelectedValue() {
				// The plan shows the first round highlighted in the chooser's selected list, or no
				// round.
				Collection<DeliveryRoundModel> selectedElements = deliveryRound.getSelectedSelectedElements();
				return selectedElements.isEmpty() ? null : selectedElements.iterator().next();
			}

			@Override
			protected Collection<AreaObjectModel> getSelectedAreas() {
				return Collections.singletonList(areaObject);
			}

			@Override
			protected DeliveryRoundEntity getDeliveryRoundEntity(AreaObjectModel area,
					DeliveryRoundModel deliveryRound) {
				// Creates and stores an empty entity on first access, so later calls and
				// adaptValues work on the same instance.
				DeliveryRoundEntity deliveryRoundEntity = deliveryRoundEntityMap.get(deliveryRound);
				if (deliveryRoundEntity == null) {
					deliveryRoundEntity = new DeliveryRoundEntity(area);
					deliveryRoundEntityMap.put(deliveryRound, deliveryRoundEntity);
				}
				return deliveryRoundEntity;
			}

			@Override
			protected Date getDateFromColumn(int col) {
				int d = col;
				// The column index is a day offset from start.
				return TimeUtil.add(start, Calendar.DAY_OF_YEAR, d);
			}

			@Override
			protected void clearAreas() {
			}

			@Override
			protected void afterChange() {
			}

			@Override
			protected void fillPlanAreaFilter(List<AreaObjectModel> areas) {
				super.fillPlanAreaFilter(areas);
				// Selects the first area automatically; getSelectedAreas yields only areaObject.
				if (!areas.isEmpty()) {
					setSelectedArea(areas.get(0));
				}
			}

			@Override
			protected boolean isFilterHeader() {
				return false;
			}

			@Override
			public void selectedValueChanged() {
				super.selectedValueChanged();
				// Re-sorts and re-filters the plan table after every refresh.
				sortAndFilterPlanTable(false);
			}

			@Override
			protected AreaObjectModel getAreaObjectForRow(JTable table, int row) {
				// Every row belongs to the single area being edited.
				return areaObject;
			}
		};

		deliveryRoundWeekdayPlanPane.setAreaLayer(areaObject.getAreaLayer());
		setRightComponent(deliveryRoundWeekdayPlanPane);
		deliveryRound.addSelectedListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Highlighting a round in the selected list only redraws the plan and leaves the
				// relations untouched.
				deliveryRoundWeekdayPlanPane.selectedValueChanged();
			}
		});
		deliveryRound.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				// A change reported by the chooser rewrites the relations, using the subclass's
				// date, before the listeners are told.
				adaptValues(areaObject, getDate());
				listeners.forEach(l -> l.deliveryRoundsChanged());
			}
		});

	}

	public void addDeliveryRoundChangedListener(DeliveryRoundSelectionChangeListener l) {
		this.listeners.add(l);
	}

	public List<DeliveryRoundModel> getSelectedDeliveryRounds() {
		// Returns a copy, so changing the list does not affect the chooser.
		return new ArrayList<>(deliveryRound.getSelectedElements());
	}

	/**
	 * Supplies the validFrom date for relations written after a chooser change.
	 */
	protected abstract Date getDate();

	/**
	 * Called after each chooser change, once adaptValues has finished.
	 */
	public interface DeliveryRoundSelectionChangeListener {
		void deliveryRoundsChanged();
	}

}
