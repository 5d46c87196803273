/*
 * Builds a chronological list of DelivererChangeHistory entries for a deliverer or area deliverer
 * by comparing each time-ordered version of its settings with the version before it.
 * calculateChangeHistory hands each versioned collection (working times, availability, wage parts,
 * groups, addresses, limits, status objects) to a generic routine. That routine sorts the
 * collection by a time key and passes consecutive pairs to a BiFunction difference finder. Each
 * finder returns (field label, old value, new value) triples, and each triple becomes one entry.
 * Attribute values, status time windows, area relations and base-data history snapshots have their
 * own routines. The first version of every chain is compared with null so its initial values are
 * recorded, and all entries are merged and sorted once at the end.
 */
package de.alrevio.peppergis.client.deliverer.history.change;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;
import de.alrevio.peppergis.client.model.interfaces.StaticChoiceAttributeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererHistoryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererHolidaySettingsModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererLocationModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxSalaryModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererMaxValueSetModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererNightSurchargeModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererRewardModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusObjectModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererStatusTimeWindowModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererWorkingTimesModel;
import de.alrevio.peppergis.client.model.interfaces.tour.StartTimeBasedModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererHistoryModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererAttributeValueModel;
import de.alrevio.peppergis.client.model.tour.DelivererHistoryModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.model.wage.WageHolidaySetModel;
import de.alrevio.peppergis.client.util.CustomerModelUtil;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.type.DelivererStatus;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.StaffFiredSubStatus;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.WorkingTimeStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.time.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Has no fields and every top-level method is static. The nested classes either compare two
 * versions of one kind of setting or wrap a number (Money, Weight, Distance) so it can travel as
 * an old or new value inside a triple.
 */
public class DelivererChangeHistoryCalculator {
	/**
	 * Gathers entries from the versioned collections of m, then the type-specific area relations
	 * and attribute values, then status time windows and base data, and sorts the merged list
	 * once. modelEnviroment is used only to fetch models through its common caller. Message texts
	 * come from the static ModelEnviroment.getMessageResolver().
	 */
	public static List<DelivererChangeHistory> calculateChangeHistory(CommonDelivererModel m, ModelEnviroment modelEnviroment) {
		// Each of the eight sections below passes a collection, a resolved tab label, a difference
		// finder, a time key for sorting and an editor getter. The editor getter pairs each
		// version's editor and change type with m itself as the account. Reward, night surcharge
		// and max salary share the same wage tab label, so their entries land under one tab. For
		// groups, a missing start time is replaced by the fixed date from TimeUtil.createDate(1,
		// 0, 1), so every group version still has a date key.
		List<DelivererChangeHistory> result = new ArrayList<>();
		
		Function<? extends StartTimeBasedModel, Date> startTimeBasedFunction = (d1)-> d1.getStartTime();
		
		//WORKINGTIMES bzw. "Arbeitswoche"
		result.addAll(createChangeHistories(m.iterableWorkingTimes(),
				ModelEnviroment.getMessageResolver().resolveMessage("gui.deliveryRound.weekPlan"),
				new WorkingTimesDifferenceFinder(),
				d1 -> d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));
					
		//HOLIDAYSETTINGS bzw. "Verfügbarkeit"	
		result.addAll(createChangeHistories(m.iterableHolidaySettings(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.aviability"),
				new HolidaySettingsDifferenceFinder(),
				d1 -> d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));

		//REWARD bzw. "Entlohung"
		result.addAll(createChangeHistories(m.iterableReward(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage"),
				new RewardModelDifferenceFinder(),
				d1 -> d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));
		//NIGHTSURCHARGE bzw. "Entlohung"
		result.addAll(createChangeHistories(m.iterableNightSurcharge(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage"),
				new NightSurchargeModelDifferenceFinder(),
				d1 -> d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));
		//MAXSALARY bzw. "Entlohung"
		result.addAll(createChangeHistories(m.iterableMaxSalary(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.wage"),
				new MaxSalaryModelDifferenceFinder(),
				d1 -> d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));
		
		//BRANCHS bzw. "Gruppen"
		result.addAll(createChangeHistories(m.iterableBranchs(),
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group"),
				new BranchDifferenceFinder(),
				d1 -> d1.getStartTime()==null?       TimeUtil.createDate(1, 0,1):d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));
		
		//LOCATIONS bzw. "Adressen"
		result.addAll(createChangeHistories(m.iterableLocations(),
				ModelEnviroment.getMessageResolver().resolveMessage("gui.address.default"),
				new LocationDifferenceFinder(),
				d1 -> d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));
		
		//MAXVALUESETS bzw. "Stammdaten"
		result.addAll(createChangeHistories(m.iterableMaxValueSets(), 
				ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"),
				new MaxValueSetDifferenceFinder(),
				d1 -> d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));
		
		//DELIVERER/AREADELIVERER SPEZIFISCHE BESONDERHEITEN
		if (m instanceof DelivererModel) {
			// The cast picks the overload at compile time. The DelivererModel overload contributes
			// nothing, while the AreaDelivererModel overload reports area relation starts and
			// ends.
			DelivererModel dm = (DelivererModel)m;
			result.addAll(getDelivererSpecificChanges(dm, modelEnviroment));
		} else if (m instanceof AreaDelivererModel) {
			AreaDelivererModel dm =  (AreaDelivererModel)m;
			result.addAll(getDelivererSpecificChanges(dm, modelEnviroment));
		}
		
		//STATUSOBJECTS bzw. "Stammdaten"
		Iterable<? extends CommonDelivererStatusObjectModel> statusObjectIterable = null;
		// Status objects and attribute values are read through type-specific accessors. For a
		// model that is neither DelivererModel nor AreaDelivererModel, statusObjectIterable stays
		// null and no attribute entries are added.
		if (m instanceof DelivererModel) {
			DelivererModel d = (DelivererModel) m;
			// Attribute values are grouped by the descriptor the lambda returns, so each attribute
			// forms its own chronological chain.
			statusObjectIterable = d.iterableDelivererStatusObject();
			//ATTRIBUTEVALUES bzw "Attribute"
			result.addAll(createChangeHistories(d.iterableDelivererAttributeValues(), 
					a -> a.getDelivererAttributeValueDescriptor(), modelEnviroment));
		} else if (m instanceof AreaDelivererModel) {
			// Mirrors the DelivererModel branch, using the area-specific status object accessor
			// and attribute descriptor getter.
			AreaDelivererModel d = (AreaDelivererModel) m;
			statusObjectIterable = d.iterableAreaDelivererStatusObject();
			//ATTRIBUTEVALUES bzw "Attribute"
			result.addAll(createChangeHistories(d.iterableAreaDelivererAttributeValues(), 
					a -> a.getAreaDelivererAttributeValueDescriptor(), modelEnviroment));
			d.getEmployment();
		}
		// Status objects share the base-data tab label with the max value sets. Like the other
		// versioned sections, they take m as the account of every entry.
		result.addAll(createChangeHistories(statusObjectIterable,
				ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"),
				new StatusObjectModelDifferenceFinder(),
				d1 -> d1.getStartTime(), modelEnviroment, c -> new Tripel<>(c.getEditor(), m, c.getHistoryChangeType())));
		
		//STATUSTIME
		result.addAll(createStatusTimeWindowChangeHistories(m.iterableStatusTimeWindows(), m));
		//BASEDATA
		result.addAll(createBaseDataChangeHistories(m));
		
		// Orders by the natural ordering DelivererChangeHistory defines. Until here, each
		// section's entries are ordered only within their own chain, and the attribute groups come
		// out in hash map order.
		Collections.sort(result);
		return result;
	}
	
	
	
	
	/**
	 * Reports base-data edits by walking the history snapshots in creation order and comparing
	 * each snapshot with the one before it. The earliest snapshot is compared with null, so only
	 * its non-blank fields appear, as initial values. With no snapshots the result is empty.
	 */
	private static Collection<? extends DelivererChangeHistory> createBaseDataChangeHistories(CommonDelivererModel m) {
		List<? extends CommonDelivererHistoryModel> list = CollectionUtil.iterableToList(
				m.iterableDelivererHistories());
		List<DelivererChangeHistory> result = new LinkedList<>();
		if (!list.isEmpty()) {
			// Every creation date must be non-null, because Date.compareTo is called on it
			// directly. Example: snapshots created on the 3rd, 1st and 2nd are processed as (null,
			// 1st), (1st, 2nd), (2nd, 3rd).
			Collections.sort(list, (h1,h2)->h1.getCreationDate().compareTo(h2.getCreationDate()));
			Iterator<? extends CommonDelivererHistoryModel> iter = list.iterator();
			CommonDelivererHistoryModel pred = null;
			// Cannot fail, because the list was checked to be non-empty. pred is still null for
			// this first call.
			CommonDelivererHistoryModel succ = iter.next();
			result.addAll(calculateChanges(pred,succ));
			while (iter.hasNext()) {
				// Slides the pair one step, so each snapshot is compared only with its immediate
				// predecessor.
				pred = succ;
				succ = iter.next();
				result.addAll(calculateChanges(pred,succ));
			}
		}
		return result;
	}



	/**
	 * Compares one pair of snapshots field by field: last name, first name, birthday, phone,
	 * mobile, e-mail, salutation, academic title and birth name, then the logistician or service
	 * provider. Each field yields at most one entry. The field order here is the order of the
	 * entries within one snapshot before the final sort.
	 */
	private static Collection<? extends DelivererChangeHistory> calculateChanges(
			CommonDelivererHistoryModel pred, CommonDelivererHistoryModel succ) {
		List<DelivererChangeHistory> result = new LinkedList<>();
		// A new SimpleDateFormat is built for each call. A null date renders as an empty string,
		// so a missing first birthday counts as blank and is skipped.
		Function<Date, String> dateToString = d-> d==null?"":new SimpleDateFormat(FormUtil.DATEFORMAT).format(d);
		// Enums are shown through the message resolver's translated name. null renders as an empty
		// string.
		Function<Enum<?>, String> enumToString = e-> e==null?"":ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
		
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.lastname"),
				pred,succ, h-> h.getLastName()));
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.firstname"),
				pred,succ, h-> h.getFirstName()));
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.birthdate"),
				pred,succ, h-> h.getBirthday(),dateToString));
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.phonenumber"),
				pred,succ, h-> h.getPhoneNumber()));
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.mobilePhoneNumber"),
				pred,succ, h-> h.getMobileNumber()));
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.email"),
				pred,succ, h-> h.getEmail()));
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.salutation"),
				pred,succ, h-> h.getSalutation(),enumToString));
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.academicTitle"),
				pred,succ, h-> h.getAcademicTitle(),enumToString));
		result.addAll(calculateChange(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.birthname"),
				pred,succ, h-> h.getBirthName()));
		
		// The customer link sits behind a different getter for each history type. Any other
		// history type yields null, which renders as empty.
		Function<CommonDelivererHistoryModel, CustomerModel> functionalCustomerGetter = h->{
			if (h instanceof DelivererHistoryModel) {
				return ((DelivererHistoryModel) h).getLogistican();
			} else if (h instanceof AreaDelivererHistoryModel) {
				return ((AreaDelivererHistoryModel) h).getAreaDelivererServiceProvider();
			}
			return null;
		};
		// The label follows the type of succ. If succ is neither history type, the label stays
		// empty and the getter returns null for both sides, so no entry results.
		String functionalCustomerField = "";
		if (succ instanceof DelivererHistoryModel) {
			functionalCustomerField = ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.logistican");
		} else if (succ instanceof AreaDelivererHistoryModel) {
			functionalCustomerField = ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionorder.serviceProvider");
		}
		// Customers are compared as model objects by EqualsBuilder and shown through
		// CustomerModelUtil; a null customer shows as empty.
		result.addAll(calculateChange(functionalCustomerField, pred,
				succ, functionalCustomerGetter, c-> c==null?"":CustomerModelUtil.getCustomerStringRepresentation(c)));
		
		return result;
	}



	/**
	 * Convenience overload for string fields: nulls are displayed as empty text, so a first value
	 * that is null or blank is not reported.
	 */
	private static Collection<? extends DelivererChangeHistory> calculateChange(String field,
			CommonDelivererHistoryModel pred, CommonDelivererHistoryModel succ,
			Function<CommonDelivererHistoryModel, String> valueGetter) {
		return calculateChange(field, pred, succ, valueGetter, s->StringUtil.nullToEmpty(s));
	}
	/**
	 * Produces at most one entry for field. Without a predecessor, the successor's formatted value
	 * is reported only when it is not blank. Otherwise the raw values are compared with
	 * EqualsBuilder, which treats two nulls as equal, and both sides are formatted only when they
	 * differ. Entries carry succ's creation date as both dates, succ's editor and change type, and
	 * a null account argument. Example: last name "Miller" then "Muller" yields one entry with old
	 * "Miller" and new "Muller".
	 */
	private static <T> Collection<? extends DelivererChangeHistory> calculateChange(String field,
			CommonDelivererHistoryModel pred, CommonDelivererHistoryModel succ,
			Function<CommonDelivererHistoryModel, T> valueGetter, Function<T, String> toString) {
		T value = valueGetter.apply(succ);
		if (pred==null) {
			String s = toString.apply(value);
			if (!StringUtil.isBlank(s)) {
				return Collections.singletonList(new DelivererChangeHistory(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"), 
						field, 
						null, 
						s, 
						succ.getCreationDate(), 
						succ.getEditor(), 
						null, 
						succ.getHistoryChangeType(), 
						st->StringUtil.nullToEmpty(st), 
						succ.getCreationDate()));
			}
		} else {
			T pValue = valueGetter.apply(pred);
			// Equality is tested on raw values, not on formatted text. Two values that differ but
			// format alike still yield an entry.
			if (!new EqualsBuilder().append(value, pValue).isEquals()) {
				String s = toString.apply(value);
				String ps = toString.apply(pValue);
				// Old and new texts come from the same formatter, so a null old value displays as
				// empty.
				return Collections.singletonList(new DelivererChangeHistory(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.baseData"), 
						field, 
						ps, 
						s, 
						succ.getCreationDate(), 
						succ.getEditor(), 
						null, 
						succ.getHistoryChangeType(), 
						st->StringUtil.nullToEmpty(st), 
						succ.getCreationDate()));
			}
		}
		// Reached when nothing changed, or when the first snapshot's value is blank.
		return Collections.emptyList();
	}
	
	/**
	 * Turns each status time window into a start entry dated at its normalized start, with no old
	 * value and the status name as new value. When an end time exists, it adds an end entry dated
	 * at the normalized end, with the status name as old value and no new value. Start entries
	 * pass 1 and end entries pass 0 as the last constructor argument. The deliverer passed in is
	 * the account of every entry.
	 */
	private static <T extends CommonDelivererStatusTimeWindowModel> Collection<? extends DelivererChangeHistory> createStatusTimeWindowChangeHistories(
			Iterable<T> tws, CommonDelivererModel deliverer) {
		String tabName = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.aviability");
		// The column label is the resolved name of the DelivererStatus type itself, so it is the
		// same for every window.
		String dataFieldName =ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererStatus.class);
		// A sequential stream. flatMap expands each window into one or two entries.
		return StreamSupport.stream(tws.spliterator(), false).flatMap(t-> {
			Date start = t.getStartTime();
			List<DelivererChangeHistory> result = new ArrayList<>(2);
			DelivererStatus status = t.getStatus();
			String statusName = ModelEnviroment.getMessageResolver().resolveMessageForEnum(status);
			UserModel editor = t.getEditor();
			HistoryChangeType historyChangeType = t.getHistoryChangeType();
			Date CreationDate = t.getCreationDate();
			// Both entries of a window keep its creation date, editor and change type; only the
			// dated time and the old/new placement differ.
			result.add(new DelivererChangeHistory(tabName, dataFieldName, null, statusName, 
					TimeUtil.normalize(start), editor, deliverer, historyChangeType, null, CreationDate, 1));
			Date end = t.getEndTime();
			if (end!=null) {
				result.add(new DelivererChangeHistory(tabName, dataFieldName, statusName, null, 
						TimeUtil.normalize(end), editor, deliverer, historyChangeType, null, CreationDate, 0));
			}
			return result.stream();
		}).collect(Collectors.toList());
	}
	
	
	
	
	
	
	//Bereichszuteilungen AreaDeliverer Aktivitäten / Zuordnung
	private static Collection<? extends DelivererChangeHistory> getDelivererSpecificChanges(
			AreaDelivererModel dm, ModelEnviroment modelEnviroment) {
		// Sized for the largest possible result of two entries per relation.
		List<DelivererChangeHistory> result = new ArrayList<>(dm.countRegularDeliveryAreaRelations() *2);
		String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.delivererLayerRelations");
		
		// Values are the area name strings, so toString is enough; null shows as empty.
		Function<Object, String> sFunction = s->s==null?"":s.toString();
		
		// Fetches the relations through the common caller before the loop reads their area objects
		// and layers.
		modelEnviroment.getAllCaller().getCommonCaller()
					.fetchModels(CollectionUtil.iterableToList(dm.iterableRegularDeliveryAreaRelations()), true);
		
		dm.iterableRegularDeliveryAreaRelations().forEach(r->{
			AreaObjectModel area = r.getAreaObject();
			if (area!=null) {
				AreaLayerModel areaLayer = area.getAreaLayer();
				if (areaLayer!=null) {
				// Example: shortcut "A7" on a layer displayed as "North" gives "A7 (North)". This
				// text is the new value of the start entry and the old value of the end entry.
				String areaName = area.getShortcut()+" ("+areaLayer.getDisplayname()+")";
				CommonDelivererModel account = r.getAreaDeliverer();
				UserModel editor = r.getCreator();
				HistoryChangeType historyChangeType = r.getCreationHistoryChangeType();
				// The account is the relation's own area deliverer, not the model passed in. The
				// tab label and the field label are the same message.
				result.add(new DelivererChangeHistory(message, message, null, 
						areaName, r.getStartTime(), editor, account, historyChangeType, sFunction, r.getInitTime()));
				Date endTime = r.getEndTime();
				// An open relation has no end time and so no end entry.
				if (endTime!=null) {
					result.add(new DelivererChangeHistory(message, message, areaName, 
							null, endTime, r.getFinisher(), account,
							r.getFinishHistoryChangeType(), sFunction, r.getFinishTime()));
				}
				}
			}
		});
		return result;
	}
	//Bereichszuteilungen Deliverer Aktivitäten / Zuordnung
	private static Collection<? extends DelivererChangeHistory> getDelivererSpecificChanges(
			DelivererModel dm, ModelEnviroment modelEnviroment) {
		return Collections.emptyList();
	}



	/**
	 * Builds attribute entries. Values are grouped by descriptor, each group is sorted by
	 * validFrom, and the group is walked pairwise like the other versioned collections, with the
	 * first value compared against null. Unlike the generic walk, the display formatter comes from
	 * the attribute's value type. The editor getter credits the deleting user when one is set and
	 * the creating user otherwise.
	 */
	private static <T extends AttributeValueDescriptorModel, S extends AttributeValueModel> List<DelivererChangeHistory> createChangeHistories(
			Iterable<S> attributeIterable, Function<S, T> descriptorFunction, 
			ModelEnviroment modelEnviroment) {
		// Grouping relies on the descriptors' equals and hashCode. The order across groups is
		// unspecified; the final sort in calculateChangeHistory orders the merged list.
		Map<T, List<S>> attributeMap = new HashMap<>();
		modelEnviroment.getAllCaller().getCommonCaller().
				fetchModels(CollectionUtil.iterableToList(attributeIterable), true);
		// A list is created on the first value of each descriptor, so no group is empty and the
		// iter.next() call below always has an element.
		attributeIterable.forEach(a->{
			T t = descriptorFunction.apply(a);
			List<S> list = attributeMap.get(t);
			if (list == null) {
				list = new LinkedList<>();
				attributeMap.put(t, list);
			}
			list.add(a);
		});
		List<DelivererChangeHistory> result = new LinkedList<>();
		// Every attribute entry shares this tab label; the field label is the descriptor's name.
		String tabName = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attribute");
		
		// Returns (editor, account, change type). For values of neither attribute class, all three
		// stay null.
		Function<S, Tripel<UserModel, CommonDelivererModel, HistoryChangeType>> editorGetter = att->{
			UserModel editor = null;
			HistoryChangeType historyChangeType = null;
			CommonDelivererModel account = null;
			if (att instanceof DelivererAttributeValueModel) {
				DelivererAttributeValueModel dav = (DelivererAttributeValueModel) att;
				// A deleted value is attributed to the user who deleted it, otherwise to its
				// creator.
				editor = dav.getUserDelete()!=null? dav.getUserDelete() : dav.getUserCreate();
				historyChangeType = dav.getHistoryChangeType();
				account = dav.getDeliverer();
			} else if (att instanceof AreaDelivererAttributeValueModel) {
				AreaDelivererAttributeValueModel dav = (AreaDelivererAttributeValueModel) att;
				editor = dav.getUserDelete()!=null? dav.getUserDelete() : dav.getUserCreate();
				editor = dav.getUserDelete()!=null? dav.getUserDelete() : dav.getUserCreate();
				historyChangeType = dav.getHistoryChangeType();
				account = dav.getAreaDeliverer();
			}
			return new Tripel<>(editor, account, historyChangeType);
		};
		
		attributeMap.forEach((t,a)-> {
			// validFrom must be non-null for every value in a group, because compareTo is called
			// on it directly.
			Collections.sort(a,new Comparator<AttributeValueModel>() {
				@Override
				public int compare(AttributeValueModel o1, AttributeValueModel o2) {
					return o1.getValidFrom().compareTo(o2.getValidFrom());
				}
			});
			Iterator<S> iter = a.iterator();
			S pred = iter.next();
			// The first value of a group is compared with null, so it is reported only when its
			// value is non-null.
			Tupel<List<Tripel<String, Object, Object>>, Function<Object,String>> tupel = 
					findAttributeDifferences(null, pred, t);
			result.addAll(createChangeHistories(tabName,tupel.getElement1(),pred,pred.getValidFrom(), 
					tupel.getElement2(), pred.getCreationDate(), editorGetter));
			while (iter.hasNext()) {
				S succ = iter.next();
				// Each later value is compared only with its predecessor in the same descriptor
				// group.
				tupel = findAttributeDifferences(pred, succ, t);
				result.addAll(createChangeHistories(tabName,tupel.getElement1(),succ,succ.getValidFrom(), 
						tupel.getElement2(),succ.getCreationDate(), editorGetter));
				pred = succ;
			}
		});
		return result;
	}
	/**
	 * Compares two values of one attribute and returns the difference list together with a display
	 * formatter. With a1 null, one triple (name, null, new value) results only when the new value
	 * is non-null. Otherwise a triple appears only when EqualsBuilder finds the values unequal.
	 * The formatter is always taken from a2's lookup, even when the list is empty.
	 */
	private static <T extends AttributeValueDescriptorModel, S extends AttributeValueModel> 
	Tupel<List<Tripel<String, Object, Object>>,Function<Object,String>> findAttributeDifferences(S a1, S a2, T t) {
		Tupel<Object,Function<Object,String>> tupel2 = getAttributeValue(a2, t);
		Object value2 = tupel2.getElement1();
		if (a1 == null) {
			if (value2!=null) {
				return new Tupel<>(Collections.singletonList(new Tripel<>(t.getName(), null, value2)),tupel2.getElement2());
			}
		} else {
			Tupel<Object,Function<Object,String>> tupel1 = getAttributeValue(a1, t);
			Object value1 = tupel1.getElement1();
			if (!new EqualsBuilder().append(value1, value2).isEquals()) {
				return new Tupel<>(Collections.singletonList(new Tripel<>(t.getName(), value1, value2)),tupel2.getElement2());
			}
		}
		// The formatter is returned even with no changes, and the caller passes it on unchanged.
		return new Tupel<>(Collections.emptyList(),tupel2.getElement2());
	}
	/**
	 * Selects the getter matching the descriptor's value type and pairs the value with a
	 * formatter. FLOAT, INTEGER and STRING get a null formatter and are shown as they are. DATE
	 * values are stored as a long and turned into a Date, so comparison and display work on dates.
	 * MULTIPLE_LIST_CHOICE, MULTI_INTEGER and unlisted types give a null value, so they never
	 * produce an entry.
	 */
	private static <T extends AttributeValueDescriptorModel, S extends AttributeValueModel> Tupel<Object,Function<Object,String>> getAttributeValue(S a, T t) {
		switch (t.getAttributeValueType()) {
		case BOOLEAN:
			// null shows as empty; true and false show as the resolved yes and no texts.
			return new Tupel<>(a.getBooleanValue(),
					(Function<Object,String>) o->{
						Boolean b = (Boolean) o;
						if (b==null) {
							return "";
						} else if (b) {
							return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes");
						}
						return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no");
					});
		case DATE:
			// A null long stays null, so a missing date compares equal to another missing date.
			Long longValue = a.getLongValue();
			Date date = longValue==null?null:new Date(longValue);
			return new Tupel<>(date,(Function<Object,String>) o->{
				Date d = (Date) o;
				return FormUtil.dateToString(d,FormUtil.DATEFORMAT,"");
			});
		case FLOAT:
			return new Tupel<>(a.getFloatValue(),null);
		case IMAGE:
			// IMAGE, PDF_DOWN and TEXT values are compared as objects but displayed only as the
			// generic binary-data label. A change is recorded, but its old and new texts read the
			// same.
			return new Tupel<>(a.getImageValue(),
					(Function<Object,String>)o->ModelEnviroment.getMessageResolver().resolveMessage("messages.default.binaryData"));
		case INTEGER:
			return new Tupel<>(a.getIntegerValue(),null);
		case MULTIPLE_LIST_CHOICE:
		case MULTI_INTEGER:
			return new Tupel<>(null, null);
		case PDF_DOWN:
			return new Tupel<>(a.getPdfValue(),
					(Function<Object,String>)o->ModelEnviroment.getMessageResolver().resolveMessage("messages.default.binaryData"));
		case STATIC_CHOICE:
			// Choices are compared as model objects and displayed by their name.
			return new Tupel<>(a.getStaticChoiceValue(),
					(Function<Object,String>) o->{
						StaticChoiceAttributeModel s = (StaticChoiceAttributeModel) o;
						return s==null?"":s.getName();
					});
		case STRING:
			return new Tupel<>(a.getStringValue(),null);
		case TEXT:
			return new Tupel<>(a.getTextValue(),
					(Function<Object,String>)o->ModelEnviroment.getMessageResolver().resolveMessage("messages.default.binaryData"));
		case TIME:
			// TIME reuses the integer value and passes it to getMinuteTimeString unscaled, whereas
			// the working-time and night-surcharge displays multiply by 60 first.
			return new Tupel<>(a.getIntegerValue(),
					(Function<Object,String>) o->{
						Integer s = (Integer) o;
						return s==null?"":FormUtil.getMinuteTimeString(s);
					});
		default:
		}
		return new Tupel<>(null, null);
	}
	/**
	 * Generic pairwise walk. It copies the values, fetches them, sorts them by the time key with
	 * ComparatorBuilder, and calls differenceFinder with (null, first) and then with each
	 * (predecessor, successor) pair. Every returned triple becomes one entry dated at the
	 * successor's time key and stamped with its creation date. No formatter is passed, so the
	 * entry receives the raw old and new values. Empty input gives an empty result.
	 */
	private static <T extends Model> List<DelivererChangeHistory> createChangeHistories(Iterable<? extends T> values, String tabName,
			BiFunction<T,T,List<Tripel<String, Object, Object>>> differenceFinder,Function<T,Date> timeFunction, 
			ModelEnviroment modelEnviroment,
			Function<T, Tripel<UserModel, CommonDelivererModel,HistoryChangeType>> editorGetter) {
		// Sorting works on this new ArrayList, so the model's own collection keeps its order.
		List<T> list = new ArrayList<T>(CollectionUtil.iterableToList(values));
		// Fetches the models before the time key and the finder read them.
		modelEnviroment.getAllCaller().getCommonCaller().fetchModels(list, true);
		List<DelivererChangeHistory> result = new LinkedList<>();
		if (!list.isEmpty()) {
			
			Collections.sort(list,new Comparator<T>() {
				@Override
				public int compare(T o1, T o2) {
					// Compares the time keys with ComparatorBuilder; for groups the key is already
					// replaced by a fixed date when the start is missing.
					return new ComparatorBuilder().append(timeFunction.apply(o1), timeFunction.apply(o2)).compare();
				}
			});
			Iterator<T> iter = list.iterator();
			T pred = iter.next();
			// Example: versions starting in January, March and June give finder calls (null, Jan),
			// (Jan, Mar) and (Mar, Jun). Only the first call sees null, so every finder must
			// accept a null first argument but never a null second one.
			result.addAll(createChangeHistories(tabName,differenceFinder.apply(null, pred),pred,timeFunction.apply(pred), 
					null, pred.getCreationDate(), editorGetter));
			while (iter.hasNext()) {
				T succ = iter.next();
				result.addAll(createChangeHistories(tabName,differenceFinder.apply(pred, succ),succ,timeFunction.apply(succ), 
						null, succ.getCreationDate(), editorGetter));
				pred = succ;
			}
		}
		return result;
	}
	
	
	/**
	 * Turns one version's triples into entries. The triple order (field label, old value, new
	 * value) maps straight onto the constructor. Editor, account and change type are read once
	 * from editorGetter and shared by all entries of that version. An empty change list yields an
	 * empty result.
	 */
	private static <T extends Model> List<DelivererChangeHistory> createChangeHistories(
			String tabName,
			List<Tripel<String, Object, Object>> changes, T m, Date time,
			Function<Object, String> toName, Date changeTime,
			Function<T, Tripel<UserModel, CommonDelivererModel, HistoryChangeType>> editorGetter) {
		Tripel<UserModel, CommonDelivererModel, HistoryChangeType> editorTupel = editorGetter.apply(m);
		UserModel editor = editorTupel.getElement1();
		CommonDelivererModel account = editorTupel.getElement2();
		HistoryChangeType historyChangeType = editorTupel.getElement3();
		List<DelivererChangeHistory> result = new ArrayList<>(changes.size());
		for (Tripel<String, Object, Object> change: changes) {
			result.add(new DelivererChangeHistory(tabName,
					change.getElement1(), change.getElement2(), change.getElement3(), time, 
						editor, account, historyChangeType, toName,changeTime));
		}
		return result;
	}




	
	
	/**
	 * Compares weekly plans day by day. The first plan reports all seven days; each later plan
	 * reports only the days whose minutes or status changed. Every value is rendered as a time
	 * string followed by the translated working status in parentheses.
	 */
	private static class WorkingTimesDifferenceFinder implements BiFunction<CommonDelivererWorkingTimesModel, CommonDelivererWorkingTimesModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererWorkingTimesModel t,
				CommonDelivererWorkingTimesModel u) {
			// At most one triple per weekday, Monday through Sunday.
			List<Tripel<String, Object, Object>> result = new ArrayList<>(7);
			// For the first plan every day is listed with an empty old value, even days with no
			// working time.
			if (t==null) {
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(
								WeekDay.MONDAY), null, 
						getValue(u.getDayMinutesMonday(), u.getStatusMonday())));
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(
								WeekDay.TUESDAY), null, 
						getValue(u.getDayMinutesTuesday(), u.getStatusTuesday())));
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(
								WeekDay.WEDNESDAY), null, 
						getValue(u.getDayMinutesWednesday(), u.getStatusWednesday())));
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(
								WeekDay.THURSDAY), null, 
						getValue(u.getDayMinutesThursday(), u.getStatusThursday())));
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(
								WeekDay.FRIDAY), null, 
						getValue(u.getDayMinutesFriday(), u.getStatusFriday())));
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(
								WeekDay.SATURDAY), null, 
						getValue(u.getDayMinutesSaturday(), u.getStatusSaturday())));
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(
								WeekDay.SUNDAY), null, 
						getValue(u.getDayMinutesSunday(), u.getStatusSunday()))); 
			} else {
				addIfChanged(result, WeekDay.MONDAY, t.getDayMinutesMonday(),u.getDayMinutesMonday(),
						t.getStatusMonday(),u.getStatusMonday());
				addIfChanged(result, WeekDay.TUESDAY, t.getDayMinutesTuesday(),u.getDayMinutesTuesday(),
						t.getStatusTuesday(),u.getStatusTuesday());
				addIfChanged(result, WeekDay.WEDNESDAY, t.getDayMinutesWednesday(),u.getDayMinutesWednesday(),
						t.getStatusWednesday(),u.getStatusWednesday());
				addIfChanged(result, WeekDay.THURSDAY, t.getDayMinutesThursday(),u.getDayMinutesThursday(),
						t.getStatusThursday(),u.getStatusThursday());
				addIfChanged(result, WeekDay.FRIDAY, t.getDayMinutesFriday(),u.getDayMinutesFriday(),
						t.getStatusFriday(),u.getStatusFriday());
				addIfChanged(result, WeekDay.SATURDAY, t.getDayMinutesSaturday(),u.getDayMinutesSaturday(),
						t.getStatusSaturday(),u.getStatusSaturday());
				addIfChanged(result, WeekDay.SUNDAY, t.getDayMinutesSunday(),u.getDayMinutesSunday(),
						t.getStatusSunday(),u.getStatusSunday());
			}
			
			return result;
		}


		


		/**
		 * Old and new sides are rendered by the same getValue, so the entry shows both texts in
		 * the same form.
		 */
		private void addIfChanged(List<Tripel<String, Object, Object>> result, WeekDay weekDay, Integer minutes1,
				Integer minutes2, WorkingTimeStatus status1, WorkingTimeStatus status2) {
			if (isChanged(minutes1,minutes2,status1,status2)) {
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessageForEnum(
								weekDay), getValue(minutes1, status1), 
						getValue(minutes2, status2)));
			}
		}




		/**
		 * Null minutes count as 0, so null versus 0 is not a change. Statuses are compared as
		 * given, so null versus NOT is a change even though getValue renders both alike for 0
		 * minutes.
		 */
		private boolean isChanged(Integer minutes1, Integer minutes2, WorkingTimeStatus status1,
				WorkingTimeStatus status2) {
			return !new EqualsBuilder().append(PrimitiveUtil.nullToZero(minutes1), PrimitiveUtil.nullToZero(minutes2))
					.append(status1, status2).isEquals();
		}




		/**
		 * When no status is stored, it is inferred: 0 minutes means NOT and any other amount means
		 * BEING. Example: 480 minutes with no status gives getMinuteTimeString(28800) followed by
		 * the resolved BEING text in parentheses, because minutes are multiplied by 60 before
		 * formatting.
		 */
		private Object getValue(Integer minutes, WorkingTimeStatus status) {
			int iMinutes = PrimitiveUtil.nullToZero(minutes);
			if (status==null) {
				status = iMinutes==0?WorkingTimeStatus.NOT:WorkingTimeStatus.BEING;
			}
			return FormUtil.getMinuteTimeString(iMinutes*60)+" ("+ ModelEnviroment.getMessageResolver().resolveMessageForEnum(status)+")";
		}
		
	}
	
	
	
	/**
	 * Compares availability settings: holidays per year and the holiday set. The first version
	 * reports both fields unconditionally, with a missing count shown as 0 and a missing set as
	 * empty. Later versions report each field only when it changed.
	 */
	private static class HolidaySettingsDifferenceFinder implements BiFunction<CommonDelivererHolidaySettingsModel, CommonDelivererHolidaySettingsModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererHolidaySettingsModel t,
				CommonDelivererHolidaySettingsModel u) {
			List<Tripel<String, Object, Object>> result = new ArrayList<>(2);
			if (t==null) {
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.deliverer.holiday.holidayCount"), null, 
						PrimitiveUtil.nullToZero(u.getHolidaysPerYear()))); 
				WageHolidaySetModel holidaySet = u.getHolidaySet();
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"messages.wage.holiday.set"), null, 
						holidaySet==null?"":StringUtil.nullToEmpty(holidaySet.getName()))); 
			} else {
				// Counts are compared as ints after mapping null to 0, so null and 0 are the same.
				int holidayCount1 = PrimitiveUtil.nullToZero(t.getHolidaysPerYear());
				int holidayCount2 = PrimitiveUtil.nullToZero(u.getHolidaysPerYear());
				if (holidayCount1!=holidayCount2) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.deliverer.holiday.holidayCount"), holidayCount1, 
							holidayCount2)); 
				}
				WageHolidaySetModel holidaySet1 = t.getHolidaySet();
				WageHolidaySetModel holidaySet2 = u.getHolidaySet();
				// Holiday sets are compared as model objects with EqualsBuilder, so this relies on
				// their equals; they are displayed by name.
				if (!new EqualsBuilder().append(holidaySet1, holidaySet2).isEquals()) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.wage.holiday.set"), 
							holidaySet1==null?"":StringUtil.nullToEmpty(holidaySet1.getName()), 
									holidaySet2==null?"":StringUtil.nullToEmpty(holidaySet2.getName()))); 
				}
			}
			return result;
		}
	}
	
	
	
	/**
	 * Compares wage settings. Money amounts are converted to whole hundredths with Math.round
	 * before comparing, so floating-point noise does not register as a change; hour fields are
	 * compared as plain ints. Example: 9.99 times 100 is slightly below 999 in double arithmetic,
	 * and Math.round gives 999, wrapped as Money(999). The first version reports only non-zero
	 * fields; later versions report every field whose int differs, up to eight triples.
	 */
	private static class RewardModelDifferenceFinder implements BiFunction<CommonDelivererRewardModel, CommonDelivererRewardModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererRewardModel t, CommonDelivererRewardModel u) {
			int hourReward2 = (int) Math.round(PrimitiveUtil.nullToZero(u.getHourReward())*100);
			int kilometerRewardMotor2 = (int) Math.round(PrimitiveUtil.nullToZero(u.getKilometerRewardMotor())*100);
			int kilometerRewardBike2 = (int) Math.round(PrimitiveUtil.nullToZero(u.getKilometerRewardBike())*100);
			int flatDayReward2 = (int) Math.round(PrimitiveUtil.nullToZero(u.getFlatDayReward())*100);
			int flatMonthReward2 = (int) Math.round(PrimitiveUtil.nullToZero(u.getFlatMonthReward())*100);
			int maxDayWorkingHours2 = PrimitiveUtil.nullToZero(u.getMaxDayWorkingHours());
			int weekWorkingHours2 = PrimitiveUtil.nullToZero(u.getWeekWorkingHours());
			int monthReward2 = (int) Math.round(PrimitiveUtil.nullToZero(u.getMonthReward())*100);
			List<Tripel<String, Object, Object>> result = new ArrayList<>(8);
			// For the first version a zero, including a missing value, counts as not set and is
			// skipped.
			if (t==null) {
				// HOUREWARD
				if (hourReward2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.hourReward"), null, new Money(hourReward2))); 
				}
				// KILOMETERREWARDMOTOR
				if (kilometerRewardMotor2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.kilometerRewardMotor"), null, new Money(kilometerRewardMotor2))); 
				}
				// KILOMETERREWARDBIKE
				if (kilometerRewardBike2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.kilometerRewardBike"), null, new Money(kilometerRewardBike2))); 
				}
				// FLATDAYREWARD
				if (flatDayReward2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.flatDayReward"), null, new Money(flatDayReward2))); 
				}
				// FLATMONTHREWARD
				if (flatMonthReward2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.flatMonthReward"), null, new Money(flatMonthReward2))); 
				}
				// MAXDAYWORKINGHOURS
				if (maxDayWorkingHours2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.maxDayWorkingHours"), null, 
									maxDayWorkingHours2)); 
				}
				// WEEKWORKINGHOURS
				if (weekWorkingHours2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.deliverer.weekWorkingHours"), null, 
									weekWorkingHours2)); 
				}
				// MONTHREWARD
				if (monthReward2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.monthReward"), null, new Money(monthReward2))); 
				}
			} else {
				// The predecessor is converted the same way, so both sides are compared on the
				// same scale.
				int hourReward1 = (int) Math.round(PrimitiveUtil.nullToZero(t.getHourReward())*100);
				int kilometerRewardMotor1 = (int) Math.round(PrimitiveUtil.nullToZero(t.getKilometerRewardMotor())*100);
				int kilometerRewardBike1 = (int) Math.round(PrimitiveUtil.nullToZero(t.getKilometerRewardBike())*100);
				int flatDayReward1 = (int) Math.round(PrimitiveUtil.nullToZero(t.getFlatDayReward())*100);
				int flatMonthReward1 = (int) Math.round(PrimitiveUtil.nullToZero(t.getFlatMonthReward())*100);
				int maxDayWorkingHours1 = PrimitiveUtil.nullToZero(t.getMaxDayWorkingHours());
				int weekWorkingHours1 = PrimitiveUtil.nullToZero(t.getWeekWorkingHours());
				int monthReward1 = (int) Math.round(PrimitiveUtil.nullToZero(t.getMonthReward())*100);
				if (hourReward2!=hourReward1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.hourReward"),  new Money(hourReward1), 
							new Money(hourReward2))); 
				}
				if (kilometerRewardMotor2!=kilometerRewardMotor1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.kilometerRewardMotor"), new Money(kilometerRewardMotor1), 
							new Money(kilometerRewardMotor2))); 
				}
				if (kilometerRewardBike2!=kilometerRewardBike1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.kilometerRewardBike"), new Money(kilometerRewardBike1),
							new Money(kilometerRewardBike2))); 
				}
				if (flatDayReward2!=flatDayReward1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.flatDayReward"), new Money(flatDayReward1),
							new Money(flatDayReward2))); 
				}
				if (flatMonthReward2!=flatMonthReward1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.flatMonthReward"), new Money(flatMonthReward1),
							new Money(flatMonthReward2))); 
				}
				if (maxDayWorkingHours2!=maxDayWorkingHours1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.maxDayWorkingHours"), maxDayWorkingHours1,
									maxDayWorkingHours2)); 
				}
				if (weekWorkingHours2!=weekWorkingHours1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.deliverer.weekWorkingHours"), weekWorkingHours1,
									weekWorkingHours2)); 
				}
				if (monthReward2!=monthReward1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.monthReward"), new Money(monthReward1),
							new Money(monthReward2))); 
				}
			}
			return result;
		}
	}
	
	/**
	 * Holds an amount as whole hundredths, so old and new wage values reach the entry as integers.
	 * It may hold null when wrapping an unset maximum salary.
	 */
	public static class Money {
		private Integer money;
		public Money(Integer money) {
			this.money = money;
		}
		public Integer getMoney() {
			return money;
		}
		
	}
	
	
	/**
	 * Treats the night surcharge as one combined field. It is active only when both start and end
	 * minutes are set. The first version is reported only when active with a non-zero percentage.
	 * Later versions are reported whenever start, end, minimum minutes, activity or percentage
	 * differ, with each side rendered as one string.
	 */
	private static class NightSurchargeModelDifferenceFinder implements BiFunction<CommonDelivererNightSurchargeModel, CommonDelivererNightSurchargeModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererNightSurchargeModel t,
				CommonDelivererNightSurchargeModel u) {
			Integer startMinutes2 = u.getStartTimeMinutes();
			Integer endMinutes2 = u.getEndTimeMinutes();
			int minMinutes2 = PrimitiveUtil.nullToZero(u.getMinMinutes());
			boolean active2 = startMinutes2!=null && endMinutes2!=null;
			double value2 = PrimitiveUtil.nullToZero(u.getValue());
			
			if (t==null) {
				//NACHTZUSCHLAG KORREKT KONFIGURIERT / ZUSCHLAG > 0 / ANFANGSZEIT / ENDZEIT / >0 REGISTRIERT
				if (active2 && value2!=0) {
					return Collections.singletonList(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.nightsurcharge"), null, 
									getValue(startMinutes2,endMinutes2,minMinutes2,value2))); 
				}
			} else {
				Integer startMinutes1 = t.getStartTimeMinutes();
				Integer endMinutes1 = t.getEndTimeMinutes();
				int minMinutes1 = PrimitiveUtil.nullToZero(t.getMinMinutes());
				boolean active1 = startMinutes1!=null && endMinutes1!=null;
				double value1 = PrimitiveUtil.nullToZero(t.getValue());
				
				// Start and end are compared as raw Integers, so null versus a value counts as a
				// change even when getValue renders both sides as empty.
				if (!new EqualsBuilder()
						.append(startMinutes1, startMinutes2)
						.append(endMinutes1, endMinutes2)
						.append(minMinutes1, minMinutes2)
						.append(active1, active2)
						.append(value1, value2).isEquals()) {
					return Collections.singletonList(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.nightsurcharge"), 
							getValue(startMinutes1,endMinutes1,minMinutes1,value1), 
									getValue(startMinutes2,endMinutes2,minMinutes2,value2))); 
				}
			}
			return Collections.emptyList();
		}
		/**
		 * Returns empty text when inactive or when the percentage is 0. Otherwise it builds the
		 * percentage with one decimal, then "% (", the start and end times, an optional
		 * minimum-time note, and ")". Minutes are multiplied by 60 before getMinuteTimeString.
		 * Example: 25.0, 1320, 360, 0 gives formatFloat(25, 1), "% (", the times for 79200 and
		 * 21600 joined by " - ", then ")".
		 */
		private Object getValue(Integer startMinutes, Integer endMinutes, int minMinutes, double value) {
			if (startMinutes==null || endMinutes==null || value==0) return "";
			StringBuilder sb = new StringBuilder(FormUtil.formatFloat(value, 1))
					.append("% (")
					.append(FormUtil.getMinuteTimeString(startMinutes*60))
					.append(" - ")
					.append(FormUtil.getMinuteTimeString(endMinutes*60));
			if (minMinutes!=0) {
				sb
					.append(", ")
					.append(ModelEnviroment.getMessageResolver().resolveMessage(
							"messages.reward.nightsurcharge.minTime"))
					.append(" ")
						.append(FormUtil.getMinuteTimeString(minMinutes*60));
			}
			return sb.append(")").toString();
		}
	}
	/**
	 * Compares the maximum salary, where null means no cap. Values are converted to hundredths as
	 * the rewards are. The first version is reported only when a value is set; later versions
	 * whenever the Integers differ, including set versus null. The old side is wrapped even when
	 * null.
	 */
	private static class MaxSalaryModelDifferenceFinder implements BiFunction<CommonDelivererMaxSalaryModel, CommonDelivererMaxSalaryModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererMaxSalaryModel t,
				CommonDelivererMaxSalaryModel u) {
			Double maxSalary2 = u.getValue();
			Integer maxSalaryInt2 = null;
			if (maxSalary2!=null) {
				// Example: 1500.5 becomes 150050.
				maxSalaryInt2 = (int) Math.round(maxSalary2*100);
			}
			
			if (t==null) {
				if (maxSalaryInt2!=null) {
					return Collections.singletonList(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.maxSalary"), null, new Money(maxSalaryInt2))); 
				}
			} else {
				Double maxSalary1 = t.getValue();
				Integer maxSalaryInt1 = null;
				if (maxSalary1!=null) {
					maxSalaryInt1 = (int) Math.round(maxSalary1*100);
				}
				
				if (!new EqualsBuilder()
						.append(maxSalaryInt1, maxSalaryInt2).isEquals()) {
					return Collections.singletonList(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage(
									"messages.reward.maxSalary"), 
							new Money(maxSalaryInt1), 
							new Money(maxSalaryInt2))); 
				}
				
			}
			return Collections.emptyList();
		}
	}
	
	/**
	 * Compares group names rather than branch models; a version without a branch counts as null.
	 * For the first version o1 is null, so an entry appears only when the successor has a branch.
	 */
	private static class BranchDifferenceFinder implements BiFunction<CommonDelivererBranchModel, CommonDelivererBranchModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererBranchModel o1,
				CommonDelivererBranchModel o2) {
			String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group");
			String s1 = o1!=null && o1.getBranch()!=null?
					StringUtil.getNotNull(o1.getBranch().getName()):null;
			String s2 = o2!=null && o2.getBranch()!=null?
					StringUtil.getNotNull(o2.getBranch().getName()):null;
			
			
			if (!new EqualsBuilder().append(s1, s2).isEquals()) {
				return Collections.singletonList(new Tripel<>(
						message, s1, s2)); 
			}
			return Collections.emptyList();
		}
	}
	/**
	 * Compares the formatted address of the staff POI's parcel. The first version is always
	 * reported with an empty old value, even when its own address is empty; later versions only
	 * when the text differs.
	 */
	private static class LocationDifferenceFinder implements BiFunction<CommonDelivererLocationModel, CommonDelivererLocationModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererLocationModel t,
				CommonDelivererLocationModel u) {
			String message = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.addresses");
			String s2 = getAddressString(u);
			if (t== null) {
				return Collections.singletonList(new Tripel<>(
						message, "", s2));
			}
			String s1 = getAddressString(t);
			if (!new EqualsBuilder().append(s1, s2).isEquals()) {
				return Collections.singletonList(new Tripel<>(
						message, s1, s2)); 
			}
			return Collections.emptyList();
		}

		/**
		 * Empty text when there is no POI or the POI has no parcel.
		 */
		private String getAddressString(CommonDelivererLocationModel t) {
			String s1 = "";
			PoiModel poi;
			ParcelModel parcel;
			if ((poi = t.getStaffPoi())!=null && (parcel = poi.getParcel())!=null) {
				s1 = ParcelModelUtil.getAddress(parcel);
			}
			return s1;
		}
	}
	/**
	 * Compares maximum weight and distance. The first version always reports both fields, null
	 * values included, each wrapped in Weight or Distance. Later versions report a field only when
	 * its Integer changed.
	 */
	private static class MaxValueSetDifferenceFinder implements BiFunction<CommonDelivererMaxValueSetModel, CommonDelivererMaxValueSetModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererMaxValueSetModel t,
				CommonDelivererMaxValueSetModel u) {
			List<Tripel<String, Object, Object>> result = new ArrayList<>(2);
			Integer maxWeight2 = u.getMaximumWeight();
			Integer maxDistance2 = u.getMaximumDistance();
			if (t==null) {
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.maxWeight"), 
						new Weight(null), new Weight(maxWeight2)));
				result.add(new Tripel<>(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.maxDistance"), 
						new Distance(null), new Distance(maxDistance2)));
			} else {
				Integer maxWeight1 = t.getMaximumWeight();
				if (!new EqualsBuilder().append(maxWeight1, maxWeight2).isEquals()) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.maxWeight"), 
							new Weight(maxWeight1), new Weight(maxWeight2)));
				}
				Integer maxDistance1 = t.getMaximumDistance();
				if (!new EqualsBuilder().append(maxDistance1, maxDistance2).isEquals()) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.deliverer.maxDistance"), 
							new Distance(maxDistance1), new Distance(maxDistance2)));
				}
			}
			return result;
		}
	}
	/**
	 * Holds a maximum weight as an old or new value; null when none is set.
	 */
	public static class Weight {
		private Integer weight;
		public Weight(Integer weight) {
			this.weight = weight;
		}
		public Integer getWeight() {
			return weight;
		}
		
	}
	/**
	 * Holds a maximum distance as an old or new value; null when none is set.
	 */
	public static class Distance {
		private Integer distance;
		public Distance(Integer distance) {
			this.distance = distance;
		}
		public Integer getDistance() {
			return distance;
		}
		
	}
	
	
	/**
	 * Compares working type, working status, fired sub status and maximum working days. The first
	 * version lists only set values, meaning non-null enums and non-zero days. Values travel as
	 * enum constants or ints, not as translated text.
	 */
	private static class StatusObjectModelDifferenceFinder implements BiFunction<CommonDelivererStatusObjectModel, CommonDelivererStatusObjectModel, List<Tripel<String, Object, Object>>> {
		@Override
		public List<Tripel<String, Object, Object>> apply(CommonDelivererStatusObjectModel t,
				CommonDelivererStatusObjectModel u) {
			DelivererWorkingType workingType2 = u.getDelivererWorkingType();
			DelivererWorkingStatus workingStatus2 = u.getDelivererWorkingStatus();
			// The sub status is stored as text and mapped to the enum constant with that exact
			// name.
			StaffFiredSubStatus subWorkingStatus2 = getStaffFiredSubStatus(u.getSubWorkingStatus());
			int maxWorkingDays2 = PrimitiveUtil.nullToZero(u.getMaxWorkingDays());
			List<Tripel<String, Object, Object>> result = new ArrayList<>(4);
			if (t==null) {
				if (workingType2!=null) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingType.class),
							null, 
							workingType2));
				}
				if (workingStatus2!=null) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingStatus.class),
							null, 
							workingStatus2));
				}
				if (subWorkingStatus2!=null) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessageForEnum(StaffFiredSubStatus.class),
							null,
							subWorkingStatus2));
				}
				if (maxWorkingDays2!=0) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.workingDays"),
							null,
							maxWorkingDays2));
				}
			} else {
				DelivererWorkingType workingType1 = t.getDelivererWorkingType();
				DelivererWorkingStatus workingStatus1 = t.getDelivererWorkingStatus();
				StaffFiredSubStatus subWorkingStatus1 = getStaffFiredSubStatus(t.getSubWorkingStatus());
				int maxWorkingDays1 = PrimitiveUtil.nullToZero(t.getMaxWorkingDays());
				// Enum constants are singletons, so != compares their values; null versus a
				// constant counts as a change.
				if (workingType2!=workingType1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingType.class),
							workingType1, 
							workingType2));
				}
				if (workingStatus2!=workingStatus1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingStatus.class),
							workingStatus1, 
							workingStatus2));
				}
				if (subWorkingStatus2!=subWorkingStatus1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessageForEnum(StaffFiredSubStatus.class),
							subWorkingStatus1,
							subWorkingStatus2));
				}
				// Days are compared after mapping null to 0, so null and 0 are the same.
				if (maxWorkingDays2!=maxWorkingDays1) {
					result.add(new Tripel<>(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.default.workingDays"),
							maxWorkingDays1, maxWorkingDays2));
				}
			}
			return result;
		}

		/**
		 * Yields null for any text that is not a constant name, including null, because valueOf
		 * then throws and the exception is caught.
		 */
		private StaffFiredSubStatus getStaffFiredSubStatus(String string) {
			try {
				return StaffFiredSubStatus.valueOf(string);
			} catch (Exception ex) {
			}
			return null;
		}
	}
	
	
}
