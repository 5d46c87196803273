/*
 * Builds the recurring follow-up orders of a master distribution order from a time rhythm. The
 * static calculateDates proposes candidate days. When the master has areas, it asks the
 * distribution order caller, per day, which areas remain and which shift date applies.
 * createRecurringDistributionOrders and the public clear do not create or delete orders
 * themselves; they fill one pending special DTO kept in a field. The first call that finds that
 * field null registers an undo manager listener, which hands the DTO to the next stored
 * transaction and then unregisters itself after storing, rollback or a special storing exception.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.recurring;

import de.alrevio.peppergis.client.gui.distributionorder.dialog.DistributionOrderDialogSettingsRefresher;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManagerListener;
import de.alrevio.peppergis.client.model.UndoManagerStoringTransactionEvent;
import de.alrevio.peppergis.client.model.UndoManagerTransactionEvent;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaPoiRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.RecurringDistributionOrderModelImpl;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.distributionorder.DistributionOrderRecurringCreationCommonStoringSpecialDto;
import de.alrevio.peppergis.dto.common.CommonStoringSpecialException;
import de.alrevio.peppergis.dto.distributionorder.RecurringDistributionOrderDateResultDto;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.peppergis.type.rhythm.ValidTimeRhythm;
import de.alrevio.peppergis.util.TimeRhythmUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class RecurringDistributionOrderCreator {
    /**
     * Pending creation and clearing entries for the next stored transaction; null means no
     * listener is registered yet, so the next public call creates it and registers one, while
     * further calls before storing add to the same DTO.
     */
    private DistributionOrderRecurringCreationCommonStoringSpecialDto distributionOrderRecurringCreationCommonStoringSpecialDto;
    private ModelEnviroment modelEnviroment;
    private Component parent;

    public RecurringDistributionOrderCreator(ModelEnviroment modelEnviroment,
	    Component parent) {
	this.modelEnviroment = modelEnviroment;
	this.parent = parent;
    }

    /**
     * Returns one DateResult per candidate day; without any area relation on the model it skips
     * the server check and returns results holding only the date.
     */
    public static List<DateResult> calculateDates(DistributionOrderModel model,
	    ValidTimeRhythm validTimeRhythm,
	    DistributionOrderDialogSettingsRefresher refresher) {
	List<Date> dateList = calculateDates(validTimeRhythm,
		model.getDeliveryDate());
	List<DateResult> result = new ArrayList<>(dateList.size());
	// Keyed by area id so an area used by several relations is sent once and the ids returned by
	// the server can be mapped back to models.
	Map<Long, AreaObjectModel> areas = new HashMap<Long, AreaObjectModel>();
	model.iterableDistributionOrderAreaRelations()
		.forEach(r -> areas.put(r.getArea().getId(), r.getArea()));
	if (areas.isEmpty()) {
	    return dateList.stream().map(d -> new DateResult(d))
		    .collect(Collectors.toList());
	}
	// The answer is keyed by TimeUtil's day triple, so each candidate date is matched by calendar
	// day rather than by exact time.
	Map<Tripel<Integer, Integer, Integer>, RecurringDistributionOrderDateResultDto> resultMap = refresher
		.getModelEnviroment().getAllCaller().getDistributionOrderCaller()
		.checkDatesForRecurring(model.getProduct(),
			new ArrayList<>(areas.keySet()), dateList);
	dateList.forEach(d -> {
	    RecurringDistributionOrderDateResultDto resultDto = resultMap
		    .get(TimeUtil.getDateTripel(d));
	    // A null filtered-area collection stays null in the DateResult instead of becoming an
	    // empty list.
	    Collection<Long> filteredAreas = resultDto.getFilteredAreas();
	    result.add(new DateResult(resultDto.getOrigDate(),
		    filteredAreas == null ? null
			    : filteredAreas.stream().map(id -> areas.get(id))
				    .collect(Collectors.toList()),
		    resultDto.getShiftDate()));
	});
	return result;
    }

    /**
     * One candidate day for a recurring order, with optional filtered areas and an optional shift
     * date, either of which may be null when not provided.
     */
    public static class DateResult {
	private Date origDate;
	private Date shiftDate;
	private Collection<AreaObjectModel> filteredAreas;

	public DateResult(Date origDate) {
	    this(origDate, null, null);
	}

	public DateResult(Date origDate,
		Collection<AreaObjectModel> filteredAreas) {
	    this(origDate, filteredAreas, null);
	}

	public DateResult(Date origDate,
		Collection<AreaObjectModel> filteredAreas, Date shiftDate) {
	    this.origDate = origDate;
	    this.filteredAreas = filteredAreas;
	    this.shiftDate = shiftDate;
	}

	public Date getOrigDate() {
	    return origDate;
	}

	public Date getShiftDate() {
	    return shiftDate;
	}

	public Collection<AreaObjectModel> getFilteredAreas() {
	    return filteredAreas;
	}
    }

    /**
     * Replaces the master's rhythm with a new one and queues one creation entry per date,
     * returning the non-master orders of the old rhythm that were queued for clearing. For three
     * dates the entries get suffixes _002, _003 and _004 on the master's order number and name,
     * and the master itself gets _001.
     */
    public Collection<DistributionOrderModel> createRecurringDistributionOrders(
	    DistributionOrderModel master, String name,
	    ValidTimeRhythm validTimeRhythm, List<Date> dates, Date now,
	    Map<Tripel<Integer, Integer, Integer>, Collection<AreaObjectModel>> areaMap) {
	RecurringDistributionOrderModel recurringDistributionOrder = master
		.getRecurringDistributionOrder();
	boolean add = false;
	// The add flag records whether this call created the DTO and must therefore register the
	// listener that delivers it.
	if (this.distributionOrderRecurringCreationCommonStoringSpecialDto == null) {
	    this.distributionOrderRecurringCreationCommonStoringSpecialDto = new DistributionOrderRecurringCreationCommonStoringSpecialDto();
	    // clear
	    this.distributionOrderRecurringCreationCommonStoringSpecialDto
		    .getRecurrings().clear();
	    add = true;
	}
	Collection<DistributionOrderModel> cleared;
	// Clearing the old rhythm first also strips an old numeric suffix from the master, so the new
	// suffixes are appended to the base number and not stacked.
	if (recurringDistributionOrder != null) {
	    cleared = clear(recurringDistributionOrder);
	} else {
	    cleared = Collections.emptyList();
	}

	// new rhythm
	recurringDistributionOrder = new RecurringDistributionOrderModelImpl();
	recurringDistributionOrder.setMaster(master);
	master.setRecurringDistributionOrder(recurringDistributionOrder);
	// Trimmed so that the suffix follows the name directly; a null name becomes empty.
	master.setName(StringUtil.nullToEmpty(master.getName()).trim());
	// set name and rhythm
	recurringDistributionOrder.setName(name);
	recurringDistributionOrder.setRhythm(validTimeRhythm);
	// the master gets suffix 1, the recurring orders start at 2
	int i = 2;
	for (Date date : dates) {
	    // areaMap is keyed by day triple; a day without an entry falls back to all areas currently
	    // related to the master.
	    Collection<AreaObjectModel> areas = areaMap
		    .get(TimeUtil.getDateTripel(date));
	    Set<AreaObjectModel> areaSet = areas == null
		    ? StreamSupport
			    .stream(master.iterableDistributionOrderAreaRelations()
				    .spliterator(), false)
			    .map(r -> r.getArea()).collect(Collectors.toSet())
		    : new HashSet<>(areas);
	    distributionOrderRecurringCreationCommonStoringSpecialDto
		    .getRecurrings().add(createDistributionOrder(master,
			    recurringDistributionOrder, date, i, now, areaSet));
	    i++;
	}
	// The master's own suffix is added only after the loop, because each entry is built from
	// master.getOrderNumber() and would otherwise read, for example, X_001_002.
	String suffix = getOrderNumberSuffix(1);
	master.setOrderNumber(master.getOrderNumber() + suffix);
	master.setName(master.getName() + suffix);
	if (add) {
	    // The listener holds this creator's field, so the DTO is read when the transaction is
	    // stored, not when the listener is built.
	    UndoManagerListener listener = new UndoManagerListener() {
		@Override
		public void beforeTransactionStoring(
			UndoManagerTransactionEvent t) {
		    UndoManagerListener.super.beforeTransactionStoring(t);
		    t.addSpecial(
			    distributionOrderRecurringCreationCommonStoringSpecialDto);
		    // Reset after handing over, so the next operation starts a new DTO and registers its
		    // own listener.
		    distributionOrderRecurringCreationCommonStoringSpecialDto = null;
		}

		@Override
		public void afterTransactionStoring(
			UndoManagerStoringTransactionEvent t) {
		    modelEnviroment.getUndoManager()
			    .removeUndoManagerListener(this);
		}

		@Override
		public void afterTransactionRollbacking(
			UndoManagerTransactionEvent t) {
		    // On rollback the queued entries are discarded together with the transaction.
		    distributionOrderRecurringCreationCommonStoringSpecialDto = null;
		    modelEnviroment.getUndoManager()
			    .removeUndoManagerListener(this);
		}

		@Override
		public boolean handleCommonStoringSpecialException(
			CommonStoringSpecialException e) {
		    UndoManagerListener.super
			    .handleCommonStoringSpecialException(e);
		    SwingUtils.showMultiMessageOptionPane(parent,
			    e.getMessageList().stream()
				    .map(t -> ModelEnviroment.getMessageResolver()
					    .resolveMessage(t.getElement1(),
						    t.getElement2()))
				    .collect(Collectors.joining("\n")),
			    ModelEnviroment.getMessageResolver()
				    .resolveMessage("messages.default.error"));
		    modelEnviroment.getUndoManager()
			    .removeUndoManagerListener(this);
		    return true;
		}
	    };
	    modelEnviroment.getUndoManager().addUndoManagerListener(listener);
	}
	return cleared;
    }

    /**
     * Acts only when the given model is the master of its rhythm, compared with equals through
     * EqualsBuilder; for any other order, or one without a rhythm, it queues nothing and returns
     * an empty list.
     */
    public Collection<DistributionOrderModel> clear(
	    DistributionOrderModel model) {
	RecurringDistributionOrderModel recurringDistributionOrderModel = model
		.getRecurringDistributionOrder();
	if (recurringDistributionOrderModel == null
		|| !new EqualsBuilder()
			.append(model,
				recurringDistributionOrderModel.getMaster())
			.isEquals()) {
	    return Collections.emptyList();
	}
	boolean add = false;
	if (this.distributionOrderRecurringCreationCommonStoringSpecialDto == null) {
	    this.distributionOrderRecurringCreationCommonStoringSpecialDto = new DistributionOrderRecurringCreationCommonStoringSpecialDto();
	    // clear
	    this.distributionOrderRecurringCreationCommonStoringSpecialDto
		    .getRecurrings().clear();
	    add = true;
	}
	Collection<DistributionOrderModel> cleared = clear(
		recurringDistributionOrderModel);
	if (add) {
	    UndoManagerListener listener = new UndoManagerListener() {
		@Override
		public void beforeTransactionStoring(
			UndoManagerTransactionEvent t) {
		    UndoManagerListener.super.beforeTransactionStoring(t);
		    t.addSpecial(
			    distributionOrderRecurringCreationCommonStoringSpecialDto);
		    distributionOrderRecurringCreationCommonStoringSpecialDto = null;
		}

		@Override
		public void afterTransactionStoring(
			UndoManagerStoringTransactionEvent t) {
		    modelEnviroment.getUndoManager()
			    .removeUndoManagerListener(this);
		}

		@Override
		public void afterTransactionRollbacking(
			UndoManagerTransactionEvent t) {
		    distributionOrderRecurringCreationCommonStoringSpecialDto = null;
		    modelEnviroment.getUndoManager()
			    .removeUndoManagerListener(this);
		}

		@Override
		public boolean handleCommonStoringSpecialException(
			CommonStoringSpecialException e) {
		    UndoManagerListener.super
			    .handleCommonStoringSpecialException(e);
		    SwingUtils.showMultiMessageOptionPane(parent,
			    e.getMessageList().stream()
				    .map(t -> ModelEnviroment.getMessageResolver()
					    .resolveMessage(t.getElement1(),
						    t.getElement2()))
				    .collect(Collectors.joining("\n")),
			    ModelEnviroment.getMessageResolver()
				    .resolveMessage("messages.default.error"));
		    modelEnviroment.getUndoManager()
			    .removeUndoManagerListener(this);
		    return true;
		}
	    };
	    modelEnviroment.getUndoManager().addUndoManagerListener(listener);
	}
	return cleared;
    }

    /**
     * Queues the ids of all non-master orders of the rhythm for clearing, unlinks master and
     * rhythm in both directions and removes a trailing underscore-and-digits suffix from the
     * master. The rhythm id is set only when at least one non-master order exists.
     */
    private Collection<DistributionOrderModel> clear(
	    RecurringDistributionOrderModel recurringDistributionOrder) {
	Collection<DistributionOrderModel> col = CollectionUtil
		.iterableToList(recurringDistributionOrder
			.iterableDistributionOrders());
	DistributionOrderModel master = recurringDistributionOrder.getMaster();
	// Attaches the related data of all orders of the rhythm in one pass before any of them is
	// queued for clearing.
	prepareForClearing(col);
	Collection<DistributionOrderModel> cleared = new LinkedList<>();
	col.forEach(d -> {
	    if (!new EqualsBuilder().append(master, d).isEquals()) {
		this.distributionOrderRecurringCreationCommonStoringSpecialDto
			.getClearings().add(d.getId());
		this.distributionOrderRecurringCreationCommonStoringSpecialDto
			.setRecurringId(recurringDistributionOrder.getId());
		cleared.add(d);
	    }
	});
	master.setRecurringDistributionOrder(null);
	recurringDistributionOrder.setMaster(null);
	// strip a numeric "_nnn" suffix from order number and name
	String orderNumber = master.getOrderNumber();
	// Only the part after the last underscore is checked: "A-17_001" becomes "A-17", "A-17_x" is
	// kept, and "A_" becomes "A" because \d* also matches nothing.
	int index = orderNumber.lastIndexOf('_');
	if (index >= 0) {
	    String sub = orderNumber.substring(index + 1);
	    if (sub.matches("\\d*")) {
		orderNumber = orderNumber.substring(0, index);
		master.setOrderNumber(orderNumber);
	    }
	}
	String name = master.getName();
	index = name.lastIndexOf('_');
	if (index >= 0) {
	    String sub = name.substring(index + 1);
	    if (sub.matches("\\d*")) {
		name = name.substring(0, index);
		master.setName(name);
	    }
	}
	return cleared;
    }

    /**
     * Attaches level by level over the whole collection: the area relations gathered in the second
     * step come from the attach calls of the first step, and the POI relations come from the area
     * relations, so the order of the calls cannot be changed.
     */
    private static void prepareForClearing(
	    Collection<DistributionOrderModel> col) {
	DistributionOrderModelImpl.attachDistributionOrderAreaRelations(col);
	DistributionOrderModelImpl
		.attachDistributionOrderServiceProviderSubOrders(col);
	DistributionOrderModelImpl.attachDistributionOrderStatus(col);
	DistributionOrderModelImpl.attachHistoryAreaTours(col);
	Collection<DistributionOrderAreaRelationModel> areaRels = col.stream()
		.flatMap(d -> StreamSupport.stream(
			d.iterableDistributionOrderAreaRelations()
				.spliterator(),
			false))
		.collect(Collectors.toList());
	DistributionOrderAreaRelationModelImpl
		.attachDistributionOrderAreaPoiRelations(areaRels);
	Collection<DistributionOrderAreaPoiRelationModel> poiRels = areaRels
		.stream()
		.flatMap(r -> StreamSupport.stream(
			r.iterableDistributionOrderAreaPoiRelations()
				.spliterator(),
			false))
		.collect(Collectors.toList());
	DistributionOrderAreaPoiRelationModelImpl.attachAttachments(poiRels);
    }

    /**
     * Builds one creation entry from the master's id and temp UUID, the normalized date, the
     * suffixed order number and name, the area ids and the creation time.
     */
    private static DistributionOrderRecurringCreationCommonStoringSpecialDto.SingleDistributionOrderRecurringCreationCommonStoringSpecialDto createDistributionOrder(
	    DistributionOrderModel master,
	    RecurringDistributionOrderModel recurringDistributionOrder,
	    Date date, int number, Date now, Set<AreaObjectModel> areas) {
	String suffix = getOrderNumberSuffix(number);
	String name = master.getName() + suffix;
	String orderNumber = master.getOrderNumber() + suffix;
	DistributionOrderStatus masterStatus = DistributionOrderModelUtil
		.getCurrentStatus(master);
	DistributionOrderStatus newStatus = null;
	// A master currently in OFFER yields recurring orders in OFFER; a master in any other status
	// yields CONFIRM.
	switch (masterStatus) {
	case OFFER:
	    newStatus = DistributionOrderStatus.OFFER;
	    break;
	default:
	    newStatus = DistributionOrderStatus.CONFIRM;
	    break;
	}
	return new DistributionOrderRecurringCreationCommonStoringSpecialDto.SingleDistributionOrderRecurringCreationCommonStoringSpecialDto(
		master.getId(), master.getTempUUID(), TimeUtil.normalize(date),
		orderNumber, name,
		areas.stream().map(a -> a.getId()).collect(Collectors.toSet()),
		newStatus, now);
    }

    /**
     * Pads to at least three digits without cutting longer numbers: 1 gives "_001", 42 gives
     * "_042", 1234 gives "_1234".
     */
    public static String getOrderNumberSuffix(int number) {
	return "_" + StringUtils.leftPad(Integer.toString(number), 3, '0');
    }

    /**
     * Walks day by day from the rhythm's start through its end day inclusive, keeping each day the
     * rhythm triggers except the master's delivery day; a start after the end day yields an empty
     * list.
     */
    private static List<Date> calculateDates(ValidTimeRhythm validTimeRhythm,
	    Date deliveryDate) {
	Date startDate = validTimeRhythm.getStartDate();
	Date endDate = validTimeRhythm.getEndDate();
	List<Date> result = new LinkedList<>();
	// The check on the same day keeps the end day even when its time of day is earlier than the
	// current date's, since each step adds whole days to the start date and keeps its time.
	for (Date date = startDate; date.before(endDate)
		|| TimeUtil.isSameDay(date, endDate); date = TimeUtil
			.add(date, Calendar.DAY_OF_YEAR, 1)) {
	    if (!TimeUtil.isSameDay(deliveryDate, date)
		    && TimeRhythmUtil.isTriggering(validTimeRhythm, date)) {
		result.add(date);
	    }
	}
	return result;
    }
}
