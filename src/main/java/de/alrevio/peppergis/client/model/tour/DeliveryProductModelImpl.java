/*
 * Client-side model of a delivery product that holds a product value and a link to its delivery
 * round. When the model is still a proxy, a getter fetches its full state through the common
 * caller. Public setters go through private variants that compare the old and new value, mark the
 * model dirty, wrap the assignment in a ChangeSet change named after the property, and then fire a
 * value-changed event. Server updates write the fields directly, and createDto and createProxy
 * turn the model back into full or identity-only DTOs.
 */
package de.alrevio.peppergis.client.model.tour;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.tour.DeliveryProductFullDto;
import de.alrevio.peppergis.dto.tour.DeliveryProductProxyDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.Product;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class DeliveryProductModelImpl extends AbstractModel<DeliveryProductFullDto, DeliveryProductProxyDto> implements DeliveryProductModel {

	/**
	 * Dto Properties
	 */

	private Product product;
	/**
	 * setDeliveryRound keeps this link consistent from both sides, while updateByDto writes it
	 * straight from the model cache.
	 */
	private DeliveryRoundModel deliveryRound;

	/**
	 * Property names are passed to ChangeSet.startChange; the constants themselves identify the
	 * property in fireValueChanged.
	 */
	public static enum DeliveryProductModelEnum {
		PRODUCT("product"), DELIVERY_ROUND("deliveryRound");

		private String propertyName;

		private DeliveryProductModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}

	}

	/**
	 * Constructor creates a new instance and puts this instance with an empty
	 * list of updated properties in the ChangeSet.
	 */
	public DeliveryProductModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public DeliveryProductModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public Product getProduct() {
		// A proxy carries only identity, so the first read fetches the full state before the field
		// is returned.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return product;
	}

	@Override
	public void setProduct(final Product product) {
		setProduct(product, true);
	}

	private void setProduct(final Product product, boolean setDirty) {
		// Reading through the getter loads a proxy first, so the comparison and the old value
		// given to listeners are real data. Equal values, including two nulls, end the call with
		// no dirty flag and no event.
		final Product oldProduct = getProduct();
		if (new EqualsBuilder().append(oldProduct, product).isEquals()) {
			return;
		}
		// Only with setDirty set is the model marked dirty and the assignment bracketed by a
		// ChangeSet change; the event fires either way.
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DeliveryProductModelEnum.PRODUCT.getPropertyName());
		}
		this.product = product;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DeliveryProductModelEnum.PRODUCT, product, oldProduct);
	}

	@Override
	public DeliveryRoundModel getDeliveryRound() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return deliveryRound;
	}

	@Override
	public void setDeliveryRound(final DeliveryRoundModel deliveryRound) {
		setDeliveryRound(deliveryRound, true);
	}

	private void setDeliveryRound(final DeliveryRoundModel deliveryRound, boolean setDirty) {
		final DeliveryRoundModel oldDeliveryRound = getDeliveryRound();
		// Identity, not equals, decides here, so setting the same round again leaves both sides
		// untouched.
		if (oldDeliveryRound == deliveryRound) {
			return;
		}
		// The product detaches from the old round before the field changes and attaches to the new
		// one only after listeners were told, so the round's product collection follows the link.
		if (oldDeliveryRound != null) {
			oldDeliveryRound.removeDeliveryProduct(this);
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DeliveryProductModelEnum.DELIVERY_ROUND.getPropertyName());
		}
		this.deliveryRound = deliveryRound;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(DeliveryProductModelEnum.DELIVERY_ROUND, deliveryRound, oldDeliveryRound);
		if (this.deliveryRound != null) {
			this.deliveryRound.addDeliveryProduct(this);
		}
	}

	/**
	 * update
	 */
	@Override
	protected void updateByDto(DeliveryProductFullDto deliveryProductDto) {
		// Server data replaces the fields without dirty marking, ChangeSet entries or events; the
		// round DTO is resolved to its model through the model cache.
		product = deliveryProductDto.getProduct();
		deliveryRound = (DeliveryRoundModel) getModelCache().getModel(deliveryProductDto.getDeliveryRound());
	}

	@Override
	protected void updateMasterRelationsByDto(DeliveryProductFullDto deliveryProductDto) {
	}

	@Override
	protected void checkStaleByDto(DeliveryProductFullDto deliveryProductDto) throws StaleStateException {
		DeliveryRoundDto deliveryRoundDto = deliveryProductDto.getDeliveryRound();
		// Only a round with a persisted id that is already cached gets its own stale check; new or
		// uncached rounds are skipped.
		if ((deliveryRoundDto != null) && (deliveryRoundDto.getId() != null)) {
			DeliveryRoundModelImpl deliveryRoundModel = (DeliveryRoundModelImpl) getModelCache().getModel(DeliveryRoundModel.class, deliveryRoundDto.getId());
			if (deliveryRoundModel != null) {

				deliveryRoundModel.checkStaleState(deliveryRoundDto);
			}
		}
	}

	/**
	 * get new dto
	 */
	@Override
	public DeliveryProductFullDto createDto() {
		DeliveryProductFullDto deliveryProductDto;
		Long id = getId();
		// An unsaved model has no id and is identified by its temporary UUID; a saved one sends id
		// and version.
		if (id == null) {
			deliveryProductDto = new DeliveryProductFullDto(this.getTempUUID());
		} else {
			deliveryProductDto = new DeliveryProductFullDto(id, getVersion());
		}

		deliveryProductDto.setProduct(getProduct());

		DeliveryRoundModelImpl deliveryRound = (DeliveryRoundModelImpl) getDeliveryRound();
		if (deliveryRound != null) {
			// The round goes out as a proxy DTO carrying only its identity, not its full state.
			deliveryProductDto.setDeliveryRound(deliveryRound.createProxy());
		}

		return deliveryProductDto;
	}

	/**
	 * get new proxy dto
	 */
	@Override
	public DeliveryProductProxyDto createProxy() {
		// Identity-only DTO, using the same id-or-UUID choice as createDto.
		DeliveryProductProxyDto deliveryProductDto;
		Long id = getId();
		if (id == null) {
			deliveryProductDto = new DeliveryProductProxyDto(this.getTempUUID());
		} else {
			deliveryProductDto = new DeliveryProductProxyDto(id, getVersion());
		}

		return deliveryProductDto;
	}

}
