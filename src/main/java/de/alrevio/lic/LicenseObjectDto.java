/*
 * Immutable, serializable value object carrying license limits: four plain counts, two mode/count
 * pairs built on MobileLicenseMode, a set of wage layer ids, a MAC address string and three
 * deployment strings. The constructor sets every field once, and the getters return them
 * unchanged. createEmptyLicenseObjectDto supplies a zero-count instance.
 */
package de.alrevio.lic;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

public class LicenseObjectDto implements Serializable {

	/**
	 * Set explicitly so the serialized form does not depend on the default id the compiler would
	 * compute from the class shape.
	 */
	private static final long serialVersionUID = 7063930745253337698L;
	
	/**
	 * Mode paired with its matching count field for mobility and trackwatch; the empty object uses
	 * COUNT with a count of 0 for both.
	 */
	public enum MobileLicenseMode{
		OPEN,
		COUNT,
	}
	
	private final Integer areaLicenseCount;
	private final Integer tourLicenseCount;
	private final Integer area2LicenseCount;
	private final Integer tour2LicenseCount;
	private final MobileLicenseMode mobilityMode;
	private final Integer mobilityLicenseCount;
	private final MobileLicenseMode trackwatchMode;
	private final Integer trackwatchLicenseCount;
	private final Set<Long> wageLayerIds;
        private final String macAddress;
        private final String deployment;
        private final String mobilityDeployment;
        private final String trackwatchDeployment;
	
	public LicenseObjectDto(Integer areaLicenseCount,
                                Integer tourLicenseCount,
                                Integer area2LicenseCount,
                                Integer tour2LicenseCount,
                                MobileLicenseMode mobilityMode,
                                Integer mobilityLicenseCount,
                                MobileLicenseMode trackwatchMode,
                                Integer trackwatchLicenseCount, 
                                Set<Long> wageLayerIds,
                                String macAddress,
                                String deployment,
                                String mobilityDeployment,
                                String trackwatchDeployment) {
		super();
		this.areaLicenseCount = areaLicenseCount;
		this.tourLicenseCount = tourLicenseCount;
		this.area2LicenseCount = area2LicenseCount;
		this.tour2LicenseCount = tour2LicenseCount;
		this.mobilityMode = mobilityMode;
		this.mobilityLicenseCount = mobilityLicenseCount;
		this.trackwatchMode = trackwatchMode;
		this.trackwatchLicenseCount = trackwatchLicenseCount;
		// Kept as an unmodifiable view, so the set returned by getWageLayerIds cannot be changed
		// through it, but later changes the caller makes to the passed set still show through; a
		// null set makes Collections.unmodifiableSet throw NullPointerException.
		this.wageLayerIds = Collections.unmodifiableSet(wageLayerIds);
                this.macAddress = macAddress;
                this.deployment = deployment;
                this.mobilityDeployment = mobilityDeployment;
                this.trackwatchDeployment = trackwatchDeployment;
                
	}

	public Integer getAreaLicenseCount() {
		return areaLicenseCount;
	}

	public Integer getTourLicenseCount() {
		return tourLicenseCount;
	}

	public Integer getArea2LicenseCount() {
		return area2LicenseCount;
	}

	public Integer getTour2LicenseCount() {
		return tour2LicenseCount;
	}

	public MobileLicenseMode getMobilityMode() {
		return mobilityMode;
	}

	public Integer getMobilityLicenseCount() {
		return mobilityLicenseCount;
	}

	public MobileLicenseMode getTrackwatchMode() {
		return trackwatchMode;
	}
	
	public Integer getTrackwatchLicenseCount() {
		return trackwatchLicenseCount;
	}

	public Set<Long> getWageLayerIds() {
		return wageLayerIds;
	}

    public String getTrackwatchDeployment() {
        return trackwatchDeployment;
    }

	public String getDeployment() {
		return deployment;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public String getMobilityDeployment() {
		return mobilityDeployment;
	}
	
	

	/**
	 * Only the area and tour counts appear in the text; all other fields are left out.
	 */
	@Override
	public String toString() {
		return "LicenseObject: " + "Areacount: " + getAreaLicenseCount() + " Tour: "
				+ getTourLicenseCount();
	}

	/**
	 * Builds a placeholder with every count 0, both modes COUNT, an empty immutable wage layer set
	 * and all four strings null, so callers get non-null counts even without real license data.
	 */
	public static LicenseObjectDto createEmptyLicenseObjectDto() {
		Set<Long> intersectIds = Collections.emptySet();
		return new LicenseObjectDto(0, 0, 0, 0, LicenseObjectDto.MobileLicenseMode.COUNT, 0, LicenseObjectDto.MobileLicenseMode.COUNT, 0, intersectIds, null, null, null, null);
	}
}
