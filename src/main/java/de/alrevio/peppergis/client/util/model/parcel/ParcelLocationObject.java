package de.alrevio.peppergis.client.util.model.parcel;

import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.util.geo.ImmutablePoint;

/**
 * The location lives directly in the parcel's geometry. No null-point filtering is applied, unlike
 * the wrapper-based location objects.
 */
public class ParcelLocationObject extends AbstractLocationObject<ParcelModel> {

	/**
	 * @param immutablePoint
	 *            the initial immutablePoint (not used)
	 */
	public ParcelLocationObject(ParcelModel model, ImmutablePoint immutablePoint) {
		super(model);
	}

	@Override
	public ImmutablePoint getImmutablePoint() {
		// return the point from the model
		return getImmutablePointFromModel();
	}
	
	/**
	 * Writes the geometry without firing a value-change event.
	 */
	@Override
	public void setRealImmutablePoint(ImmutablePoint point) {
		// store the point to the model
		this.getModel().setGeom(point);
	}

	/**
	 * @see de.alrevio.peppergis.client.util.AbstractLocationObject#getImmutablePointFromModel()
	 */
	@Override
	public ImmutablePoint getImmutablePointFromModel() {
		// return the point from the model
		return this.getModel().getGeom();
	}	

}
