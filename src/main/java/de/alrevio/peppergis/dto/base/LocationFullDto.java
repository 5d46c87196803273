/*
 * Full form of a location. Beyond the id and version passed to AbstractSpecificDto, it links an
 * ImportedLocationDto, an ExternalLocationDto, a ParcelDto and three separate SegmentDto
 * references for foot, motor and bike. Every reference starts null and changes only through its
 * setter, which stores the value unchanged, null included.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.map.ParcelDto;
import de.alrevio.peppergis.dto.map.SegmentDto;

// GENERATOR: DtoClass
public class LocationFullDto extends AbstractSpecificDto implements LocationDto {


    private static final long serialVersionUID = -6270288909895165485L;

    // GENERATOR: DefinitionAttribute
    private ImportedLocationDto importedLocation;

    // GENERATOR: DefinitionAttribute
    private ExternalLocationDto externalLocation;


    // GENERATOR: DefinitionAttribute
    private ParcelDto parcel;


    // GENERATOR: DefinitionAttribute
    private SegmentDto footSegment;


    // GENERATOR: DefinitionAttribute
    private SegmentDto motorSegment;


    // GENERATOR: DefinitionAttribute
    private SegmentDto bikeSegment;

    /**
     * Only forwards to the superclass, so all six references stay null until they are set.
     */
    public LocationFullDto(Long id, Long version) {
        super(id, version);
    }

    /**
     * Passes replaceId unchanged to the superclass and leaves every reference null.
     */
    public LocationFullDto(Long replaceId) {
        super(replaceId);
    }

    // GENERATOR: DefinitionGetSet
    public ImportedLocationDto getImportedLocation() {
        return importedLocation;
    }

    // GENERATOR: DefinitionGetSet
    public void setImportedLocation(ImportedLocationDto importedLocation) {
        this.importedLocation = importedLocation;
    }

    // GENERATOR: DefinitionGetSet
    public ExternalLocationDto getExternalLocation() {
        return externalLocation;
    }

    // GENERATOR: DefinitionGetSet
    public void setExternalLocation(ExternalLocationDto externalLocation) {
        this.externalLocation = externalLocation;
    }

    // GENERATOR: DefinitionGetSet
    public ParcelDto getParcel() {
        return parcel;
    }

    // GENERATOR: DefinitionGetSet
    public void setParcel(ParcelDto parcel) {
        this.parcel = parcel;
    }

    // GENERATOR: DefinitionGetSet
    public SegmentDto getFootSegment() {
        // The three segment fields are independent: setting one never fills another, so any of
        // them may be null while the others are set.
        return footSegment;
    }

    // GENERATOR: DefinitionGetSet
    public void setFootSegment(SegmentDto footSegment) {
        this.footSegment = footSegment;
    }

    // GENERATOR: DefinitionGetSet
    public SegmentDto getMotorSegment() {
        return motorSegment;
    }

    // GENERATOR: DefinitionGetSet
    public void setMotorSegment(SegmentDto motorSegment) {
        this.motorSegment = motorSegment;
    }

    // GENERATOR: DefinitionGetSet
    public SegmentDto getBikeSegment() {
        return bikeSegment;
    }

    // GENERATOR: DefinitionGetSet
    public void setBikeSegment(SegmentDto bikeSegment) {
        // Stores the reference as given, and a null argument clears the bike segment.
        this.bikeSegment = bikeSegment;
    }
}
