/*
 * Client-side model of a key/value attribute on a segment, built on AbstractModel with a full and
 * a proxy DTO type. While the instance is a proxy, each getter first calls
 * commonCaller.fetchModel. Public setters skip unchanged values, mark the model dirty, wrap the
 * assignment in a ChangeSet change and then fire a value-changed event. setSegment also keeps both
 * ends of the link in step through the segment's removeAttribute and addAttribute. updateByDto
 * loads fields from a DTO, and createDto and createProxy turn the model back into DTOs.
 */
package de.alrevio.peppergis.client.model.map;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.map.SegmentAttributeFullDto;
import de.alrevio.peppergis.dto.map.SegmentAttributeProxyDto;
import de.alrevio.peppergis.dto.map.SegmentDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SegmentAttributeModelImpl
		extends
		AbstractModel<SegmentAttributeFullDto, SegmentAttributeProxyDto>
		implements SegmentAttributeModel {
	/**
	 * Each constant's property name goes to ChangeSet.startChange, and the constant itself goes to
	 * fireValueChanged.
	 */
	public enum SegmentAttributeModelEnum {
		KEY("key"), VALUE("value"), SEGMENT("segment");

		private String propertyName;

		SegmentAttributeModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String key;
	private String value;
	private SegmentModel segment;

	public SegmentAttributeModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}
	
	public SegmentAttributeModelImpl() {
		// Opens and closes a ChangeSet change with a null property name, whereas the setters
		// always pass a name from the enum.
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	@Override
	public String getKey() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return key;
	}

	@Override
	public void setKey(String newValue) {
		setKey(newValue, true);
	}

	private void setKey(String newValue, boolean setDirty) {
		// Reading through getKey means a proxy is fetched before the comparison, so the old value
		// and the event both see post-fetch state.
		String oldValue = getKey();

		// EqualsBuilder counts two nulls as equal, so writing null over null, or an equal string,
		// returns with no dirty flag, change record or event.
		if ((new EqualsBuilder().append(oldValue, newValue).isEquals()))
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SegmentAttributeModelEnum.KEY.getPropertyName());
		}

		this.key = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SegmentAttributeModelEnum.KEY, newValue, oldValue);
	}

	@Override
	public String getValue() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return value;
	}

	@Override
	public void setValue(String newValue) {
		setValue(newValue, true);
	}

	private void setValue(String newValue, boolean setDirty) {
		String oldValue = getValue();

		if ((new EqualsBuilder().append(oldValue, newValue).isEquals()))
			return;

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SegmentAttributeModelEnum.VALUE.getPropertyName());
		}

		this.value = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SegmentAttributeModelEnum.VALUE, newValue, oldValue);
	}

	@Override
	public SegmentModel getSegment() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return segment;
	}

	@Override
	public void setSegment(SegmentModel newValue) {
		setSegment(newValue, true);
	}

	private void setSegment(SegmentModel newValue, boolean setDirty) {
		SegmentModel oldValue = getSegment();

		// The check is by reference, so a different instance for the same segment still goes
		// through the unlink and relink below.
		if (oldValue == newValue)
			return;
		// The old segment drops this attribute before the field changes, and the new segment gets
		// it only after the event has fired.
		if (oldValue != null) {
			oldValue.removeAttribute(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this,
					SegmentAttributeModelEnum.SEGMENT.getPropertyName());
		}

		this.segment = newValue;

		if (setDirty) {
			ChangeSet.finishChange();
		}

		fireValueChanged(SegmentAttributeModelEnum.SEGMENT, newValue, oldValue);
		if (segment != null) {
			segment.addAttribute(this);
		}
	}

	@Override
	protected void updateByDto(SegmentAttributeFullDto dto) {
		key = dto.getKey();
		value = dto.getValue();
		// Assigned directly rather than through setSegment, so a DTO load sets no dirty flag,
		// fires no event and leaves the segment's attribute collection alone.
		segment = (SegmentModel) getModelCache()
				.getModel(dto.getSegment());

	}

	@Override
	protected void updateMasterRelationsByDto(SegmentAttributeFullDto dto) {
	}

	@Override
	protected void checkStaleByDto(SegmentAttributeFullDto dto) throws StaleStateException {
		SegmentDto segmentDto = dto.getSegment();
		// Only the referenced segment is checked, and only when the DTO carries one with an id
		// that the cache resolves to a model.
		if (segmentDto != null && segmentDto.getId() != null) {
			SegmentModelImpl segmentModel =  (SegmentModelImpl) getModelCache().getModel(SegmentModel.class, segmentDto.getId());
			if (segmentModel != null) {
				segmentModel.checkStaleState(segmentDto);
			}
		}

	}

	@Override
	public SegmentAttributeFullDto createDto() {
		Long id = getId();
		SegmentAttributeFullDto dto;
		if (id == null) {
			dto = new SegmentAttributeFullDto(this.getTempUUID());
		} else {
			dto = new SegmentAttributeFullDto(id, getVersion());
		}
		
		dto.setKey(getKey());
		dto.setValue(getValue());
		
		SegmentModelImpl segmentModel = (SegmentModelImpl) getSegment();
		if (segmentModel != null) {
			// The segment is sent as its own proxy DTO, not as a full DTO.
			dto.setSegment(segmentModel.createProxy());
		}
		
		return dto;
	}

	@Override
	public SegmentAttributeProxyDto createProxy() {
		Long id = getId();
		SegmentAttributeProxyDto dto;
		if (id == null) {
			dto = new SegmentAttributeProxyDto(this.getTempUUID());
		} else {
			dto = new SegmentAttributeProxyDto(id, getVersion());
		}
		
		
		return dto;
	}


}
