/*
 * Builds an AreaObjectSearchDto from the filter input of the area search, which arrives as a map
 * of maps. The fixed groups keyed by the AreaAdministrationFilters constants AREA, ID and ADDRESS
 * supply the text criteria. Every group keyed by an AttributeGroupModel adds descriptor-to-value
 * pairs, each converted into proxy DTOs. The hit limit is a fixed constant written into every DTO
 * and also returned by getMaximumNumberOfHits.
 */
package de.alrevio.peppergis.client.gui.search.area;

import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.base.AttributeGroupModel;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorDto;
import de.alrevio.peppergis.dto.area.AreaAttributeValueDescriptorProxyDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.dto.area.AreaStaticChoiceAttributeValueProxyDto;
import de.alrevio.peppergis.type.BooleanEnum;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AreaObjectSearchDtoFactory {

  /**
   * Result cap of 100, set on every DTO built here.
   */
  private static final Integer MAXIMUM_NUMBER_OF_HITS = Integer.valueOf(100);

  
  public static AreaObjectSearchDto createAreaObjectSearchDtoFromMap (
      Map<Object, Map<?,?>> appliedDataMap, 
      AreaLayerModel areaLayer, 
      Date date, Date dateTill, 
      boolean changesInIntervalOnly, boolean searchForInactive) {

    AreaObjectSearchDto dto = new AreaObjectSearchDto();
    // A null layer is passed on as a null layer DTO instead of failing, so the search is then not
    // restricted to one layer.
    dto.setAreaLayerDto(areaLayer == null ? null : (AreaLayerDto) areaLayer.createDto());
    dto.setMaximumNumberOfHits(MAXIMUM_NUMBER_OF_HITS);

    dto.setDate(date);
    // The end date is set only when it lies strictly after the start date. An equal or earlier end
    // date leaves dateTill unset. Both dates must be non-null, because Date.before throws on
    // either side being null.
    if (date.before(dateTill))
      dto.setDateTill(dateTill);
    dto.setChangesInIntervalOnly(changesInIntervalOnly);
    dto.setDeactivated(searchForInactive);

    // The AREA, ID and ADDRESS groups must be present in the map, or the chained get throws a
    // NullPointerException. A field missing inside a group simply gives null, and every value is
    // cast to String.
    dto.setAreaObjectId((String)appliedDataMap.get(AreaAdministrationFilters.AREA).get(AreaAdministrationFilters.AreaFields.ID));
    dto.setAreaObjectName((String)appliedDataMap.get(AreaAdministrationFilters.AREA).get(AreaAdministrationFilters.AreaFields.NAME));
    dto.setParcelImportKey((String)appliedDataMap.get(AreaAdministrationFilters.ID).get(AreaAdministrationFilters.IDFields.PARCEL));
    dto.setSubscriptionId((String)appliedDataMap.get(AreaAdministrationFilters.ID).get(AreaAdministrationFilters.IDFields.SUBSCRIPTION));

    dto.setPostcode((String)appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AreaAdministrationFilters.AddressFields.POSTCODE));
    dto.setCity((String)appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AreaAdministrationFilters.AddressFields.CITY));
    dto.setDistrict((String)appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AreaAdministrationFilters.AddressFields.DISTRICT));
    dto.setStreet((String)appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AreaAdministrationFilters.AddressFields.STREET));

    String housenumber = (String)appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AreaAdministrationFilters.AddressFields.HOUSENUMBER);
    dto.setHousenumber(housenumber);
    dto.setHousenumberExtension((String)appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AreaAdministrationFilters.AddressFields.HOUSENUMBEREXTENSION));
    
    HashMap<AreaAttributeValueDescriptorDto, Object> attributeMap = new HashMap<AreaAttributeValueDescriptorDto, Object>();
    // Only groups keyed by an AttributeGroupModel are read here. The fixed filter groups read
    // above have other key types and are skipped.
    for (Map.Entry<Object, Map<?, ?>> entry : appliedDataMap.entrySet()) {
      if(entry.getKey() instanceof AttributeGroupModel) {
        Map<AreaAttributeValueDescriptorModel, Object> map = 
          (Map<AreaAttributeValueDescriptorModel, Object>)entry.getValue();
        for (Map.Entry<AreaAttributeValueDescriptorModel, Object> subEntry : map.entrySet()) {
          Object value = subEntry.getValue();
          // Any EnumItem is taken to wrap a BooleanEnum and is turned into a Boolean or null by
          // getBooleanValue.
          if (value instanceof EnumItem<?>) 
            value = getBooleanValue((BooleanEnum)((EnumItem<?>)value).getT());
          else if (value instanceof AreaStaticChoiceValueItem) {
            AreaStaticChoiceValueItem subValItem = (AreaStaticChoiceValueItem) value;
            // The placeholder item without a choice value is skipped, so that attribute is left
            // out of the map entirely instead of being mapped to null.
            if(subValItem.getStaticChoiceValue() == null) 
              continue;
            value = subValItem.getStaticChoiceValue().<AreaStaticChoiceAttributeValueProxyDto>createProxy();
          } else if (value instanceof AreaStaticChoiceAttributeValueModel)
            value = ((AreaStaticChoiceAttributeValueModel)value).<AreaStaticChoiceAttributeValueProxyDto>createProxy();
          // Both key and value are proxies. A later descriptor whose proxy equals an earlier one
          // replaces that earlier value in the HashMap.
          attributeMap.put((AreaAttributeValueDescriptorProxyDto) subEntry.getKey().createProxy(), value);
        }
      }
    }
    dto.setAttributeMap(attributeMap);    
    return dto;
  }
  
  public static Integer getMaximumNumberOfHits() {
    return MAXIMUM_NUMBER_OF_HITS;
  }
  
  
  /**
   * Three-valued mapping: null gives null, TRUE gives true, and every other constant gives false.
   */
  private static Boolean getBooleanValue(BooleanEnum e) {
    return e == null ? null : e == BooleanEnum.TRUE;
  }
}
