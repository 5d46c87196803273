/*
 * Adapts the link between a parcel filter pattern setup and an area layer to the generic
 * ModelSetupLayerRelation interface. The area layer is read and written directly, the setup can
 * only be set, and equality follows the wrapped link model.
 */
package de.alrevio.peppergis.client.util.wrapper.parcel.filter;

import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternRelationAreaLayerRelationModel;
import de.alrevio.peppergis.client.model.map.ParcelFilterPatternSetupModel;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelSetupLayerRelation;
import de.alrevio.peppergis.type.filter.FilterPatternSetup;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ParcelFilterPatternRelationAreaLayerRelationModelWrapper
        implements
        ModelSetupLayerRelation<ParcelFilterPatternRelationAreaLayerRelationModel, AreaLayerModel> {

	private ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelationModel;

	public ParcelFilterPatternRelationAreaLayerRelationModelWrapper(
	        final ParcelFilterPatternRelationAreaLayerRelationModel parcelFilterPatternRelationAreaLayerRelationModel) {
		super();
		this.parcelFilterPatternRelationAreaLayerRelationModel = parcelFilterPatternRelationAreaLayerRelationModel;
	}

	@Override
	public ParcelFilterPatternRelationAreaLayerRelationModel getAttachedObject() {
		return parcelFilterPatternRelationAreaLayerRelationModel;
	}

	/**
	 * Wrappers match when their wrapped models are equal, so a new wrapper around the same model
	 * equals an older one; EqualsBuilder also treats two null models as equal.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj instanceof ParcelFilterPatternRelationAreaLayerRelationModelWrapper) {
			final ParcelFilterPatternRelationAreaLayerRelationModelWrapper other = (ParcelFilterPatternRelationAreaLayerRelationModelWrapper) obj;
			return new EqualsBuilder().append(this.getAttachedObject(),
			        other.getAttachedObject()).isEquals();
		} else
			return false;
	}

	/**
	 * Derived from the wrapped model alone, in step with equals.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder().append(getAttachedObject()).toHashCode();
	}

	@Override
	public void setFilterPatternSetup(
	        final FilterPatternSetup<?, ?, ?, ?, ?, ?, ?> filterPatternSetup) {
		// The parameter is typed with wildcards, so the setup is unwrapped and cast: it must be
		// non-null and its attached object must be a ParcelFilterPatternSetupModel, otherwise this
		// call throws instead of storing anything.
		parcelFilterPatternRelationAreaLayerRelationModel
		        .setParcelFilterPatternSetup(((ParcelFilterPatternSetupModel) filterPatternSetup
		                .getAttachedObject()));
	}

	@Override
	public void setAreaLayer(final AreaLayerModel areaLayer) {
		parcelFilterPatternRelationAreaLayerRelationModel
		        .setAreaLayer(areaLayer);
	}

	@Override
	public AreaLayerModel getAreaLayer() {
		return parcelFilterPatternRelationAreaLayerRelationModel.getAreaLayer();
	}

}
