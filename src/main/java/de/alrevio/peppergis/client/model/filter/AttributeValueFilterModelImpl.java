/*
 * Holds the client-side state of one attribute value filter: its type, at most one simple filter,
 * a parent filter and an ordered list of child filters. Each getter or list method first asks the
 * CommonCaller to fetch the model when isProxy reports true. Relations are loaded on first use,
 * where a null field means not yet loaded. Setters and list edits update both ends of a relation
 * and rely on the other end calling back and stopping at an equality or contains check. DTO data
 * arrives in two steps: updateByDto creates the holder that updateMasterRelationsByDto later
 * writes into, so the second step depends on the first having run for the same DTO.
 */
package de.alrevio.peppergis.client.model.filter;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterDto;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterFullDto;
import de.alrevio.peppergis.dto.filter.AttributeValueFilterProxyDto;
import de.alrevio.peppergis.dto.filter.SimpleAttributeValueFilterDto;
import de.alrevio.peppergis.exception.StaleStateException;
import de.alrevio.peppergis.type.attribute.AttributeValueFilterType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;
import org.ralsarix.util.datatypes.Holder;

/**
 * The full DTO carries the complete state of a filter, while the proxy DTO identifies a filter by
 * id and version or by a temporary UUID.
 */
public class AttributeValueFilterModelImpl
    extends
    AbstractModel<AttributeValueFilterFullDto, AttributeValueFilterProxyDto>
    implements
    AttributeValueFilterModel {

  /**
   * Each constant's string is the key passed to ChangeSet, fetchChild, fetchChildren and
   * fetchChildrenByParents, and its constant is passed to fireValueChanged, so renaming a string
   * changes which relation is requested and which change is recorded.
   */
  public enum AttributeValueFilterModelEnum {
    ATTRIBUTE_VALUE_FILTER_TYPE("attributeValueFilterType"),
    SIMPLE_ATTRIUBTE_VALUE_FILTER("simpleAttriubteValueFilter"),
    PARENT_ATTRIBUTE_FILTER("parentAttributeFilter"),
    CHILD_ATTRIBUTE_VALUE_FILTERS("childAttributeValueFilters");

    private String propertyName;

    AttributeValueFilterModelEnum(String propertyName) {
      this.propertyName = propertyName;
    }

    public String getPropertyName() {
      return propertyName;
    }
  }

  /**
   * Opens and at once finishes a ChangeSet change with a null property name for this new instance;
   * no id is passed, so the relation loaders below start from empty collections whenever getId
   * returns null.
   */
  public AttributeValueFilterModelImpl() {
    ChangeSet.startChange(this, null);
    ChangeSet.finishChange();
  }

  /**
   * Instances built with an id load their relations lazily through this CommonCaller when first
   * accessed.
   */
  public AttributeValueFilterModelImpl(Long id, CommonCaller commonCaller) {
    super(id, commonCaller);
  }

  /**
   * Written directly by updateByDto, or through the setter, which also records the change and
   * fires an event.
   */
  private AttributeValueFilterType attributeValueFilterType;

  @Override
  public AttributeValueFilterType getAttributeValueFilterType() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return attributeValueFilterType;
  }

  @Override
  public void setAttributeValueFilterType(
      AttributeValueFilterType attributeValueFilterType) {
    setAttributeValueFilterType(attributeValueFilterType, true);
  }

  /**
   * When setDirty is false the value is still written and an event is still fired, but the model
   * is not marked dirty and no ChangeSet change is opened; only the true path is used within this
   * class.
   */
  private void setAttributeValueFilterType(
      AttributeValueFilterType attributeValueFilterType, boolean setDirty) {
    // Going through the getter makes a proxy fetch first, so the comparison is against the loaded
    // value, not an unloaded default.
    AttributeValueFilterType oldAttributeValueFilterType = getAttributeValueFilterType();
    // EqualsBuilder compares with equals and treats two nulls as equal, so setting null over null
    // returns without marking dirty or firing.
    if (new EqualsBuilder().append(oldAttributeValueFilterType,
        attributeValueFilterType).isEquals()) {
      return;
    }
    if (setDirty) {
      setDirty(true);
      // The change is opened before the assignment and closed after it, so the write lands between
      // startChange and finishChange.
      ChangeSet.startChange(this,
          AttributeValueFilterModelEnum.ATTRIBUTE_VALUE_FILTER_TYPE
              .getPropertyName());
    }
    this.attributeValueFilterType = attributeValueFilterType;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(
        AttributeValueFilterModelEnum.ATTRIBUTE_VALUE_FILTER_TYPE,
        attributeValueFilterType, oldAttributeValueFilterType);
  }

  /**
   * The Holder separates two states: a null holder means not loaded yet, while a holder whose
   * element is null means loaded and no simple filter exists.
   */
  private Holder<SimpleAttributeValueFilterModel> simpleAttriubteValueFilter;

  @Override
  public SimpleAttributeValueFilterModel getSimpleAttriubteValueFilter() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    // For a model whose getId is null nothing can be fetched, so an empty holder is created and
    // the result is null.
    if (simpleAttriubteValueFilter == null) {
      simpleAttriubteValueFilter = new Holder<SimpleAttributeValueFilterModel>();
      if (getId() != null) {
        simpleAttriubteValueFilter
            .setElement((SimpleAttributeValueFilterModel) commonCaller
                .fetchChild(
                    this,
                    AttributeValueFilterModelEnum.SIMPLE_ATTRIUBTE_VALUE_FILTER
                        .getPropertyName()));
      }
    }
    return simpleAttriubteValueFilter.getElement();
  }

  @Override
  public void setSimpleAttriubteValueFilter(
      SimpleAttributeValueFilterModel simpleAttriubteValueFilter) {
    // Calling the getter loads the current value and also guarantees that the holder exists, so
    // the setElement call below never meets a null holder.
    SimpleAttributeValueFilterModel oldSimpleAttriubteValueFilter = getSimpleAttriubteValueFilter();
    // Identity is compared, not equals; when the child setter calls back into this method with the
    // same instance, this check ends the loop.
    if (oldSimpleAttriubteValueFilter == simpleAttriubteValueFilter) {
      return;
    }
    this.simpleAttriubteValueFilter
        .setElement(simpleAttriubteValueFilter);
    fireValueChanged(
        AttributeValueFilterModelEnum.SIMPLE_ATTRIUBTE_VALUE_FILTER,
        simpleAttriubteValueFilter, oldSimpleAttriubteValueFilter);
    // The old simple filter is detached before the new one is attached, so it never keeps pointing
    // at this filter.
    if (oldSimpleAttriubteValueFilter != null) {
      oldSimpleAttriubteValueFilter.setAttributeValueFilter(null);
    }
    if (simpleAttriubteValueFilter != null) {
      simpleAttriubteValueFilter.setAttributeValueFilter(this);
    }
  }

  public static void attachSimpleAttriubteValueFilters(
      Collection<? extends AttributeValueFilterModel> parents) {
    // Delegates with forced false, so parents whose holder already exists are skipped.
    attachSimpleAttriubteValueFilters(parents, false);
  }

  /**
   * Loads the simple filters of many parents with one fetchChildrenByParents call instead of one
   * fetch per parent. Null parents, parents with a null id and other implementations are skipped.
   * Example: for parents P1 (holder present), P2 (no holder) and P3 (null id) with forced false,
   * only P2 is queried. Every queried parent must share one CommonCaller, otherwise a
   * RuntimeException is thrown.
   */
  public static void attachSimpleAttriubteValueFilters(
      Collection<? extends AttributeValueFilterModel> parents, boolean forced) {
    Set<AttributeValueFilterModelImpl> filteredParents = new HashSet<AttributeValueFilterModelImpl>();
    CommonCaller commonCaller = null;
    for (AttributeValueFilterModel parent : parents) {
      if ((parent != null) && (parent.getId() != null)
          && (parent instanceof AttributeValueFilterModelImpl)) {
        AttributeValueFilterModelImpl parentImpl = (AttributeValueFilterModelImpl) parent;
        // The proxy fetch runs before the holder check, so that check sees the state after
        // loading.
        if (parent.isProxy()) {
          parentImpl.commonCaller.fetchModel(parentImpl);
        }
        // With forced true a parent is queried again even when its holder already exists.
        if (forced || (parentImpl.simpleAttriubteValueFilter == null)) {
          filteredParents.add(parentImpl);
          if (commonCaller == null) {
            commonCaller = parentImpl.commonCaller;
          } else if (commonCaller != parentImpl.commonCaller) {
            throw new RuntimeException();
          }
        }
      }
    }
    if (!filteredParents.isEmpty()) {
      Collection<SimpleAttributeValueFilterModel> children = commonCaller
          .fetchChildrenByParents(
              filteredParents,
              AttributeValueFilterModelEnum.SIMPLE_ATTRIUBTE_VALUE_FILTER
                  .getPropertyName());
      // Every queried parent gets a fresh empty holder before results are handed out, so a parent
      // without a child ends up loaded with a null element instead of unloaded.
      filteredParents
          .forEach((filteredParent) -> filteredParent.simpleAttriubteValueFilter = new Holder<SimpleAttributeValueFilterModel>());
      // Each child is matched to its parent through the child's own back-reference; a child whose
      // parent has no holder is dropped.
      children.forEach((child) -> {
        AttributeValueFilterModelImpl parent = (AttributeValueFilterModelImpl) child
            .getAttributeValueFilter();
        if ((parent != null) && (parent.simpleAttriubteValueFilter != null)) {
          parent.simpleAttriubteValueFilter.setElement(child);
        }
      });
    }
  }

  /**
   * One end of a two-way relation whose other end is the parent's childAttributeValueFilters list.
   */
  private AttributeValueFilterModel parentAttributeFilter;

  @Override
  public AttributeValueFilterModel getParentAttributeFilter() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    return parentAttributeFilter;
  }

  @Override
  public void setParentAttributeFilter(
      AttributeValueFilterModel parentAttributeFilter) {
    setParentAttributeFilter(parentAttributeFilter, true);
  }

  /**
   * Order: detach from the old parent, write the field, fire, then attach to the new parent. When
   * the old parent is this class, its removeChildAttributeValueFilter calls back here with null,
   * which clears the field and fires an event before this call writes the new parent.
   */
  private void setParentAttributeFilter(
      AttributeValueFilterModel parentAttributeFilter, boolean setDirty) {
    AttributeValueFilterModel oldParentAttributeFilter = getParentAttributeFilter();
    if (oldParentAttributeFilter == parentAttributeFilter) {
      return;
    }
    if (oldParentAttributeFilter != null) {
      oldParentAttributeFilter.removeChildAttributeValueFilter(this);
    }
    if (setDirty) {
      setDirty(true);
      ChangeSet.startChange(this,
          AttributeValueFilterModelEnum.PARENT_ATTRIBUTE_FILTER
              .getPropertyName());
    }
    this.parentAttributeFilter = parentAttributeFilter;
    if (setDirty) {
      ChangeSet.finishChange();
    }
    fireValueChanged(AttributeValueFilterModelEnum.PARENT_ATTRIBUTE_FILTER,
        parentAttributeFilter, oldParentAttributeFilter);
    // The new parent's addChildAttributeValueFilter adds this filter and calls this setter again,
    // which returns at the identity check because the field already holds that parent.
    if (this.parentAttributeFilter != null) {
      this.parentAttributeFilter.addChildAttributeValueFilter(this);
    }
  }

  /**
   * A null list means not loaded. Every list method below runs the same lazy load first, so an
   * unsaved model starts empty and a saved one fetches once.
   */
  private List<AttributeValueFilterModel> childAttributeValueFilters = null;

  @Override
  public int countChildAttributeValueFilters() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        // The fetched collection is raw, so its elements are taken to be AttributeValueFilterModel
        // without a check.
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // Counting also triggers the load, so calling it on an unloaded saved model contacts the
    // CommonCaller.
    return childAttributeValueFilters.size();
  }

  @Override
  public Iterator<AttributeValueFilterModel> iterateChildAttributeValueFilters() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    return new ImmutableIterator<AttributeValueFilterModel>(
        childAttributeValueFilters);
  }

  @Override
  public Iterable<AttributeValueFilterModel> iterableChildAttributeValueFilters() {
    // Built from an iterator obtained now, so the load happens when this method is called, not
    // when iteration starts.
    return new IteratorIterable<AttributeValueFilterModel>(
        iterateChildAttributeValueFilters());
  }

  @Override
  public void addChildAttributeValueFilter(
      AttributeValueFilterModel childAttributeValueFilter) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // Duplicates are ignored, with no event and no parent update.
    if (childAttributeValueFilters.contains(childAttributeValueFilter)) {
      return;
    }
    // A null child can be added once; it fires an event but gets no back-reference.
    childAttributeValueFilters.add(childAttributeValueFilter);
    fireValueChanged(
        AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS,
        childAttributeValueFilter, null);
    // When the child's setter is the one in this class, it removes the child from any former
    // parent, records the change and calls add here again, which returns at the contains check; so
    // adding moves a child from its old parent.
    if (childAttributeValueFilter != null) {
      childAttributeValueFilter.setParentAttributeFilter(this);
    }
  }

  @Override
  public void removeChildAttributeValueFilter(
      AttributeValueFilterModel childAttributeValueFilter) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // Removing a filter that is not in the list does nothing and fires no event.
    if (!childAttributeValueFilters.contains(childAttributeValueFilter)) {
      return;
    }
    // List.remove(Object) removes the first element equal to the argument.
    childAttributeValueFilters.remove(childAttributeValueFilter);
    fireValueChanged(
        AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS,
        childAttributeValueFilter, null);
    // The child's setter, called with null, calls remove here again and returns at the contains
    // check, since the child is already gone.
    if (childAttributeValueFilter != null) {
      childAttributeValueFilter.setParentAttributeFilter(null);
    }
  }

  @Override
  public AttributeValueFilterModel getChildAttributeValueFilterAt(int index) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // An index outside 0 to size-1 throws IndexOutOfBoundsException after the list has been
    // loaded.
    return childAttributeValueFilters.get(index);
  }

  @Override
  public void insertChildAttributeValueFilter(
      AttributeValueFilterModel childAttributeValueFilter, int index) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // An existing member is removed first, which also clears its parent, so the index counts
    // positions in the shortened list. Example: with [A,B,C], inserting A at 2 removes A to give
    // [B,C], then adds it to give [B,C,A].
    if (childAttributeValueFilters.contains(childAttributeValueFilter)) {
      removeChildAttributeValueFilter(childAttributeValueFilter);
    }
    // List.add(int, element) accepts 0 to size; a larger index throws after any removal above has
    // happened.
    childAttributeValueFilters.add(index, childAttributeValueFilter);
    fireValueChanged(
        AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS,
        childAttributeValueFilter, null);
    if (childAttributeValueFilter != null) {
      // Restores the back-reference that the removal above may have cleared; the child's setter
      // calls add here, which finds the child present and returns.
      childAttributeValueFilter.setParentAttributeFilter(this);
    }
  }

  @Override
  public void removeChildAttributeValueFilterAt(int index) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // The element is read before removal so the event and the detach below can refer to it.
    AttributeValueFilterModel oldChildAttributeValueFilter = childAttributeValueFilters
        .get(index);
    // The int argument selects the positional remove overload, not remove by equality.
    childAttributeValueFilters.remove(index);
    fireValueChanged(
        AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS,
        oldChildAttributeValueFilter, null);
    if (oldChildAttributeValueFilter != null) {
      oldChildAttributeValueFilter.setParentAttributeFilter(null);
    }
  }

  @Override
  public void setChildAttributeValueFilterAt(
      AttributeValueFilterModel childAttributeValueFilter, int index) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // The element already at index is kept as the old value for the event and for detaching.
    AttributeValueFilterModel oldChildAttributeValueFilter = childAttributeValueFilters
        .get(index);
    int previousIndex = childAttributeValueFilters.indexOf(childAttributeValueFilter);
    // The same filter already at this index leaves everything as it is, with no event.
    if (previousIndex == index) {
      return;
    }
    // Replaces first, then drops any earlier occurrence so the filter stays listed once. Example:
    // with [A,B,C], setting C at 0 gives [C,B,C], then removing index 2 gives [C,B].
    childAttributeValueFilters.set(index, childAttributeValueFilter);
    if (previousIndex >= 0) {
      childAttributeValueFilters.remove(previousIndex);
    }
    fireValueChanged(
        AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS,
        childAttributeValueFilter, oldChildAttributeValueFilter);
    // The replaced filter's setter calls remove here, which finds it already gone and returns, so
    // only its parent field is cleared.
    if (oldChildAttributeValueFilter != null) {
      oldChildAttributeValueFilter.setParentAttributeFilter(null);
    }
    if (childAttributeValueFilter != null) {
      childAttributeValueFilter.setParentAttributeFilter(this);
    }
  }

  @Override
  public void clearChildAttributeValueFilters() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // A copy is kept because the list is cleared before the former children are detached.
    ArrayList<AttributeValueFilterModel> oldChildAttributeValueFilters = new ArrayList<AttributeValueFilterModel>(
        childAttributeValueFilters);
    childAttributeValueFilters.clear();
    // A single event with both values null stands for the whole clear, not one event per child.
    fireValueChanged(
        AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS, null, null);
    for (AttributeValueFilterModel oldChildAttributeValueFilter : oldChildAttributeValueFilters) {
      if (oldChildAttributeValueFilter != null) {
        // Each former child's setter calls remove here, which finds the list empty and returns.
        oldChildAttributeValueFilter.setParentAttributeFilter(null);
      }
    }
  }

  @Override
  public boolean isChildAttributeValueFiltersEmpty() {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // Checking emptiness triggers the load just like the other list methods.
    return childAttributeValueFilters.isEmpty();
  }

  @Override
  public boolean containsChildAttributeValueFilter(
      AttributeValueFilterModel childAttributeValueFilter) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // contains uses equals, not identity.
    return childAttributeValueFilters.contains(childAttributeValueFilter);
  }

  @Override
  public int indexOfChildAttributeValueFilter(
      AttributeValueFilterModel childAttributeValueFilter) {
    if (isProxy()) {
      commonCaller.fetchModel(this);
    }
    if (childAttributeValueFilters == null) {
      childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      if (getId() != null) {
        Collection childAttributeValueFiltersCollection = commonCaller
            .fetchChildren(
                this,
                AttributeValueFilterModelEnum.CHILD_ATTRIBUTE_VALUE_FILTERS
                    .getPropertyName());
        childAttributeValueFilters.addAll(childAttributeValueFiltersCollection);
      }
    }
    // Returns -1 when the filter is absent, as List.indexOf does.
    return childAttributeValueFilters.indexOf(childAttributeValueFilter);
  }

  @Override
  public boolean isChildAttributeValueFiltersInitialized() {
    // Reports only whether the list was loaded, without fetching and without the proxy check.
    return childAttributeValueFilters != null;
  }

  @Override
  public void setProxy(boolean proxy) {
    // Turning a model into a proxy drops the cached simple filter and children so their next
    // access reloads them; the type and parent fields are kept, and getters fetch them again while
    // isProxy is true.
    super.setProxy(proxy);
    if (proxy) {
      simpleAttriubteValueFilter = null;
      childAttributeValueFilters = null;
    }
  }

  @Override
  protected void updateByDto(AttributeValueFilterFullDto attributeValueFilterDto) {
    // Type and parent are written straight into the fields, bypassing the setters, so no dirty
    // mark, ChangeSet entry or event is produced.
    this.attributeValueFilterType = attributeValueFilterDto
        .getAttributeValueFilterType();
    SimpleAttributeValueFilterDto simpleAttriubteValueFilterDto = attributeValueFilterDto
        .getSimpleAttriubteValueFilter();
    // Only creates an empty holder when the DTO carries a simple filter and none exists;
    // updateMasterRelationsByDto fills it.
    if ((simpleAttriubteValueFilterDto != null)
        && (simpleAttriubteValueFilter == null)) {
      simpleAttriubteValueFilter = new Holder<SimpleAttributeValueFilterModel>();
    }
    // The parent DTO is turned into a model through the model cache; the parent's own child list
    // is not updated here.
    this.parentAttributeFilter = (AttributeValueFilterModel) getModelCache()
        .getModel(attributeValueFilterDto.getParentAttributeFilter());
    AttributeValueFilterDto[] childAttributeValueFilters = attributeValueFilterDto
        .getChildAttributeValueFilters();
    // When the DTO carries a child array, the list is created or emptied here and filled in
    // updateMasterRelationsByDto; a null array leaves the list unchanged in this step.
    if (childAttributeValueFilters != null) {
      if (this.childAttributeValueFilters == null) {
        this.childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      } else {
        this.childAttributeValueFilters.clear();
      }
    }
  }

  @Override
  protected void updateMasterRelationsByDto(
      AttributeValueFilterFullDto attributeValueFilterDto) {
    SimpleAttributeValueFilterDto simpleAttriubteValueFilterDto = attributeValueFilterDto
        .getSimpleAttriubteValueFilter();
    // Writes into the holder that updateByDto created for the same non-null DTO field.
    if (simpleAttriubteValueFilterDto != null) {
      this.simpleAttriubteValueFilter
          .setElement((SimpleAttributeValueFilterModel) getModelCache()
              .getModel(simpleAttriubteValueFilterDto));
    }
    AttributeValueFilterDto[] childAttributeValueFilters = attributeValueFilterDto
        .getChildAttributeValueFilters();
    // A non-null array replaces the list with cache lookups in DTO order, writing the list
    // directly, so children's parent fields are not touched and no events fire.
    if (childAttributeValueFilters != null) {
      if (this.childAttributeValueFilters == null) {
        this.childAttributeValueFilters = new ArrayList<AttributeValueFilterModel>();
      } else {
        this.childAttributeValueFilters.clear();
      }
      for (AttributeValueFilterDto childAttributeValueFilterDto : childAttributeValueFilters) {
        AttributeValueFilterModel childAttributeValueFilterModel = (AttributeValueFilterModel) getModelCache()
            .getModel(childAttributeValueFilterDto);
        this.childAttributeValueFilters.add(childAttributeValueFilterModel);
      }
    } else {
      // A null array marks the children as not loaded, so the next list access fetches them.
      this.childAttributeValueFilters = null;
    }
  }

  /**
   * For each related DTO whose model is already in the model cache, asks that model to check its
   * own staleness against the DTO; related DTOs with no cached model are skipped.
   */
  @Override
  protected void checkStaleByDto(
      AttributeValueFilterFullDto attributeValueFilterDto)
      throws StaleStateException {
    SimpleAttributeValueFilterDto simpleAttriubteValueFilterDto = attributeValueFilterDto
        .getSimpleAttriubteValueFilter();
    // DTOs without an id are skipped because there is no cache entry to look up.
    if ((simpleAttriubteValueFilterDto != null)
        && (simpleAttriubteValueFilterDto.getId() != null)) {
      SimpleAttributeValueFilterModelImpl simpleAttriubteValueFilterModel = (SimpleAttributeValueFilterModelImpl) getModelCache()
          .getModel(SimpleAttributeValueFilterModel.class,
              simpleAttriubteValueFilterDto.getId());
      if (simpleAttriubteValueFilterModel != null) {
        simpleAttriubteValueFilterModel
            .checkStaleState(simpleAttriubteValueFilterDto);
      }
    }
    AttributeValueFilterDto parentAttributeFilterDto = attributeValueFilterDto
        .getParentAttributeFilter();
    if ((parentAttributeFilterDto != null)
        && (parentAttributeFilterDto.getId() != null)) {
      AttributeValueFilterModelImpl parentAttributeFilterModel = (AttributeValueFilterModelImpl) getModelCache()
          .getModel(AttributeValueFilterModel.class,
              parentAttributeFilterDto.getId());
      if (parentAttributeFilterModel != null) {
        parentAttributeFilterModel.checkStaleState(parentAttributeFilterDto);
      }
    }
    AttributeValueFilterDto[] childAttributeValueFilterDtos = attributeValueFilterDto
        .getChildAttributeValueFilters();
    if (childAttributeValueFilterDtos != null) {
      for (AttributeValueFilterDto childAttributeValueFilterDto : childAttributeValueFilterDtos) {
        // Child DTOs are looked up by id without the null-id filter used for the simple filter and
        // parent above.
        AttributeValueFilterModelImpl childAttributeValueFilterModel = (AttributeValueFilterModelImpl) getModelCache()
            .getModel(AttributeValueFilterModel.class,
                childAttributeValueFilterDto.getId());
        if (childAttributeValueFilterModel != null) {
          childAttributeValueFilterModel
              .checkStaleState(childAttributeValueFilterDto);
        }
      }
    }
  }

  @Override
  public AttributeValueFilterFullDto createDto() {
    AttributeValueFilterFullDto attributeValueFilterDto;
    Long id = getId();
    // An unsaved model is identified by its temporary UUID, a saved one by id and version.
    if (id == null) {
      attributeValueFilterDto = new AttributeValueFilterFullDto(getTempUUID());
    } else {
      attributeValueFilterDto = new AttributeValueFilterFullDto(id, getVersion());
    }
    attributeValueFilterDto.setAttributeValueFilterType(getAttributeValueFilterType());
    // The cast requires the parent to be this implementation, since createProxy is called on it.
    AttributeValueFilterModelImpl parentAttributeFilter = (AttributeValueFilterModelImpl) getParentAttributeFilter();
    if (parentAttributeFilter != null) {
      attributeValueFilterDto.setParentAttributeFilter(parentAttributeFilter
          .createProxy());
    }
    return attributeValueFilterDto;
  }

  @Override
  public AttributeValueFilterProxyDto createProxy() {
    AttributeValueFilterProxyDto attributeValueFilterDto;
    Long id = getId();
    if (id == null) {
      attributeValueFilterDto = new AttributeValueFilterProxyDto(getTempUUID());
    } else {
      attributeValueFilterDto = new AttributeValueFilterProxyDto(id, getVersion());
    }
    return attributeValueFilterDto;
  }

}
