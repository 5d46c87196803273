/*
 * Holds one tenant: its number and name, two invoice system strings (a key and a callback URL),
 * and the arrays of its branches and area layers. Accessors read or write one field each, with no
 * checks.
 */
package de.alrevio.peppergis.dto.base;

import de.alrevio.peppergis.dto.AbstractSpecificDto;
import de.alrevio.peppergis.dto.area.AreaLayerDto;

/**
 * Full form of a tenant, with the values and relations its client model reads and writes.
 */
public class TenantFullDto extends AbstractSpecificDto implements TenantDto {
	private static final long serialVersionUID = 4149938611111300730L;

	private String number;
	private String name;
	private String invoiceSystemKey;
	/**
	 * The callback URL is kept as a plain String; nothing here parses or validates it.
	 */
	private String invoiceSystemCallbackUrl;
	/**
	 * Both arrays are held by reference and start null. An empty array and null stay distinct, and
	 * edits to the caller's array show through the getters.
	 */
	private BranchDto[] branches;
	private AreaLayerDto[] areaLayers;

	public TenantFullDto(Long id, Long version) {
		super(id, version);
	}

	public TenantFullDto(Long replaceId) {
		super(replaceId);
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInvoiceSystemKey() {
		return invoiceSystemKey;
	}

	public void setInvoiceSystemKey(String invoiceSystemKey) {
		this.invoiceSystemKey = invoiceSystemKey;
	}

	public String getInvoiceSystemCallbackUrl() {
		return invoiceSystemCallbackUrl;
	}

	public void setInvoiceSystemCallbackUrl(String invoiceSystemCallbackUrl) {
		this.invoiceSystemCallbackUrl = invoiceSystemCallbackUrl;
	}

	public BranchDto[] getBranches() {
		return branches;
	}

	public void setBranches(BranchDto[] branches) {
		this.branches = branches;
	}

	public AreaLayerDto[] getAreaLayers() {
		return areaLayers;
	}

	public void setAreaLayers(AreaLayerDto[] areaLayers) {
		this.areaLayers = areaLayers;
	}
}
