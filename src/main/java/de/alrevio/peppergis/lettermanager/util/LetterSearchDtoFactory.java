/*
 * Turns the letter manager's applied filter values into one LetterSearchDto for a search. The
 * caller passes a map from filter group to a map of field values. The address, id, area, details
 * and date groups are read by fixed keys, and every entry keyed by an AttributeGroupModel goes
 * into an attribute map keyed by descriptor proxies. Model objects found in the map are swapped
 * for their proxy DTOs through createProxy, and boolean enum choices become Boolean values through
 * getBooleanValue. Nothing is kept between calls.
 */
package de.alrevio.peppergis.lettermanager.util;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.dto.area.AreaLayerProxyDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.base.LetterAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.base.LetterStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.dto.lucene.LetterSearchDto;
import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.type.BooleanEnum;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.peppergis.type.data.LetterManagerFilters;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.ralsarix.util.datatypes.Tupel;

/**
 * Holds only static members, so it is used without an instance.
 */
public class LetterSearchDtoFactory {

   /**
    * Creates LetterSearchDto instance from the appliedDataMap of the letter manager.
    */
   public static LetterSearchDto createLetterSearchDtoFromMap(final Map<Object, Map<?, ?>> appliedDataMap, final AreaLayerModel areaLayer, final Date date) {
      final LetterSearchDto result = new LetterSearchDto();

      // set search date.
      result.setSearchDate(date);
      // set area layer dto
      result.setAreaLayerDto((AreaLayerProxyDto) (areaLayer == null ? null : areaLayer.createProxy()));

      // build up location search dto.
      final LocationSearchDto locationSearchDto = new LocationSearchDto();
      // The ADDRESS, ID, AREA, DETAILS and DATE groups must each be present, since their sub-maps
      // are read without a null check. Their field values must be String or null for the casts to
      // hold.
      locationSearchDto.setPostcode((String) appliedDataMap.get(LetterManagerFilters.ADDRESS).get(LetterManagerFilters.AddressFields.POSTCODE));
      locationSearchDto.setCity((String) appliedDataMap.get(LetterManagerFilters.ADDRESS).get(LetterManagerFilters.AddressFields.CITY));
      locationSearchDto.setDistrict((String) appliedDataMap.get(LetterManagerFilters.ADDRESS).get(LetterManagerFilters.AddressFields.DISTRICT));
      locationSearchDto.setStreet((String) appliedDataMap.get(LetterManagerFilters.ADDRESS).get(LetterManagerFilters.AddressFields.STREET));
      try {
         // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text, so
         // an unset field or a value such as "12a" leaves the house number unset. The extension
         // below is still read.
         locationSearchDto.setHousenumber(Integer.parseInt((String) appliedDataMap.get(LetterManagerFilters.ADDRESS)
               .get(LetterManagerFilters.AddressFields.HOUSENUMBER)));
      } catch (final NumberFormatException e) {
         // nothing do to here.
      }
      locationSearchDto.setHousenumberExtension((String) appliedDataMap.get(LetterManagerFilters.ADDRESS)
            .get(LetterManagerFilters.AddressFields.HOUSENUMBEREXTENSION));
      result.setLocationSearchDto(locationSearchDto);

      // The coordinates are kept as the raw strings from the address group and are not parsed.
      result.setX((String) appliedDataMap.get(LetterManagerFilters.ADDRESS).get(LetterManagerFilters.AddressFields.X));
      result.setY((String) appliedDataMap.get(LetterManagerFilters.ADDRESS).get(LetterManagerFilters.AddressFields.Y));

      // set fields for letter and customer number and area id.
      result.setLetterNumber((String) appliedDataMap.get(LetterManagerFilters.ID).get(LetterManagerFilters.IDFields.LETTER));
      result.setCustomerNumber((String) appliedDataMap.get(LetterManagerFilters.ID).get(LetterManagerFilters.IDFields.CUSTOMER));
      result.setParcelNumber((String) appliedDataMap.get(LetterManagerFilters.ID).get(LetterManagerFilters.IDFields.PARCEL));
      result.setAreaObjectId((String) appliedDataMap.get(LetterManagerFilters.AREA).get(LetterManagerFilters.AreaFields.ID));

      result.setAreaObjectName((String) appliedDataMap.get(LetterManagerFilters.AREA).get(LetterManagerFilters.AreaFields.NAME));

      // set details fields.
      result.setLastName((String) appliedDataMap.get(LetterManagerFilters.DETAILS).get(LetterManagerFilters.DetailsFields.NAME));
      result.setFirstName((String) appliedDataMap.get(LetterManagerFilters.DETAILS).get(LetterManagerFilters.DetailsFields.FIRSTNAME));
      result.setCompanyName((String) appliedDataMap.get(LetterManagerFilters.DETAILS).get(LetterManagerFilters.DetailsFields.COMPANYNAME));
      final Object deliveryTypeObject = appliedDataMap.get(LetterManagerFilters.DETAILS).get(LetterManagerFilters.DetailsFields.SERVICETYPE);
      // A missing service type gives a null delivery type; otherwise the stored EnumItem is
      // unwrapped to its LetterDeliveryType.
      final EnumItem<LetterDeliveryType> deliveryTypeEnumItem = deliveryTypeObject == null ? null : (EnumItem<LetterDeliveryType>) deliveryTypeObject;
      result.setDeliveryType(deliveryTypeEnumItem == null ? null : deliveryTypeEnumItem.getT());

      // set date values.
      final Tupel<Date, Date> tupelFrom = (Tupel<Date, Date>) appliedDataMap.get(LetterManagerFilters.DATE).get(LetterManagerFilters.DateFields.IMPORTDATE);
      result.setImportDateFrom(tupelFrom == null ? null : tupelFrom.getElement1());
      final Tupel<Date, Date> tupelTo = (Tupel<Date, Date>) appliedDataMap.get(LetterManagerFilters.DATE).get(LetterManagerFilters.DateFields.IMPORTDATE);
      result.setImportDateTo(tupelTo == null ? null : tupelTo.getElement2());
      // The DATE range is passed on as the tuple itself, with each bound as stored.
      result.setDate((Tupel<Date, Date>) appliedDataMap.get(LetterManagerFilters.DATE).get(LetterManagerFilters.DateFields.DATE));

      // create boolean filter set
      final HashMap<LetterAttributeValueDescriptorDto, Object> attributeMap = new HashMap<>();
      // Only groups keyed by an AttributeGroupModel are attribute filters; the fixed groups read
      // above fail this check and are skipped.
      for (final Map.Entry<Object, Map<?, ?>> entry : appliedDataMap.entrySet()) {
         if (entry.getKey() instanceof AttributeGroupModel) {
            final Map<LetterAttributeValueDescriptorModel, Object> map = (Map<LetterAttributeValueDescriptorModel, Object>) entry.getValue();
            for (final Map.Entry<LetterAttributeValueDescriptorModel, Object> subEntry : map.entrySet()) {
               Object value = subEntry.getValue();

               // Three kinds of value are converted before storing, and any other value, null
               // included, is stored unchanged. An EnumItem here is taken to wrap a BooleanEnum.
               if (value instanceof EnumItem) {
                  value = getBooleanValue((BooleanEnum) ((EnumItem<?>) value).getT());
               } else if (value instanceof LetterStaticChoiceValueItem) {
                  final LetterStaticChoiceValueItem subValItem = (LetterStaticChoiceValueItem) value;
                  // A static choice item with no choice picked adds no entry at all, so that
                  // attribute does not filter the search.
                  if (subValItem.getStaticChoiceValue() == null) {
                     continue;
                  }
                  value = (LetterStaticChoiceAttributeValueProxyDto) subValItem.getStaticChoiceValue().createProxy();
               } else if (value instanceof LetterStaticChoiceAttributeValueModel) {
                  value = (LetterStaticChoiceAttributeValueProxyDto) ((LetterStaticChoiceAttributeValueModel) value).createProxy();
               }

               // Keys are stored as descriptor proxies; if two entries yield equal proxies, the
               // later put replaces the earlier value.
               attributeMap.put((LetterAttributeValueDescriptorProxyDto) subEntry.getKey().createProxy(), value);
            }
         }
      }
      result.setAttributeMap(attributeMap);

      return result;
   }

   /**
    * Maps BooleanEnum.TRUE to true, null to null and every other constant to false, so an unset
    * choice stays distinct from a false one.
    */
   private static Boolean getBooleanValue(final BooleanEnum e) {
      return e == null ? null : e == BooleanEnum.TRUE;
   }

}
