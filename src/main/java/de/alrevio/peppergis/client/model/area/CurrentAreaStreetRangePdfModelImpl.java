/*
 * Client-side model of a PDF record that holds a byte array, a date and a lazily loaded set of
 * parcel children, backed by a CommonCaller. When the model is a proxy, each getter first calls
 * fetchModel to load the full state. The parcel set is filled on first access through
 * fetchChildren, or for many parents at once through attachCurrentAreaStreetRangePdfParcels.
 * Public setters compare the old and new values, mark the model dirty, assign the value inside a
 * ChangeSet start/finish pair, and then fire a value-changed event. The DTO hooks copy scalar
 * fields, rebuild the parcel set from the model cache, check cached children for staleness, and
 * build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.area;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.area.CurrentAreaStreetRangePdfFullDto;
import de.alrevio.peppergis.dto.area.CurrentAreaStreetRangePdfParcelsDto;
import de.alrevio.peppergis.dto.area.CurrentAreaStreetRangePdfProxyDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class CurrentAreaStreetRangePdfModelImpl extends AbstractModel<CurrentAreaStreetRangePdfFullDto, CurrentAreaStreetRangePdfProxyDto> implements CurrentAreaStreetRangePdfModel {

	/**
	 * Maps each tracked property to the string name passed to ChangeSet, fetchChildren,
	 * fetchChildrenByParents and fireValueChanged.
	 */
	public enum CurrentAreaStreetRangePdfModelEnum {
		PDF_VALUE("pdfValue"),
		CURRENT_AREA_STREET_RANGE_PDF_PARCELS("currentAreaStreetRangePdfParcels"),
		DATE("date");

		private String propertyName;

		private CurrentAreaStreetRangePdfModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	/**
	 * Brackets an empty ChangeSet change for this instance with a null property name; no field is
	 * assigned in between.
	 */
	public CurrentAreaStreetRangePdfModelImpl() {
		super();
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Passes the id and caller to the superclass and records no ChangeSet change, unlike the
	 * no-arg constructor.
	 */
	public CurrentAreaStreetRangePdfModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	private byte[] pdfValue;

	@Override
	public byte[] getPdfValue() {
		if(isProxy()) commonCaller.fetchModel(this);
		return pdfValue;
	}

	@Override
	public void setPdfValue(byte[] pdfValue) {
		setPdfValue(pdfValue, true);
	}

	/**
	 * With setDirty false, this skips the dirty flag and the ChangeSet bracket but still assigns
	 * the value and fires the event.
	 */
	private void setPdfValue(byte[] pdfValue, boolean setDirty) {
		// Reads through the getter so that a proxy is loaded before comparing; the raw field of an
		// unloaded proxy would not hold the stored value.
		byte[] oldPdfValue = getPdfValue();
		// EqualsBuilder compares arrays element by element, so passing a new array with the same
		// bytes returns early and fires no event.
		if (new EqualsBuilder().append(oldPdfValue, pdfValue).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CurrentAreaStreetRangePdfModelEnum.PDF_VALUE.getPropertyName());
		}
		// The assignment sits between startChange and finishChange so that it falls inside the
		// recorded change.
		this.pdfValue = pdfValue;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after finishChange, with the new value first and the old value second.
		fireValueChanged(CurrentAreaStreetRangePdfModelEnum.PDF_VALUE, pdfValue, oldPdfValue);
	}

	/**
	 * Null means not loaded yet, and an empty set means loaded with no children; LinkedHashSet
	 * keeps insertion order.
	 */
	private Set<CurrentAreaStreetRangePdfParcelsModel> currentAreaStreetRangePdfParcels = null;


	@Override
	public int countCurrentAreaStreetRangePdfParcels() {
		if (isProxy())
			commonCaller.fetchModel(this);
		// Lazy load, repeated in every parcel accessor below: a model without an id gets an empty
		// set and no server call, and any other model gets the children fetched under the property
		// name.
		if (currentAreaStreetRangePdfParcels == null) {
			currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
			if (getId() != null) {
				Collection currentAreaStreetRangePdfParcelsCollection = commonCaller.fetchChildren(this, CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS.getPropertyName());
				currentAreaStreetRangePdfParcels.addAll(currentAreaStreetRangePdfParcelsCollection);
			}
		}
		return currentAreaStreetRangePdfParcels.size();
	}

	@Override
	public Iterator<CurrentAreaStreetRangePdfParcelsModel> iterateCurrentAreaStreetRangePdfParcels() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (currentAreaStreetRangePdfParcels == null) {
			currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
			if (getId() != null) {
				Collection currentAreaStreetRangePdfParcelsCollection = commonCaller.fetchChildren(this, CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS.getPropertyName());
				currentAreaStreetRangePdfParcels.addAll(currentAreaStreetRangePdfParcelsCollection);
			}
		}
		return new ImmutableIterator<CurrentAreaStreetRangePdfParcelsModel>(currentAreaStreetRangePdfParcels);
	}

	@Override
	public Iterable<CurrentAreaStreetRangePdfParcelsModel> iterableCurrentAreaStreetRangePdfParcels() {
		// Each call builds a new iterator through iterateCurrentAreaStreetRangePdfParcels, so any
		// lazy load happens when this method is called.
		return new IteratorIterable<>(iterateCurrentAreaStreetRangePdfParcels());
	}

	@Override
	public void addCurrentAreaStreetRangePdfParcel(CurrentAreaStreetRangePdfParcelsModel currentAreaStreetRangePdfParcel) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (currentAreaStreetRangePdfParcels == null) {
			currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
			if (getId() != null) {
				Collection currentAreaStreetRangePdfParcelsCollection = commonCaller.fetchChildren(this, CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS.getPropertyName());
				currentAreaStreetRangePdfParcels.addAll(currentAreaStreetRangePdfParcelsCollection);
			}
		}
		// A duplicate add returns here with no event and no back-reference update; null can be
		// added, because LinkedHashSet allows it, and then the back-reference step is skipped.
		if (currentAreaStreetRangePdfParcels.contains(currentAreaStreetRangePdfParcel)) return;
		currentAreaStreetRangePdfParcels.add(currentAreaStreetRangePdfParcel);
		fireValueChanged(CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS, currentAreaStreetRangePdfParcel, null);
		if (currentAreaStreetRangePdfParcel != null) {
			// Points the child back at this parent so that both sides of the relation agree.
			currentAreaStreetRangePdfParcel.setCurrentAreaStreetRangePdf(this);
		}
	}

	@Override
	public void removeCurrentAreaStreetRangePdfParcel(CurrentAreaStreetRangePdfParcelsModel currentAreaStreetRangePdfParcel) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (currentAreaStreetRangePdfParcels == null) {
			currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
			if (getId() != null) {
				Collection currentAreaStreetRangePdfParcelsCollection = commonCaller.fetchChildren(this, CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS.getPropertyName());
				currentAreaStreetRangePdfParcels.addAll(currentAreaStreetRangePdfParcelsCollection);
			}
		}
		// Removing a parcel that is not in the set does nothing, fires no event and leaves the
		// child's back-reference as it is.
		if (!currentAreaStreetRangePdfParcels.contains(currentAreaStreetRangePdfParcel)) return;
		currentAreaStreetRangePdfParcels.remove(currentAreaStreetRangePdfParcel);
		// The event carries the removed parcel as the new value and null as the old value, which
		// is the same argument shape that an add produces.
		fireValueChanged(CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS, currentAreaStreetRangePdfParcel, null);
		if (currentAreaStreetRangePdfParcel != null) {
			currentAreaStreetRangePdfParcel.setCurrentAreaStreetRangePdf(null);
		}
	}

	@Override
	public void clearCurrentAreaStreetRangePdfParcels() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (currentAreaStreetRangePdfParcels == null) {
			currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
			if (getId() != null) {
				Collection currentAreaStreetRangePdfParcelsCollection = commonCaller.fetchChildren(this, CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS.getPropertyName());
				currentAreaStreetRangePdfParcels.addAll(currentAreaStreetRangePdfParcelsCollection);
			}
		}
		// The former children are copied before clearing so that their back-references can be
		// reset afterwards.
		ArrayList<CurrentAreaStreetRangePdfParcelsModel> oldCurrentAreaStreetRangePdfParcels = new ArrayList<CurrentAreaStreetRangePdfParcelsModel>(currentAreaStreetRangePdfParcels);
		currentAreaStreetRangePdfParcels.clear();
		// A single event with both values null stands for the whole clear, and it fires even when
		// the set was already empty.
		fireValueChanged(CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS, null, null);
		for (CurrentAreaStreetRangePdfParcelsModel oldCurrentAreaStreetRangePdfParcel:oldCurrentAreaStreetRangePdfParcels) {
			if (oldCurrentAreaStreetRangePdfParcel != null) {
				oldCurrentAreaStreetRangePdfParcel.setCurrentAreaStreetRangePdf(null);
			}
		}
	}

	@Override
	public boolean isCurrentAreaStreetRangePdfParcelsEmpty() {
		if (isProxy()) commonCaller.fetchModel(this);
		if (currentAreaStreetRangePdfParcels == null) {
			currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
			if (getId() != null) {
				Collection currentAreaStreetRangePdfParcelsCollection = commonCaller.fetchChildren(this, CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS.getPropertyName());
				currentAreaStreetRangePdfParcels.addAll(currentAreaStreetRangePdfParcelsCollection);
			}
		}
		return currentAreaStreetRangePdfParcels.isEmpty();
	}

	@Override
	public boolean containsCurrentAreaStreetRangePdfParcel(CurrentAreaStreetRangePdfParcelsModel currentAreaStreetRangePdfParcel) {
		if (isProxy()) commonCaller.fetchModel(this);
		if (currentAreaStreetRangePdfParcels == null) {
			currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
			if (getId() != null) {
				Collection currentAreaStreetRangePdfParcelsCollection = commonCaller.fetchChildren(this, CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS.getPropertyName());
				currentAreaStreetRangePdfParcels.addAll(currentAreaStreetRangePdfParcelsCollection);
			}
		}
		return currentAreaStreetRangePdfParcels.contains(currentAreaStreetRangePdfParcel);
	}

	/**
	 * Triggers no load; this returns true once an accessor, a DTO update or a bulk attach has
	 * created the set.
	 */
	@Override
	public boolean isCurrentAreaStreetRangePdfParcelsInitialized() {
		return currentAreaStreetRangePdfParcels != null;
	}

	public static void attachCurrentAreaStreetRangePdfParcels(Collection<? extends CurrentAreaStreetRangePdfModel> parents) {
		attachCurrentAreaStreetRangePdfParcels(parents, false);
	}

	/**
	 * Loads the parcels of many parents with one fetchChildrenByParents call. Parents that are
	 * null, have no id or are not this class are skipped, and proxies are loaded first. Unless
	 * forced, parents that already have a set are skipped too. For example, with parents A
	 * (loaded), B and C (unloaded) and forced false, only B and C are sent, and each returned
	 * child goes to the parent that its own back-reference names.
	 */
	public static void attachCurrentAreaStreetRangePdfParcels(Collection<? extends CurrentAreaStreetRangePdfModel> parents, boolean forced) {
		Set<CurrentAreaStreetRangePdfModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for (CurrentAreaStreetRangePdfModel parent:parents) {
			if (parent == null) continue;
			if (parent.getId() == null) continue;
			if (!(parent instanceof CurrentAreaStreetRangePdfModelImpl)) continue;
			CurrentAreaStreetRangePdfModelImpl parentImpl = (CurrentAreaStreetRangePdfModelImpl) parent;
			if (parent.isProxy()) parentImpl.commonCaller.fetchModel(parentImpl);
			if (!forced && parentImpl.currentAreaStreetRangePdfParcels != null) continue;
			filteredParents.add(parentImpl);
			// Every parent in the batch must share the same CommonCaller instance; a different one
			// raises a RuntimeException.
			if (commonCaller == null) {
				commonCaller = parentImpl.commonCaller;
			} else if (commonCaller != parentImpl.commonCaller) throw new RuntimeException();
		}
		// When no parent is left there is no server call, and commonCaller, which may still be
		// null, is never used.
		if (filteredParents.isEmpty()) return;
		Collection<CurrentAreaStreetRangePdfParcelsModel> children = commonCaller.fetchChildrenByParents(filteredParents, CurrentAreaStreetRangePdfModelEnum.CURRENT_AREA_STREET_RANGE_PDF_PARCELS.getPropertyName());
		// Each batched parent gets a fresh empty set before distribution; with forced true, this
		// replaces an existing set.
		filteredParents.forEach(parent -> parent.currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>());
		children.forEach(child -> {
			CurrentAreaStreetRangePdfModelImpl parent = (CurrentAreaStreetRangePdfModelImpl) child.getCurrentAreaStreetRangePdf();
			if (parent == null) return;
			// A child whose parent has no set is dropped; a parent outside the batch that already
			// has a set still receives the child.
			if (parent.currentAreaStreetRangePdfParcels == null) return;
			parent.currentAreaStreetRangePdfParcels.add(child);
		});
	}


	private Date date;

	@Override
	public Date getDate() {
		if(isProxy()) commonCaller.fetchModel(this);
		return date;
	}

	@Override
	public void setDate(Date date) {
		setDate(date, true);
	}

	/**
	 * Same pattern as the pdfValue setter; Date.equals compares millisecond values, so an equal
	 * date in a new object is a no-op.
	 */
	private void setDate(Date date, boolean setDirty) {
		Date oldDate = getDate();
		if (new EqualsBuilder().append(oldDate, date).isEquals()) return;
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, CurrentAreaStreetRangePdfModelEnum.DATE.getPropertyName());
		}
		this.date = date;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(CurrentAreaStreetRangePdfModelEnum.DATE, date, oldDate);
	}


	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		// Turning a model into a proxy drops the parcel set so that the next access fetches it
		// again; turning proxy off keeps the set.
		if (proxy) {
			currentAreaStreetRangePdfParcels = null;
		}
	}


	/**
	 * Copies pdfValue and date. For parcels, this only creates or empties the set when the DTO
	 * carries an array; updateMasterRelationsByDto fills it, and a null array leaves the set
	 * untouched here.
	 */
	@Override
	protected void updateByDto(CurrentAreaStreetRangePdfFullDto currentAreaStreetRangePdfDto) {
		pdfValue = currentAreaStreetRangePdfDto.getPdfValue();
		{
			CurrentAreaStreetRangePdfParcelsDto[] currentAreaStreetRangePdfParcels = currentAreaStreetRangePdfDto.getCurrentAreaStreetRangePdfParcels();
			if (currentAreaStreetRangePdfParcels != null) {
				if (this.currentAreaStreetRangePdfParcels == null) {
					this.currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
				} else {
					this.currentAreaStreetRangePdfParcels.clear();
				}
			}
		}
		date = currentAreaStreetRangePdfDto.getDate();
	}


	/**
	 * Rebuilds the set from the DTO array and resolves each child DTO through the model cache, so
	 * two child DTOs yield two models in array order. A null array resets the set to unloaded so
	 * that the next access fetches it.
	 */
	@Override
	protected void updateMasterRelationsByDto(CurrentAreaStreetRangePdfFullDto currentAreaStreetRangePdfDto) {
		{
			CurrentAreaStreetRangePdfParcelsDto[] currentAreaStreetRangePdfParcels = currentAreaStreetRangePdfDto.getCurrentAreaStreetRangePdfParcels();
			if (currentAreaStreetRangePdfParcels != null) {
				if (this.currentAreaStreetRangePdfParcels == null) {
					this.currentAreaStreetRangePdfParcels = new LinkedHashSet<CurrentAreaStreetRangePdfParcelsModel>();
				} else {
					this.currentAreaStreetRangePdfParcels.clear();
				}
				for (CurrentAreaStreetRangePdfParcelsDto currentAreaStreetRangePdfParcelDto:currentAreaStreetRangePdfParcels) {
					CurrentAreaStreetRangePdfParcelsModel currentAreaStreetRangePdfParcelModel = (CurrentAreaStreetRangePdfParcelsModel)getModelCache().getModel(currentAreaStreetRangePdfParcelDto);
					this.currentAreaStreetRangePdfParcels.add(currentAreaStreetRangePdfParcelModel);
				}
			} else {
				this.currentAreaStreetRangePdfParcels = null;
			}
		}
	}


	/**
	 * Each child DTO whose model is already cached by id is checked for staleness, and children
	 * that are not cached are skipped; a StaleStateException from any child propagates to the
	 * caller.
	 */
	@Override
	protected void checkStaleByDto(CurrentAreaStreetRangePdfFullDto currentAreaStreetRangePdfDto) throws StaleStateException {
		{
			CurrentAreaStreetRangePdfParcelsDto[] currentAreaStreetRangePdfParcelDtos = currentAreaStreetRangePdfDto.getCurrentAreaStreetRangePdfParcels();
			if (currentAreaStreetRangePdfParcelDtos != null) {
				for (CurrentAreaStreetRangePdfParcelsDto currentAreaStreetRangePdfParcelDto:currentAreaStreetRangePdfParcelDtos) {
					CurrentAreaStreetRangePdfParcelsModelImpl currentAreaStreetRangePdfParcelModel = (CurrentAreaStreetRangePdfParcelsModelImpl)getModelCache().getModel(CurrentAreaStreetRangePdfParcelsModel.class, currentAreaStreetRangePdfParcelDto.getId());
					if (currentAreaStreetRangePdfParcelModel != null) {
						currentAreaStreetRangePdfParcelModel.checkStaleState(currentAreaStreetRangePdfParcelDto);
					}
				}
			}
		}
	}


	/**
	 * A model without an id is identified by its temporary UUID, and otherwise by its id and
	 * version. Only pdfValue and date are copied, not the parcels, and the getters may first load
	 * a proxy.
	 */
	@Override
	public CurrentAreaStreetRangePdfFullDto createDto() {
		Long id = getId();
		final CurrentAreaStreetRangePdfFullDto currentAreaStreetRangePdfDto;
		if (id == null) currentAreaStreetRangePdfDto = new CurrentAreaStreetRangePdfFullDto(getTempUUID());
		else currentAreaStreetRangePdfDto = new CurrentAreaStreetRangePdfFullDto(id, getVersion());
		// Simple Properties
		currentAreaStreetRangePdfDto.setPdfValue(getPdfValue());
		currentAreaStreetRangePdfDto.setDate(getDate());
		return currentAreaStreetRangePdfDto;
	}

	@Override
	public CurrentAreaStreetRangePdfProxyDto createProxy() {
		Long id = getId();
		final CurrentAreaStreetRangePdfProxyDto currentAreaStreetRangePdfDto;
		if (id == null) currentAreaStreetRangePdfDto = new CurrentAreaStreetRangePdfProxyDto(getTempUUID());
		else currentAreaStreetRangePdfDto = new CurrentAreaStreetRangePdfProxyDto(id, getVersion());
		return currentAreaStreetRangePdfDto;
	}
}
