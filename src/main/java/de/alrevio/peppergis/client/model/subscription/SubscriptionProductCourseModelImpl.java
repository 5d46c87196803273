/*
 * Client model for one product course, holding a validFrom date and references to a subscription
 * and a product. While it is a proxy, it loads its data on demand through commonCaller. Each
 * public setter routes to a private setter that compares with the current value, marks the model
 * dirty, brackets the assignment with ChangeSet.startChange/finishChange and fires a value-changed
 * event. For the two references, the private setter also moves this course between the old and new
 * owner's collections. updateByDto fills the fields from a server DTO without that bookkeeping,
 * and createDto/createProxy build DTOs back from the model.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.SubscriptionDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductCourseFullDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductCourseProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;

public class SubscriptionProductCourseModelImpl extends AbstractModel<SubscriptionProductCourseFullDto,SubscriptionProductCourseProxyDto> implements SubscriptionProductCourseModel{
	
		private Date validFrom;
		private SubscriptionModel subscription;
		private SubscriptionProductModel product;


		public static enum SubscriptionProductCourseModelEnum{
			VALID_FROM("validFrom"),
			SUBSCRIPTION("subscription"),
			PRODUCT("product");
			
			private String propertyName;
	
			SubscriptionProductCourseModelEnum(String propertyName){
				this.propertyName = propertyName;
			}
			
			public String getPropertyName() {
				return propertyName;
			}
		}
		
		/**
		 * A new model has no id. The empty start/finish pair with a null property name hands the
		 * bare instance to ChangeSet before any property is set.
		 */
		public SubscriptionProductCourseModelImpl() {
			super();
			ChangeSet.startChange(this, null);
			ChangeSet.finishChange();
		}

		/**
		 * Used for models already known by id; the getters below fetch through commonCaller while
		 * isProxy() is true.
		 */
		public SubscriptionProductCourseModelImpl(Long id ,CommonCaller commonCaller)
		{
			super(id,commonCaller);
		}
		
	@Override
		public Date getValidFrom()
		{
			if(isProxy())
			{
				commonCaller.fetchModel(this);
			}
			
			return this.validFrom;
		}
		
		public void setValidFrom(Date validFrom)
		{
			setValidFrom(validFrom,true);
		}
	
		private void setValidFrom(Date validFrom,boolean setDirty)
		{
			
			// Reading through the getter fetches a proxy first, so the comparison and the event's
			// old value use loaded data rather than an unfilled field.
			Date oldValidFrom = getValidFrom();
			// EqualsBuilder compares with equals and treats two nulls as equal. Setting an equal
			// Date (even a different object), or null over null, changes nothing and fires no
			// event.
			if(new EqualsBuilder().append(oldValidFrom, validFrom).isEquals())
			{
				return;
			}
			if(setDirty)
			{
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductCourseModelEnum.VALID_FROM.getPropertyName());
			}
			this.validFrom = validFrom;
			if(setDirty)
			{
				ChangeSet.finishChange();
			}
			fireValueChanged(SubscriptionProductCourseModelEnum.VALID_FROM,validFrom,oldValidFrom);
		}
		
	@Override
		public SubscriptionModel getSubscription()
		{
			if(isProxy())
			{
				commonCaller.fetchModel(this);
			}
			
			return this.subscription;
		}
		
		public void setSubscription(SubscriptionModel subscription)
		{
			setSubscription(subscription,true);
		}
	
		private void setSubscription(SubscriptionModel subscription,boolean setDirty)
		{
			
			SubscriptionModel oldSubscription = getSubscription();
			// The check is identity, not equals: only the very same instance returns early. This
			// also stops a call back into this setter from the subscription's add method from
			// running again.
			if(oldSubscription == subscription)
			{
				return;
			}
			// Removal from the old subscription happens while this.subscription still points to
			// it; the new subscription's add runs only after the field and the event are updated.
			if(oldSubscription != null)
			{
				oldSubscription.removeASubscriptionProductCourse(this);
			}
			if(setDirty)
			{
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductCourseModelEnum.SUBSCRIPTION.getPropertyName());
			}
			this.subscription = subscription;
			if(setDirty)
			{
				ChangeSet.finishChange();
			}
			fireValueChanged(SubscriptionProductCourseModelEnum.SUBSCRIPTION,subscription,oldSubscription);
			if(this.subscription != null)
			{
				this.subscription.addASubscriptionProductCourse(this);
			}
		}
	
	@Override
		public SubscriptionProductModel getProduct()
		{
			if(isProxy())
			{
				commonCaller.fetchModel(this);
			}
			
			return this.product;
		}
		
		public void setProduct(SubscriptionProductModel product)
		{
			setProduct(product,true);
		}
	
		private void setProduct(SubscriptionProductModel product,boolean setDirty)
		{
			
			SubscriptionProductModel oldProduct = getProduct();
			// Same identity check and collection hand-over as for the subscription, using the
			// product's removeASubscriptionProductCourse and addASubscriptionProductCourse.
			if(oldProduct == product)
			{
				return;
			}
			if(oldProduct != null)
			{
				oldProduct.removeASubscriptionProductCourse(this);
			}
			if(setDirty)
			{
				setDirty(true);
				ChangeSet.startChange(this, SubscriptionProductCourseModelEnum.PRODUCT.getPropertyName());
			}
			this.product = product;
			if(setDirty)
			{
				ChangeSet.finishChange();
			}
			fireValueChanged(SubscriptionProductCourseModelEnum.PRODUCT,product,oldProduct);
			if(this.product != null)
			{
				this.product.addASubscriptionProductCourse(this);
			}
		}

	
		/**
		 * Assigns fields straight from the DTO: no dirty flag, no ChangeSet entry, no event and no
		 * update of the subscription's or product's collections. Related DTOs are resolved to
		 * cached models through getModelCache.
		 */
		protected void updateByDto(SubscriptionProductCourseFullDto subscriptionProductCourseDto)
		{
			this.validFrom = subscriptionProductCourseDto.getValidFrom();
			this.subscription = (SubscriptionModel) getModelCache().getModel(subscriptionProductCourseDto.getSubscription());
			this.product = (SubscriptionProductModel) getModelCache().getModel(subscriptionProductCourseDto.getProduct());
		}
		
		protected void updateMasterRelationsByDto(SubscriptionProductCourseFullDto subscriptionProductCourseDto)
		{
		}
	
		@Override
		protected void checkStaleByDto(SubscriptionProductCourseFullDto subscriptionProductCourseDto)
				throws StaleStateException {
			// A related DTO without an id, or whose model is not in the cache, is skipped.
			// Otherwise the cached model checks its own staleness, and any StaleStateException
			// passes up unchanged.
			SubscriptionDto subscriptionDto = subscriptionProductCourseDto.getSubscription();
			if(subscriptionDto != null && subscriptionDto.getId() != null)
			{
				SubscriptionModelImpl subscriptionModel = (SubscriptionModelImpl) getModelCache().getModel(SubscriptionModel.class, subscriptionDto.getId());
				if(subscriptionModel != null)
				{
					subscriptionModel.checkStaleState(subscriptionDto);
				}
			}
			SubscriptionProductDto productDto = subscriptionProductCourseDto.getProduct();
			if(productDto != null && productDto.getId() != null)
			{
				SubscriptionProductModelImpl productModel = (SubscriptionProductModelImpl) getModelCache().getModel(SubscriptionProductModel.class, productDto.getId());
				if(productModel != null)
				{
					productModel.checkStaleState(productDto);
				}
			}
		}
		
	@Override
		public SubscriptionProductCourseFullDto createDto()
		{
			SubscriptionProductCourseFullDto subscriptionProductCourseDto;
			Long id = getId();
			if(id == null){
				subscriptionProductCourseDto = new SubscriptionProductCourseFullDto(getTempUUID());
			}
			else {
				subscriptionProductCourseDto = new SubscriptionProductCourseFullDto(id, getVersion());
			}
			
	
			subscriptionProductCourseDto.setValidFrom(getValidFrom());
			
			// References are sent only as proxies. The casts require the Impl classes, so any
			// other implementation of the interfaces throws ClassCastException here.
			SubscriptionModelImpl subscription = (SubscriptionModelImpl) getSubscription();
			if(subscription != null)
			{
				subscriptionProductCourseDto.setSubscription(subscription.createProxy());
			}
			
			SubscriptionProductModelImpl product = (SubscriptionProductModelImpl) getProduct();
			if(product != null)
			{
				subscriptionProductCourseDto.setProduct(product.createProxy());
			}
			
			return subscriptionProductCourseDto;
		}
		
	@Override
		public SubscriptionProductCourseProxyDto createProxy()
		{
			// Carries only identity (no validFrom or references): an unsaved model gets its
			// temporary UUID, a saved one its id and version.
			SubscriptionProductCourseProxyDto subscriptionProductCourseDto;
			
			Long id = getId();
			if(id == null){
				subscriptionProductCourseDto = new SubscriptionProductCourseProxyDto(getTempUUID());
			}
			else {
				subscriptionProductCourseDto = new SubscriptionProductCourseProxyDto(id, getVersion());
			}
			return subscriptionProductCourseDto;
		}

}
