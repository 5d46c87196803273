/*
 * Converts the nested filter map of an objection search into an ObjectionSearchDto in one static,
 * stateless pass. Address, customer and most detail fields are copied as strings, and the house
 * number is parsed to an integer. Each pair of date ranges is merged into one range. Choice fields
 * are reduced to ids or enum constants, and the authorized layers become a list of ids.
 */
package de.alrevio.peppergis.objection.util;

import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.peppergis.type.data.ObjectionFilters;

import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import org.ralsarix.util.datatypes.Tupel;

public class ObjectionSearchDtoFactory {
	/**
	 * Builds search criteria from the applied filter map, which is keyed first by section
	 * (address, customer, details) and then by field. Every section map must be present, or the
	 * nested get throws NullPointerException. A missing field simply leaves its dto value null.
	 * Only objections in the authorized layers are searched.
	 */
	public static ObjectionSearchDto createObjectionSearchDtoFromMap(
			final Map<Object, Map<?, ?>> appliedDataMap, final Date date, final Collection<AreaLayerModel> authorizedLayers) {
		ObjectionSearchDto dto = new ObjectionSearchDto();
		dto.setDate(date);
		dto.setPostcode((String) appliedDataMap.get(ObjectionFilters.ADDRESS)
				.get(ObjectionFilters.AddressFields.POSTCODE));
		dto.setCity((String) appliedDataMap.get(ObjectionFilters.ADDRESS)
				.get(ObjectionFilters.AddressFields.CITY));
		dto.setDistrict((String) appliedDataMap.get(ObjectionFilters.ADDRESS)
				.get(ObjectionFilters.AddressFields.DISTRICT));
		dto.setStreet((String) appliedDataMap.get(ObjectionFilters.ADDRESS)
				.get(ObjectionFilters.AddressFields.STREET));

		String housenumber = (String) appliedDataMap.get(
				ObjectionFilters.ADDRESS).get(
				ObjectionFilters.AddressFields.HOUSENUMBER);
		Integer housenumberInt = null;
		// Integer.valueOf throws on null, on text such as "12a" and on values beyond the int
		// range; the catch turns each of these into no house-number filter instead of an error.
		try {
			housenumberInt = Integer.valueOf(housenumber);
		} catch (Exception e) {
			/* swallow */
		}
		dto.setHousenumber(housenumberInt);
		dto.setHousenumberExtension((String) appliedDataMap.get(
				ObjectionFilters.ADDRESS).get(
				ObjectionFilters.AddressFields.HOUSENUMBEREXTENSION));

		dto.setFirstName((String) appliedDataMap.get(
				ObjectionFilters.CUSTOMER).get(
				ObjectionFilters.CustomerFields.FIRSTNAME));
		dto.setLastName((String) appliedDataMap.get(
				ObjectionFilters.CUSTOMER).get(
				ObjectionFilters.CustomerFields.LASTNAME));
		dto.setCustomerNumber((String) appliedDataMap.get(
				ObjectionFilters.CUSTOMER).get(
				ObjectionFilters.CustomerFields.CUSTOMERNUMBER));
		dto.setPhone((String) appliedDataMap.get(ObjectionFilters.CUSTOMER)
				.get(ObjectionFilters.CustomerFields.PHONE));
		dto.setMail((String) appliedDataMap.get(ObjectionFilters.CUSTOMER).get(
				ObjectionFilters.CustomerFields.MAIL));

		// The details map holds values of mixed types, so each read is cast to the type its field
		// carries. The Tupel casts are unchecked, so elements of the wrong type only fail later,
		// where an element is read as a Date.
		final Map<?, ?> details = appliedDataMap.get(ObjectionFilters.DETAILS);
		// A date range and its calendar week twin narrow each other to their overlap.
		Tupel<Date, Date> incident = AbstractFilterButton.unifyDateRange(
				(Tupel<Date, Date>) details.get(ObjectionFilters.DetailsFields.DATE_INCIDENT),
				(Tupel<Date, Date>) details.get(ObjectionFilters.DetailsFields.DATE_INCIDENT_CALENDAR_WEEK));
		// A null merged result leaves the incident bounds unset; otherwise element 1 becomes the
		// start and element 2 the end.
		if (incident != null) {
			dto.setFrom(incident.getElement1());
			dto.setTill(incident.getElement2());
		}
		// The same merge applies to the date the objection was entered, filling entryFrom and
		// entryTill.
		Tupel<Date, Date> entry = AbstractFilterButton.unifyDateRange(
				(Tupel<Date, Date>) details.get(ObjectionFilters.DetailsFields.DATE_OBJECTION),
				(Tupel<Date, Date>) details.get(ObjectionFilters.DetailsFields.DATE_OBJECTION_CALENDAR_WEEK));
		if (entry != null) {
			dto.setEntryFrom(entry.getElement1());
			dto.setEntryTill(entry.getElement2());
		}
		// These detail fields pass through unchanged. An absent key leaves the field null, and a
		// value that is not a String throws ClassCastException.
		dto.setLayer((String) details.get(ObjectionFilters.DetailsFields.LAYER));
		dto.setAreaShortcut((String) details.get(ObjectionFilters.DetailsFields.AREANUMBER));
		dto.setSubscriptionNumber((String) details.get(ObjectionFilters.DetailsFields.SUBSCRIPTIONNUMBER));
		dto.setLetterNumber((String) details.get(ObjectionFilters.DetailsFields.LETTERNUMBER));
		dto.setStopName((String) details.get(ObjectionFilters.DetailsFields.STOPNAME));
		dto.setDistriName((String) details.get(ObjectionFilters.DetailsFields.DISTRIBUTIONORDER_NAME));
		dto.setDistriNumber((String) details.get(ObjectionFilters.DetailsFields.DISTRIBUTIONORDER_KEY));
		dto.setDescription((String) details.get(ObjectionFilters.DetailsFields.DESCRIPTION));
		dto.setAreaDelivererNumber((String) details.get(ObjectionFilters.DetailsFields.AREADELIVERERNUMBER));
		dto.setCauser((String) details.get(ObjectionFilters.DetailsFields.CAUSER));
		dto.setCurrentStaff((String) details.get(ObjectionFilters.DetailsFields.CURRENT_STAFF));
		dto.setDataSource((String) details.get(ObjectionFilters.DetailsFields.DATA_SOURCE));
		dto.setMultiple((String) details.get(ObjectionFilters.DetailsFields.MULTIPLE));
		dto.setVrmId((String) details.get(ObjectionFilters.DetailsFields.VRM_ID));
		dto.setCauseComment((String) details.get(ObjectionFilters.DetailsFields.CAUSE_COMMENT));
		dto.setAnswer((String) details.get(ObjectionFilters.DetailsFields.ANSWER));

		// Choice fields hold model objects or enum items, not strings, and only their id or enum
		// goes into the dto. A value of the wrong type throws ClassCastException.
		final ObjectionCauseStaticChoiceValueModel cause = (ObjectionCauseStaticChoiceValueModel) details
				.get(ObjectionFilters.DetailsFields.CAUSE);
		// With no cause chosen, the cause id is not set at all, so it keeps whatever value a new
		// dto starts with.
		if (cause != null) {
			dto.setCauseId(cause.getId());
		}

		final EnumItem<ObjectionStatus> statusEnum = (EnumItem<ObjectionStatus>) details
				.get(ObjectionFilters.DetailsFields.STATUS);
		// getT takes the enum constant out of its list item; a null item means no status filter,
		// and medium and type follow the same rule.
		dto.setStatus(statusEnum == null ? null : statusEnum.getT());
		final EnumItem<Medium> medium = (EnumItem<Medium>) details.get(ObjectionFilters.DetailsFields.MEDIUM);
		dto.setMedium(medium == null ? null : medium.getT());
		final EnumItem<ObjectionType> type = (EnumItem<ObjectionType>) details.get(ObjectionFilters.DetailsFields.TYPE);
		dto.setType(type == null ? null : type.getT());

		final Tupel<? extends Number, ? extends Number> repeat = (Tupel<? extends Number, ? extends Number>) details
				.get(ObjectionFilters.DetailsFields.REPEAT);
		if (repeat != null) {
			// The repeat bounds may arrive as any Number type and are converted to Long, so
			// Integer 2 and Double 5.0 become 2 and 5. A fractional bound is truncated, so 2.7
			// becomes 2, and each null bound stays null.
			dto.setRepeat(new Tupel<Long, Long>(repeat.getElement1() == null ? null : repeat.getElement1().longValue(),
					repeat.getElement2() == null ? null : repeat.getElement2().longValue()));
		}
		// Only layer ids reach the dto. An empty collection yields an empty id list, while a null
		// authorizedLayers throws NullPointerException here.
		dto.setAreaLayerIds(authorizedLayers.stream().map(l -> l.getId()).collect(Collectors.toList()));
		return dto;
	}
}
