/*
 * Reacts to value-change events from area object models and keeps their detailless geometries in
 * step with the object's geometry. On a delete, or on a geometry update that sets the geometry to
 * null, it detaches and deletes each detailless geometry of the object. On a geometry update with
 * a non-null geometry, it removes the old ones and then creates one new detailless geometry per
 * detailless level of the object's area layer. Events from other sources, and updates to other
 * properties, are ignored.
 */
package de.alrevio.peppergis.client.communication.listener;

import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.area.DetaillessAreaObjectGeometryModel;
import de.alrevio.peppergis.client.model.area.DetaillessAreaObjectGeometryModelImpl;
import de.alrevio.peppergis.client.model.area.DetaillessLevelModel;
import de.alrevio.util.geo.ImmutablePolygonKind;

import java.util.ArrayList;
import java.util.List;

import org.ralsarix.model.ValueChangeEvent;
import org.ralsarix.model.ValueChangeListener;

/**
 * This listener automatically adds detailless geoms to the model when the geometry of an area object changes,
 * and removes them when the area object or its geometry is deleted.
 */
public class AreaObjectDetaillessUpdateListener implements ValueChangeListener {

    /**
     * Used only to compute the reduced polygon for each detailless level.
     */
    private AreaCaller areaCaller;

    /**
     * Create a new listener.
     * @param areaCaller The caller.
     */
    public AreaObjectDetaillessUpdateListener(AreaCaller areaCaller) {
        this.areaCaller = areaCaller;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(ValueChangeEvent e) {
        Object source = e.getSource();
        if (source instanceof AreaObjectModel) {
            AreaObjectModel areaObjectModel = (AreaObjectModel) source;
            ValueChangeEvent.Type type = e.getType();
            switch (type) {
                case DELETE: {
                    deleteDetailless(areaObjectModel);
                    break;
                }
                case UPDATE: {
                    // Only geometry changes matter here; any other property update falls through
                    // to the break.
                    if (e.getProperty() == AreaObjectModelImpl.AreaObjectModelEnum.GEOM) {
                        ImmutablePolygonKind geom = areaObjectModel.getGeom();
                        // A null geometry leaves nothing to reduce, so the stale detailless
                        // geometries are only removed.
                        if (geom == null) {
                            deleteDetailless(areaObjectModel);
                        } else {
                            updateDetailless(areaObjectModel);
                        }
                    }
                    break;
                }
            }
        }
    }

    private void updateDetailless(AreaObjectModel areaObjectModel) {
        // Removing first keeps repeated geometry updates from piling up detailless geometries; if
        // the object has no area layer, it ends up with none.
        deleteDetailless(areaObjectModel);
        AreaLayerModel areaLayer = areaObjectModel.getAreaLayer();
        if (areaLayer != null) {
            ImmutablePolygonKind geom = areaObjectModel.getGeom();
            for (DetaillessLevelModel detaillessLevelModel : areaLayer.iterableDetaillessLevels()) {
                Double fromScale = detaillessLevelModel.getFromScale();
                Double tolerance = detaillessLevelModel.getTolerance();
                // Each level reduces the original geometry with its own tolerance, so a layer with
                // two levels yields two reduced geometries, each tagged with its level's starting
                // scale.
                ImmutablePolygonKind reduced = areaCaller.createReducedGeom(geom, tolerance);
                DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometryModel = new DetaillessAreaObjectGeometryModelImpl();
                detaillessAreaObjectGeometryModel.setAreaObject(areaObjectModel);
                detaillessAreaObjectGeometryModel.setFromScale(fromScale);
                detaillessAreaObjectGeometryModel.setGeom(reduced);
            }
        }
    }

    private void deleteDetailless(AreaObjectModel areaObjectModel) {
        // Copies the geometries first so the loop below does not iterate the object's own
        // collection while detaching entries from it; the capacity is taken from the current
        // count.
        List<DetaillessAreaObjectGeometryModel> list = new ArrayList<DetaillessAreaObjectGeometryModel>(areaObjectModel.countDetaillessAreaObjectGeometries());
        for (DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometryModel : areaObjectModel.iterableDetaillessAreaObjectGeometries()) {
            list.add(detaillessAreaObjectGeometryModel);
        }
        for (DetaillessAreaObjectGeometryModel detaillessAreaObjectGeometryModel : list) {
            // Unlinks the geometry from the area object before deleting it.
            detaillessAreaObjectGeometryModel.setAreaObject(null);
            detaillessAreaObjectGeometryModel.delete();
        }
    }

}
