/*
 * Splits the single selected area with the freehand polygons drawn on the panel. The freehand
 * shapes are unioned and intersected with the selected area's geometry; the intersection becomes a
 * new area, and the selected area keeps the difference. actionPerformed checks its preconditions,
 * then picks an error key when the area would become empty, when there is no usable intersection,
 * or when the difference fails, and shows that key in a dialog. Otherwise createNewArea hands
 * creation to CreateAreaObjectAction with a shortcut and name chosen to be unused on the layer.
 * Intersection and difference are retried on self-intersection-free copies when they throw.
 */
package de.alrevio.peppergis.simplebasearea.action.freehand;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.CreateAreaObjectAction;
import de.alrevio.util.geo.ImmutableGeoObject;
import de.alrevio.util.geo.ImmutableGeometryCollection;
import de.alrevio.util.geo.ImmutableLineString;
import de.alrevio.util.geo.ImmutableMultiPolygon;
import de.alrevio.util.geo.ImmutablePolygon;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.DefaultGeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.util.GeoUtils;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class SplitFreehandAreaAction extends AbstractAction {

    private static final long serialVersionUID = 3759968380591904896L;
    private BaseLayerEditorPanel baseLayerEditorPanel;

    public SplitFreehandAreaAction(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.area.splitFreehand"));
        this.baseLayerEditorPanel = baseLayerEditorPanel;
        // The action starts disabled; nothing here enables it.
        setEnabled(false);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Collection<AreaObjectModel> selecteds = baseLayerEditorPanel
                .getCurrentAreaRenderer().getCurrentAreaObjects();
        // Exactly one selected area is required. Zero or several throw an unchecked exception with
        // no message and no dialog.
        if (selecteds.size() != 1) {
            throw new RuntimeException();
        }
        Collection<ImmutablePolygonKind> freeHands = baseLayerEditorPanel
                .getFreehandPolygons();
        // A null or empty freehand collection also throws, which keeps getFreeHandUnion from being
        // called without a first element.
        if (freeHands == null || freeHands.isEmpty()) {
            throw new RuntimeException();
        }
        AreaObjectModel selected = selecteds.iterator().next();
        ImmutablePolygonKind currentPolygon = selected.getGeom();
        if (currentPolygon == null) {
            throw new RuntimeException();
        }
        String messageKey = null;

        ImmutablePolygonKind freeHandUnion = getFreeHandUnion(freeHands);

        // If the freehand union covers the whole area, the difference would be empty. The
        // intersection is still computed, and a later check may replace this key.
        if (freeHandUnion.contains(currentPolygon)) {
            messageKey = "messages.area.splitFreehand.oldAreaWouldBeEmpty";
        }

        ImmutablePolygonKind intersection = getIntersection(currentPolygon,
                freeHandUnion);
        // A null result covers both failed operations and results that are not polygons. Invalid
        // geometry and polygons without shell coordinates also count as no intersection.
        if (intersection == null || !intersection.isValid()
                || isEmpty(intersection)) {
            messageKey = "messages.area.splitFreehand.noIntersection";
        }
        ImmutablePolygonKind newOldGeom = null;
        // The difference is computed only when no error key has been set yet.
        if (messageKey == null) {
            newOldGeom = getNewOldGeom(currentPolygon, intersection);
            if (newOldGeom == null) {
                messageKey = "messages.default.error";
            }
        }
        // When any key is set, no geometry changes; the resolved key is shown with the default
        // error text as title.
        if (messageKey == null) {
            createNewArea(selected, intersection, newOldGeom);
        } else {
            JOptionPane
                    .showMessageDialog(
                            SwingUtils
                                    .findWindowOrInternalFrameParent(baseLayerEditorPanel),
                            ModelEnviroment.getMessageResolver()
                                    .resolveMessage(messageKey),
                            ModelEnviroment.getMessageResolver().resolveMessage(
                                    "messages.default.error"),
                            JOptionPane.PLAIN_MESSAGE);

        }
    }

    /**
     * Returns the selected area minus the intersection. If the first attempt throws, which
     * includes a failed cast, it retries once on copies with self-intersections removed and
     * swallows a second failure. Polygon results are returned as they are, collections are merged
     * into one multipolygon, and anything else yields null, which the caller turns into the
     * default error.
     */
    private ImmutablePolygonKind getNewOldGeom(
            ImmutablePolygonKind currentPolygon,
            ImmutablePolygonKind intersection) {
        ImmutableGeoObject newOldGeom = null;
        try {
            newOldGeom = (ImmutablePolygonKind) currentPolygon.difference(intersection);
        } catch (Exception ex) {
            ImmutablePolygonKind currentPolygon2 = GeoUtils.killSelfIntersections(currentPolygon);
            ImmutablePolygonKind intersection2 = GeoUtils.killSelfIntersections(intersection);
            try {
                newOldGeom = currentPolygon2
                        .difference(intersection2);
            } catch (Exception e) {
            }
        }
        if (newOldGeom instanceof ImmutablePolygonKind) {
            return (ImmutablePolygonKind) newOldGeom;
        } else if (newOldGeom instanceof ImmutableGeometryCollection) {
            return ((ImmutableGeometryCollection) newOldGeom)
                    .unionPolygonsToOneMultiPolygon();
        }
        return null;
    }

    /**
     * A multipolygon counts as empty only if every part is empty, so one with no parts is empty. A
     * polygon is empty when its shell is null or has no coordinates, and any other kind counts as
     * not empty.
     */
    private boolean isEmpty(ImmutablePolygonKind polygon) {
        if (polygon instanceof ImmutableMultiPolygon) {
            ImmutableMultiPolygon multi = (ImmutableMultiPolygon) polygon;
            for (ImmutablePolygon p : multi.getParts()) {
                if (!isEmpty(p)) {
                    return false;
                }
            }
            return true;
        } else if (polygon instanceof ImmutablePolygon) {
            ImmutablePolygon p = (ImmutablePolygon) polygon;
            ImmutableLineString shell = p.getShell();
            return (shell == null || shell.getCoordinates().isEmpty());
        }
        return false;
    }

    /**
     * The intersection goes to CreateAreaObjectAction as the new area's geometry, with the
     * generated shortcut and name. In the callback, the selected area takes the difference and the
     * new area is set to the intersection.
     */
    private void createNewArea(AreaObjectModel selected,
            final ImmutablePolygonKind intersection,
            final ImmutablePolygonKind newOldGeom) {
        CreateAreaObjectAction.createAreaObject(baseLayerEditorPanel,
                createForcedNames(selected), intersection, newArea -> {
                    selected.setGeom(newOldGeom);
                    newArea.setGeom(intersection);

                    GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind> bucketsModel = baseLayerEditorPanel
                            .getEditBaseLayerRenderer().getBucketsModel();
                    // After its geometry changes, the selected area is removed and added again in
                    // the edit renderer's bucket model and then in the current area renderer's, so
                    // both take it in with its new geometry.
                    bucketsModel.remove(selected);
                    bucketsModel.addGeom(selected);
                    bucketsModel = (DefaultGeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>) baseLayerEditorPanel
                            .getCurrentAreaRenderer().getBucketsModel();
                    bucketsModel.remove(selected);
                    bucketsModel.addGeom(selected);
                }, null);
    }

    /**
     * Collects the shortcuts and names in use on the selected area's layer, strips a trailing
     * underscore-plus-letters suffix, and tries the suffixes a, b, c and so on until both values
     * are free. For example, "N1_a" and "North_a" become the prefixes "N1" and "North"; if "N1_a"
     * is taken, "N1_b" and "North_b" are tried.
     */
    private Tupel<String, String> createForcedNames(final AreaObjectModel selected) {
        final ModelEnviroment modelEnviroment = baseLayerEditorPanel
                .getModelEnviroment();

        Collection<Tripel<Long, String, String>> storedNames = modelEnviroment
                .getAllCaller().getAreaCaller()
                .getAreaObjectsIdAndCaptionsForLayer(
                        selected.getAreaLayer());

        Collection<AreaObjectModel> cached = modelEnviroment.getModelCache()
                .getCachedModels(AreaObjectModel.class);

        final Map<Long, Tupel<String, String>> storedNameMap = new HashMap<Long, Tupel<String, String>>();
        storedNames.forEach(t -> storedNameMap.put(t.getElement1(), new Tupel<>(t.getElement2(), t.getElement3())));
        

        final Set<String> usedShortCuts = new HashSet<String>();
        final Set<String> usedNames = new HashSet<String>();
        cached.forEach(cachedArea -> {
            // EqualsBuilder also treats two null layers as equal. A cached area removes its stored
            // entry, so cached shortcuts and names take the place of stored ones for the same id.
            if (new EqualsBuilder().append(cachedArea.getAreaLayer(),
                    selected.getAreaLayer()).isEquals()) {
                Long id = cachedArea.getId();
                if (id != null) {
                    storedNameMap.remove(id);
                }
                usedShortCuts.add(cachedArea.getShortcut());
                usedNames.add(cachedArea.getDisplayname());

            }
        });
        // The stored entries left over belong to areas on the layer that are not in the cache.
        storedNameMap.values().forEach(t -> {
            usedShortCuts.add(t.getElement1());
            usedNames.add(t.getElement2());            
        });

        String shortcut = selected.getShortcut();
        String name = selected.getDisplayname();

        String suffix;
        // The suffix is stripped only if it is made of ASCII letters alone. "A_12" keeps its full
        // text as the prefix and yields "A_12_a".
        int index = shortcut.lastIndexOf('_');
        String shortcutPrefix = shortcut;
        if (index >= 0) {
            suffix = shortcut.substring(index + 1);
            if (suffix.matches("[a-zA-Z]+")) {
                shortcutPrefix = shortcut.substring(0, index);
            }
        }
        index = name.lastIndexOf('_');
        String namePrefix = name;
        if (index >= 0) {
            suffix = name.substring(index + 1);
            if (suffix.matches("[a-zA-Z]+")) {
                namePrefix = name.substring(0, index);
            }
        }
        // The loop has no bound, but it ends: intToAlpha gives a distinct string for each index,
        // and the used sets are finite.
        for (int i = 0;; i++) {
            suffix = intToAlpha(i);
            String newShortcut = shortcutPrefix + "_" + suffix;
            String newName = namePrefix + "_" + suffix;
            if (!usedShortCuts.contains(newShortcut)
                    && !usedNames.contains(newName)) {
                return new Tupel<>(newShortcut, newName);
            }
        }
    }

    /**
     * Writes i in base 26 with the digits a to z, least significant digit first: 0 gives "a", 25
     * gives "z", 26 gives "ab", and 27 gives "bb".
     */
    private String intToAlpha(int i) {
        int j = i;
        StringBuilder sb = new StringBuilder();
        do {
            char c = (char)('a' + j % 26);
            sb.append(c);
            j = j / 26;
        } while (j > 0);
        return sb.toString();
    }

    /**
     * Intersects the area with the freehand union. It uses the same single retry without
     * self-intersections as getNewOldGeom, and maps results the same way: polygons as they are,
     * collections to one multipolygon, anything else to null.
     */
    private ImmutablePolygonKind getIntersection(
            ImmutablePolygonKind currentPolygon, ImmutablePolygonKind freehand) {
        ImmutableGeoObject intersection = null;
        try {
            intersection = currentPolygon.intersection(freehand);
        } catch (Exception ex) {
            ImmutablePolygonKind currentPolygon2 = GeoUtils.killSelfIntersections(currentPolygon);
            ImmutablePolygonKind freehand2 = GeoUtils.killSelfIntersections(freehand);
            try {
                intersection = currentPolygon2.intersection(freehand2);
            } catch (Exception e) {
            }
        }
        if (intersection instanceof ImmutablePolygonKind) {
            return (ImmutablePolygonKind) intersection;
        } else if (intersection instanceof ImmutableGeometryCollection) {
            return ((ImmutableGeometryCollection) intersection)
                    .unionPolygonsToOneMultiPolygon();
        }
        return null;
    }

    /**
     * Folds the freehand polygons into one shape by union, from left to right. A single polygon is
     * returned unchanged, and the collection must not be empty, because the first next() would
     * throw.
     */
    public ImmutablePolygonKind getFreeHandUnion(
            Collection<ImmutablePolygonKind> freeHands) {
        Iterator<ImmutablePolygonKind> iter = freeHands.iterator();
        ImmutablePolygonKind freeHandUnion = iter.next();
        while (iter.hasNext()) {
            freeHandUnion = (ImmutablePolygonKind) freeHandUnion.union(iter.next());
        }
        return freeHandUnion;
    }

}
