/*
 * Adapts an AreaObjectModel to the AbstractLocationObject contract. getImmutablePoint returns the
 * point held in this object's own field and does not read the model, while
 * getImmutablePointFromModel throws on every call.
 */
package de.alrevio.peppergis.client.util.model.area;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.AbstractLocationObject;
import de.alrevio.util.geo.ImmutablePoint;

public class AreaObjectLoctionObject extends AbstractLocationObject<AreaObjectModel>
{
	private ImmutablePoint immutablePoint;

    public AreaObjectLoctionObject(AreaObjectModel model)
    {
        super(model);
	}

	@Override
	public ImmutablePoint getImmutablePoint()
	{
		return this.immutablePoint;
	}

	@Override
	public void setRealImmutablePoint(ImmutablePoint newImmutablePoint)
	{
	}

	@Override
	public ImmutablePoint getImmutablePointFromModel()
	{
		// The exception is unchecked, so it reaches any caller that asks this type for a
		// model-derived point without needing a throws clause.
		throw new RuntimeException("getImmutablePointFromModel() not implemented for AreaObjectLocationObject!");
	}
}
