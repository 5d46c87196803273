/*
 * Implements the parcel search criteria with one plain field per criterion, unlike the map-backed
 * variant. Every accessor reads or writes its field directly, and only desiredMatching has a
 * non-null starting value.
 */
package de.alrevio.peppergis.dto.lucene;

import de.alrevio.logistic.type.ParcelType;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.map.ParcelAttributeValueDescriptorDto;

import java.util.Date;
import java.util.Map;

/**
 * A field based implementation of the {@link ParcelSearchDto} interface.
 *
 * @see ParcelSearchDto
 */
public class ParcelSearchDtoImpl extends AbstractSearchDto implements ParcelSearchDto {

	private static final long serialVersionUID = -6690569401307121180L;

	private AreaLayerDto areaLayerDto;

	/**
	 * Starts at 0.5, the same default the map-backed variant sets in its constructor; a setter
	 * call may replace it with any value, including null.
	 */
	private Double desiredMatching = 0.5d;
	private Map<ParcelAttributeValueDescriptorDto, Object> attributeMap;

	private ParcelType type;
	private Date date;

	/**
	 * Boolean rather than boolean, so null stays distinct from false for callers that treat the
	 * flag as unset.
	 */
	private Boolean searchForInactive;

	/**
	 * The area id is kept as a String, as the interface declares it.
	 */
	private String areaObjectId;
	private String areaObjectName;
	/**
	 * The import date bounds are two independent fields here, whereas the map-backed variant keeps
	 * them together in one interval tuple.
	 */
	private Date importDateFrom;
	private Date importDateTo;
	/**
	 * The key is returned exactly as set, and no format is checked.
	 */
	private String key;

	@Override
	public AreaLayerDto getAreaLayerDto() {
		return areaLayerDto;
	}

	@Override
	public void setAreaLayerDto(final AreaLayerDto areaLayerDto) {
		this.areaLayerDto = areaLayerDto;
	}

	@Override
	public String getAreaObjectId() {
		return areaObjectId;
	}

	@Override
	public void setAreaObjectId(final String areaObjectId) {
		this.areaObjectId = areaObjectId;
	}

	@Override
	public String getAreaObjectName() {
		return areaObjectName;
	}

	@Override
	public void setAreaObjectName(final String areaObjectName) {
		this.areaObjectName = areaObjectName;
	}

	@Override
	public Date getImportDateFrom() {
		return importDateFrom;
	}

	@Override
	public void setImportDateFrom(final Date importDateFrom) {
		this.importDateFrom = importDateFrom;
	}

	@Override
	public Date getImportDateTo() {
		return importDateTo;
	}

	@Override
	public void setImportDateTo(final Date importDateTo) {
		this.importDateTo = importDateTo;
	}

	@Override
	public Double getDesiredMatching() {
		return desiredMatching;
	}

	@Override
	public void setDesiredMatching(final Double desiredMatching) {
		this.desiredMatching = desiredMatching;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public void setKey(final String key) {
		this.key = key;
	}

	@Override
	public ParcelType getType() {
		return type;
	}

	@Override
	public void setType(final ParcelType type) {
		this.type = type;
	}

	@Override
	public Map<ParcelAttributeValueDescriptorDto, Object> getAttributeMap() {
		return attributeMap;
	}

	@Override
	public void setAttributeMap(final Map<ParcelAttributeValueDescriptorDto, Object> attributeMap) {
		// The attribute map is stored as given, so later changes by the caller affect this Dto.
		this.attributeMap = attributeMap;
	}

	@Override
	public Date getDate() {
		return date;
	}

	@Override
	public void setDate(final Date date) {
		this.date = date;
	}

	@Override
	public Boolean getSearchForInactive() {
		return searchForInactive;
	}

	@Override
	public void setSearchForInactive(final Boolean searchForInactive) {
		this.searchForInactive = searchForInactive;
	}

}
