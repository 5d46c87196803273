/*
 * Client-side model of one parcel entry linked to a street-range PDF record, holding the linked
 * CurrentAreaStreetRangePdfModel and a parcel id. Getters first pass a proxy instance to
 * commonCaller.fetchModel. Setters mark the model dirty, record the change in ChangeSet and fire a
 * value-changed event. For the PDF link, the setter also keeps the parent's parcel collection in
 * step. Server data enters through updateByDto and checkStaleByDto, and leaves through createDto
 * (full state) or createProxy (identity only).
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.CurrentAreaStreetRangePdfDto;
import de.alrevio.peppergis.dto.area.CurrentAreaStreetRangePdfParcelsFullDto;
import de.alrevio.peppergis.dto.area.CurrentAreaStreetRangePdfParcelsProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class CurrentAreaStreetRangePdfParcelsModelImpl extends AbstractModel<CurrentAreaStreetRangePdfParcelsFullDto, CurrentAreaStreetRangePdfParcelsProxyDto> implements CurrentAreaStreetRangePdfParcelsModel {

	/**
	 * Pairs each property with the name passed to ChangeSet.startChange; the constant itself is
	 * what fireValueChanged receives.
	 */
	public enum CurrentAreaStreetRangePdfParcelsModelEnum {
		CURRENT_AREA_STREET_RANGE_PDF("currentAreaStreetRangePdf"),
		PARCEL_ID("parcelId");

		private String propertyName;

		private CurrentAreaStreetRangePdfParcelsModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf;

	private Long parcelId;

	/**
	 * The no-argument constructor brackets creation as one ChangeSet change with a null property
	 * name; the id-taking constructor below does not touch ChangeSet.
	 */
	public CurrentAreaStreetRangePdfParcelsModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public CurrentAreaStreetRangePdfParcelsModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public CurrentAreaStreetRangePdfModel getCurrentAreaStreetRangePdf() {
		// When isProxy() is true, the model is handed to commonCaller.fetchModel before the field
		// is read, so callers do not fetch explicitly.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return currentAreaStreetRangePdf;
	}

	@Override
	public void setCurrentAreaStreetRangePdf(CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf) {
		setCurrentAreaStreetRangePdf(currentAreaStreetRangePdf, true);
	}

	/**
	 * Reads the old value through the getter, so a proxy is fetched first. The comparison is by
	 * reference, so an equal but distinct instance still counts as a change. The order is: unlink
	 * from the old parent, assign inside the ChangeSet bracket, fire the event with new then old
	 * value, then register with the new parent. Passing null only unlinks.
	 */
	private void setCurrentAreaStreetRangePdf(CurrentAreaStreetRangePdfModel currentAreaStreetRangePdf, boolean setDirty)  {
		CurrentAreaStreetRangePdfModel oldCurrentAreaStreetRangePdf = getCurrentAreaStreetRangePdf();
		if (oldCurrentAreaStreetRangePdf == currentAreaStreetRangePdf) {
			return;
		}
		
		if (oldCurrentAreaStreetRangePdf != null) {
			oldCurrentAreaStreetRangePdf.removeCurrentAreaStreetRangePdfParcel(this);
		}
		
		// With setDirty false, neither the dirty flag nor ChangeSet is touched, but the event
		// below still fires.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CurrentAreaStreetRangePdfParcelsModelEnum.CURRENT_AREA_STREET_RANGE_PDF.getPropertyName());
		}
		this.currentAreaStreetRangePdf = currentAreaStreetRangePdf;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CurrentAreaStreetRangePdfParcelsModelEnum.CURRENT_AREA_STREET_RANGE_PDF, currentAreaStreetRangePdf, oldCurrentAreaStreetRangePdf);
		
		if (this.currentAreaStreetRangePdf != null) {
			this.currentAreaStreetRangePdf.addCurrentAreaStreetRangePdfParcel(this);
		}
	}
	
	@Override
	public Long getParcelId() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return parcelId;
	}

	@Override
	public void setParcelId(Long parcelId) {
		setParcelId(parcelId, true);
	}

	private void setParcelId(Long parcelId, boolean setDirty)  {
		Long oldParcelId = getParcelId();
		// EqualsBuilder compares with equals and treats two nulls as equal. So setting 7L over an
		// existing 7L, or null over null, returns without marking dirty or firing an event.
		if (new EqualsBuilder().append(oldParcelId, parcelId).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CurrentAreaStreetRangePdfParcelsModelEnum.PARCEL_ID.getPropertyName());
		}
		this.parcelId = parcelId;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CurrentAreaStreetRangePdfParcelsModelEnum.PARCEL_ID, parcelId, oldParcelId);
	}
	
	@Override
	protected void updateByDto(CurrentAreaStreetRangePdfParcelsFullDto currentAreaStreetRangePdfParcelsDto) {
		// Assigns the fields directly, bypassing the setters: no dirty flag, ChangeSet entry,
		// event or parent back-link update. The link is resolved to the cached model for the
		// nested DTO.
		currentAreaStreetRangePdf = (CurrentAreaStreetRangePdfModel) getModelCache().getModel(currentAreaStreetRangePdfParcelsDto.getCurrentAreaStreetRangePdf());
		parcelId = currentAreaStreetRangePdfParcelsDto.getParcelId();
	}

	@Override
	protected void updateMasterRelationsByDto(CurrentAreaStreetRangePdfParcelsFullDto currentAreaStreetRangePdfParcelsDto) {
	}

	@Override
	protected void checkStaleByDto(CurrentAreaStreetRangePdfParcelsFullDto currentAreaStreetRangePdfParcelsDto)
	throws StaleStateException {
		CurrentAreaStreetRangePdfDto currentAreaStreetRangePdfDto = currentAreaStreetRangePdfParcelsDto.getCurrentAreaStreetRangePdf();
		// Only a linked DTO with an id whose model is already cached is checked; a missing link, a
		// null id or an uncached model is skipped, and a StaleStateException propagates to the
		// caller.
		if (currentAreaStreetRangePdfDto != null && currentAreaStreetRangePdfDto.getId() != null) {
			CurrentAreaStreetRangePdfModelImpl currentAreaStreetRangePdfModel = (CurrentAreaStreetRangePdfModelImpl) getModelCache().getModel(CurrentAreaStreetRangePdfModel.class, currentAreaStreetRangePdfDto.getId());
			if (currentAreaStreetRangePdfModel != null) {
				currentAreaStreetRangePdfModel.checkStaleState(currentAreaStreetRangePdfDto);
			}
		}
	}

	@Override
	public CurrentAreaStreetRangePdfParcelsFullDto createDto() {
		Long id = getId();
		CurrentAreaStreetRangePdfParcelsFullDto currentAreaStreetRangePdfParcelsDto;
		// A model without an id is identified by its temporary UUID; otherwise the id and version
		// go into the DTO.
		if (id == null) {
			currentAreaStreetRangePdfParcelsDto = new CurrentAreaStreetRangePdfParcelsFullDto(getTempUUID());
		} else {
			currentAreaStreetRangePdfParcelsDto = new CurrentAreaStreetRangePdfParcelsFullDto(id, getVersion());
		}
		
		// The link is sent as an identity-only proxy DTO; the cast requires the linked model to be
		// the Impl class.
		CurrentAreaStreetRangePdfModelImpl currentAreaStreetRangePdf = (CurrentAreaStreetRangePdfModelImpl) getCurrentAreaStreetRangePdf();
		if (currentAreaStreetRangePdf != null) {
			currentAreaStreetRangePdfParcelsDto.setCurrentAreaStreetRangePdf(currentAreaStreetRangePdf.createProxy());
		}
		
		currentAreaStreetRangePdfParcelsDto.setParcelId(getParcelId());

		return currentAreaStreetRangePdfParcelsDto;
	}

	@Override
	public CurrentAreaStreetRangePdfParcelsProxyDto createProxy() {
		// Carries only identity (temp UUID, or id and version), no property values.
		Long id = getId();
		CurrentAreaStreetRangePdfParcelsProxyDto currentAreaStreetRangePdfParcelsDto;
		if (id == null) {
			currentAreaStreetRangePdfParcelsDto = new CurrentAreaStreetRangePdfParcelsProxyDto(getTempUUID());
		} else {
			currentAreaStreetRangePdfParcelsDto = new CurrentAreaStreetRangePdfParcelsProxyDto(id, getVersion());
		}
		return currentAreaStreetRangePdfParcelsDto;
	}

}
