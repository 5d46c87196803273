package de.alrevio.peppergis.dto.externalsystems;

import de.alrevio.peppergis.dto.AbstractSpecificDto;

/**
 * Full form of a ferag package size top add on, with the values and relations its client model
 * reads and writes.
 */
public class FeragPackageSizeTopAddOnFullDto extends AbstractSpecificDto implements FeragPackageSizeTopAddOnDto {
	private static final long serialVersionUID = 5198901033853230846L;

	private Integer toPackageSize;
	private Integer addOn;
	private FeragConfigDto feragConfig;

	public FeragPackageSizeTopAddOnFullDto(Long id, Long version) {
		super(id, version);
	}

	public FeragPackageSizeTopAddOnFullDto(Long replaceId) {
		super(replaceId);
	}

	public Integer getToPackageSize() {
		return toPackageSize;
	}

	public void setToPackageSize(Integer toPackageSize) {
		this.toPackageSize = toPackageSize;
	}

	public Integer getAddOn() {
		return addOn;
	}

	public void setAddOn(Integer addOn) {
		this.addOn = addOn;
	}

	public FeragConfigDto getFeragConfig() {
		return feragConfig;
	}

	public void setFeragConfig(FeragConfigDto feragConfig) {
		this.feragConfig = feragConfig;
	}
}
