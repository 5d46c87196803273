/*
 * Builds a search DTO for area objects from the client's filter selections, which arrive as nested
 * maps keyed first by filter group (area, ID, address) and then by field. One static method copies
 * each selected value onto the DTO, together with the chosen area layer and date. The hit limit is
 * a fixed constant of 100, which a getter also exposes.
 */
package de.alrevio.peppergis.areaadministration.util;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters.AddressFields;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters.AreaFields;
import de.alrevio.peppergis.type.data.AreaAdministrationFilters.IDFields;

import java.util.Date;
import java.util.Map;

/**
 * Hilfsklasse zum Erzeugen eines {@link AreaObjectSearchDto} aus der Auswahl
 * der Daten in den Filtern (übergeben per Map) im Client.
 */
public class AreaObjectSearchDtoFactory {

    /**
     * Default maximum number of hits.
     */
    private static final Integer MAXIMUM_NUMBER_OF_HITS = 100;

    /**
     * The map must hold entries for AREA, ID and ADDRESS, or the chained get calls throw a
     * NullPointerException. Each stored value must be a String, or the cast fails. A field left
     * unset in an inner map simply yields null on the DTO.
     */
    public static AreaObjectSearchDto createAreaObjectSearchDtoFromMap(Map<AreaAdministrationFilters, Map<? extends Enum<?>, Object>> appliedDataMap, AreaLayerModel areaLayer, Date date) {
        AreaObjectSearchDto areaObjectSearchDto = new AreaObjectSearchDto();
        // A null layer gives a null layer DTO instead of an exception.
        areaObjectSearchDto.setAreaLayerDto(areaLayer == null ? null : (AreaLayerDto) areaLayer.createDto());
        areaObjectSearchDto.setMaximumNumberOfHits(MAXIMUM_NUMBER_OF_HITS);
        areaObjectSearchDto.setDate(date);
        areaObjectSearchDto.setAreaObjectId((String) appliedDataMap.get(AreaAdministrationFilters.AREA).get(AreaFields.ID));
        areaObjectSearchDto.setAreaObjectName((String)appliedDataMap.get(AreaAdministrationFilters.AREA).get(AreaFields.NAME));
        areaObjectSearchDto.setParcelImportKey((String) appliedDataMap.get(AreaAdministrationFilters.ID).get(IDFields.PARCEL));
        areaObjectSearchDto.setSubscriptionId((String)appliedDataMap.get(AreaAdministrationFilters.ID).get(IDFields.SUBSCRIPTION));
        areaObjectSearchDto.setPostcode((String) appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AddressFields.POSTCODE));
        areaObjectSearchDto.setCity((String) appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AddressFields.CITY));
        areaObjectSearchDto.setDistrict((String) appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AddressFields.DISTRICT));
        areaObjectSearchDto.setStreet((String) appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AddressFields.STREET));
        String houseNumberString = (String) appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AddressFields.HOUSENUMBER);
        Integer houseNumber = null;
        // Integer.valueOf turns "12" into 12, but for "12a", an empty string or null it throws
        // NumberFormatException, so the house number stays null.
        try {
            houseNumber = Integer.valueOf(houseNumberString);
        } catch (Exception e) {
            // swallow
        }
        areaObjectSearchDto.setHousenumber(houseNumber);
        // The extension is copied as raw text, whether or not the house number parsed.
        areaObjectSearchDto.setHousenumberExtension((String) appliedDataMap.get(AreaAdministrationFilters.ADDRESS).get(AddressFields.HOUSENUMBEREXTENSION));
        return areaObjectSearchDto;
    }
    
    /**
     * Returns the same limit that every DTO built here carries.
     */
    public static Integer getMaximumNumberOfHits() {
        return MAXIMUM_NUMBER_OF_HITS;
    }
}
