/*
 * Builds a SubscriptionSearchDto from a map of applied filter values, keyed by filter group
 * (ADDRESS, ID, AREA, DETAILS, DATE, or attribute group models), where each group holds a
 * per-field value map. Strings are copied straight over, enum items and date tuples are unwrapped,
 * and client models become proxy DTOs through createProxy. Week-day and status selections pass
 * through the private helpers into nullable Booleans, where null means the criterion is not
 * applied. Attribute groups are found by scanning every key of the outer map.
 */
package de.alrevio.peppergis.subscriptionmanager.util;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.dto.lucene.SubscriptionSearchDto;
import de.alrevio.peppergis.type.BooleanEnum;
import de.alrevio.peppergis.type.SubscriptionDeliveryType;
import de.alrevio.peppergis.type.WeekDay;
import de.alrevio.peppergis.type.data.SubscriptionManagerFilters;

import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

public class SubscriptionSearchDtoFactory {

	/**
	 * Precondition: the ADDRESS, ID, AREA, DETAILS and DATE group maps must all be present,
	 * because each is dereferenced without a null check. A missing field inside a group only
	 * yields a null criterion. Values are cast unchecked, so a field holding another type fails
	 * with ClassCastException.
	 */
	public static SubscriptionSearchDto createSubscriptionSearchDtoFromMap(Map<Object, Map<?, ?>> appliedDataMap, 
			AreaLayerModel areaLayer,
			Date date) {

		SubscriptionSearchDto dto = new SubscriptionSearchDto();

		dto.setDate(date);

		// A null area layer leaves the layer criterion null instead of failing.
		dto.setAreaLayerDto(areaLayer == null ? null : (AreaLayerProxyDto) areaLayer
				.createProxy());

		LocationSearchDto locationSearchDto = new LocationSearchDto();
		locationSearchDto.setPostcode((String) appliedDataMap.get(
				SubscriptionManagerFilters.ADDRESS).get(
				SubscriptionManagerFilters.AddressFields.POSTCODE));
		locationSearchDto.setCity((String) appliedDataMap.get(
				SubscriptionManagerFilters.ADDRESS).get(
				SubscriptionManagerFilters.AddressFields.CITY));
		locationSearchDto.setDistrict((String) appliedDataMap.get(
				SubscriptionManagerFilters.ADDRESS).get(
				SubscriptionManagerFilters.AddressFields.DISTRICT));
		locationSearchDto.setStreet((String) appliedDataMap.get(
				SubscriptionManagerFilters.ADDRESS).get(
				SubscriptionManagerFilters.AddressFields.STREET));
		// Integer.parseInt throws NumberFormatException on null, empty or non-numeric text. So an
		// empty field or "12a" leaves the house number unset while the other address fields still
		// apply.
		try {
			locationSearchDto.setHousenumber(Integer.parseInt((String) appliedDataMap.get(
							SubscriptionManagerFilters.ADDRESS).get(
							SubscriptionManagerFilters.AddressFields.HOUSENUMBER)));
		} catch (NumberFormatException e) {}
		locationSearchDto.setHousenumberExtension((String) appliedDataMap.get(
				SubscriptionManagerFilters.ADDRESS).get(
				SubscriptionManagerFilters.AddressFields.HOUSENUMBEREXTENSION));
		
		dto.setLocationSearchDto(locationSearchDto);

		// Coordinates are passed on as text, without parsing.
		dto.setX((String) appliedDataMap.get(SubscriptionManagerFilters.ADDRESS)
				.get(SubscriptionManagerFilters.AddressFields.X));
		dto.setY((String) appliedDataMap.get(SubscriptionManagerFilters.ADDRESS)
				.get(SubscriptionManagerFilters.AddressFields.Y));

		dto.setSubscriptionNumber((String) appliedDataMap.get(
				SubscriptionManagerFilters.ID).get(
				SubscriptionManagerFilters.IDFields.SUBSCRIPTION));
		dto.setCustomerNumber((String) appliedDataMap.get(
				SubscriptionManagerFilters.ID).get(
				SubscriptionManagerFilters.IDFields.CUSTOMER));
		dto.setParcelNumber((String) appliedDataMap.get(
				SubscriptionManagerFilters.ID).get(
				SubscriptionManagerFilters.IDFields.PARCEL));

		dto.setAreaObjectId((String) appliedDataMap.get(
				SubscriptionManagerFilters.AREA).get(
				SubscriptionManagerFilters.AreaFields.ID));
		dto.setAreaObjectName((String) appliedDataMap.get(
				SubscriptionManagerFilters.AREA).get(
				SubscriptionManagerFilters.AreaFields.NAME));

		dto.setLastName((String) appliedDataMap.get(
				SubscriptionManagerFilters.DETAILS).get(
				SubscriptionManagerFilters.DetailsFields.NAME));
		dto.setFirstName((String) appliedDataMap.get(
				SubscriptionManagerFilters.DETAILS).get(
				SubscriptionManagerFilters.DetailsFields.FIRSTNAME));
		dto.setCompanyName((String) appliedDataMap.get(
				SubscriptionManagerFilters.DETAILS).get(
				SubscriptionManagerFilters.DetailsFields.COMPANYNAME));
		Object deliveryTypeObject = appliedDataMap.get(
				SubscriptionManagerFilters.DETAILS).get(
				SubscriptionManagerFilters.DetailsFields.SERVICETYPE);
		// A non-null value must be an EnumItem wrapping a SubscriptionDeliveryType. getT unwraps
		// it, and no selection gives a null delivery type.
		EnumItem<SubscriptionDeliveryType> deliveryTypeEnumItem = deliveryTypeObject==null?null:(EnumItem<SubscriptionDeliveryType>)deliveryTypeObject;
		dto.setDeliveryType(deliveryTypeEnumItem==null?null:deliveryTypeEnumItem.getT());
		
		// The import date range is one tuple: element 1 is the lower bound and element 2 the
		// upper, so both reads use the IMPORTDATE field.
		Tupel<Date, Date> tupelFrom = (Tupel<Date, Date>)appliedDataMap.get(
				SubscriptionManagerFilters.DATE).get(SubscriptionManagerFilters.DateFields.IMPORTDATE);
		dto.setImportDateFrom(tupelFrom==null?null:tupelFrom.getElement1());
		
		Tupel<Date, Date> tupelTo = (Tupel<Date, Date>)appliedDataMap.get(
				SubscriptionManagerFilters.DATE).get(SubscriptionManagerFilters.DateFields.IMPORTDATE);
		dto.setImportDateTo(tupelTo==null?null:tupelTo.getElement2());
		
		
		// Unlike the import range, the validity tuple is handed over whole.
		dto.setValidityDate((Tupel<Date, Date>) appliedDataMap.get(
				SubscriptionManagerFilters.DATE).get(
				SubscriptionManagerFilters.DateFields.VALID));
		EnumItem<SubscriptionStatusSearch> statusEnumItem = (EnumItem<SubscriptionStatusSearch>) appliedDataMap.get(
				SubscriptionManagerFilters.DATE).get(
				SubscriptionManagerFilters.DateFields.STATUS);
		// ACTIVE gives true, INACTIVE false, and no selection null.
		dto.setActiveAtDate(getBooleanValue(statusEnumItem==null?null:statusEnumItem.getT()));

		// Only days with a selection get an entry. An absent day means no restriction, and a
		// present one carries true or false.
		HashMap<WeekDay, Boolean> weekMap = new HashMap<WeekDay, Boolean>();
		// EnumSet.range follows the declaration order of DateFields, so every constant declared
		// from MONDAY through SUNDAY is visited; getWeekDay turns any other constant in that span
		// into a null key.
		for (SubscriptionManagerFilters.DateFields weekday : EnumSet.range(
				SubscriptionManagerFilters.DateFields.MONDAY,
				SubscriptionManagerFilters.DateFields.SUNDAY)) {
			EnumItem<BooleanEnum> weekDayEnumItem = (EnumItem<BooleanEnum>) appliedDataMap.get(
					SubscriptionManagerFilters.DATE).get(weekday);
			BooleanEnum booleanEnum = weekDayEnumItem == null ? null : weekDayEnumItem.getT();
			if (booleanEnum != null) {
				weekMap.put(getWeekDay(weekday), getBooleanValue(booleanEnum)
						);
			}
		}
		dto.setWeekMap(weekMap);

		HashMap<SubscriptionAttributeValueDescriptorDto, Object> attributeMap = new HashMap<SubscriptionAttributeValueDescriptorDto, Object>();
		// An outer key that is an AttributeGroupModel marks a group of custom attribute filters,
		// whose inner map is keyed by descriptor models.
		for (Map.Entry<Object, Map<?, ?>> entry : appliedDataMap.entrySet()) {
			if (entry.getKey() instanceof AttributeGroupModel) {
				Map<SubscriptionAttributeValueDescriptorModel, Object> map = (Map<SubscriptionAttributeValueDescriptorModel, Object>) entry.getValue();
				for (Map.Entry<SubscriptionAttributeValueDescriptorModel, Object> subEntry : map
						.entrySet()) {
					Object value = subEntry.getValue();
					// Any EnumItem here is taken as a yes/no choice, e.g. TRUE becomes
					// Boolean.TRUE.
					if (value instanceof EnumItem) {
						value = getBooleanValue(((EnumItem<BooleanEnum>) value)
								.getT());
					} else if (value instanceof SubscriptionStaticChoiceValueItem) {
						SubscriptionStaticChoiceValueItem subValItem = ((SubscriptionStaticChoiceValueItem)value);
						if (subValItem.getStaticChoiceValue()==null) {
							// Leerer Eintrag wird nicht mit uebernommen
							continue;
						}
						// The selected choice model is sent as its proxy DTO.
						value = (SubscriptionStaticChoiceAttributeValueProxyDto) ((SubscriptionStaticChoiceValueItem)value).getStaticChoiceValue()
								.createProxy();
					} else if (value instanceof SubscriptionStaticChoiceAttributeValueModel) {
						value = (SubscriptionStaticChoiceAttributeValueProxyDto) ((SubscriptionStaticChoiceAttributeValueModel)value)
								.createProxy();
					}
					// Keys are converted to proxy DTOs. Values of any type not handled above are
					// stored unchanged.
					attributeMap.put((SubscriptionAttributeValueDescriptorProxyDto)subEntry.getKey().createProxy(), value);
				}
			}
		}
		dto.setAttributeMap(attributeMap);

		return dto;
	}

	/**
	 * Maps the seven day fields one-to-one onto WeekDay. Any other DateFields constant falls
	 * through to null.
	 */
	private static WeekDay getWeekDay(SubscriptionManagerFilters.DateFields field) {
		switch (field) {
		case MONDAY:
			return WeekDay.MONDAY;
		case TUESDAY:
			return WeekDay.TUESDAY;
		case WEDNESDAY:
			return WeekDay.WEDNESDAY;
		case THURSDAY:
			return WeekDay.THURSDAY;
		case FRIDAY:
			return WeekDay.FRIDAY;
		case SATURDAY:
			return WeekDay.SATURDAY;
		case SUNDAY:
			return WeekDay.SUNDAY;
		default:
			;
		}
		return null;
	}
	
	/**
	 * Three-state conversion: null stays null (no filter), TRUE gives true, any other constant
	 * false.
	 */
	private static Boolean getBooleanValue(BooleanEnum e) {
		return e==null?null:e==BooleanEnum.TRUE;
	}
	
	/**
	 * Same three-state pattern for the status filter.
	 */
	private static Boolean getBooleanValue(SubscriptionStatusSearch e) {
		return e==null?null:e==SubscriptionStatusSearch.ACTIVE;
	}
	
}
