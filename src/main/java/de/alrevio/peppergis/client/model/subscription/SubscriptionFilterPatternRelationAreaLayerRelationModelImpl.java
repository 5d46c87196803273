/*
 * Client-side model of one link record that joins an area layer to a subscription filter pattern
 * setup. The getters load the full state through commonCaller while the instance is still a proxy.
 * The setters keep both ends of each link in step: they detach the old partner, record the change
 * in ChangeSet, fire a value change and then attach the new partner. updateByDto fills the fields
 * from a server DTO through the model cache, and checkStaleByDto passes the stale check on to
 * partner models that are already cached. createDto and createProxy build the outgoing DTOs, and
 * partners only ever appear in them as proxies.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationAreaLayerRelationFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternRelationAreaLayerRelationProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionFilterPatternSetupDto;
import de.alrevio.peppergis.exception.StaleStateException;

import org.ralsarix.util.cache.ChangeSet;

@SuppressWarnings("serial")
public class SubscriptionFilterPatternRelationAreaLayerRelationModelImpl
		extends
		AbstractModel<SubscriptionFilterPatternRelationAreaLayerRelationFullDto,
						SubscriptionFilterPatternRelationAreaLayerRelationProxyDto>
		implements SubscriptionFilterPatternRelationAreaLayerRelationModel {

	/**
	 * Each constant carries the property name that is passed to ChangeSet.startChange and the enum
	 * value that is passed to fireValueChanged for its field.
	 */
	public enum SubscriptionFilterPatternRelationAreaLayerRelationModelEnum {
		AREA_LAYER("areaLayer"),
		SUBSCRIPTION_FILTER_PATTERN_SETUP("subscriptionFilterPatternSetup");
		private String propertyName;

		private SubscriptionFilterPatternRelationAreaLayerRelationModelEnum(
				String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	private AreaLayerModel areaLayer;

	private SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetup;

	/**
	 * Opens and at once closes a ChangeSet change for this instance with a null property name,
	 * before any field is set.
	 */
	public SubscriptionFilterPatternRelationAreaLayerRelationModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Unlike the no-arg constructor, this one records nothing in ChangeSet.
	 */
	public SubscriptionFilterPatternRelationAreaLayerRelationModelImpl(
			Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public AreaLayerModel getAreaLayer() {
		// While the instance is a proxy, fetchModel is asked to load it, so the field is not
		// returned unfilled.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return areaLayer;
	}

	@Override
	public void setAreaLayer(AreaLayerModel areaLayer) {
		setAreaLayer(areaLayer, true);
	}

	/**
	 * With setDirty false, the model is not marked dirty and nothing goes to ChangeSet, but the
	 * event still fires and the back-references are still updated. The comparison is by identity:
	 * passing the same instance returns at once and fires no event.
	 */
	private void setAreaLayer(AreaLayerModel areaLayer, boolean setDirty) {
		// This goes through the getter, so a proxy is loaded first and the old value is real.
		AreaLayerModel oldAreaLayer = getAreaLayer();
		if (oldAreaLayer == areaLayer) {
			return;
		}
		if (oldAreaLayer != null) {
			// The old layer drops this relation so that it does not keep listing a record that no
			// longer points at it.
			oldAreaLayer.removeSubscriptionFilterPatternRelationAreaLayerRelation(this);
		}

		if (setDirty) {
			setDirty(true);
			// The change is opened before the assignment and closed after it, so it brackets
			// exactly one field write.
			ChangeSet
					.startChange(
							this,
							SubscriptionFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER
									.getPropertyName());
		}

		this.areaLayer = areaLayer;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		// The event fires after the ChangeSet change is closed, with the new value given before
		// the old one.
		fireValueChanged(
				SubscriptionFilterPatternRelationAreaLayerRelationModelEnum.AREA_LAYER,
				areaLayer, oldAreaLayer);
		// The new layer is told last, so it already sees this.areaLayer pointing at it; passing
		// null detaches the record without attaching it anywhere.
		if (this.areaLayer != null) {
			this.areaLayer.addSubscriptionFilterPatternRelationAreaLayerRelation(this);
		}
	}

	@Override
	public SubscriptionFilterPatternSetupModel getSubscriptionFilterPatternSetup() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return subscriptionFilterPatternSetup;
	}

	@Override
	public void setSubscriptionFilterPatternSetup(
			SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetup) {
		setSubscriptionFilterPatternSetup(subscriptionFilterPatternSetup,
				true);
	}

	/**
	 * Follows the same steps and order as setAreaLayer(AreaLayerModel, boolean), applied to the
	 * pattern setup link and its own enum constant.
	 */
	private void setSubscriptionFilterPatternSetup(
			SubscriptionFilterPatternSetupModel subscriptionFilterPatternSetup,
			boolean setDirty) {
		SubscriptionFilterPatternSetupModel oldSubscriptionFilterPatternSetup = getSubscriptionFilterPatternSetup();
		if (oldSubscriptionFilterPatternSetup == subscriptionFilterPatternSetup) {
			return;
		}
		if (oldSubscriptionFilterPatternSetup != null) {
			oldSubscriptionFilterPatternSetup.removeSubscriptionFilterPatternRelationAreaLayerRelation(this);
		}

		if (setDirty) {
			setDirty(true);
			ChangeSet
					.startChange(
							this,
							SubscriptionFilterPatternRelationAreaLayerRelationModelEnum.SUBSCRIPTION_FILTER_PATTERN_SETUP
									.getPropertyName());
		}

		this.subscriptionFilterPatternSetup = subscriptionFilterPatternSetup;

		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(
				SubscriptionFilterPatternRelationAreaLayerRelationModelEnum.SUBSCRIPTION_FILTER_PATTERN_SETUP,
				subscriptionFilterPatternSetup,
				oldSubscriptionFilterPatternSetup);
		if (this.subscriptionFilterPatternSetup != null) {
			this.subscriptionFilterPatternSetup.addSubscriptionFilterPatternRelationAreaLayerRelation(this);
		}
	}

	@Override
	protected void updateByDto(
			SubscriptionFilterPatternRelationAreaLayerRelationFullDto subscriptionFilterPatternRelationAreaLayerRelationDto) {
		// The fields are assigned directly rather than through the setters, so loading from the
		// server does not mark the model dirty, record a ChangeSet change, fire events or touch
		// partner back-references.
		areaLayer = (AreaLayerModel) getModelCache().getModel(
				subscriptionFilterPatternRelationAreaLayerRelationDto.getAreaLayer());
		subscriptionFilterPatternSetup = (SubscriptionFilterPatternSetupModel) getModelCache()
				.getModel(
						subscriptionFilterPatternRelationAreaLayerRelationDto.getSubscriptionFilterPatternSetup());
	}

	/**
	 * This record has no master relations to refresh, so there is nothing to do here.
	 */
	@Override
	protected void updateMasterRelationsByDto(
			SubscriptionFilterPatternRelationAreaLayerRelationFullDto subscriptionFilterPatternRelationAreaLayerRelationDto) {
	}

	@Override
	protected void checkStaleByDto(
			SubscriptionFilterPatternRelationAreaLayerRelationFullDto subscriptionFilterPatternRelationAreaLayerRelationDto)
			throws StaleStateException {
		AreaLayerDto areaLayerDto = subscriptionFilterPatternRelationAreaLayerRelationDto.getAreaLayer();
		// A partner is checked only if the DTO gives it an id and the cache already holds a model
		// for it; a new or uncached partner is skipped, and any StaleStateException passes
		// straight to the caller.
		if (areaLayerDto != null && areaLayerDto.getId() != null) {
			AreaLayerModelImpl areaLayerModel = (AreaLayerModelImpl) getModelCache()
					.getModel(AreaLayerModel.class, areaLayerDto.getId());
			if (areaLayerModel != null) {
				areaLayerModel.checkStaleState(areaLayerDto);
			}
		}
		SubscriptionFilterPatternSetupDto subscriptionFilterPatternSetupDto = subscriptionFilterPatternRelationAreaLayerRelationDto.getSubscriptionFilterPatternSetup();
		if (subscriptionFilterPatternSetupDto != null
				&& subscriptionFilterPatternSetupDto.getId() != null) {
			SubscriptionFilterPatternSetupModelImpl subscriptionFilterPatternSetupModel = (SubscriptionFilterPatternSetupModelImpl) getModelCache()
					.getModel(
							SubscriptionFilterPatternSetupModel.class,
							subscriptionFilterPatternSetupDto.getId());
			if (subscriptionFilterPatternSetupModel != null) {
				subscriptionFilterPatternSetupModel
						.checkStaleState(subscriptionFilterPatternSetupDto);
			}
		}
	}

	@Override
	public SubscriptionFilterPatternRelationAreaLayerRelationFullDto createDto() {
		Long id = getId();
		SubscriptionFilterPatternRelationAreaLayerRelationFullDto subscriptionFilterPatternRelationAreaLayerRelationDto;
		// A record not yet saved has no id, so a temporary UUID identifies it. For example, a new
		// relation gets a DTO keyed by getTempUUID(), while a record with id 7 gets id 7 plus its
		// current version.
		if (id == null) {
			subscriptionFilterPatternRelationAreaLayerRelationDto = new SubscriptionFilterPatternRelationAreaLayerRelationFullDto(
				getTempUUID());
		} else {
			subscriptionFilterPatternRelationAreaLayerRelationDto = new SubscriptionFilterPatternRelationAreaLayerRelationFullDto(id, getVersion());
		}
		// The getters are used here, so a proxy is loaded first, and partners are sent as proxies
		// to keep the DTO shallow.
		AreaLayerModelImpl areaLayer = (AreaLayerModelImpl) getAreaLayer();
		if (areaLayer != null) {
			subscriptionFilterPatternRelationAreaLayerRelationDto.setAreaLayer(areaLayer
					.createProxy());
		}
		SubscriptionFilterPatternSetupModelImpl subscriptionFilterPatternSetup = (SubscriptionFilterPatternSetupModelImpl) getSubscriptionFilterPatternSetup();
		if (subscriptionFilterPatternSetup != null) {
			subscriptionFilterPatternRelationAreaLayerRelationDto
					.setSubscriptionFilterPatternSetup(subscriptionFilterPatternSetup
							.createProxy());
		}
		return subscriptionFilterPatternRelationAreaLayerRelationDto;
	}

	@Override
	public SubscriptionFilterPatternRelationAreaLayerRelationProxyDto createProxy() {
		// The proxy carries only the identity (either id and version, or the temporary UUID) and
		// no partner references.
		Long id = getId();
		SubscriptionFilterPatternRelationAreaLayerRelationProxyDto subscriptionFilterPatternRelationAreaLayerRelationDto;
		if (id == null) {
			subscriptionFilterPatternRelationAreaLayerRelationDto = new SubscriptionFilterPatternRelationAreaLayerRelationProxyDto(
				getTempUUID());
		} else {
			subscriptionFilterPatternRelationAreaLayerRelationDto = new SubscriptionFilterPatternRelationAreaLayerRelationProxyDto(id, getVersion());
		}
		return subscriptionFilterPatternRelationAreaLayerRelationDto;
	}

}
