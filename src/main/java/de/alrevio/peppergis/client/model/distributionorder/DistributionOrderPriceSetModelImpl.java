/*
 * Client-side model of a price set that holds a validFrom date and two child collections, prices
 * and discounts, and keeps them in step with the server through commonCaller. Every accessor first
 * calls fetchModel while the instance is a proxy, and each collection stays null until first use,
 * when fetchChildren fills it if the instance has an id. The static attach methods fill the same
 * collections for many parents with one fetchChildrenByParents call. Changes go out through
 * fireValueChanged, and validFrom changes are also recorded in ChangeSet. The DTO hooks refresh
 * state from a full DTO, check children for staleness and build full or proxy DTOs.
 */
package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceAmountDiscountDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceSetFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceSetProxyDto;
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

public class DistributionOrderPriceSetModelImpl extends AbstractModel<DistributionOrderPriceSetFullDto, DistributionOrderPriceSetProxyDto> implements DistributionOrderPriceSetModel {

  /**
   * Property names used as keys for ChangeSet.startChange, commonCaller.fetchChildren,
   * commonCaller.fetchChildrenByParents and fireValueChanged, so each must match the name the
   * caller side expects.
   */
  public enum DistributionOrderPriceSetModelEnum {
		
		VALID_FROM("validFrom"),
		
	  PRICES("prices"),
	DISCOUNTS("discounts");
	
		private String propertyName; 
		
		private DistributionOrderPriceSetModelEnum(String propertyName) {
		  this.propertyName = propertyName;
		}
		
		public String getPropertyName() { return propertyName; } 
	}
	
	
	/**
	 * Opens and at once closes a ChangeSet change for this instance with a null property name; the
	 * id constructor below never touches ChangeSet.
	 */
	public DistributionOrderPriceSetModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	/**
	 * Leaves validFrom, prices and discounts unset; what the id-based instance loads is decided by
	 * the base class and by isProxy in the accessors.
	 */
	public DistributionOrderPriceSetModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
		
	}
	
			
	
	// ========================= validFrom
	
	private Date validFrom;
	
	
  @Override
	public Date getValidFrom() {
		// A proxy holds only its identity, so the full state is loaded before the field is read.
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return validFrom;
	}

  @Override
	public void setValidFrom(Date validFrom) {
		setValidFrom(validFrom, true);
	}

	/**
	 * Shared by the public setter; with setDirty false the dirty flag and ChangeSet are skipped,
	 * but the change event is still fired.
	 */
	private void setValidFrom(Date validFrom, boolean setDirty) {
		// Reads through getValidFrom so a proxy is loaded before the comparison, otherwise a stale
		// null would be compared.
		var oldValidFrom = getValidFrom();
		// EqualsBuilder compares null safely: two nulls or two equal dates return here with no
		// dirty flag and no event.
		if (new EqualsBuilder().append(oldValidFrom, validFrom).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, DistributionOrderPriceSetModelEnum.VALID_FROM.getPropertyName());
		}
	  // The assignment sits between startChange and finishChange so ChangeSet records it under the
	  // validFrom property name.
	  this.validFrom = validFrom;
		if (setDirty) {
		  ChangeSet.finishChange();
		}
		// The new value is passed before the old one, the same order the collection methods use.
		fireValueChanged(DistributionOrderPriceSetModelEnum.VALID_FROM, validFrom, oldValidFrom);
	}

    // ========================= prices
    
    private Set<DistributionOrderPriceModel> prices = null;
    
  /**
   * A null prices field means not loaded yet; this proxy check and lazy load repeats in every
   * collection method below. For example, a new unsaved instance has a null id, so it gets an
   * empty set and returns 0 with no server call.
   */
  @Override
    public int countPrices() {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (prices == null) {
    	prices = new LinkedHashSet<DistributionOrderPriceModel>();
    	if (getId() != null) {
        // A saved instance loads its children once; later calls reuse the cached set until
        // setProxy or updateMasterRelationsByDto replaces it.
        Collection<DistributionOrderPriceModel> pricesCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.PRICES.getPropertyName());
        prices.addAll(pricesCollection);
      }
    }
    return prices.size();
    
    }

  /**
   * Loads the prices like countPrices before the iterator is built, so iterating a fresh instance
   * can cause a server call.
   */
  @Override
    public Iterator<DistributionOrderPriceModel> iteratePrices() {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (prices == null) {
    	prices = new LinkedHashSet<DistributionOrderPriceModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceModel> pricesCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.PRICES.getPropertyName());
        prices.addAll(pricesCollection);
      }
    }
    return new ImmutableIterator<DistributionOrderPriceModel>(prices);
    }

  @Override
    public Iterable<DistributionOrderPriceModel> iterablePrices() {
    // iteratePrices runs when this method is called, so any loading happens here and not when the
    // iterable is first used.
    return new IteratorIterable<DistributionOrderPriceModel>(iteratePrices());
    }

  /**
   * Loads the collection first so the duplicate check sees the server's children and not just an
   * empty set.
   */
  @Override
    public void addPrice(DistributionOrderPriceModel price) {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (prices == null) {
    	prices = new LinkedHashSet<DistributionOrderPriceModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceModel> pricesCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.PRICES.getPropertyName());
        prices.addAll(pricesCollection);
      }
    }

    // Adding an element that is already present returns before the event and before the
    // back-reference is set, so a repeated call changes nothing.
    if (prices.contains(price)) {
    	return;
    }
    

    // A null price is stored and announced, but gets no back-reference from the null check below.
    prices.add(price);
    // The event is fired with the price as new value and null as old value, before the price is
    // pointed back at this set.
    fireValueChanged(DistributionOrderPriceSetModelEnum.PRICES, price, null);
 
    if (price != null) {
      price.setPriceSet(this);
    }
    
    }

  @Override
    public void removePrice(DistributionOrderPriceModel price) {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (prices == null) {
    	prices = new LinkedHashSet<DistributionOrderPriceModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceModel> pricesCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.PRICES.getPropertyName());
        prices.addAll(pricesCollection);
      }
    }
    
	  // Removing an element that is absent returns without an event and leaves that price's own
	  // priceSet untouched.
	  if (!prices.contains(price) ) {
        return;
      }
 
    prices.remove(price);
   	// The removed price is reported as the old value with null as new value.
   	fireValueChanged(DistributionOrderPriceSetModelEnum.PRICES, null, price);
   
    if (price != null) {
      price.setPriceSet(null);
    }
    
    }

  @Override
    public void clearPrices() {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (prices == null) {
    	prices = new LinkedHashSet<DistributionOrderPriceModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceModel> pricesCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.PRICES.getPropertyName());
        prices.addAll(pricesCollection);
      }
    }
    // Takes a copy first because the back-references can only be cleared after the set is emptied,
    // and the set itself is then empty.
    ArrayList<DistributionOrderPriceModel> oldPrices = new ArrayList<DistributionOrderPriceModel>(prices);
    prices.clear();
    // One event with both values null stands for the whole clear, not one event per removed price.
    fireValueChanged(DistributionOrderPriceSetModelEnum.PRICES, null, null);
 
    for (DistributionOrderPriceModel oldPrice : oldPrices) {
      if (oldPrice != null) {
        oldPrice.setPriceSet(null);
      }
    }
    
    }

  @Override
    public boolean isPricesEmpty() {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (prices == null) {
    	prices = new LinkedHashSet<DistributionOrderPriceModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceModel> pricesCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.PRICES.getPropertyName());
        prices.addAll(pricesCollection);
      }
    }

    return prices.isEmpty();
    }

  @Override
    public boolean containsPrice(DistributionOrderPriceModel price) {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (prices == null) {
    	prices = new LinkedHashSet<DistributionOrderPriceModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceModel> pricesCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.PRICES.getPropertyName());
        prices.addAll(pricesCollection);
      }
    }

    return prices.contains(price);
    }

  @Override
    public boolean isPricesInitialized() {
      // Only reports whether the collection is loaded; unlike the other methods it neither fetches
      // the proxy nor loads children.
      return prices != null;
    }


  /**
   * Non-forced form: parents whose prices are already loaded are left as they are.
   */
  public static void attachPrices(Collection<? extends DistributionOrderPriceSetModel> parents) {
    attachPrices(parents, false);
  }

  /**
   * Loads prices for many parents in one request. Null parents, parents with a null id and other
   * implementations are skipped, and proxies are fetched first. For example, given three parents
   * where one has a null id and one already has prices, only the third is queried unless forced is
   * true.
   */
  public static void attachPrices(Collection<? extends DistributionOrderPriceSetModel> parents, boolean forced) {
      Set<DistributionOrderPriceSetModelImpl> filteredParents = new HashSet<>();
      CommonCaller commonCaller = null;
      for (DistributionOrderPriceSetModel parent : parents) {
        if (parent != null && parent.getId() != null && parent instanceof DistributionOrderPriceSetModelImpl) {
          DistributionOrderPriceSetModelImpl parentImpl = (DistributionOrderPriceSetModelImpl) parent;
          if (parent.isProxy()) {
            parentImpl.commonCaller.fetchModel(parentImpl);
          }
          // With forced true, already loaded parents are queried again and their sets are replaced
          // below.
          if (forced || parentImpl.prices == null)  {
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
              commonCaller = parentImpl.commonCaller;
            } else {
              // All queried parents must share one CommonCaller instance because a single call
              // serves them all; a mismatch throws after earlier proxies may already have been
              // fetched.
              if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
              }
            }
          }
        }
      }       
  
      // Nothing to load, so no server call is made and commonCaller may still be null here.
      if (filteredParents.isEmpty()) {
        return;
      }
  
      Collection<DistributionOrderPriceModel> children = commonCaller.fetchChildrenByParents(filteredParents,DistributionOrderPriceSetModelEnum.PRICES.getPropertyName());
  
      // Every queried parent gets a fresh empty set, so a parent with no children ends up loaded
      // and empty rather than null.
      filteredParents.forEach(filteredParent -> {
        filteredParent.prices = new LinkedHashSet<DistributionOrderPriceModel>();
      });
  
      children.forEach(child -> {
        // Each child is placed by its own getPriceSet, which must be this implementation or the
        // cast fails. No events are fired and no back-references are set while distributing.
        DistributionOrderPriceSetModelImpl priceSet = (DistributionOrderPriceSetModelImpl) child.getPriceSet();
        if (priceSet != null) {
          // priceSet.prices could be null in case priceSet is not in the parents list
          if (priceSet.prices != null) {
            priceSet.prices.add(child);
          }
        }
      });
    }
    
    // ========================= discounts
    
    private Set<DistributionOrderPriceAmountDiscountModel> discounts = null;
    
  /**
   * Same lazy load and proxy handling as countPrices, keyed by the discounts property.
   */
  @Override
    public int countDiscounts() {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (discounts == null) {
    	discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceAmountDiscountModel> discountsCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.DISCOUNTS.getPropertyName());
        discounts.addAll(discountsCollection);
      }
    }
    return discounts.size();
    
    }

  /**
   * Loads discounts like countDiscounts before building the iterator.
   */
  @Override
    public Iterator<DistributionOrderPriceAmountDiscountModel> iterateDiscounts() {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (discounts == null) {
    	discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceAmountDiscountModel> discountsCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.DISCOUNTS.getPropertyName());
        discounts.addAll(discountsCollection);
      }
    }
    return new ImmutableIterator<DistributionOrderPriceAmountDiscountModel>(discounts);
    }

  @Override
    public Iterable<DistributionOrderPriceAmountDiscountModel> iterableDiscounts() {
    return new IteratorIterable<DistributionOrderPriceAmountDiscountModel>(iterateDiscounts());
    }

  /**
   * Same rules as addPrice: duplicates return early, null is stored without a back-reference, and
   * the event fires before setPriceSet.
   */
  @Override
    public void addDiscount(DistributionOrderPriceAmountDiscountModel discount) {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (discounts == null) {
    	discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceAmountDiscountModel> discountsCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.DISCOUNTS.getPropertyName());
        discounts.addAll(discountsCollection);
      }
    }

    if (discounts.contains(discount)) {
    	return;
    }
    

    discounts.add(discount);
    fireValueChanged(DistributionOrderPriceSetModelEnum.DISCOUNTS, discount, null);
 
    if (discount != null) {
      discount.setPriceSet(this);
    }
    
    }

  /**
   * Mirror of removePrice: absent discounts return with no event.
   */
  @Override
    public void removeDiscount(DistributionOrderPriceAmountDiscountModel discount) {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (discounts == null) {
    	discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceAmountDiscountModel> discountsCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.DISCOUNTS.getPropertyName());
        discounts.addAll(discountsCollection);
      }
    }
    
	  if (!discounts.contains(discount) ) {
        return;
      }
 
    discounts.remove(discount);
   	fireValueChanged(DistributionOrderPriceSetModelEnum.DISCOUNTS, null, discount);
   
    if (discount != null) {
      discount.setPriceSet(null);
    }
    
    }

  /**
   * Copies before clearing so each old discount's priceSet can be set to null afterwards; one
   * event with both values null covers the whole clear.
   */
  @Override
    public void clearDiscounts() {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (discounts == null) {
    	discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceAmountDiscountModel> discountsCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.DISCOUNTS.getPropertyName());
        discounts.addAll(discountsCollection);
      }
    }
    ArrayList<DistributionOrderPriceAmountDiscountModel> oldDiscounts = new ArrayList<DistributionOrderPriceAmountDiscountModel>(discounts);
    discounts.clear();
    fireValueChanged(DistributionOrderPriceSetModelEnum.DISCOUNTS, null, null);
 
    for (DistributionOrderPriceAmountDiscountModel oldDiscount : oldDiscounts) {
      if (oldDiscount != null) {
        oldDiscount.setPriceSet(null);
      }
    }
    
    }

  @Override
    public boolean isDiscountsEmpty() {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (discounts == null) {
    	discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceAmountDiscountModel> discountsCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.DISCOUNTS.getPropertyName());
        discounts.addAll(discountsCollection);
      }
    }

    return discounts.isEmpty();
    }

  @Override
    public boolean containsDiscount(DistributionOrderPriceAmountDiscountModel discount) {
	if (isProxy()) {
			commonCaller.fetchModel(this);
		}
    if (discounts == null) {
    	discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
    	if (getId() != null) {
        Collection<DistributionOrderPriceAmountDiscountModel> discountsCollection = commonCaller.fetchChildren(this,DistributionOrderPriceSetModelEnum.DISCOUNTS.getPropertyName());
        discounts.addAll(discountsCollection);
      }
    }

    return discounts.contains(discount);
    }

  /**
   * Reports load state without fetching the proxy or the children.
   */
  @Override
    public boolean isDiscountsInitialized() {
      return discounts != null;
    }


  public static void attachDiscounts(Collection<? extends DistributionOrderPriceSetModel> parents) {
    attachDiscounts(parents, false);
  }

  /**
   * Same filtering, caller check and distribution as attachPrices, applied to the discounts
   * collection.
   */
  public static void attachDiscounts(Collection<? extends DistributionOrderPriceSetModel> parents, boolean forced) {
      Set<DistributionOrderPriceSetModelImpl> filteredParents = new HashSet<>();
      CommonCaller commonCaller = null;
      for (DistributionOrderPriceSetModel parent : parents) {
        if (parent != null && parent.getId() != null && parent instanceof DistributionOrderPriceSetModelImpl) {
          DistributionOrderPriceSetModelImpl parentImpl = (DistributionOrderPriceSetModelImpl) parent;
          if (parent.isProxy()) {
            parentImpl.commonCaller.fetchModel(parentImpl);
          }
          if (forced || parentImpl.discounts == null)  {
            filteredParents.add(parentImpl);
            if (commonCaller == null) {
              commonCaller = parentImpl.commonCaller;
            } else {
              if (commonCaller != parentImpl.commonCaller) {
                throw new RuntimeException();
              }
            }
          }
        }
      }       
  
      if (filteredParents.isEmpty()) {
        return;
      }
  
      Collection<DistributionOrderPriceAmountDiscountModel> children = commonCaller.fetchChildrenByParents(filteredParents,DistributionOrderPriceSetModelEnum.DISCOUNTS.getPropertyName());
  
      filteredParents.forEach(filteredParent -> {
        filteredParent.discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
      });
  
      children.forEach(child -> {
        // The name aside, this is the price set that the discount points to, found through
        // getPriceSet.
        DistributionOrderPriceSetModelImpl discountSet = (DistributionOrderPriceSetModelImpl) child.getPriceSet();
        if (discountSet != null) {
          // discountSet.discounts could be null in case discountSet is not in the parents list
          if (discountSet.discounts != null) {
            discountSet.discounts.add(child);
          }
        }
      });
    }
    
    
     
	
    /**
     * Turning back into a proxy drops both child caches so the next access reloads them; validFrom
     * is kept as it is.
     */
    @Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			prices = null;
discounts = null;
		}
	}
    
	/**
	 * validFrom is overwritten, even with null. A collection is only emptied when the DTO carries
	 * that list; if the list is null, the local set stays as it was. The children themselves are
	 * added in updateMasterRelationsByDto.
	 */
	@Override
	protected void updateByDto(DistributionOrderPriceSetFullDto distributionOrderPriceSetDto) {
		validFrom = distributionOrderPriceSetDto.getValidFrom();
		
		var prices = distributionOrderPriceSetDto.getPrices();
		if (prices != null) {
      if (this.prices == null) {
				this.prices = new LinkedHashSet<DistributionOrderPriceModel>();
			} else {
				this.prices.clear();
			}
			
		}

		var discounts = distributionOrderPriceSetDto.getDiscounts();
		if (discounts != null) {
      if (this.discounts == null) {
				this.discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			} else {
				this.discounts.clear();
			}
			
		}
		
	}
	
	/**
	 * Rebuilds each collection from the model cache in DTO order. A null list in the DTO sets the
	 * collection back to null, so the next access loads it from the server, unlike updateByDto
	 * which leaves it unchanged.
	 */
	@Override
  protected void updateMasterRelationsByDto(DistributionOrderPriceSetFullDto distributionOrderPriceSetDto) {
		var prices = distributionOrderPriceSetDto.getPrices();
		if (prices != null) {
			if (this.prices == null) {
				this.prices = new LinkedHashSet<DistributionOrderPriceModel>();
			} else {
				this.prices.clear();
			}

			for (var priceDto : prices) {
				// getModelCache().getModel turns each child DTO into its model; the result is cast
				// to the price model type.
				DistributionOrderPriceModel priceModel = (DistributionOrderPriceModel) getModelCache().getModel(priceDto);
				this.prices.add(priceModel);
			}
		} else {
			this.prices = null;
		}

		var discounts = distributionOrderPriceSetDto.getDiscounts();
		if (discounts != null) {
			if (this.discounts == null) {
				this.discounts = new LinkedHashSet<DistributionOrderPriceAmountDiscountModel>();
			} else {
				this.discounts.clear();
			}

			for (var discountDto : discounts) {
				DistributionOrderPriceAmountDiscountModel discountModel = (DistributionOrderPriceAmountDiscountModel) getModelCache().getModel(discountDto);
				this.discounts.add(discountModel);
			}
		} else {
			this.discounts = null;
		}

	}
	
	/**
	 * Only child models already in the model cache are checked; a StaleStateException from any
	 * child's checkStaleState stops the loop and reaches the caller. validFrom is not compared
	 * here.
	 */
	@Override
	protected void checkStaleByDto(DistributionOrderPriceSetFullDto distributionOrderPriceSetDto) throws StaleStateException {
		
		var priceDtos = distributionOrderPriceSetDto.getPrices();
		if (priceDtos != null) {
			
			for (var priceDto : priceDtos) {
				// The lookup is by model class and DTO id, so a child DTO that has not been cached
				// yet is skipped.
				DistributionOrderPriceModelImpl priceModel = (DistributionOrderPriceModelImpl) getModelCache().getModel(DistributionOrderPriceModel.class, priceDto.getId());
				if (priceModel != null) {
					priceModel.checkStaleState(priceDto);
				}
			}
		}
		var discountDtos = distributionOrderPriceSetDto.getDiscounts();
		if (discountDtos != null) {
			
			for (var discountDto : discountDtos) {
				DistributionOrderPriceAmountDiscountModelImpl discountModel = (DistributionOrderPriceAmountDiscountModelImpl) getModelCache().getModel(DistributionOrderPriceAmountDiscountModel.class, discountDto.getId());
				if (discountModel != null) {
					discountModel.checkStaleState(discountDto);
				}
			}
		}
	}

	/**
	 * Unsaved instances are identified by their temporary UUID, saved ones by id and version. Only
	 * validFrom is copied, and getValidFrom may fetch a proxy first; prices and discounts are not
	 * written into the DTO.
	 */
	@Override
	public DistributionOrderPriceSetFullDto createDto() {
	  Long id = getId();
	  DistributionOrderPriceSetFullDto distributionOrderPriceSetDto; 
	  if (id == null) {
		  distributionOrderPriceSetDto = new DistributionOrderPriceSetFullDto(getTempUUID());
	  } else {
	  distributionOrderPriceSetDto = new DistributionOrderPriceSetFullDto(id, getVersion());
	  }
	  	distributionOrderPriceSetDto.setValidFrom(getValidFrom());

		return distributionOrderPriceSetDto;
	}
		
	/**
	 * Carries only identity, a temporary UUID or id and version, with no property values.
	 */
	@Override
	public DistributionOrderPriceSetProxyDto createProxy() {
	  Long id = getId();
	  DistributionOrderPriceSetProxyDto distributionOrderPriceSetDto; 
	  if (id == null) {
		  distributionOrderPriceSetDto = new DistributionOrderPriceSetProxyDto(getTempUUID());
	  } else {
	  distributionOrderPriceSetDto = new DistributionOrderPriceSetProxyDto(id, getVersion());
	  }
	  	

		return distributionOrderPriceSetDto;
	}
		
}
