package de.alrevio.peppergis.objection.util;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.model.base.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.dto.objection.ObjectionSearchDto;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.data.ObjectionFilters;

import java.util.Date;
import java.util.Map;

public class ObjectionSearchDtoFactory {
	/**
	 * Builds search criteria from the applied filter map, which is keyed first by section
	 * (address, customer, details) and then by field. Every section map must be present, or the
	 * nested get throws NullPointerException. A missing field simply leaves its dto value null.
	 */
	public static ObjectionSearchDto createObjectionSearchDtoFromMap(
			final Map<Object, Map<?, ?>> appliedDataMap, final Date date) {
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
		// A missing, blank or non-numeric house number such as "12a" yields null instead of an
		// error. Any exception is caught, including the one thrown for null.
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

		String objectionId = (String) appliedDataMap.get(
				ObjectionFilters.DETAILS).get(
				ObjectionFilters.DetailsFields.NUMBER);
		Long id = null;
		// Long.valueOf(null) also throws NumberFormatException, so a missing objection number
		// gives a null id as well.
		try {
			id = Long.valueOf(objectionId);
		} catch (NumberFormatException e) {
			/* swallow */
		}
		dto.setObjectionId(id);
		dto.setAreaShortcut((String) appliedDataMap.get(
				ObjectionFilters.DETAILS).get(
				ObjectionFilters.DetailsFields.AREANUMBER));
		dto.setSubscriptionNumber((String) appliedDataMap.get(
				ObjectionFilters.DETAILS).get(
				ObjectionFilters.DetailsFields.SUBSCRIPTIONNUMBER));
		dto.setLetterNumber((String) appliedDataMap.get(
				ObjectionFilters.DETAILS).get(
				ObjectionFilters.DetailsFields.LETTERNUMBER));
		dto.setStopName((String) appliedDataMap.get(ObjectionFilters.DETAILS)
				.get(ObjectionFilters.DetailsFields.STOPNAME));

		// Choice fields hold model objects, not strings, and only their id goes into the dto. With
		// no selection the id setter is never called. A value of the wrong type throws
		// ClassCastException.
		final ObjectionCauseStaticChoiceValueModel cause = (ObjectionCauseStaticChoiceValueModel) appliedDataMap
				.get(ObjectionFilters.DETAILS).get(
						ObjectionFilters.DetailsFields.CAUSE);
		if (cause != null) {
			dto.setCauseId(cause.getId());
		}

		final ObjectionCauseStaticChoiceValueModel subCause = (ObjectionCauseStaticChoiceValueModel) appliedDataMap
				.get(ObjectionFilters.DETAILS).get(
						ObjectionFilters.DetailsFields.SUBCAUSE);
		if (subCause != null) {
			dto.setSubCauseId(subCause.getId());
		}

		final DistributionOrderModel distributionOrder = (DistributionOrderModel) appliedDataMap
				.get(ObjectionFilters.DETAILS).get(
						ObjectionFilters.DetailsFields.INSERT);
		if (distributionOrder != null) {
			dto.setInsertId(distributionOrder.getId());
		}

		final EnumItem<ObjectionStatus> statusEnum = (EnumItem<ObjectionStatus>) appliedDataMap
				.get(ObjectionFilters.DETAILS).get(
						ObjectionFilters.DetailsFields.STATUS);
		// The status filter is passed as the unwrapped enum value, or as null when nothing is
		// selected.
		dto.setStatus(statusEnum == null ? null : statusEnum.getT());
		return dto;
	}
}
