/*
 * Marks, on one or more renderers chosen by a subclass, the point objects that each renderer's
 * bucket model finds for the geometries of the selected areas and of the current coverage.
 * actionPerformed works through every renderer from getRenderers the same way. For each one it
 * merges both area sets, collects the objects found for each area geometry, and replaces the
 * renderer's marks with that set. The editor panel is the shared source of selection and coverage.
 */
package de.alrevio.peppergis.simplebasearea.action.cover;

import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.util.LocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.swing.ObjectMarkerNavigatorRenderer;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;

public abstract class AbstractMarkCoveredPointAction extends AbstractAction {

    private static final long serialVersionUID = -4498254198528681515L;
    private BaseLayerEditorPanel baseLayerEditorPanel;

    public AbstractMarkCoveredPointAction(BaseLayerEditorPanel baseLayerEditorPanel, String name) {
        super(name);
        this.baseLayerEditorPanel = baseLayerEditorPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Collection<ObjectMarkerNavigatorRenderer<LocationObject<?>, ?>> renderers = getRenderers();

        renderers.forEach(renderer -> {
            // The HashSet merges selection and coverage, so an area in both is searched only once;
            // the set is rebuilt for every renderer.
            Set<AreaObjectModel> selectedObjects = new HashSet<>(baseLayerEditorPanel.getSelectedObjects());
            selectedObjects.addAll(baseLayerEditorPanel.getCoverHandler().getCurrentCoverage());

            Set<LocationObject<?>> markObjects = new HashSet<>();
            for (AreaObjectModel areaObjectModel : selectedObjects) {
                ImmutablePolygonKind geom = areaObjectModel.getGeom();
                // Areas without a geometry are skipped and add no marks.
                if (geom != null) {
                    Collection<LocationObject<?>> objects = (Collection) renderer.getBucketsModel().findObjects(geom);
                    markObjects.addAll(objects);
                }
            }

            // Clearing before storing and showing the new set keeps marks from an earlier run from
            // mixing with this one.
            renderer.clearMarked();
            renderer.setMarkedObjects(markObjects);
            renderer.showMarked(markObjects);
        });

    }

    protected BaseLayerEditorPanel getBaseLayerEditorPanel() {
        return baseLayerEditorPanel;
    }

    /**
     * Returns the renderers to mark; each is processed on its own with the same area sets.
     */
    protected abstract Collection<ObjectMarkerNavigatorRenderer<LocationObject<?>, ?>> getRenderers();

}
