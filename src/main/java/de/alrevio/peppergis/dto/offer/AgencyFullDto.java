package de.alrevio.peppergis.dto.offer;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.base.CustomerDto;
import de.alrevio.peppergis.dto.map.ParcelDto;

/**
 * Full form of an agency: the fields its client model reads and writes, each a plain nullable slot
 * with a getter and a setter.
 */
public class AgencyFullDto extends AbstractSpecificDto implements AgencyDto {

	private static final long serialVersionUID = -4196359161009990811L;

	private String agencyNumber;
	private String name;
	private ParcelDto parcel;
	private CustomerDto[] customers;

	public AgencyFullDto(Long id, Long version) {
		super(id, version);
	}

	public AgencyFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getAgencyNumber() {
		return agencyNumber;
	}

	public void setAgencyNumber(String agencyNumber) {
		this.agencyNumber = agencyNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ParcelDto getParcel() {
		return parcel;
	}

	public void setParcel(ParcelDto parcel) {
		this.parcel = parcel;
	}

	public CustomerDto[] getCustomers() {
		return customers;
	}

	public void setCustomers(CustomerDto[] customers) {
		this.customers = customers;
	}
}
