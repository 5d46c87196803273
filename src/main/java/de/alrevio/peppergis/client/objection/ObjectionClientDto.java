/*
 * Mutable holder for the data of an objection being created on the client: medium, type, date, the
 * affected parcel and parcel ids, type-specific ids and a closer callback.
 * AbstractObjectionAction's dialog writes type and date into it. NewObjectionHelper reads type,
 * parcel, parcel ids and date from it to find models to attach.
 */
package de.alrevio.peppergis.client.objection;

import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionType;

import java.util.Collection;
import java.util.Date;

public class ObjectionClientDto {

	private Medium medium;
	private ObjectionType type;
	/**
	 * The parcel ids drive the customer search, while the single parcel below gives the location
	 * for the letter, stop and subscription searches.
	 */
	private Collection<Long> parcelIds;
	private ParcelModel parcel;
	private Collection<Long> typeSpecificIds;
	private Date date;
	/**
	 * Callback given at construction and replaceable through setCloser; the dto only stores it and
	 * never runs it.
	 */
	private Runnable closer;

	public ObjectionClientDto(Runnable closer) {
		this.closer = closer;
	}

	public Medium getMedium() {
		return medium;
	}
	public void setMedium(Medium medium) {
		this.medium = medium;
	}
	public ObjectionType getType() {
		return type;
	}
	public void setType(ObjectionType type) {
		this.type = type;
	}
	public Collection<Long> getParcelIds() {
		return parcelIds;
	}
	public void setParcelIds(Collection<Long> parcelIds) {
		this.parcelIds = parcelIds;
	}
	public ParcelModel getParcel() {
		return parcel;
	}
	public void setParcel(ParcelModel parcel) {
		this.parcel = parcel;
	}
	public Collection<Long> getTypeSpecificIds() {
		return typeSpecificIds;
	}
	public void setTypeSpecificIds(Collection<Long> typeSpecificIds) {
		this.typeSpecificIds = typeSpecificIds;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Runnable getCloser() {
		return closer;
	}
	public void setCloser(Runnable closer) {
		this.closer = closer;
	}
}
