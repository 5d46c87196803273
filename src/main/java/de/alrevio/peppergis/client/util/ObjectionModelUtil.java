/*
 * Helpers that turn objection models into display text, pick histories by date, and convert enum
 * collections to and from strings joined with ';'. Several helpers read an objection's histories
 * in different ways: some order them with TimeComparator, one keys them by date in a TreeMap, and
 * others scan them directly. The helper chosen therefore decides how equal or missing dates are
 * handled. Status and cause filtering uses the status relations fetched through the base caller
 * and applies ObjectionType.getTypes to each showFor value. Message text comes from the static
 * message resolver of ModelEnviroment.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.quality.ObjectionHistoryModel;
import de.alrevio.peppergis.client.model.quality.ObjectionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionReactionModel;
import de.alrevio.peppergis.client.model.quality.ObjectionStatusRelationModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.model.tour.StopModelImpl;
import de.alrevio.peppergis.client.model.tour.TimeWindowModel;
import de.alrevio.peppergis.client.model.tour.TimeWindowModelImpl;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.format.FormUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.time.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.stream.StreamSupport;

import org.ralsarix.util.StringUtil;

public final class ObjectionModelUtil {

	public static final String PACKAGE_RETRIEVAL__SERVICE_NUMBER="PAKETSICHERUNG";
	
	/**
	 * Builds text of the form id - first last - company - address - area (layer) / date / status,
	 * taking the names from the customer when one is set and from the objection otherwise; for id
	 * 42, last name Smith and no company, it starts with "42 - Smith - " followed by the address.
	 */
	public static String getDisplayString(ObjectionModel model) {
		final String firstName;
		final String lastName;
		final String companyName;
		if (model.getCustomer() != null) {
			firstName = model.getCustomer().getFirstName();
			lastName = model.getCustomer().getLastName();
			companyName = model.getCustomer().getCompanyName();
		} else {
			firstName = model.getFirstName();
			lastName = model.getLastName();
			companyName = model.getCompanyName();
		}
		StringBuilder sb = new StringBuilder(128);
		boolean hasFirstName = !StringUtil.isBlank(firstName);
		boolean hasLastName = !StringUtil.isBlank(lastName);
		sb.append(model.getId().toString()).append(" - ");
		if (hasFirstName) {
			sb.append(firstName).append(" ");
		}
		if (hasLastName) {
			sb.append(lastName);
		}
		if (!StringUtil.isBlank(companyName)) {
			// The separator before the company is written only if a name part was written, so a
			// company alone follows the id separator directly.
			if (hasFirstName || hasLastName) {
				sb.append(" - ");
			}
			sb.append(companyName);
		}
		sb.append(" - ").append(ParcelModelUtil.getAddress(model.getParcel()));
		if (model.getAreaObject() != null) {
			sb.append(" - ").append(getAreaString(model, true));
		}
		if (model.getIncidentDate() != null) {
			sb.append(" / ").append(new SimpleDateFormat(FormUtil.DATEFORMAT).format(model.getIncidentDate()));
		}
		// The status comes from the history ordered last, and is left out when there is no history
		// or it has no status.
		ObjectionHistoryModel hist = ObjectionModelUtil.getLatestHistory(model);
		if (hist != null && hist.getStatus() != null) {
			sb.append(" / ")
					.append(ModelEnviroment.getMessageResolver().resolveMessageForEnum(hist.getStatus()));
		}
		return sb.toString();
	}

	public static String getAreaString(ObjectionModel o, boolean withLayer) {
		String shortcut = o.getAreaObject() == null ? null : o.getAreaObject().getShortcut();
		String layerName = withLayer && o.getAreaLayer() != null ? o.getAreaLayer().getDisplayname() : null;
		// A missing area object gives an empty shortcut through getNotNull; the layer part is
		// added only when it is requested and a layer exists, giving for example "AB (Layer 1)".
		return StringUtil.getNotNull(shortcut) + (layerName == null ? "" : " (" + layerName + ")");
	}

	public static ObjectionHistoryModel getLatestHistory(ObjectionModel model) {
		// pollLast removes the entry only from the freshly built set, so the model's histories are
		// unchanged; an empty set gives null.
		return getHistories(model).pollLast();
	}

	public static ObjectionHistoryModel getHistoryForDate(ObjectionModel model, Date date) {
		// floorEntry picks the history with the latest date not after the given date, or null if
		// every history is later.
		Map.Entry<Date, ObjectionHistoryModel> entry = createChronologicalTreeMap(model).floorEntry(date);
		return entry == null ? null : entry.getValue();
	}

	public static TreeSet<ObjectionHistoryModel> getHistories(ObjectionModel model) {
		// Histories the comparator treats as equal merge into one entry of the TreeSet.
		TreeSet<ObjectionHistoryModel> set = new TreeSet<>(new TimeComparator<ObjectionHistoryModel>(true) {
			@Override
			protected Date getTime(ObjectionHistoryModel o) {
				return o.getDate();
			}
		});
		// A null model gives an empty set.
		if (model != null) {
			for (ObjectionHistoryModel history : model.iterableHistories()) {
				set.add(history);
			}
		}
		return set;
	}

	private static TreeMap<Date, ObjectionHistoryModel> createChronologicalTreeMap(ObjectionModel model) {
		TreeMap<Date, ObjectionHistoryModel> map = new TreeMap<>();
		// Two histories with the same date share one key, so the one iterated last wins; a null
		// date is rejected by the naturally ordered TreeMap.
		for (ObjectionHistoryModel history : model.iterableHistories()) {
			map.put(history.getDate(), history);
		}
		return map;
	}

	public static String getMediumString(Collection<Medium> mediums) {
		if (mediums != null && !mediums.isEmpty()) {
			// Null or empty input gives null rather than an empty string.
			return StringUtil.implode(mediums, ";");
		} else {
			return null;
		}
	}

	public static Collection<Medium> getMediums(String mediumString) {
		if (mediumString == null) {
			return null;
		}
		// Unknown names are reported on standard output and skipped, so "A;UNKNOWN" gives only the
		// constant named A, if such a constant exists.
		List<String> mediumStringList = StringUtil.explode(mediumString, ';');
		Set<Medium> mediums = EnumSet.noneOf(Medium.class);
		for (String medstr : mediumStringList) {
			try {
				mediums.add(Medium.valueOf(medstr));
			} catch (IllegalArgumentException e) {
				System.out.println("WARNING: Medium value " + medstr + " does not exist!");
			}
		}
		return mediums;
	}

	public static String getTypeString(Collection<ObjectionType> types) {
		if (types != null && !types.isEmpty()) {
			return StringUtil.implode(types, ";");
		} else {
			return null;
		}
	}

	public static Map<ObjectionStatus, ObjectionStatusRelationModel> getStatusRelations(
			ModelEnviroment modelEnvironment) {
		// Statuses outside ObjectionStatus.list() are dropped; if two relations share a status,
		// the later one wins.
		EnumMap<ObjectionStatus, ObjectionStatusRelationModel> map = new EnumMap<>(ObjectionStatus.class);
		Collection<ObjectionStatusRelationModel> rels = modelEnvironment.getAllCaller().getBaseCaller()
				.fetchObjectionStatusRelations();
		for (ObjectionStatusRelationModel rel : rels) {
			ObjectionStatus s = rel.getStatus();
			if (ObjectionStatus.list().contains(s)) {
				map.put(s, rel);
			}
		}
		return map;
	}

	public static Collection<ObjectionCauseStaticChoiceValueModel> filterCausesForType(
			Collection<ObjectionCauseStaticChoiceValueModel> causes, ObjectionType type) {
		// Causes whose showFor maps to no types are excluded, and the input order is kept.
		ArrayList<ObjectionCauseStaticChoiceValueModel> causeList = new ArrayList<>(causes.size());
		for (ObjectionCauseStaticChoiceValueModel cause : causes) {
			Collection<ObjectionType> types = ObjectionType.getTypes(cause.getShowFor());
			if (types != null && types.contains(type)) {
				causeList.add(cause);
			}
		}
		return causeList;
	}

	public static Collection<ObjectionStatus> getStatusValuesForType(ModelEnviroment modelenvironment,
			ObjectionType type) {
		return getStatusValuesForType(getStatusRelations(modelenvironment), type);
	}

	public static Collection<ObjectionStatus> getStatusValuesForType(
			Map<ObjectionStatus, ObjectionStatusRelationModel> statusRelations, ObjectionType type) {
		ArrayList<ObjectionStatus> stats = new ArrayList<>();
		// The result follows the order of ObjectionStatus.list(), not the order of the map.
		for (ObjectionStatus stat : ObjectionStatus.list()) {
			ObjectionStatusRelationModel statRel = statusRelations.get(stat);
			if (statRel != null && ObjectionType.getTypes(statRel.getShowFor()).contains(type)) {
				stats.add(stat);
			}
		}
		return stats;
	}

	/**
	 * Returns null unless both objection and service are given; otherwise the stop is linked to
	 * the objection through setStop before it is returned.
	 */
	public static StopModel createStopForObjection(ObjectionModel objection, ServiceModel service,
			Integer timeWindow) {
		if (objection != null && service != null) {
			StopModel stop = new StopModelImpl();
			stop.setName(
					ModelEnviroment.getMessageResolver().resolveMessageForEnum(ObjectionType.PACKAGE_FINDING) + " "
							+ objection.getId());
			stop.setEstimatedDurationSeconds(0);
			stop.setService(service);
			stop.setParcel(objection.getParcel());
			TimeWindowModel tw = new TimeWindowModelImpl();
			tw.setStartTime(TimeUtil.normalize(objection.getObjectionDate()));
			// The window ends at the normalized objection date advanced by timeWindow through
			// TimeUtil.add.
			tw.setEndTime(TimeUtil.add(tw.getStartTime(), 13, timeWindow));
			stop.addTimeWindow(tw);
			objection.setStop(stop);
			return stop;
		} else {
			return null;
		}
	}

	public static ObjectionStatus getCurrentStatus(ObjectionModel o) {
		Date max = null;
		ObjectionStatus status = null;
		// Only histories with both a date and a status count, and a strictly later date is needed
		// to replace the current pick, so among equal dates the first one iterated wins.
		for (ObjectionHistoryModel h : o.iterableHistories()) {
			Date date = h.getDate();
			if (date != null && h.getStatus() != null && (max == null || max.before(date))) {
				status = h.getStatus();
				max = date;
			}
		}
		return status;
	}

	public static String getCauseCommentDisplay(ObjectionModel o) {
		// Takes the first history, in iteration order, that has a cause and a non-blank comment.
		ObjectionHistoryModel oh = StreamSupport.stream(o.iterableHistories().spliterator(), false)
				.filter(h -> h.getCause() != null && !StringUtil.isBlank(h.getComment())).findFirst().orElse(null);
		MessageResolver mr = ModelEnviroment.getMessageResolver();
		// A comment of x or X maps to the yes message; anything else, including having no such
		// history, maps to no.
		return StringUtil.getNotNull(oh == null ? "" : oh.getComment()).toUpperCase().equals("X")
				? mr.resolveMessage("messages.default.yes")
				: mr.resolveMessage("messages.default.no");
	}

	public static String getCauseCommentInput(String s) {
		boolean b1 = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.yes").equals(s);
		boolean b2 = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.no").equals(s);
		// Reverses getCauseCommentDisplay: the yes text gives "X", the no text gives an empty
		// string, and any other text gives null.
		return b1 ? "X" : b2 ? "" : null;
	}

	public static ObjectionReactionModel getLastReaction(ObjectionModel o) {
		// Histories without a reaction are ignored; the result is the reaction of the first
		// history after sorting with TimeComparator(false), or null if none has a reaction.
		Optional<ObjectionHistoryModel> op = StreamSupport.stream(o.iterableHistories().spliterator(), false)
				.filter(h -> h.getReaction() != null)
				.sorted(new TimeComparator<ObjectionHistoryModel>(false) {

					@Override
					protected Date getTime(ObjectionHistoryModel o) {
						return o.getDate();
					}
				}).findFirst();
		return op.isPresent() ? op.get().getReaction() : null;
	}

	public static List<String> getInfoBoxString(ObjectionModel o) {
		// Always a list of one element, holding the resolved objection message.
		return Arrays.asList(new String[] { ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.objection") });
	}

}
