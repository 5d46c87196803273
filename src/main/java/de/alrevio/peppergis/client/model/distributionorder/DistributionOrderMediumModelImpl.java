package de.alrevio.peppergis.client.model.distributionorder;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderFormatMediumRelationDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderMediumFullDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderMediumProxyDto;
import de.alrevio.peppergis.dto.distributionorder.DistributionOrderPriceDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Model class implementation for the distribution order medium entity
 */
public class DistributionOrderMediumModelImpl extends AbstractModel<DistributionOrderMediumFullDto, DistributionOrderMediumProxyDto> implements DistributionOrderMediumModel {

  /**
   * The enum of distribution order medium model entity properties
   */
  public enum DistributionOrderMediumModelEnum {
    /**
     * These strings name the properties in ChangeSet.startChange, fetchChildren and
     * fetchChildrenByParents, so changing one changes what is requested. The constants themselves
     * are passed to fireValueChanged.
     */
    NAME("name"),
    INFORMATION("information"),
    ORDERS("orders"),
    DISTRIBUTION_ORDER_PRICES("distributionOrderPrices"),
    DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS("distributionOrderFormatMediumRelations");

    private String propertyName;

    private DistributionOrderMediumModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * The constructor for new distribution order medium model objects
   */
  public DistributionOrderMediumModelImpl() {
    // A change with a null property name is opened and closed at once for a new model. The proxy
    // constructor below makes no such call.
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * The constructor for a distribution order medium proxy with the given id
   * @param id the id
   * @param commonCaller the common caller
   */
  public DistributionOrderMediumModelImpl(Long id, CommonCaller commonCaller) {
    // A proxy gets its id and caller from the superclass. Its fields and collections stay null
    // until a getter or collection method fetches them.
    super(id, commonCaller);
  }

  // The property name

  private String name;

  /**
   * {@inheritDoc}
   */
  @Override
  public String getName() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // We return the name
    return name;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setName(String name) {
    // The public setter always marks the model dirty and records a ChangeSet entry. The private
    // overload with false only assigns and fires the event.
    setName(name, true);
  }

  /**
   * Intern set with flag if change sets should be made
   */
  private void setName(String name, boolean setDirty) {
    // Get the old value
    String oldName = getName();
    // Check if we have a difference
    if (new EqualsBuilder().append(oldName, name).isEquals() == true) {
      // EqualsBuilder compares null-safely, so null against null or an equal string ends here with
      // no dirty flag, ChangeSet entry or event. The old value comes from getName(), which loads a
      // proxy first. The comparison and the event therefore use the loaded value rather than an
      // unfetched null.
      return;
    }
    // Set is dirty
    if (setDirty == true) {
      // Push dirty state on model
      setDirty(true);
      // Change a value so start property change
      ChangeSet.startChange(this, DistributionOrderMediumModelEnum.NAME.getPropertyName());
    }
    // Set name
    this.name = name;
    // The ChangeSet bracket covers only the assignment. The event below fires after finishChange,
    // and it also fires when setDirty is false.
    if (setDirty == true) {
      // Finish property change
      ChangeSet.finishChange();
    }
    // The value changes
    fireValueChanged(DistributionOrderMediumModelEnum.NAME, name, oldName);
  }

  // The property information

  private String information;

  /**
   * {@inheritDoc}
   */
  @Override
  public String getInformation() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // We return the information
    return information;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setInformation(String information) {
    setInformation(information, true);
  }

  /**
   * Intern set with flag if change sets should be made
   */
  private void setInformation(String information, boolean setDirty) {
    // Get the old value
    String oldInformation = getInformation();
    // Check if we have a difference
    if (new EqualsBuilder().append(oldInformation, information).isEquals() == true) {
      // Same rule as setName: equal or both-null values end here with no dirty flag, ChangeSet
      // entry or event.
      return;
    }
    // Set is dirty
    if (setDirty == true) {
      // Push dirty state on model
      setDirty(true);
      // Change a value so start property change
      ChangeSet.startChange(this, DistributionOrderMediumModelEnum.INFORMATION.getPropertyName());
    }
    // Set information
    this.information = information;
    if (setDirty == true) {
      // Finish property change
      ChangeSet.finishChange();
    }
    // The value changes
    fireValueChanged(DistributionOrderMediumModelEnum.INFORMATION, information, oldInformation);
  }

  // The property orders

  private Set<DistributionOrderModel> orders = null;

  /**
   * {@inheritDoc}
   */
  @Override
  public int countOrders() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the orders is not initialized already
    if (orders == null) {
      // Create a new collection
      orders = new LinkedHashSet<DistributionOrderModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection ordersCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.ORDERS.getPropertyName());
        // fetchChildren returns a raw Collection that is copied into the set. Elements are not
        // type-checked at this point, duplicates collapse and the fetch order is kept. The empty
        // set is stored before the fetch, so if fetchChildren throws, orders stays empty and
        // non-null, and isOrdersInitialized reports true. A new model without id starts empty
        // without calling commonCaller. This block is repeated in every orders method, so all
        // copies must change together.
        orders.addAll(ordersCollection);
      }
    }
    // Counting loads the whole set; there is no separate count query.
    return orders.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator<DistributionOrderModel> iterateOrders() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the orders is not initialized already
    if (orders == null) {
      // Create a new collection
      orders = new LinkedHashSet<DistributionOrderModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection ordersCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.ORDERS.getPropertyName());
        orders.addAll(ordersCollection);
      }
    }
    // The iterator runs over the live set. Changes should go through addOrder, removeOrder and
    // clearOrders, which keep the child's medium and the events in step.
    return new ImmutableIterator<DistributionOrderModel>(orders);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterable<DistributionOrderModel> iterableOrders() {
    // iterateOrders runs now, including any fetch, and the Iterable wraps that single iterator.
    return new IteratorIterable<DistributionOrderModel>(iterateOrders());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addOrder(DistributionOrderModel order) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the orders is not initialized already
    if (orders == null) {
      // Create a new collection
      orders = new LinkedHashSet<DistributionOrderModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection ordersCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.ORDERS.getPropertyName());
        // After this load, a repeated add returns early with no event and no setMedium call, so a
        // call back into addOrder from setMedium ends there. The order is added, the event fired,
        // and only then is setMedium(this) called. A null element is stored and announced but has
        // no medium to set. Adding touches no dirty flag and no ChangeSet here.
        orders.addAll(ordersCollection);
      }
    }
    // Check if the order is already in the children
    if (orders.contains(order) == true) {
      // We are already in the collection
      return;
    }
    // Add the order
    orders.add(order);
    // Fire the change
    fireValueChanged(DistributionOrderMediumModelEnum.ORDERS, order, null);
    // Check if we have anything to do with the order
    if (order != null) {
      // Set us as the medium to this order
      order.setMedium(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeOrder(DistributionOrderModel order) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the orders is not initialized already
    if (orders == null) {
      // Create a new collection
      orders = new LinkedHashSet<DistributionOrderModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection ordersCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.ORDERS.getPropertyName());
        // After this load, removing an absent element returns with no event. Remove fires (order,
        // null), the same argument shape as add, so a listener tells the two apart by the set's
        // contents. setMedium(null) runs after the event.
        orders.addAll(ordersCollection);
      }
    }
    // Check if the order is in the children
    if (orders.contains(order) == false) {
      // We are not in the collection
      return;
    }
    // Remove the order
    orders.remove(order);
    // Fire the change
    fireValueChanged(DistributionOrderMediumModelEnum.ORDERS, order, null);
    // Check if we have anything to do with the order
    if (order != null) {
      // Clear the medium of this order
      order.setMedium(null);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clearOrders() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the orders is not initialized already
    if (orders == null) {
      // Create a new collection
      orders = new LinkedHashSet<DistributionOrderModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection ordersCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.ORDERS.getPropertyName());
        // The copy below lets the set be emptied before each child's medium is cleared, so a call
        // back into removeOrder from setMedium finds nothing and returns. One event with (null,
        // null) covers the whole clear, and it fires even when the set was already empty.
        orders.addAll(ordersCollection);
      }
    }
    // Keep old orders
    ArrayList<DistributionOrderModel> oldOrders = new ArrayList<DistributionOrderModel>(orders);
    // Clear the orders
    orders.clear();
    // Fire change event
    fireValueChanged(DistributionOrderMediumModelEnum.ORDERS, null, null);
    // Loop over old orders
    for (DistributionOrderModel oldOrdersModel : oldOrders) {
      // Check for not null
      if (oldOrdersModel != null) {
        // Clear the medium of the order
        oldOrdersModel.setMedium(null);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isOrdersEmpty() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the orders is not initialized already
    if (orders == null) {
      // Create a new collection
      orders = new LinkedHashSet<DistributionOrderModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection ordersCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.ORDERS.getPropertyName());
        orders.addAll(ordersCollection);
      }
    }
    return orders.isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsOrder(DistributionOrderModel order) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the orders is not initialized already
    if (orders == null) {
      // Create a new collection
      orders = new LinkedHashSet<DistributionOrderModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection ordersCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.ORDERS.getPropertyName());
        orders.addAll(ordersCollection);
      }
    }
    // contains uses the elements' equals and hashCode, and null can be an element.
    return orders.contains(order);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isOrdersInitialized() {
    // Initialized if the collection is set
    return orders != null;
  }

  /**
   * Public static method to attach all uninitialized order elements to the
   * parent models with one query.
   */
  public static void attachOrders(Collection<DistributionOrderMediumModelImpl> parents) {
    // Create a new empty set for unitialized parents
    Set<DistributionOrderMediumModelImpl> filteredParents = new HashSet<DistributionOrderMediumModelImpl>();
    // This is the common caller
    CommonCaller commonCaller = null;
    // Loop over all given parents
    for (DistributionOrderMediumModelImpl parent : parents) {
      // Check if the model is a proxy
      if (parent.isProxy() == true) {
        // Call common caller to fill values
        parent.commonCaller.fetchModel(parent);
      }
      // Check if the element is not initialised and has an id
      if (parent.orders == null && parent.getId() != null) {
        // Add the parent to the uninitialised set
        filteredParents.add(parent);
        // Check if the common caller is null
        if (commonCaller == null) {
          // Set common caller
          commonCaller = parent.commonCaller;
        } else if (commonCaller != parent.commonCaller) {
          // Two common caller in one set is a problem
          throw new RuntimeException();
        }
      }
    }
    // Check if there is something to do
    if (filteredParents.isEmpty() == false) {
      // Fetch children for all parents
      Collection<DistributionOrderModel> children =
        commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderMediumModelEnum.ORDERS.getPropertyName());
      // Create map for distribution of values
      Map<DistributionOrderMediumModel, Set<DistributionOrderModel>> childMap = new HashMap<DistributionOrderMediumModel, Set<DistributionOrderModel>>();
      // Loop over input data
      for (DistributionOrderModel child : children) {
        // Get the parent
        DistributionOrderMediumModel parent = child.getMedium();
        // Look in the map for the collection of that parent
        Set<DistributionOrderModel> col = childMap.get(parent);
        // Has a collection alreay set
        if (col == null) {
          // Create temporary set
          col = new LinkedHashSet<DistributionOrderModel>();
          // Add to map
          childMap.put(parent, col);
        }
        // Add child to collection
        col.add(child);
      }
      // Iterate over all parents
      for (DistributionOrderMediumModelImpl parent : filteredParents) {
        // Get collection for parent
        Set<DistributionOrderModel> col = childMap.get(parent);
        // If not set take the empty collection
        if (col == null) {
          // This batch loader replaces one fetchChildren call per parent with a single
          // fetchChildrenByParents call. Proxies among the parents are still filled one at a time
          // before that. Only parents with an id and an unloaded orders set take part. Duplicates
          // in the input collapse in the HashSet, and an empty selection makes no call at all. All
          // selected parents must share the same CommonCaller instance, compared by reference. A
          // mismatch throws a RuntimeException with no message, and no set has been assigned by
          // then. Children are grouped by child.getMedium(), so a child whose medium is not equal
          // to one of the selected parents is dropped. A parent with no children gets an empty set
          // here, so it counts as initialized and is not fetched again. Example: parents A, B and
          // C with children o1 and o2 of A and o3 of C give A {o1, o2}, B {} and C {o3}. No change
          // events fire and no setMedium call is made.
          col = new LinkedHashSet<DistributionOrderModel>();
        }
        // Set the collection for the parent element
        parent.orders = col;
      }
    }

  }

  // The property distributionOrderPrices

  private Set<DistributionOrderPriceModel> distributionOrderPrices = null;

  /**
   * {@inheritDoc}
   */
  @Override
  public int countDistributionOrderPrices() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderPrices is not initialized already
    if (distributionOrderPrices == null) {
      // Create a new collection
      distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
        // Same lazy load as for orders. Each prices method holds its own copy, and a failed fetch
        // leaves an empty initialized set.
        distributionOrderPrices.addAll(distributionOrderPricesCollection);
      }
    }
    return distributionOrderPrices.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator<DistributionOrderPriceModel> iterateDistributionOrderPrices() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderPrices is not initialized already
    if (distributionOrderPrices == null) {
      // Create a new collection
      distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
        distributionOrderPrices.addAll(distributionOrderPricesCollection);
      }
    }
    return new ImmutableIterator<DistributionOrderPriceModel>(distributionOrderPrices);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterable<DistributionOrderPriceModel> iterableDistributionOrderPrices() {
    return new IteratorIterable<DistributionOrderPriceModel>(iterateDistributionOrderPrices());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderPrices is not initialized already
    if (distributionOrderPrices == null) {
      // Create a new collection
      distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
        // Same add rules as addOrder: a repeat is a no-op, and setMedium(this) follows the event.
        distributionOrderPrices.addAll(distributionOrderPricesCollection);
      }
    }
    // Check if the distributionOrderPrice is already in the children
    if (distributionOrderPrices.contains(distributionOrderPrice) == true) {
      // We are already in the collection
      return;
    }
    // Add the distributionOrderPrice
    distributionOrderPrices.add(distributionOrderPrice);
    // Fire the change
    fireValueChanged(DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES, distributionOrderPrice, null);
    // Check if we have anything to do with the distributionOrderPrice
    if (distributionOrderPrice != null) {
      // Set us as the medium to this distributionOrderPrice
      distributionOrderPrice.setMedium(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderPrices is not initialized already
    if (distributionOrderPrices == null) {
      // Create a new collection
      distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
        // Same remove rules as removeOrder: an absent element fires nothing, and the event carries
        // (element, null).
        distributionOrderPrices.addAll(distributionOrderPricesCollection);
      }
    }
    // Check if the distributionOrderPrice is in the children
    if (distributionOrderPrices.contains(distributionOrderPrice) == false) {
      // We are not in the collection
      return;
    }
    // Remove the distributionOrderPrice
    distributionOrderPrices.remove(distributionOrderPrice);
    // Fire the change
    fireValueChanged(DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES, distributionOrderPrice, null);
    // Check if we have anything to do with the distributionOrderPrice
    if (distributionOrderPrice != null) {
      // Clear the medium of this distributionOrderPrice
      distributionOrderPrice.setMedium(null);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clearDistributionOrderPrices() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderPrices is not initialized already
    if (distributionOrderPrices == null) {
      // Create a new collection
      distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
        // As in clearOrders, the set is emptied before the mediums are cleared, and one (null,
        // null) event covers the whole clear.
        distributionOrderPrices.addAll(distributionOrderPricesCollection);
      }
    }
    // Keep old distributionOrderPrices
    ArrayList<DistributionOrderPriceModel> oldDistributionOrderPrices = new ArrayList<DistributionOrderPriceModel>(distributionOrderPrices);
    // Clear the distributionOrderPrices
    distributionOrderPrices.clear();
    // Fire change event
    fireValueChanged(DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES, null, null);
    // Loop over old distributionOrderPrices
    for (DistributionOrderPriceModel oldDistributionOrderPricesModel : oldDistributionOrderPrices) {
      // Check for not null
      if (oldDistributionOrderPricesModel != null) {
        // Clear the medium of the distributionOrderPrice
        oldDistributionOrderPricesModel.setMedium(null);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDistributionOrderPricesEmpty() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderPrices is not initialized already
    if (distributionOrderPrices == null) {
      // Create a new collection
      distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
        distributionOrderPrices.addAll(distributionOrderPricesCollection);
      }
    }
    return distributionOrderPrices.isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsDistributionOrderPrice(DistributionOrderPriceModel distributionOrderPrice) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderPrices is not initialized already
    if (distributionOrderPrices == null) {
      // Create a new collection
      distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderPricesCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
        distributionOrderPrices.addAll(distributionOrderPricesCollection);
      }
    }
    return distributionOrderPrices.contains(distributionOrderPrice);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDistributionOrderPricesInitialized() {
    // Initialized if the collection is set
    return distributionOrderPrices != null;
  }

  /**
   * Public static method to attach all uninitialized distributionOrderPrice elements to the
   * parent models with one query.
   */
  public static void attachDistributionOrderPrices(Collection<DistributionOrderMediumModelImpl> parents) {
    // Create a new empty set for unitialized parents
    Set<DistributionOrderMediumModelImpl> filteredParents = new HashSet<DistributionOrderMediumModelImpl>();
    // This is the common caller
    CommonCaller commonCaller = null;
    // Loop over all given parents
    for (DistributionOrderMediumModelImpl parent : parents) {
      // Check if the model is a proxy
      if (parent.isProxy() == true) {
        // Call common caller to fill values
        parent.commonCaller.fetchModel(parent);
      }
      // Check if the element is not initialised and has an id
      if (parent.distributionOrderPrices == null && parent.getId() != null) {
        // Add the parent to the uninitialised set
        filteredParents.add(parent);
        // Check if the common caller is null
        if (commonCaller == null) {
          // Set common caller
          commonCaller = parent.commonCaller;
        } else if (commonCaller != parent.commonCaller) {
          // Two common caller in one set is a problem
          throw new RuntimeException();
        }
      }
    }
    // Check if there is something to do
    if (filteredParents.isEmpty() == false) {
      // Fetch children for all parents
      Collection<DistributionOrderPriceModel> children =
        commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_PRICES.getPropertyName());
      // Create map for distribution of values
      Map<DistributionOrderMediumModel, Set<DistributionOrderPriceModel>> childMap = new HashMap<DistributionOrderMediumModel, Set<DistributionOrderPriceModel>>();
      // Loop over input data
      for (DistributionOrderPriceModel child : children) {
        // Get the parent
        DistributionOrderMediumModel parent = child.getMedium();
        // Look in the map for the collection of that parent
        Set<DistributionOrderPriceModel> col = childMap.get(parent);
        // Has a collection alreay set
        if (col == null) {
          // Create temporary set
          col = new LinkedHashSet<DistributionOrderPriceModel>();
          // Add to map
          childMap.put(parent, col);
        }
        // Add child to collection
        col.add(child);
      }
      // Iterate over all parents
      for (DistributionOrderMediumModelImpl parent : filteredParents) {
        // Get collection for parent
        Set<DistributionOrderPriceModel> col = childMap.get(parent);
        // If not set take the empty collection
        if (col == null) {
          // Same rules as attachOrders: one shared CommonCaller by reference, grouping by
          // getMedium(), and an empty set for a parent with no prices, so it is not fetched again.
          col = new LinkedHashSet<DistributionOrderPriceModel>();
        }
        // Set the collection for the parent element
        parent.distributionOrderPrices = col;
      }
    }

  }

  // The property distributionOrderFormatMediumRelations

  private Set<DistributionOrderFormatMediumRelationModel> distributionOrderFormatMediumRelations = null;

  /**
   * {@inheritDoc}
   */
  @Override
  public int countDistributionOrderFormatMediumRelations() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderFormatMediumRelations is not initialized already
    if (distributionOrderFormatMediumRelations == null) {
      // Create a new collection
      distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
        // Same lazy load as for orders, repeated in every relations method.
        distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
      }
    }
    return distributionOrderFormatMediumRelations.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterator<DistributionOrderFormatMediumRelationModel> iterateDistributionOrderFormatMediumRelations() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderFormatMediumRelations is not initialized already
    if (distributionOrderFormatMediumRelations == null) {
      // Create a new collection
      distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
        distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
      }
    }
    return new ImmutableIterator<DistributionOrderFormatMediumRelationModel>(distributionOrderFormatMediumRelations);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Iterable<DistributionOrderFormatMediumRelationModel> iterableDistributionOrderFormatMediumRelations() {
    return new IteratorIterable<DistributionOrderFormatMediumRelationModel>(iterateDistributionOrderFormatMediumRelations());
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderFormatMediumRelations is not initialized already
    if (distributionOrderFormatMediumRelations == null) {
      // Create a new collection
      distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
        // A repeated add is a no-op here too, and setMedium(this) runs after the event.
        distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
      }
    }
    // Check if the distributionOrderFormatMediumRelation is already in the children
    if (distributionOrderFormatMediumRelations.contains(distributionOrderFormatMediumRelation) == true) {
      // We are already in the collection
      return;
    }
    // Add the distributionOrderFormatMediumRelation
    distributionOrderFormatMediumRelations.add(distributionOrderFormatMediumRelation);
    // Fire the change
    fireValueChanged(DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS, distributionOrderFormatMediumRelation, null);
    // Check if we have anything to do with the distributionOrderFormatMediumRelation
    if (distributionOrderFormatMediumRelation != null) {
      // Set us as the medium to this distributionOrderFormatMediumRelation
      distributionOrderFormatMediumRelation.setMedium(this);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderFormatMediumRelations is not initialized already
    if (distributionOrderFormatMediumRelations == null) {
      // Create a new collection
      distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
        // Removing an absent relation fires nothing, and setMedium(null) runs after the event.
        distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
      }
    }
    // Check if the distributionOrderFormatMediumRelation is in the children
    if (distributionOrderFormatMediumRelations.contains(distributionOrderFormatMediumRelation) == false) {
      // We are not in the collection
      return;
    }
    // Remove the distributionOrderFormatMediumRelation
    distributionOrderFormatMediumRelations.remove(distributionOrderFormatMediumRelation);
    // Fire the change
    fireValueChanged(DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS, distributionOrderFormatMediumRelation, null);
    // Check if we have anything to do with the distributionOrderFormatMediumRelation
    if (distributionOrderFormatMediumRelation != null) {
      // Clear the medium of this distributionOrderFormatMediumRelation
      distributionOrderFormatMediumRelation.setMedium(null);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void clearDistributionOrderFormatMediumRelations() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderFormatMediumRelations is not initialized already
    if (distributionOrderFormatMediumRelations == null) {
      // Create a new collection
      distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
        // The set is emptied before each relation's medium is cleared, with a single (null, null)
        // event.
        distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
      }
    }
    // Keep old distributionOrderFormatMediumRelations
    ArrayList<DistributionOrderFormatMediumRelationModel> oldDistributionOrderFormatMediumRelations = new ArrayList<DistributionOrderFormatMediumRelationModel>(distributionOrderFormatMediumRelations);
    // Clear the distributionOrderFormatMediumRelations
    distributionOrderFormatMediumRelations.clear();
    // Fire change event
    fireValueChanged(DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS, null, null);
    // Loop over old distributionOrderFormatMediumRelations
    for (DistributionOrderFormatMediumRelationModel oldDistributionOrderFormatMediumRelationsModel : oldDistributionOrderFormatMediumRelations) {
      // Check for not null
      if (oldDistributionOrderFormatMediumRelationsModel != null) {
        // Clear the medium of the distributionOrderFormatMediumRelation
        oldDistributionOrderFormatMediumRelationsModel.setMedium(null);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDistributionOrderFormatMediumRelationsEmpty() {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderFormatMediumRelations is not initialized already
    if (distributionOrderFormatMediumRelations == null) {
      // Create a new collection
      distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
        distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
      }
    }
    return distributionOrderFormatMediumRelations.isEmpty();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean containsDistributionOrderFormatMediumRelation(DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelation) {
    // Check if this model is a proxy
    if (isProxy() == true) {
      // Call the common caller for this model so it will be filled with data
      commonCaller.fetchModel(this);
    }
    // Check if the distributionOrderFormatMediumRelations is not initialized already
    if (distributionOrderFormatMediumRelations == null) {
      // Create a new collection
      distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      // Check if we are a proxy with an id
      if (getId() != null) {
        // Get the children of the collection
        Collection distributionOrderFormatMediumRelationsCollection = commonCaller.fetchChildren(this, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
        distributionOrderFormatMediumRelations.addAll(distributionOrderFormatMediumRelationsCollection);
      }
    }
    return distributionOrderFormatMediumRelations.contains(distributionOrderFormatMediumRelation);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean isDistributionOrderFormatMediumRelationsInitialized() {
    // Initialized if the collection is set
    return distributionOrderFormatMediumRelations != null;
  }

  /**
   * Public static method to attach all uninitialized distributionOrderFormatMediumRelation elements to the
   * parent models with one query.
   */
  public static void attachDistributionOrderFormatMediumRelations(Collection<DistributionOrderMediumModelImpl> parents) {
    // Create a new empty set for unitialized parents
    Set<DistributionOrderMediumModelImpl> filteredParents = new HashSet<DistributionOrderMediumModelImpl>();
    // This is the common caller
    CommonCaller commonCaller = null;
    // Loop over all given parents
    for (DistributionOrderMediumModelImpl parent : parents) {
      // Check if the model is a proxy
      if (parent.isProxy() == true) {
        // Call common caller to fill values
        parent.commonCaller.fetchModel(parent);
      }
      // Check if the element is not initialised and has an id
      if (parent.distributionOrderFormatMediumRelations == null && parent.getId() != null) {
        // Add the parent to the uninitialised set
        filteredParents.add(parent);
        // Check if the common caller is null
        if (commonCaller == null) {
          // Set common caller
          commonCaller = parent.commonCaller;
        } else if (commonCaller != parent.commonCaller) {
          // Two common caller in one set is a problem
          throw new RuntimeException();
        }
      }
    }
    // Check if there is something to do
    if (filteredParents.isEmpty() == false) {
      // Fetch children for all parents
      Collection<DistributionOrderFormatMediumRelationModel> children =
        commonCaller.fetchChildrenByParents(filteredParents, DistributionOrderMediumModelEnum.DISTRIBUTION_ORDER_FORMAT_MEDIUM_RELATIONS.getPropertyName());
      // Create map for distribution of values
      Map<DistributionOrderMediumModel, Set<DistributionOrderFormatMediumRelationModel>> childMap = new HashMap<DistributionOrderMediumModel, Set<DistributionOrderFormatMediumRelationModel>>();
      // Loop over input data
      for (DistributionOrderFormatMediumRelationModel child : children) {
        // Get the parent
        DistributionOrderMediumModel parent = child.getMedium();
        // Look in the map for the collection of that parent
        Set<DistributionOrderFormatMediumRelationModel> col = childMap.get(parent);
        // Has a collection alreay set
        if (col == null) {
          // Create temporary set
          col = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
          // Add to map
          childMap.put(parent, col);
        }
        // Add child to collection
        col.add(child);
      }
      // Iterate over all parents
      for (DistributionOrderMediumModelImpl parent : filteredParents) {
        // Get collection for parent
        Set<DistributionOrderFormatMediumRelationModel> col = childMap.get(parent);
        // If not set take the empty collection
        if (col == null) {
          // Same rules as attachOrders apply to the relations, including the empty set for a
          // parent without relations.
          col = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
        }
        // Set the collection for the parent element
        parent.distributionOrderFormatMediumRelations = col;
      }
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setProxy(boolean proxy) {
    // Call standard set proxy
    super.setProxy(proxy);
    // Reset the collections when we become a proxy
    if (proxy == true) {
      // super.setProxy runs first. Then the loaded collections are dropped, so the next collection
      // access fetches them anew. Setting proxy to false keeps whatever sets are loaded.
      orders = null;
      distributionOrderPrices = null;
      distributionOrderFormatMediumRelations = null;
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void updateByDto(DistributionOrderMediumFullDto distributionOrderMediumDto) {
    // General properties
    name = distributionOrderMediumDto.getName();
    // Name and information are assigned directly, not through the setters. Loading from a DTO
    // therefore marks nothing dirty, records no ChangeSet entry and fires no event. A null in the
    // DTO overwrites the current value.
    information = distributionOrderMediumDto.getInformation();
    // Collection or map properties
    DistributionOrderDto[] orders = distributionOrderMediumDto.getOrders();
    // Check if we have a value set
    if (orders != null) {
      // Check if we need to initialise our set property
      if (this.orders == null) {
        // Create new set
        this.orders = new LinkedHashSet<DistributionOrderModel>();
      } else {
        // Clear set
        this.orders.clear();
      }
    }
    // The local arrays shadow the fields of the same name, so the this. prefixes must stay. Here a
    // non-null array only empties or creates the set, and filling it with models is done in
    // updateMasterRelationsByDto. A null array leaves the current set as it is.
    DistributionOrderPriceDto[] distributionOrderPrices = distributionOrderMediumDto.getDistributionOrderPrices();
    // Check if we have a value set
    if (distributionOrderPrices != null) {
      // Check if we need to initialise our set property
      if (this.distributionOrderPrices == null) {
        // Create new set
        this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      } else {
        // Clear set
        this.distributionOrderPrices.clear();
      }
    }
    // As above, the set is only emptied or created here and keeps its content when the array is
    // null.
    DistributionOrderFormatMediumRelationDto[] distributionOrderFormatMediumRelations = distributionOrderMediumDto.getDistributionOrderFormatMediumRelations();
    // Check if we have a value set
    if (distributionOrderFormatMediumRelations != null) {
      // Check if we need to initialise our set property
      if (this.distributionOrderFormatMediumRelations == null) {
        // Create new set
        this.distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      } else {
        // Clear set
        this.distributionOrderFormatMediumRelations.clear();
      }
    }


  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void updateMasterRelationsByDto(DistributionOrderMediumFullDto distributionOrderMediumDto) {
    // Unlike updateByDto, a null array here resets the set to null, so the next access fetches it
    // again. An empty array leaves an initialized empty set, and no fetch happens later. A
    // non-null array replaces the content with the cached models for the DTOs in array order, and
    // equal models collapse. No events fire and no setMedium call is made, so the children's
    // medium is not touched here.
    DistributionOrderDto[] orders = distributionOrderMediumDto.getOrders();
    // Check if we have a value set
    if (orders != null) {
      // Check if we need to initialise our set property
      if (this.orders == null) {
        // Create new set
        this.orders = new LinkedHashSet<DistributionOrderModel>();
      } else {
        // Clear set
        this.orders.clear();
      }
      // Loop over all order dtos
      for (DistributionOrderDto orderDto : orders) {
        // Get the model
        DistributionOrderModel orderModel = (DistributionOrderModel) getModelCache().getModel(orderDto);
        // add model to set
        this.orders.add(orderModel);
      }
    } else {
      // Reset the set
      this.orders = null;
    }
    // As for orders, null means unloaded again, and an empty array means loaded and empty.
    DistributionOrderPriceDto[] distributionOrderPrices = distributionOrderMediumDto.getDistributionOrderPrices();
    // Check if we have a value set
    if (distributionOrderPrices != null) {
      // Check if we need to initialise our set property
      if (this.distributionOrderPrices == null) {
        // Create new set
        this.distributionOrderPrices = new LinkedHashSet<DistributionOrderPriceModel>();
      } else {
        // Clear set
        this.distributionOrderPrices.clear();
      }
      // Loop over all distributionOrderPrice dtos
      for (DistributionOrderPriceDto distributionOrderPriceDto : distributionOrderPrices) {
        // Get the model
        DistributionOrderPriceModel distributionOrderPriceModel = (DistributionOrderPriceModel) getModelCache().getModel(distributionOrderPriceDto);
        // add model to set
        this.distributionOrderPrices.add(distributionOrderPriceModel);
      }
    } else {
      // Reset the set
      this.distributionOrderPrices = null;
    }
    // Same replace-or-reset rule as for orders, with no events and no setMedium calls.
    DistributionOrderFormatMediumRelationDto[] distributionOrderFormatMediumRelations = distributionOrderMediumDto.getDistributionOrderFormatMediumRelations();
    // Check if we have a value set
    if (distributionOrderFormatMediumRelations != null) {
      // Check if we need to initialise our set property
      if (this.distributionOrderFormatMediumRelations == null) {
        // Create new set
        this.distributionOrderFormatMediumRelations = new LinkedHashSet<DistributionOrderFormatMediumRelationModel>();
      } else {
        // Clear set
        this.distributionOrderFormatMediumRelations.clear();
      }
      // Loop over all distributionOrderFormatMediumRelation dtos
      for (DistributionOrderFormatMediumRelationDto distributionOrderFormatMediumRelationDto : distributionOrderFormatMediumRelations) {
        // Get the model
        DistributionOrderFormatMediumRelationModel distributionOrderFormatMediumRelationModel = (DistributionOrderFormatMediumRelationModel) getModelCache().getModel(distributionOrderFormatMediumRelationDto);
        // add model to set
        this.distributionOrderFormatMediumRelations.add(distributionOrderFormatMediumRelationModel);
      }
    } else {
      // Reset the set
      this.distributionOrderFormatMediumRelations = null;
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected void checkStaleByDto(DistributionOrderMediumFullDto distributionOrderMediumDto) throws StaleStateException {
    // Only children already in the model cache are checked, and ids the cache does not return are
    // skipped. The cast expects the cache to hold DistributionOrderModelImpl for this class key,
    // otherwise a ClassCastException is thrown. The first stale child throws StaleStateException,
    // so later children and the other two collections are not checked.
    DistributionOrderDto[] orderDtos = distributionOrderMediumDto.getOrders();
    // Check if we have a value set
    if (orderDtos != null) {
      // Loop over all elements
      for (DistributionOrderDto orderDto : orderDtos) {
        // Get the model object
        DistributionOrderModelImpl orderModel = (DistributionOrderModelImpl) getModelCache().getModel(DistributionOrderModel.class, orderDto.getId());
        // Check if we have a order returned
        if (orderModel != null) {
          // Check if the order is stale
          orderModel.checkStaleState(orderDto);
        }
      }
    }
    // Prices are checked only after every cached order passed.
    DistributionOrderPriceDto[] distributionOrderPriceDtos = distributionOrderMediumDto.getDistributionOrderPrices();
    // Check if we have a value set
    if (distributionOrderPriceDtos != null) {
      // Loop over all elements
      for (DistributionOrderPriceDto distributionOrderPriceDto : distributionOrderPriceDtos) {
        // Get the model object
        DistributionOrderPriceModelImpl distributionOrderPriceModel = (DistributionOrderPriceModelImpl) getModelCache().getModel(DistributionOrderPriceModel.class, distributionOrderPriceDto.getId());
        // Check if we have a distributionOrderPrice returned
        if (distributionOrderPriceModel != null) {
          // Check if the distributionOrderPrice is stale
          distributionOrderPriceModel.checkStaleState(distributionOrderPriceDto);
        }
      }
    }
    // Relations are checked last, with the same cache and cast rules as orders.
    DistributionOrderFormatMediumRelationDto[] distributionOrderFormatMediumRelationDtos = distributionOrderMediumDto.getDistributionOrderFormatMediumRelations();
    // Check if we have a value set
    if (distributionOrderFormatMediumRelationDtos != null) {
      // Loop over all elements
      for (DistributionOrderFormatMediumRelationDto distributionOrderFormatMediumRelationDto : distributionOrderFormatMediumRelationDtos) {
        // Get the model object
        DistributionOrderFormatMediumRelationModelImpl distributionOrderFormatMediumRelationModel = (DistributionOrderFormatMediumRelationModelImpl) getModelCache().getModel(DistributionOrderFormatMediumRelationModel.class, distributionOrderFormatMediumRelationDto.getId());
        // Check if we have a distributionOrderFormatMediumRelation returned
        if (distributionOrderFormatMediumRelationModel != null) {
          // Check if the distributionOrderFormatMediumRelation is stale
          distributionOrderFormatMediumRelationModel.checkStaleState(distributionOrderFormatMediumRelationDto);
        }
      }
    }

  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DistributionOrderMediumFullDto createDto() {
    // Get the id
    Long id = getId();
    // Create new full dto
    DistributionOrderMediumFullDto distributionOrderMediumDto;
    // Check if we are a new entity
    if (id == null) {
      // A new entity has no id, so it is identified by its temporary UUID and sends no version.
      distributionOrderMediumDto = new DistributionOrderMediumFullDto(getTempUUID());
    } else {
      // A stored entity sends its id together with its version.
      distributionOrderMediumDto = new DistributionOrderMediumFullDto(id, getVersion());
    }
    // getName and getInformation fetch a proxy first, so building the DTO can call commonCaller.
    // The child collections are not copied into the DTO.
    distributionOrderMediumDto.setName(getName());
    distributionOrderMediumDto.setInformation(getInformation());
    return distributionOrderMediumDto;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public DistributionOrderMediumProxyDto createProxy() {
    // Get the id
    Long id = getId();
    // Create new proxy dto
    DistributionOrderMediumProxyDto distributionOrderMediumDto;
    // Check if we are a new entity
    if (id == null) {
      distributionOrderMediumDto = new DistributionOrderMediumProxyDto(getTempUUID());
    } else {
      distributionOrderMediumDto = new DistributionOrderMediumProxyDto(id, getVersion());
    }
    // Only identity goes into the proxy DTO, and none of this class's fetching getters is called
    // for it.
    return distributionOrderMediumDto;
  }

}
