/*
 * Builds a two-tree area chooser for planning a distribution order. setAll groups areas into
 * nested exchange nodes by their attribute values on the order's delivery date, or into a single
 * group when no descriptors are given, and hands that structure to the inherited setAll. Delivery
 * counts are fetched lazily into a subclass-supplied count cache before a node of getAllTree
 * expands and after every tree refresh. Attribute values and per-area grouping paths are memoised
 * in instance maps, and chooseTreeCache is reset by each setAll. Adding to the selection first
 * checks each order's area limit, then drops and reports the areas that exceed it.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.tree;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.gui.common.twotreechooser.AbstractTwoTreeChooserPane;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.planning.DistributionOrderMarkSetHandler;
import de.alrevio.peppergis.client.gui.distributionorder.exception.TooManyAreasToDistributionOrderException;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.util.ModelBucket;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderDeliveryLocationPoiCache;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderCountingUseType;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JOptionPane;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public abstract class DistributionOrderPlanningTwoTreeChooserPane
        extends AbstractTwoTreeChooserPane<DistributionOrderPlanningTwoTreeChooserLeaf, DistributionOrderPlanningTreeGroupingObject, DistributionOrderPlanningTreeGroupingObject> {

    private static final long serialVersionUID = 2761138192761642012L;
    /**
     * Colour used in the selected tree for areas contained in initialAreas; other leaves keep the
     * inherited colour.
     */
    private static final java.awt.Color INITIAL_AREAS_COLOR = java.awt.Color.GREEN.darker().darker();

    /**
     * Orders leaves by area shortcut, then display name, then id, so areas that share a shortcut
     * and name still get a fixed order.
     */
    private static final Comparator<DistributionOrderPlanningTwoTreeChooserLeaf> AREA_COMPARATOR
            = new Comparator<DistributionOrderPlanningTwoTreeChooserLeaf>() {

        @Override
        public int compare(DistributionOrderPlanningTwoTreeChooserLeaf d1, DistributionOrderPlanningTwoTreeChooserLeaf d2) {
            AreaObjectModel o1 = d1.getArea();
            AreaObjectModel o2 = d2.getArea();
            return new ComparatorBuilder()
                    .append(o1.getShortcut(), o2.getShortcut())
                    .append(o1.getDisplayname(), o2.getDisplayname())
                    .append(o1.getId(), o2.getId())
                    .compare();
        }
    };

    private ModelEnviroment modelEnviroment;
    /**
     * Keyed by area, descriptor and the day tuple of the delivery date. A Holder without an
     * element records that a fetch found no value, so that pair is not fetched again.
     */
    private Map<Tripel<AreaObjectModel, AreaAttributeValueDescriptorModel, Tripel<Integer, Integer, Integer>>, Holder<AreaAttributeValueModel>> attributeCache
            = new HashMap<>();

    /**
     * Set by the first setInitialAreas call only and null until then.
     */
    private Set<AreaObjectModel> initialAreas;
    /**
     * Grouping path of each area in the choose tree, filled lazily by getParentsForChoose and
     * emptied by setAll because the paths belong to the previous tree content.
     */
    private Map<AreaObjectModel, List<DistributionOrderPlanningTreeGroupingObject>> chooseTreeCache
            = new HashMap<>();
    /**
     * When false, getParentsForChoose gives every leaf an empty parent list.
     */
    private boolean chooseTreeGrouping = false;

    public DistributionOrderPlanningTwoTreeChooserPane(Orientation orientation, final ModelEnviroment modelEnviroment) {
        // Both trees start empty; the same grouping comparator orders parents on both sides and
        // AREA_COMPARATOR orders the leaves.
        super(orientation, Collections.emptyList(), Collections.emptyList(), DistributionOrderPlanningTreeGroupingObject.COMPARATOR, DistributionOrderPlanningTreeGroupingObject.COMPARATOR, AREA_COMPARATOR, true);

        this.modelEnviroment = modelEnviroment;
        // Counts are loaded into the cache before a node opens, so its children can read them from
        // the cache instead of each leaf fetching them.
        getAllTree().addTreeWillExpandListener(new TreeWillExpandListener() {

            @Override
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
                refreshCounts();
            }

            // Collapsing needs no data, so this listener does nothing here.
            @Override
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {

            }
        });
    }

    @Override
    protected java.awt.Color getColorInSelectedTree(DistributionOrderPlanningTwoTreeChooserLeaf t) {
        AreaObjectModel area = t.getArea();
        // The null check covers panes on which setInitialAreas was never called.
        if (initialAreas != null && initialAreas.contains(area)) {
            return INITIAL_AREAS_COLOR;
        }
        return super.getColorInSelectedTree(t);
    }

    /**
     * Rebuilds both trees for the given areas. Descriptors are optional and decide the grouping
     * depth. The method is synchronized, so concurrent calls do not interleave their updates of
     * the caches.
     */
    public synchronized void setAll(Collection<AreaObjectModel> areas, List<AreaAttributeValueDescriptorModel> descriptors, final DistributionOrderModel distributionOrderModel) {
        {
            // Assumes every area is an AreaObjectModelImpl, because delivery round relations are
            // attached on the implementation type in one batch.
            Set<AreaObjectModelImpl> areaModelImpls = new HashSet<>();
            areas.forEach(a -> areaModelImpls.add((AreaObjectModelImpl) a));
            AreaObjectModelImpl.attachDeliveryRoundRelations(areaModelImpls);
        }
        // Counts are refreshed for the areas the pane holds before the new content is installed at
        // the end of this method.
        refreshCounts();
        chooseTreeCache.clear();
        List<ExchangeNode<DistributionOrderPlanningTwoTreeChooserLeaf, DistributionOrderPlanningTreeGroupingObject>> exchange
                = new ArrayList<>();
        // With descriptors, each area is placed under one nested group per descriptor, in
        // descriptor order.
        if (descriptors != null && !descriptors.isEmpty()) {
            // Maps each area to its (descriptor, value) pairs in the same order as descriptors; a
            // value is null when the area has none.
            Map<AreaObjectModel, List<Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueModel>>> areaMap = new HashMap<>();
            Date deliveryDate = distributionOrderModel.getDeliveryDate();
            // One batched lookup for all areas and descriptors, served from attributeCache where
            // possible.
            Map<Tupel<AreaObjectModel, AreaAttributeValueDescriptorModel>, AreaAttributeValueModel> attributeMap = getAttributes(areas, descriptors, deliveryDate);
            areas.forEach(a -> {
                List<Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueModel>> values = new ArrayList<>(descriptors.size());
                areaMap.put(a, values);
                descriptors.forEach(d -> {
                    AreaAttributeValueModel value = attributeMap.get(new Tupel<>(a, d));
                    values.add(new Tupel<>(d, value));
                });
            });
            // Reuses nodes by the value path from the root. Example with descriptors D1 and D2:
            // area A with values (x, 1) and area B with (x, 2) share the node for [x] and then get
            // separate children [x, 1] and [x, 2]. Paths of different depth never match, because
            // ParentKey compares lengths.
            Map<ParentKey, ExchangeNode<DistributionOrderPlanningTwoTreeChooserLeaf, DistributionOrderPlanningTreeGroupingObject>> exchangeMap
                    = new HashMap<>();
            // Value path of the area being placed; it grows by one value per descriptor and is
            // cleared after each area.
            List<Object> stack = new ArrayList<>(descriptors.size());
            for (Map.Entry<AreaObjectModel, List<Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueModel>>> entry : areaMap.entrySet()) {
                List<Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueModel>> values = entry.getValue();
                List<ExchangeNode<DistributionOrderPlanningTwoTreeChooserLeaf, DistributionOrderPlanningTreeGroupingObject>> cExchange = exchange;
                for (Tupel<AreaAttributeValueDescriptorModel, AreaAttributeValueModel> tupel : values) {
                    // A missing or unsupported value yields null, so such areas share a
                    // null-valued group at that level.
                    Object aValue = getAttributeValue(tupel.getElement2());
                    stack.add(aValue);
                    ParentKey parentKey = new ParentKey(stack);
                    ExchangeNode<DistributionOrderPlanningTwoTreeChooserLeaf, DistributionOrderPlanningTreeGroupingObject> node = exchangeMap.get(parentKey);
                    if (node == null) {
                        node = new ExchangeNode<>(new Parent(tupel.getElement1(), aValue, false, distributionOrderModel), new ArrayList<>());
                        cExchange.add(node);
                        exchangeMap.put(parentKey, node);
                    }
                    // Every group on the path records the area, so a group knows all areas at any
                    // depth below it.
                    node.getParent().addArea(entry.getKey());
                    // Descend, so the next descriptor's group or the leaf is added beneath this
                    // node.
                    cExchange = node.getSubNodes();
                }
                // The leaf sits below the group of the last descriptor; leaves start unchosen.
                DistributionOrderPlanningTwoTreeChooserLeaf leaf = new Leaf(entry.getKey(), false, distributionOrderModel);
                cExchange.add(new ExchangeNode<>(leaf));
                stack.clear();
            }
        } else {
            // Without descriptors, a single parent built from the area collection holds one
            // unchosen leaf per area.
            List<AbstractTwoTreeChooserPane.ExchangeNode<DistributionOrderPlanningTwoTreeChooserLeaf, DistributionOrderPlanningTreeGroupingObject>> leafs = areas.stream().map((a) -> {
                DistributionOrderPlanningTwoTreeChooserLeaf leaf = new Leaf(a, false, distributionOrderModel);
                return new AbstractTwoTreeChooserPane.ExchangeNode<DistributionOrderPlanningTwoTreeChooserLeaf, DistributionOrderPlanningTreeGroupingObject>(leaf);
            }).collect(Collectors.toList());

            AbstractTwoTreeChooserPane.ExchangeNode<DistributionOrderPlanningTwoTreeChooserLeaf, DistributionOrderPlanningTreeGroupingObject> node
                    = new AbstractTwoTreeChooserPane.ExchangeNode<>(new Parent(areas, false, distributionOrderModel), leafs);
            exchange.add(node);
        }

        // After the content is installed, the choose tree is regrouped using the now empty
        // chooseTreeCache.
        this.setAll(exchange);
        reorgChooseTree();
    }

    /**
     * Returns an entry for every area and descriptor pair, with a null value where none exists on
     * that day. Only areas missing at least one pair for that day are sent to the server, and they
     * are fetched for all given descriptors.
     */
    private Map<Tupel<AreaObjectModel, AreaAttributeValueDescriptorModel>, AreaAttributeValueModel> getAttributes(Collection<AreaObjectModel> areas, Collection<AreaAttributeValueDescriptorModel> descriptors, Date deliveryDate) {
        // Keys use only the date part, so calls for different times on the same day share cache
        // entries.
        Tripel<Integer, Integer, Integer> day = TimeUtil.getDateTripel(deliveryDate);
        Collection<AreaObjectModel> toFetch = areas.stream().filter(a -> {
            for (AreaAttributeValueDescriptorModel d : descriptors) {
                if (!attributeCache.containsKey(new Tripel<>(a, d, day))) {
                    return true;
                }
            }
            return false;
        }).collect(Collectors.toList());
        if (!toFetch.isEmpty()) {
            // Values are requested as of the end of the delivery day.
            Collection<AreaAttributeValueModel> attributes = modelEnviroment.getAllCaller().getAreaCaller().fetchAreaAttributeValuesByAreasDateAndDescriptor(toFetch, descriptors, TimeUtil.getEndOfDay(deliveryDate));
            attributes.forEach(a -> {
                attributeCache.put(new Tripel<>(a.getAreaObject(), a.getAreaAttributeValueDescriptor(), day), new Holder<>(a));
            });
            // Pairs the fetch did not return get an empty Holder, marking them as known to have no
            // value.
            toFetch.forEach(a -> descriptors.forEach(d -> {
                Tripel<AreaObjectModel, AreaAttributeValueDescriptorModel, Tripel<Integer, Integer, Integer>> key = new Tripel(a, d, day);
                if (!attributeCache.containsKey(key)) {
                    attributeCache.put(key, new Holder<>());
                }
            }));
        }
        Map<Tupel<AreaObjectModel, AreaAttributeValueDescriptorModel>, AreaAttributeValueModel> result = new HashMap<>();
        areas.forEach(a -> {
            descriptors.forEach(d -> {
                // Every pair is cached by now: the filter left the other areas only if all their
                // pairs were present, and the loop above filled the rest.
                result.put(new Tupel<>(a, d), attributeCache.get(new Tripel<>(a, d, day)).getElement());
            });
        });

        return result;
    }

    /**
     * Returns the value used as a grouping key. Types other than STRING, STATIC_CHOICE and INTEGER
     * return null and are grouped with areas that have no value.
     */
    private Object getAttributeValue(AreaAttributeValueModel value) {
        if (value == null) {
            return null;
        }
        AreaAttributeValueDescriptorModel desc = value.getAreaAttributeValueDescriptor();
        switch (desc.getAttributeValueType()) {
            case STRING:
                return value.getStringValue();
            case STATIC_CHOICE:
                return value.getStaticChoiceValue();
            case INTEGER:
                return value.getIntegerValue();
        }
        return null;
    }

    @Override
    protected String getStringRepresentationForLeaf(DistributionOrderPlanningTwoTreeChooserLeaf t) {
        return t.toString();
    }

    @Override
    protected String getStringRepresentationForAllParent(DistributionOrderPlanningTreeGroupingObject s, Collection<DistributionOrderPlanningTwoTreeChooserLeaf> ts) {
        return s.getStringRepresenation(ts);
    }

    @Override
    protected String getStringRepresentationForChooseParent(DistributionOrderPlanningTreeGroupingObject s, Collection<DistributionOrderPlanningTwoTreeChooserLeaf> ts) {
        return s.getStringRepresenation(ts);
    }

    /**
     * Finds each leaf's grouping path for the choose tree. When grouping is on, the path comes
     * from chooseTreeCache or else from where the leaf sits in the all tree.
     */
    @Override
    protected Map<DistributionOrderPlanningTwoTreeChooserLeaf, List<DistributionOrderPlanningTreeGroupingObject>> getParentsForChoose(Iterable<DistributionOrderPlanningTwoTreeChooserLeaf> ts) {
        Map<DistributionOrderPlanningTwoTreeChooserLeaf, List<DistributionOrderPlanningTreeGroupingObject>> result = new HashMap<>();
        if (chooseTreeGrouping) {
            Set<DistributionOrderPlanningTwoTreeChooserLeaf> toEvaluate = new HashSet<>();
            ts.forEach(t -> {
                AreaObjectModel area = t.getArea();
                // A cached empty list also counts as a hit, so a leaf that was not found is not
                // searched again.
                List<DistributionOrderPlanningTreeGroupingObject> list = chooseTreeCache.get(area);
                if (list == null) {
                    toEvaluate.add(t);
                } else {
                    result.put(t, list);
                }
            });

            if (!toEvaluate.isEmpty()) {
                // Uncached leaves are looked up together in the all tree's model; each found leaf
                // comes back with its parent list.
                DefaultTreeModel dtm = (DefaultTreeModel) getAllTree().getModel();
                Collection<Tupel<List<DistributionOrderPlanningTreeGroupingObject>, DistributionOrderPlanningTwoTreeChooserLeaf>> found = findInModel(dtm, toEvaluate);
                found.forEach(tu -> {
                    DistributionOrderPlanningTwoTreeChooserLeaf t = tu.getElement2();
                    toEvaluate.remove(t);
                    List<DistributionOrderPlanningTreeGroupingObject> list = tu.getElement1();
                    result.put(t, list);
                    chooseTreeCache.put(t.getArea(), list);
                });
                // Leaves not found in the model get no parents, and that result is cached too
                // until the next setAll.
                toEvaluate.forEach(t -> {
                    result.put(t, Collections.emptyList());
                    chooseTreeCache.put(t.getArea(), Collections.emptyList());
                });
            }
        } else {
            // Grouping off: every leaf goes directly under the root of the choose tree.
            ts.forEach(t -> {
                result.put(t, Collections.emptyList());
            });
        }

        return result;
    }

    /**
     * Regrouping runs at once, so the choose tree reflects the new flag without waiting for the
     * next setAll.
     */
    public void setChooseTreeGrouping(boolean chooseTreeGrouping) {
        this.chooseTreeGrouping = chooseTreeGrouping;
        reorgChooseTree();
    }

    @Override
    protected Collection<String> getSearchTexts(DistributionOrderPlanningTwoTreeChooserLeaf t) {
        return t.getSearchTexts();
    }

    /**
     * A null selection passes through as null rather than as an empty collection.
     */
    public Collection<AreaObjectModel> getSelectedAreas() {
        Collection<DistributionOrderPlanningTwoTreeChooserLeaf> selected = getSelected();
        if (selected == null) {
            return null;
        }

        return toAreas(selected);
    }

    private Collection<AreaObjectModel> toAreas(Collection<DistributionOrderPlanningTwoTreeChooserLeaf> selected) {
        // Collected into a set, so an area held by several leaves appears once.
        return selected.stream().map(l -> l.getArea()).collect(Collectors.toSet());
    }

    public Collection<AreaObjectModel> getTreeSelectedAllAreas(boolean b) {
        return toAreas(getTreeSelectedAll(b));
    }

    /**
     * Leaves built here are always unchosen, whatever the order's status.
     */
    public void markAllAreasIfInTree(Collection<AreaObjectModel> areas, boolean keepParentNodesSelected, final DistributionOrderModel d) {
        markAllIfInTree(toLeafs(areas, d, false), keepParentNodesSelected);
    }

    /**
     * Leaves are marked chosen unless the order's current status is OFFER.
     */
    public void markChooseAreasIfInTree(Collection<AreaObjectModel> areas, boolean keepParentNodesSelected, final DistributionOrderModel d) {
        DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(d);
        markChooseIfInTree(toLeafs(areas, d, status != DistributionOrderStatus.OFFER), keepParentNodesSelected);
    }

    private List<DistributionOrderPlanningTwoTreeChooserLeaf> toLeafs(Collection<AreaObjectModel> areas, final DistributionOrderModel d, final boolean chosen) {
        return areas.stream().map(a -> {
            return new Leaf(a, chosen, d);
        }).collect(Collectors.toList());
    }

    /**
     * Uses the same chosen rule as markChooseAreasIfInTree: chosen unless the status is OFFER.
     */
    public void setSelectedAreas(Collection<AreaObjectModel> areas, final DistributionOrderModel d) {
        DistributionOrderStatus status = DistributionOrderModelUtil.getCurrentStatus(d);
        setSelected(toLeafs(areas, d, status != DistributionOrderStatus.OFFER));
    }

    public Collection<AreaObjectModel> getAllAreas() {
        return toAreas(getAll());
    }

    @Override
    public void refreshTrees() {
        super.refreshTrees();
        refreshCounts();
    }

    /**
     * Only the first call has an effect. The set is a copy, so later changes to the argument do
     * not alter the colouring.
     */
    public void setInitialAreas(Collection<AreaObjectModel> initialAreas) {
        if (this.initialAreas == null) {
            this.initialAreas = new HashSet<>(initialAreas);
        }
    }

    /**
     * Loads delivery counts for areas of the all tree that have none cached for the current
     * product, date, counting type and use type. Nothing happens while any of product, date or
     * counting type is null, or when every area is already cached.
     */
    private void refreshCounts() {

        DistributionOrderProductModel product = getProduct();
        Date date = getDate();
        DistributionOrderCountingType countingType = getCountingType();
        if (product != null && date != null && countingType != null) {
            Collection<AreaObjectModel> areas = getAllAreas();
            DistributionOrderModelUtil.CountCache countCache = getCountCache();
            DistributionOrderCountingUseType countingUseType = getCountingUseType();
            areas = areas.stream().filter(a -> {
                Integer value = countCache.getDeliveryCount(a, product, date, countingType, countingUseType);
                return value == null;
            }).collect(Collectors.toSet());
            if (!areas.isEmpty()) {

                Map<AreaObjectModel, Tupel<Integer, DistributionOrderCountingType>> countMap = modelEnviroment.getAllCaller()
                        .getDistributionOrderCaller()
                        .getDeliveryCountForAreas(areas, product, date, countingType, countingUseType);
                countMap.forEach((a, t) -> {
                    // For MIX the server reports which counting type it resolved, and that type is
                    // stored beside the count.
                    switch (countingType) {
                        case MIX:
                            countCache.putMixCountingType(a, product, date, t.getElement2());
                            break;
                    }
                    // The count is stored under the requested counting type, where the cache is
                    // looked up; for MIX the resolved type is kept beside it.
                    countCache.putDeliveryCount(a, product, date, countingType, countingUseType, t.getElement1());
                });
            }
        }

    }

    protected abstract AreaCaller getAreaCaller();

    protected abstract DistributionOrderProductModel getProduct();

    protected abstract DistributionOrderModelUtil.CountCache getCountCache();

    /**
     * Leaf lookups of product, date, counting type, cache and caller are forwarded to the pane, so
     * every leaf follows the pane's current settings.
     */
    private class Leaf extends DistributionOrderPlanningTwoTreeChooserLeaf {

        public Leaf(AreaObjectModel area, boolean chosen, DistributionOrderModel d) {
            super(area, chosen, d);
        }

        @Override
        protected AreaCaller getAreaCaller() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getAreaCaller();
        }

        @Override
        protected Date getDate() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getDate();
        }

        @Override
        protected DistributionOrderCountingType getCountingType() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getCountingType();
        }

        @Override
        protected DistributionOrderModelUtil.CountCache getCountCache() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getCountCache();
        }

        @Override
        protected DistributionOrderProductModel getProduct() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getProduct();
        }

    }

    protected abstract Date getDate();

    protected abstract DistributionOrderCountingType getCountingType();

    protected abstract DistributionOrderCountingUseType getCountingUseType();

    /**
     * Group node with two forms: one for a descriptor's value, used when grouping by attributes,
     * and one holding a plain area collection for the ungrouped case.
     */
    private class Parent extends DistributionOrderPlanningTreeGroupingObject {

        public Parent(AreaAttributeValueDescriptorModel descriptor, Object value, boolean chosen, final DistributionOrderModel distributionOrder) {
            super(descriptor, value, chosen, distributionOrder);
        }

        public Parent(Collection<AreaObjectModel> leafs, boolean chosen, final DistributionOrderModel distributionOrder) {
            super(leafs, chosen, distributionOrder);
        }

        @Override
        protected AreaCaller getAreaCaller() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getAreaCaller();
        }

        @Override
        protected Date getDate() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getDate();
        }

        @Override
        protected DistributionOrderCountingType getCountingType() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getCountingType();
        }

        @Override
        protected DistributionOrderModelUtil.CountCache getCountCache() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getCountCache();
        }

        @Override
        protected DistributionOrderProductModel getProduct() {
            return DistributionOrderPlanningTwoTreeChooserPane.this.getProduct();
        }

    }

    /**
     * Hash key for a value path while setAll builds the groups. The constructor copies the stack
     * into an array, because setAll keeps changing and clearing the same list.
     */
    private static class ParentKey {

        private Object[] values;

        public ParentKey(List<Object> stack) {
            values = new Object[stack.size()];
            int i = 0;
            for (Object value : stack) {
                values[i++] = value;
            }
        }

        /**
         * Equal only when both paths have the same length and each position is equal under
         * EqualsBuilder; null positions are allowed, and they match only each other.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ParentKey) {
                ParentKey other = (ParentKey) obj;
                if (values.length == other.values.length) {
                    EqualsBuilder equalsBuilder = new EqualsBuilder();
                    for (int i = 0; i < values.length; i++) {
                        equalsBuilder.append(values[i], other.values[i]);
                    }
                    return equalsBuilder.isEquals();
                }
            }
            return false;
        }

        /**
         * Built from the same values in the same order as equals, so equal paths hash alike.
         */
        @Override
        public int hashCode() {
            HashCodeBuilder hashCodeBuilder = new HashCodeBuilder();
            for (Object value : values) {
                hashCodeBuilder.append(value);
            }
            return hashCodeBuilder.toHashCode();
        }

    }

    /**
     * Groups the leaves by distribution order and checks each order's area limit. Leaves of an
     * order that fails the check are dropped only for the areas the exception names. The others
     * are passed to the inherited addToSelection.
     */
    @Override
    protected void addToSelection(Iterable<DistributionOrderPlanningTwoTreeChooserLeaf> ts) {
        // Areas to add, collected per distribution order so that each order is checked once
        // against all its new areas.
        Map<DistributionOrderModel, Collection<AreaObjectModel>> map = new HashMap<>();

        ts.forEach(t -> {
            DistributionOrderModel d = t.getDistributionOrder();
            Collection<AreaObjectModel> areas = map.get(d);
            if (areas == null) {
                areas = new LinkedList<>();
                map.put(d, areas);
            }
            areas.add(t.getArea());
        });
        Map<DistributionOrderModel, Set<AreaObjectModel>> eMap = new HashMap<>();
        map.forEach((d, c) -> {
            try {
                // An order whose check throws no exception keeps all its leaves; the areas named
                // by the exception are recorded per order.
                DistributionOrderMarkSetHandler.checkExceeded(d, c, getDistributionOrderDeliveryLocationPoiCache(),
                        new ModelBucket(modelEnviroment));
            } catch (TooManyAreasToDistributionOrderException ex) {
                eMap.put(d, new HashSet<>(ex.getAreas()));
            }
        });
        // A leaf is kept unless its own order rejected its area; the same area can still be added
        // for another order.
        List<DistributionOrderPlanningTwoTreeChooserLeaf> filtered = CollectionUtil.createStream(ts)
                .filter(t -> {
                    Set<AreaObjectModel> set = eMap.get(t.getDistributionOrder());
                    if (set != null) {
                        return !set.contains(t.getArea());
                    }
                    return true;
                })
                .collect(Collectors.toList());

        // One dialog lists the shortcuts of all rejected areas, without duplicates, sorted and
        // joined with commas.
        if (!eMap.isEmpty()) {
            JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.error.tooManyDistributionOrderToArea",
                            StringUtil.implode(eMap.values().stream()
                                    .flatMap(s -> s.stream())
                                    .map(a -> a.getShortcut()).distinct()
                                    .sorted().collect(Collectors.toList()), ", ")),
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"),
                    JOptionPane.PLAIN_MESSAGE);

        }

        // The inherited selection runs only when at least one leaf remains after filtering.
        if (!filtered.isEmpty()) {
            super.addToSelection(filtered);
        }

    }

    protected abstract DistributionOrderDeliveryLocationPoiCache getDistributionOrderDeliveryLocationPoiCache();

}
