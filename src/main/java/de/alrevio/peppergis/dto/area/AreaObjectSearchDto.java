/*
 * Mutable criteria holder for area-object searches that extends the location criteria of
 * LocationSearchDto with layer, dates, identifiers, id collections, an attribute map, a hit limit
 * and flags. Every setter assigns its argument as given, with no validation or copying, and every
 * getter returns the stored value. Unset reference fields stay null, and the three boolean flags
 * start as false.
 */
package de.alrevio.peppergis.dto.area;

import de.alrevio.peppergis.dto.lucene.LocationSearchDto;
import de.alrevio.peppergis.type.Product;

import java.util.Collection;
import java.util.Date;
import java.util.Map;

public class AreaObjectSearchDto extends LocationSearchDto {

	private static final long serialVersionUID = -8956851321561619434L;

	private AreaLayerDto areaLayerDto;
	/**
	 * date and dateTill are stored independently: nothing here checks that date comes before
	 * dateTill, and either one may be null.
	 */
	private Date date;

	private Date dateTill;

	private String areaObjectId;
	private String areaObjectName;
	private String parcelImportKey;
	private String subscriptionId;

	/**
	 * The setters keep the caller's collection itself, so later changes the caller makes to it
	 * show through getIds and getParcelIds.
	 */
	private Collection<Long> ids;
	private Collection<Long> parcelIds;
	/**
	 * Boxed Integer, so null (never set) stays distinct from zero, and no range check is applied.
	 */
	private Integer maximumNumberOfHits;

	/**
	 * Values are typed Object, and nothing here checks that a value suits its descriptor key.
	 */
	private Map<AreaAttributeValueDescriptorDto, Object> attributeMap;

	/**
	 * allowReturnAll and deactivated are set to false explicitly, and changesInIntervalOnly is
	 * also false by the Java default for boolean fields.
	 */
	private boolean allowReturnAll = false;

	private boolean deactivated = false;

	private boolean changesInIntervalOnly;

	/**
	 * Boxed Long that stays null until setDeliveryRoundId is called.
	 */
	private Long deliveryRoundId;

	private Product product;

	public AreaLayerDto getAreaLayerDto() {
		return areaLayerDto;
	}

	public void setAreaLayerDto(AreaLayerDto areaLayerDto) {
		this.areaLayerDto = areaLayerDto;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Date getDateTill() {
		return dateTill;
	}

	public void setDateTill(Date dateTill) {
		this.dateTill = dateTill;
	}

	public String getAreaObjectId() {
		return areaObjectId;
	}

	public void setAreaObjectId(String areaObjectId) {
		this.areaObjectId = areaObjectId;
	}

	public String getAreaObjectName() {
		return areaObjectName;
	}

	public void setAreaObjectName(String areaObjectName) {
		this.areaObjectName = areaObjectName;
	}

	public String getParcelImportKey() {
		return parcelImportKey;
	}

	public void setParcelImportKey(String parcelImportKey) {
		this.parcelImportKey = parcelImportKey;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public Collection<Long> getIds() {
		return ids;
	}

	public void setIds(Collection<Long> ids) {
		this.ids = ids;
	}

	public Collection<Long> getParcelIds() {
		return parcelIds;
	}

	public void setParcelIds(Collection<Long> parcelIds) {
		this.parcelIds = parcelIds;
	}

	public Integer getMaximumNumberOfHits() {
		return maximumNumberOfHits;
	}

	public void setMaximumNumberOfHits(Integer maximumNumberOfHits) {
		this.maximumNumberOfHits = maximumNumberOfHits;
	}

	public Map<AreaAttributeValueDescriptorDto, Object> getAttributeMap() {
		return attributeMap;
	}

	public void setAttributeMap(Map<AreaAttributeValueDescriptorDto, Object> attributeMap) {
		this.attributeMap = attributeMap;
	}

	public boolean isChangesInIntervalOnly() {
		return changesInIntervalOnly;
	}

	public void setChangesInIntervalOnly(boolean changesInIntervalOnly) {
		this.changesInIntervalOnly = changesInIntervalOnly;
	}

	public Long getDeliveryRoundId() {
		return deliveryRoundId;
	}

	public void setDeliveryRoundId(Long deliveryRoundId) {
		this.deliveryRoundId = deliveryRoundId;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public boolean isAllowReturnAll() {
		return allowReturnAll;
	}

	public void setAllowReturnAll(boolean allowReturnAll) {
		this.allowReturnAll = allowReturnAll;
	}

	public boolean isDeactivated() {
		return deactivated;
	}

	public void setDeactivated(boolean deactivated) {
		this.deactivated = deactivated;
	}
}
