/*
 * Client-side model of a premium record with seven scalar fields and an ordered set of product
 * history children, loaded lazily through a CommonCaller. While the instance is a proxy, every
 * getter first asks the caller to fetch the full model. Every public setter compares the old and
 * new values, marks the model dirty, records the change in ChangeSet and fires a value-changed
 * event. The child set stays null until first use, is filled by fetchChildren or, for many parents
 * at once, by attachProductHistories, and is dropped again by setProxy(true). The DTO hooks refill
 * fields and children from server data, and createDto and createProxy build outgoing DTOs.
 */
package de.alrevio.peppergis.client.model.subscription;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.subscription.PremiumFullDto;
import de.alrevio.peppergis.dto.subscription.PremiumProxyDto;
import de.alrevio.peppergis.dto.subscription.SubscriptionProductHistoryDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

public class PremiumModelImpl
	extends
		AbstractModel<PremiumFullDto, PremiumProxyDto>
	implements
		PremiumModel {

	/**
	 * Property names shared by ChangeSet entries and value-changed events; PRODUCT_HISTORIES is
	 * also the name passed to fetchChildren and fetchChildrenByParents.
	 */
	public static enum PremiumModelEnum {
		KEY( "key" ),
		NAME( "name" ),
		DESCRIPTION( "description" ),
		IMAGE_VALUE( "imageValue" ),
		PRICE( "price" ),
		VALID_FROM( "validFrom" ),
		VALID_TO( "validTo" ),
		PRODUCT_HISTORIES( "productHistories" );
		private String propertyName;

		private PremiumModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}
		public String getPropertyName() {
			return propertyName;
		}

	}

	private String key;
	private String name;
	private String description;
	private byte[] imageValue;
	private Integer price;
	private java.util.Date validFrom;
	private java.util.Date validTo;
	/**
	 * Opens and at once closes a ChangeSet change for this instance with no property name, before
	 * any field has been set.
	 */
	public PremiumModelImpl() {
		ChangeSet.startChange( this, null );
		ChangeSet.finishChange();
	}

	/**
	 * Hands id and caller to the base class; the getters use that caller to load state while the
	 * instance is a proxy.
	 */
	public PremiumModelImpl(Long id, CommonCaller commonCaller) {
		super( id, commonCaller );
	}

	@Override
	public String getKey() {
		// A proxy holds only identity, so the full state is fetched before the field is read;
		// every getter here does the same.
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return key;
	}
	
	@Override
	public void setKey(String key) {
		setKey( key, true );
	}

	/**
	 * Reads the old value through the getter, which may load a proxy first, and returns early when
	 * EqualsBuilder finds old and new equal, so setting "a" over "a", or null over null, leaves no
	 * dirty flag, ChangeSet entry or event. With setDirty true the model is marked dirty and the
	 * assignment is wrapped in a ChangeSet change named "key". The event fires last, new value
	 * before old, and the other scalar setters follow the same steps.
	 */
	private void setKey(String key, boolean setDirty) {
		final String oldKey = getKey();
		if ( (new EqualsBuilder())
			.append( oldKey, key )
			.isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, PremiumModelEnum.KEY.getPropertyName() );
		}
		this.key = key;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( PremiumModelEnum.KEY, key, oldKey );
	}


	@Override
	public String getName() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return name;
	}
	
	@Override
	public void setName(String name) {
		setName( name, true );
	}

	private void setName(String name, boolean setDirty) {
		final String oldName = getName();
		if ( (new EqualsBuilder())
			.append( oldName, name )
			.isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, PremiumModelEnum.NAME.getPropertyName() );
		}
		this.name = name;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( PremiumModelEnum.NAME, name, oldName );
	}


	@Override
	public String getDescription() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return description;
	}
	
	@Override
	public void setDescription(String description) {
		setDescription( description, true );
	}

	private void setDescription(String description, boolean setDirty) {
		final String oldDescription = getDescription();
		if ( (new EqualsBuilder())
			.append( oldDescription, description )
			.isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, PremiumModelEnum.DESCRIPTION.getPropertyName() );
		}
		this.description = description;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( PremiumModelEnum.DESCRIPTION, description, oldDescription );
	}


	@Override
	public byte[] getImageValue() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return imageValue;
	}
	
	@Override
	public void setImageValue(byte[] imageValue) {
		setImageValue( imageValue, true );
	}

	/**
	 * EqualsBuilder compares arrays element by element, so a new byte array with the same contents
	 * counts as no change and fires nothing.
	 */
	private void setImageValue(byte[] imageValue, boolean setDirty) {
		final byte[] oldImageValue = getImageValue();
		if ( (new EqualsBuilder())
			.append( oldImageValue, imageValue )
			.isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, PremiumModelEnum.IMAGE_VALUE.getPropertyName() );
		}
		this.imageValue = imageValue;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( PremiumModelEnum.IMAGE_VALUE, imageValue, oldImageValue );
	}


	@Override
	public Integer getPrice() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return price;
	}
	
	@Override
	public void setPrice(Integer price) {
		setPrice( price, true );
	}

	private void setPrice(Integer price, boolean setDirty) {
		final Integer oldPrice = getPrice();
		if ( (new EqualsBuilder())
			.append( oldPrice, price )
			.isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, PremiumModelEnum.PRICE.getPropertyName() );
		}
		this.price = price;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( PremiumModelEnum.PRICE, price, oldPrice );
	}


	@Override
	public java.util.Date getValidFrom() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return validFrom;
	}
	
	@Override
	public void setValidFrom(java.util.Date validFrom) {
		setValidFrom( validFrom, true );
	}

	private void setValidFrom(java.util.Date validFrom, boolean setDirty) {
		final java.util.Date oldValidFrom = getValidFrom();
		if ( (new EqualsBuilder())
			.append( oldValidFrom, validFrom )
			.isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, PremiumModelEnum.VALID_FROM.getPropertyName() );
		}
		this.validFrom = validFrom;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( PremiumModelEnum.VALID_FROM, validFrom, oldValidFrom );
	}


	@Override
	public java.util.Date getValidTo() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		return validTo;
	}
	
	@Override
	public void setValidTo(java.util.Date validTo) {
		setValidTo( validTo, true );
	}

	private void setValidTo(java.util.Date validTo, boolean setDirty) {
		final java.util.Date oldValidTo = getValidTo();
		if ( (new EqualsBuilder())
			.append( oldValidTo, validTo )
			.isEquals() ) {
			return;
		}
		if ( setDirty ) {
			setDirty( true );
			ChangeSet.startChange( this, PremiumModelEnum.VALID_TO.getPropertyName() );
		}
		this.validTo = validTo;
		if ( setDirty ) {
			ChangeSet.finishChange();
		}
		fireValueChanged( PremiumModelEnum.VALID_TO, validTo, oldValidTo );
	}





	/**
	 * Null means not yet loaded, which is different from empty; once loaded, the LinkedHashSet
	 * keeps insertion order and ignores duplicates.
	 */
	private Set<SubscriptionProductHistoryModel> productHistories = null;

	/**
	 * Get count of productHistories property
	 *
	 */
	@Override
	public int countProductHistories() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		// First access creates the set; an unsaved model (null id) has no server children, so it
		// starts empty without calling fetchChildren. Every collection method repeats this load.
		if ( productHistories == null ) {
			productHistories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection productHistoriesCollection = commonCaller.fetchChildren( this, PremiumModelEnum.PRODUCT_HISTORIES.getPropertyName() );
				productHistories.addAll( productHistoriesCollection );
			}
		}
		return productHistories.size();
	}

	/**
	 * Get iterator for productHistories property
	 *
	 */
	@Override
	public Iterator<SubscriptionProductHistoryModel> iterateProductHistories() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( productHistories == null ) {
			productHistories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection productHistoriesCollection = commonCaller.fetchChildren( this, PremiumModelEnum.PRODUCT_HISTORIES.getPropertyName() );
				productHistories.addAll( productHistoriesCollection );
			}
		}
		return new ImmutableIterator<>( productHistories );
	}

	/**
	 * Get iterable for productHistories property
	 *
	 */
	@Override
	public Iterable<SubscriptionProductHistoryModel> iterableProductHistories() {
		// Calls iterateProductHistories at once, so loading happens here rather than when the
		// iterable is later used.
		return new IteratorIterable<>( iterateProductHistories() );
	}

	/**
	 * Add element to productHistories property
	 *
	 */
	@Override
	public void addProductHistorie(SubscriptionProductHistoryModel productHistorie) {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( productHistories == null ) {
			productHistories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection productHistoriesCollection = commonCaller.fetchChildren( this, PremiumModelEnum.PRODUCT_HISTORIES.getPropertyName() );
				productHistories.addAll( productHistoriesCollection );
			}
		}
		// A duplicate leaves the set, events and back-reference untouched. The element is stored
		// before setPremium(this), so if setPremium calls back here with the same element, it
		// finds it present and returns.
		if ( productHistories.contains( productHistorie ) ) {
			return;
		}
		productHistories.add( productHistorie );
		// The event passes the element as the new value and null as the old; a null element is
		// stored and announced but gets no back-reference.
		fireValueChanged( PremiumModelEnum.PRODUCT_HISTORIES, productHistorie, null );
		if ( productHistorie != null ) {
			productHistorie.setPremium( this );
		}
	}

	/**
	 * Remove element in productHistories property
	 *
	 */
	@Override
	public void removeProductHistorie(SubscriptionProductHistoryModel productHistorie) {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( productHistories == null ) {
			productHistories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection productHistoriesCollection = commonCaller.fetchChildren( this, PremiumModelEnum.PRODUCT_HISTORIES.getPropertyName() );
				productHistories.addAll( productHistoriesCollection );
			}
		}
		if ( !productHistories.contains( productHistorie ) ) {
			return;
		}
		// Removal fires the same argument shape as adding, element then null, and then clears the
		// child's back-reference.
		productHistories.remove( productHistorie );
		fireValueChanged( PremiumModelEnum.PRODUCT_HISTORIES, productHistorie, null );
		if ( productHistorie != null ) {
			productHistorie.setPremium( null );
		}
	}

	/**
	 * Clear productHistories property (removes all elements)
	 *
	 */
	@Override
	public void clearProductHistories() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( productHistories == null ) {
			productHistories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection productHistoriesCollection = commonCaller.fetchChildren( this, PremiumModelEnum.PRODUCT_HISTORIES.getPropertyName() );
				productHistories.addAll( productHistoriesCollection );
			}
		}
		// Copied before clearing so each former child can still be detached afterwards; the single
		// event with null values fires before those setPremium(null) calls.
		ArrayList<SubscriptionProductHistoryModel> oldProductHistories = new ArrayList<>( productHistories );
		productHistories.clear();
		fireValueChanged( PremiumModelEnum.PRODUCT_HISTORIES, null, null );

		for ( SubscriptionProductHistoryModel oldProductHistorie : oldProductHistories ) {
			if ( oldProductHistorie != null ) {
				oldProductHistorie.setPremium( null );
			}
		}
	}

	/**
	 * Checks whether the productHistories property is empty
	 *
	 */
	@Override
	public boolean isProductHistoriesEmpty() {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( productHistories == null ) {
			productHistories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection productHistoriesCollection = commonCaller.fetchChildren( this, PremiumModelEnum.PRODUCT_HISTORIES.getPropertyName() );
				productHistories.addAll( productHistoriesCollection );
			}
		}
		return productHistories.isEmpty();
	}

	@Override
	public boolean containsProductHistorie(SubscriptionProductHistoryModel productHistorie) {
		if ( isProxy() ) {
			commonCaller.fetchModel( this );
		}
		if ( productHistories == null ) {
			productHistories = new LinkedHashSet<>();
			if ( getId() != null ) {
				Collection productHistoriesCollection = commonCaller.fetchChildren( this, PremiumModelEnum.PRODUCT_HISTORIES.getPropertyName() );
				productHistories.addAll( productHistoriesCollection );
			}
		}
		return productHistories.contains( productHistorie );
	}

	@Override
	public boolean isProductHistoriesInitialized() {
		// Only inspects the field; unlike the other collection methods it never triggers a fetch.
		return productHistories != null;
	}

	public static void attachProductHistories(Collection< ? extends PremiumModel> parents) {
		attachProductHistories( parents, false );
	}

	/**
	 * Loads product histories for many parents with one fetchChildrenByParents call. Null, unsaved
	 * and non-Impl parents are skipped, proxies are fetched first, and parents that already hold a
	 * set are skipped unless forced. With forced true a loaded parent's set is replaced, so
	 * children added locally but not returned by the fetch are lost.
	 */
	public static void attachProductHistories(Collection< ? extends PremiumModel> parents, boolean forced) {
		Set<PremiumModelImpl> filteredParents = new HashSet<>();
		CommonCaller commonCaller = null;
		for ( PremiumModel parent : parents ) {
			if ( parent == null || parent.getId() == null || !(parent instanceof PremiumModelImpl) ) {
				continue;
			}
			PremiumModelImpl parentImpl = (PremiumModelImpl) parent;
			if ( parent.isProxy() ) {
				parentImpl.commonCaller.fetchModel( parentImpl );
			}
			if ( !forced && parentImpl.productHistories != null ) {
				continue;
			}
			filteredParents.add( parentImpl );
			// One call serves all parents, so every selected parent must share the same
			// CommonCaller instance, compared by identity; a mismatch throws RuntimeException.
			if ( commonCaller == null ) {
				commonCaller = parentImpl.commonCaller;
			} else {
				if ( commonCaller != parentImpl.commonCaller ) {
					throw new RuntimeException();
				}
			}
		}
		// When no parent was selected, nothing is fetched and the null commonCaller is never used.
		if ( !filteredParents.isEmpty() ) {

			Collection<SubscriptionProductHistoryModel> children = commonCaller.fetchChildrenByParents( filteredParents, PremiumModelEnum.PRODUCT_HISTORIES.getPropertyName() );

			// Sets are reset before distribution, so each selected parent ends up holding exactly
			// the fetched children whose getPremium() points at it. A parent with no children gets
			// an empty but loaded set.
			filteredParents.forEach( ( parent ) -> {
				parent.productHistories = new LinkedHashSet<>();
			} );

			children.forEach( ( child ) -> {
				PremiumModelImpl childParent = (PremiumModelImpl) child.getPremium();
				if ( childParent != null && childParent.productHistories != null ) {
					childParent.productHistories.add( child );
				}
			} );
		}
	}
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy( proxy );
		// Turning back into a proxy discards the loaded children, so the next collection access
		// fetches them again.
		if ( proxy ) {
			productHistories = null;
		}
	}



	/**
	 * Writes scalars straight into the fields, bypassing the setters, so no dirty flag, ChangeSet
	 * entry or event results. When the DTO carries a children array the set is only emptied here
	 * and is filled by updateMasterRelationsByDto; a null array leaves the current set as it is.
	 */
	@Override
	protected void updateByDto(PremiumFullDto premiumDto) {
		this.key = premiumDto.getKey();
		this.name = premiumDto.getName();
		this.description = premiumDto.getDescription();
		this.imageValue = premiumDto.getImageValue();
		this.price = premiumDto.getPrice();
		this.validFrom = premiumDto.getValidFrom();
		this.validTo = premiumDto.getValidTo();

		SubscriptionProductHistoryDto[] productHistories = premiumDto.getProductHistories();
		if ( productHistories != null ) {
			if ( this.productHistories == null ) {
				this.productHistories = new LinkedHashSet<>();
			} else {
				this.productHistories.clear();
			}
		}
	}

	/**
	 * Rebuilds the set in array order, mapping each child DTO to its model through the model
	 * cache. A null array sets the field back to null, so the next access fetches the children
	 * lazily.
	 */
	@Override
	protected void updateMasterRelationsByDto(PremiumFullDto premiumDto) {
		SubscriptionProductHistoryDto[] productHistories = premiumDto.getProductHistories();
		if ( productHistories != null ) {
			if ( this.productHistories == null ) {
				this.productHistories = new LinkedHashSet<>();
			} else {
				this.productHistories.clear();
			}
			for ( SubscriptionProductHistoryDto productHistorieDto : productHistories ) {
				SubscriptionProductHistoryModel productHistorieModel = (SubscriptionProductHistoryModel) getModelCache().getModel( productHistorieDto );
				this.productHistories.add( productHistorieModel );
			}
		} else {
			this.productHistories = null;
		}
	}

	/**
	 * Checks only children already in the model cache, looked up by id; uncached ones are skipped,
	 * and the first StaleStateException stops the loop and propagates.
	 */
	@Override
	protected void checkStaleByDto(PremiumFullDto premiumDto) throws StaleStateException {
		SubscriptionProductHistoryDto[] productHistories = premiumDto.getProductHistories();
		if ( productHistories != null ) {
			for ( SubscriptionProductHistoryDto productHistorieDto : productHistories ) {
				SubscriptionProductHistoryModelImpl productHistorieModel = (SubscriptionProductHistoryModelImpl) getModelCache().getModel( SubscriptionProductHistoryModel.class, productHistorieDto.getId() );
				if ( productHistorieModel != null ) {
					productHistorieModel.checkStaleState( productHistorieDto );
				}
			}
		}
	}

	/**
	 * An unsaved model is identified by its temporary UUID, a saved one by id and version. Fields
	 * are read through the getters, so a proxy is fetched first, and product histories are not
	 * included.
	 */
	@Override
	public PremiumFullDto createDto() {
		Long id = getId();
		PremiumFullDto premiumDto;
		if ( id == null ) {
			premiumDto = new PremiumFullDto( getTempUUID() );
		} else {
			premiumDto = new PremiumFullDto( id, getVersion() );
		}
		premiumDto.setKey( getKey() );
		premiumDto.setName( getName() );
		premiumDto.setDescription( getDescription() );
		premiumDto.setImageValue( getImageValue() );
		premiumDto.setPrice( getPrice() );
		premiumDto.setValidFrom( getValidFrom() );
		premiumDto.setValidTo( getValidTo() );
		return premiumDto;
	}

	/**
	 * Carries identity only: the temporary UUID when unsaved, otherwise id and version.
	 */
	@Override
	public PremiumProxyDto createProxy() {
		Long id = getId();
		PremiumProxyDto premiumDto;
		if ( id == null ) {
			premiumDto = new PremiumProxyDto( getTempUUID() );
		} else {
			premiumDto = new PremiumProxyDto( id, getVersion() );
		}
		return premiumDto;
	}

}
