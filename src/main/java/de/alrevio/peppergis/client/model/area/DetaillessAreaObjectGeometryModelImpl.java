/*
 * Client model for one geometry entry of an area object: it holds the parent AreaObjectModel, a
 * fromScale value and a polygon, loads them on first read when the instance is a proxy, and
 * converts itself to and from full and proxy DTOs. Each public setter calls a private overload.
 * That overload compares the new value with the current one, marks the model dirty, wraps the
 * write in ChangeSet.startChange/finishChange and fires a value-changed event. updateByDto assigns
 * fields directly with none of those side effects.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.AreaObjectDto;
import de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryFullDto;
import de.alrevio.peppergis.dto.area.DetaillessAreaObjectGeometryProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.dto.ImmutablePolygonKindDto;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DetaillessAreaObjectGeometryModelImpl
		extends
		AbstractModel<DetaillessAreaObjectGeometryFullDto, DetaillessAreaObjectGeometryProxyDto>
		implements DetaillessAreaObjectGeometryModel {
	/**
	 * Each constant carries the property name that the setters pass to ChangeSet.startChange; the
	 * constant itself is what fireValueChanged receives.
	 */
	public static enum DetaillessAreaObjectGeometryModelEnum {
		AREA_OBJECT("areaObject"), FROM_SCALE("fromScale"), GEOM("geom");
		private String propertyName;

		private DetaillessAreaObjectGeometryModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private AreaObjectModel areaObject;

	private Double fromScale;

	private ImmutablePolygonKind geom;

	/**
	 * Opens and at once closes a ChangeSet change for the new instance with a null property name,
	 * before any field has been written.
	 */
	public DetaillessAreaObjectGeometryModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-argument constructor, this path passes the id and caller to AbstractModel and
	 * opens no ChangeSet change.
	 */
	public DetaillessAreaObjectGeometryModelImpl(Long id,
			CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaObjectModel getAreaObject() {
		// A proxy asks commonCaller to fetch the model before the field is read; the setters read
		// the old value through this getter, so they trigger the same fetch.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaObject;
	}

	@Override
	public void setAreaObject(AreaObjectModel areaObject) {
		setAreaObject(areaObject, true);
	}

	/**
	 * Order matters: the old parent is detached first, then the field is written inside the change
	 * bracket, the event fires, and only then is this object added to the new parent. With
	 * setDirty false, the dirty flag and the ChangeSet bracket are skipped but the event and the
	 * parent updates still happen.
	 */
	private void setAreaObject(AreaObjectModel areaObject, boolean setDirty) {
		AreaObjectModel oldAreaObject = getAreaObject();
		// This is a reference comparison, so an equal but distinct AreaObjectModel instance still
		// counts as a change.
		if (oldAreaObject == areaObject)
			return;
		if (oldAreaObject != null) {
			oldAreaObject.removeDetaillessAreaObjectGeometrie(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DetaillessAreaObjectGeometryModelEnum.AREA_OBJECT.getPropertyName());
		}
		this.areaObject = areaObject;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DetaillessAreaObjectGeometryModelEnum.AREA_OBJECT, areaObject, oldAreaObject);
		if (this.areaObject != null) {
			this.areaObject.addDetaillessAreaObjectGeometrie(this);
		}
	}

	@Override
	public Double getFromScale() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return fromScale;
	}

	@Override
	public void setFromScale(Double fromScale) {
		setFromScale(fromScale, true);
	}

	private void setFromScale(Double fromScale, boolean setDirty) {
		Double oldFromScale = getFromScale();
		// EqualsBuilder compares null-safely with Double.equals: null to null returns early. For
		// example, setting 5000.0 over null marks the model dirty and fires FROM_SCALE with
		// (5000.0, null), and a second call with 5000.0 stops here.
		if (new EqualsBuilder().append(oldFromScale, fromScale).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DetaillessAreaObjectGeometryModelEnum.FROM_SCALE.getPropertyName());
		}
		this.fromScale = fromScale;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DetaillessAreaObjectGeometryModelEnum.FROM_SCALE, fromScale, oldFromScale);
	}

	@Override
	public ImmutablePolygonKind getGeom() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return geom;
	}

	@Override
	public void setGeom(ImmutablePolygonKind geom) {
		setGeom(geom, true);
	}

	private void setGeom(ImmutablePolygonKind geom, boolean setDirty) {
		ImmutablePolygonKind oldGeom = getGeom();
		if (new EqualsBuilder().append(oldGeom, geom).isEquals())
			return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DetaillessAreaObjectGeometryModelEnum.GEOM.getPropertyName());
		}
		this.geom = geom;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DetaillessAreaObjectGeometryModelEnum.GEOM, geom, oldGeom);
	}

	@Override
	protected void updateByDto(
			DetaillessAreaObjectGeometryFullDto detaillessAreaObjectGeometryDto) {
		// These are direct field writes: no dirty flag, no ChangeSet entry, no event, and the
		// parent's collection is not updated.
		areaObject = (AreaObjectModel) getModelCache().getModel(
				detaillessAreaObjectGeometryDto.getAreaObject());
		fromScale = detaillessAreaObjectGeometryDto.getFromScale();
		ImmutablePolygonKindDto geom = detaillessAreaObjectGeometryDto.getGeom();
		// A missing geometry DTO becomes a null polygon rather than a call on null.
		this.geom = (geom == null) ? null : geom.getGeoObject();
	}

	/**
	 * The body is empty, so a DTO update never touches parent collections here.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			DetaillessAreaObjectGeometryFullDto detaillessAreaObjectGeometryDto) {
	}

	@Override
	protected void checkStaleByDto(
			DetaillessAreaObjectGeometryFullDto detaillessAreaObjectGeometryDto)
			throws StaleStateException {
		AreaObjectDto areaObjectDto = detaillessAreaObjectGeometryDto.getAreaObject();
		// The parent is only checked when the DTO names it with an id and the model cache already
		// holds that AreaObjectModel; otherwise nothing is thrown.
		if (areaObjectDto != null && areaObjectDto.getId() != null) {
			AreaObjectModelImpl areaObjectModel = (AreaObjectModelImpl) getModelCache()
					.getModel(AreaObjectModel.class, areaObjectDto.getId());
			if (areaObjectModel != null) {
				areaObjectModel.checkStaleState(areaObjectDto);
			}
		}
	}

	@Override
	public DetaillessAreaObjectGeometryFullDto createDto() {
		DetaillessAreaObjectGeometryFullDto detaillessAreaObjectGeometryDto;
		Long id = getId();
		// An object without an id is identified by its temporary UUID, and a persisted one by its
		// id and version; createProxy below follows the same rule.
		if (id == null) {
			detaillessAreaObjectGeometryDto = new DetaillessAreaObjectGeometryFullDto(getTempUUID());
		} else {
			detaillessAreaObjectGeometryDto = new DetaillessAreaObjectGeometryFullDto(id,
					getVersion());
		}

		// Only a proxy DTO of the parent is embedded, carrying its identity and not its fields;
		// the cast assumes the parent is an AreaObjectModelImpl.
		AreaObjectModelImpl areaObject = (AreaObjectModelImpl) getAreaObject();
		if (areaObject != null) {
			detaillessAreaObjectGeometryDto
					.setAreaObject(areaObject.createProxy());
		}
		detaillessAreaObjectGeometryDto.setFromScale(getFromScale());
		ImmutablePolygonKind geom = getGeom();
		detaillessAreaObjectGeometryDto.setGeom(ImmutablePolygonKindDto
				.create(geom));
		return detaillessAreaObjectGeometryDto;
	}

	@Override
	public DetaillessAreaObjectGeometryProxyDto createProxy() {
		DetaillessAreaObjectGeometryProxyDto detaillessAreaObjectGeometryDto;
		Long id = getId();
		if (id == null) {
			detaillessAreaObjectGeometryDto = new DetaillessAreaObjectGeometryProxyDto(getTempUUID());
		} else {
			detaillessAreaObjectGeometryDto = new DetaillessAreaObjectGeometryProxyDto(id,
					getVersion());
		}

		return detaillessAreaObjectGeometryDto;
	}

}
