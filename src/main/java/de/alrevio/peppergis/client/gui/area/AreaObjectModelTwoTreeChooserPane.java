/*
 * Feeds area objects into the generic two-tree chooser as a two-level tree. Objects are grouped
 * under their layer, and the layer serves as both parent types. Three comparators are handed to
 * the superclass: layers order by display name then id, with null first, and objects order by
 * shortcut, display name, then id. The overrides supply the labels for parent and leaf nodes. They
 * also report, for each chosen object, the one layer it belongs to.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.client.gui.common.twotreechooser.AbstractTwoTreeChooserPane;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class AreaObjectModelTwoTreeChooserPane extends AbstractTwoTreeChooserPane<AreaObjectModel, AreaLayerModel, AreaLayerModel>
{
    private static final long serialVersionUID = 6279858795375534119L;

    /**
     * Used for both parent type parameters. A null layer sorts before any non-null one, and two
     * nulls are equal.
     */
    private static final Comparator<AreaLayerModel> AREA_LAYER_COMPARATOR = new Comparator<AreaLayerModel>()
    {
        @Override
        public int compare(AreaLayerModel o1, AreaLayerModel o2)
        {
            if(o1 == null || o2 == null)
            {
                return o1 == o2 ? 0 : (o1 == null ? -1 : 1);
            }
            return new ComparatorBuilder().
                    append(o1.getDisplayname(), o2.getDisplayname()).
                    append(o1.getId(), o2.getId()).
                    compare();
        }
    };

    public AreaObjectModelTwoTreeChooserPane(Orientation orientation, Collection<AreaObjectModel> areas)
    {
        this(orientation, areas, false);
    }

    public AreaObjectModelTwoTreeChooserPane(Orientation orientation, Collection<AreaObjectModel> areas, Collection<AreaObjectModel> selected)
    {
        this(orientation, areas, selected, false);
    }

    /**
     * With no selection given, the chooser starts with an empty selected list.
     */
    public AreaObjectModelTwoTreeChooserPane(Orientation orientation, Collection<AreaObjectModel> areas, boolean withSearch)
    {
        this(orientation, areas, Collections.<AreaObjectModel>emptyList(), withSearch);
    }

    public AreaObjectModelTwoTreeChooserPane(Orientation orientation, Collection<AreaObjectModel> areas, Collection<AreaObjectModel> selected, boolean withSearch)
    {
        // createExchangeObjects must be static because Java forbids calling instance methods in
        // arguments to super().
        super(orientation, createExchangeObjects(areas), selected, AREA_LAYER_COMPARATOR, AREA_LAYER_COMPARATOR, new Comparator<AreaObjectModel>()
        {
            @Override
            public int compare(AreaObjectModel o1, AreaObjectModel o2)
            {
                return new ComparatorBuilder().
                        append(o1.getShortcut(), o2.getShortcut()).
                        append(o1.getDisplayname(), o2.getDisplayname()).
                        append(o1.getId(), o2.getId()).
                        compare();
            }
        }, withSearch);
    }

    /**
     * Groups objects per layer in a HashMap. A null layer is a valid key, so objects without a
     * layer form their own group under a null parent, which the label methods show as "". The
     * HashSet drops equal duplicates within a layer. The order of the returned list follows
     * HashMap iteration and is not fixed.
     */
    private static List<ExchangeNode<AreaObjectModel, AreaLayerModel>> createExchangeObjects(Collection<AreaObjectModel> areas)
    {
        Map<AreaLayerModel, Collection<AreaObjectModel>> areaMap = new HashMap<>();

        areas.forEach(a ->
        {
            AreaLayerModel layer = a.getAreaLayer();
            Collection<AreaObjectModel> col = areaMap.get(layer);
            if(col == null)
            {
                col = new HashSet<AreaObjectModel>();
                areaMap.put(layer, col);
            }
            col.add(a);
        });

        List<ExchangeNode<AreaObjectModel, AreaLayerModel>> result = new ArrayList<ExchangeNode<AreaObjectModel, AreaLayerModel>>(areaMap.size());
        areaMap.forEach((l, aCol) ->
        {
            List<ExchangeNode<AreaObjectModel, AreaLayerModel>> subList = new ArrayList<ExchangeNode<AreaObjectModel, AreaLayerModel>>(aCol.size());

            aCol.forEach(a ->
            {
                // Leaf node for a single object; the raw type leaves the generic parameters
                // unchecked.
                ExchangeNode e = new ExchangeNode(a);
                subList.add(e);
            });

            ExchangeNode<AreaObjectModel, AreaLayerModel> e = new ExchangeNode<>(l, subList);
            result.add(e);
        });

        return result;
    }

    @Override
    protected String getStringRepresentationForAllParent(AreaLayerModel s, Collection<AreaObjectModel> ts)
    {
        return s == null ? "" : s.getDisplayname();
    }

    @Override
    protected String getStringRepresentationForChooseParent(AreaLayerModel u, Collection<AreaObjectModel> ts)
    {
        return u == null ? "" : u.getDisplayname();
    }

    @Override
    protected String getStringRepresentationForLeaf(AreaObjectModel t)
    {
        // Shortcut and display name joined by a space, e.g. "P1 Park"; a null part is printed as
        // "null" by string concatenation.
        return t.getShortcut() + " " + t.getDisplayname();
    }


    @Override
    protected Map<AreaObjectModel, List<AreaLayerModel>> getParentsForChoose(Iterable<AreaObjectModel> ts)
    {
        // Each object maps to a one-element list holding its own layer, which may be null.
        Map<AreaObjectModel, List<AreaLayerModel>> result = new HashMap<AreaObjectModel, List<AreaLayerModel>>();
        ts.forEach(t -> result.put(t, Collections.singletonList(t.getAreaLayer())));

        return result;
    }
}
