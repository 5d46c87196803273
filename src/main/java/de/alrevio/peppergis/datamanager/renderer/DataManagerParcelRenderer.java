/*
 * Draws parcel markers on the map and labels each marked parcel with its 1-based position in a
 * sorted marked set. It overlays junction graphics when the junction module is active, and draws
 * green pins on parcels chosen in the legend. The constructor builds the sorted marked set, then
 * installs a DefaultPointRenderer that points back to this renderer; while painting, that point
 * renderer reads the set to choose each label. Painting does the superclass work first, then draws
 * junctions in paintFirst and pins in paintOnToAfterMarkDrawn.
 */
package de.alrevio.peppergis.datamanager.renderer;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.map.RendererNode;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.datamanager.util.StreetNameIdComparator;
import de.alrevio.util.geo.ImmutablePoint;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.geo.model.GeomExtractor;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

import org.ralsarix.swing.navigator.NavigatorPanel;

/**
 * Diese Klasse rendert Grundstücke in gewohnter Weise bezogen auf
 * Parcel Klasse. Änderbar über pointRenderer.
 */
public abstract class DataManagerParcelRenderer extends
        ParcelFilterableMarkerRenderer {

    private static final long serialVersionUID = 1755555964993306974L;
    /**
     * The legend selection is held by reference and stays null until it is set. Pins are drawn
     * only for parcels whose models it contains. clearSelectedParcelsInLegend empties the caller's
     * collection in place instead of replacing it.
     */
    private Collection<ParcelModel> selectedParcelsInLegend;
    /**
     * The junction overlay module. paintFirst calls isActive on it on every paint, so the
     * constructor must receive a non-null module.
     */
    private DataManagerJunctionRenderModule junctionRenderer;

    public DataManagerParcelRenderer(
            String name,
            NavigatorPanel navigatorPanel,
            Double maxUpp,
            GeoObjectBucketsModel<ParcelLocationObject, ImmutablePoint> bucketsModel,
            AreaLayerModel sourceAreaLayerModel, boolean updateCoordinates,
            ModelEnviroment modelEnviroment,
            DataManagerJunctionRenderModule junctionRenderer) {
        super(name, navigatorPanel, maxUpp, bucketsModel, sourceAreaLayerModel,
                updateCoordinates, modelEnviroment, DEFAULT_AREA_OBJECT_PROVIDER);
        // A TreeSet keeps marked parcels sorted by the comparator and holds only one of any
        // parcels it ranks equal. The numbering in getListIndex depends on this order.
        initializeMarkedObjects(new TreeSet<ParcelLocationObject>(
                new StreetNameIdComparator<ParcelLocationObject, ParcelModel>(
                        null, false, false) {
                    // Makes the comparator sort by the parcel model behind each location object
                    // instead of by the location object itself.
                    protected ParcelModel getM(ParcelLocationObject o) {
                        return o.getModel();
                    };
                }));
        this.junctionRenderer = junctionRenderer;
        // Links the point renderer back to this instance so its getListIndex can read the marked
        // set. The cast on the next line holds because the point renderer was set just before it.
        setPointRenderer(new DefaultPointRenderer(DEFAULT_AREA_OBJECT_PROVIDER,
        		modelEnviroment));
        ((DefaultPointRenderer) getPointRenderer()).setParcelRenderer(this);
    }


    @Override
    protected Collection<ParcelModel> createParcelCollection(Collection<ParcelLocationObject> markedObjects) {
        // Returns an empty list sized for the marked objects; the marked objects themselves are
        // not added here.
        return new ArrayList<ParcelModel>(markedObjects.size());
    }

    @Override
    public Collection<ParcelLocationObject> getMarkedObjects() {
        return markedObjects;
    }

    public Collection<ParcelModel> getSelectedParcelsInLegend() {
        return selectedParcelsInLegend;
    }

    public void setSelectedParcelsInLegend(
            Collection<ParcelModel> selectedParcelsInLegend) {
        this.selectedParcelsInLegend = selectedParcelsInLegend;
    }

    public void clearSelectedParcelsInLegend() {
        if (selectedParcelsInLegend != null) {
            selectedParcelsInLegend.clear();
        }
    }

    @Override
    protected ParcelDialog createParcelDialog(Collection<ParcelModel> parcels) {
        // Only the first parcel is opened. The collection must hold at least one element, or
        // iterator().next() throws NoSuchElementException. The dialog is application-modal, so it
        // blocks the whole application until it is closed.
        return new ParcelDialog(SwingUtils
                .findWindowParent(getNavigatorPanel()), parcels.iterator()
                .next(), Dialog.ModalityType.APPLICATION_MODAL, getModelEnviroment(),
                false, isUpdateCoordinates(), DateProvider.NOW_DATE_PROVIDER) {

            private static final long serialVersionUID = 6107140297579076722L;

            // Turns off external editing for every dialog opened from this renderer.
            @Override
            protected boolean isExternalEditEnabled() {
                return false;
            }

        };
    }

    private static class DefaultPointRenderer extends
            ParcelFilterableMarkerRenderer.DummyPointRenderer {

        public DefaultPointRenderer(
                ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider,
				ModelEnviroment modelEnviroment) {
            super(areaObjectProvider, modelEnviroment);
        }

        @Override
        protected RendererNode createRendererNode(
                ParcelLocationObject object,
                double margin, ImmutablePoint point,
                Color colorOfParcel, Color backColor, double upp) {
        	
            // A marked object is labelled with its position; for example, the third object in sort
            // order gets the label 3. An unmarked object gets an empty label but keeps the same
            // colours, point and margin.
            Integer index = getListIndex(object);
            if (index > -1) {
                return new RendererNode(index.toString(), point
                        .getCoordinate(), backColor, colorOfParcel, margin);
            } else {
                return new RendererNode("", point
                        .getCoordinate(), backColor, colorOfParcel, margin);
            }
        }

        private int getListIndex(
                ParcelLocationObject parcelLocationObject) {
            // The cast requires getMarkedObjects to return the TreeSet built in the constructor.
            TreeSet<ParcelLocationObject> treeSet = (TreeSet<ParcelLocationObject>) (renderer)
                    .getMarkedObjects();
            if (treeSet.contains(parcelLocationObject)) {
                // headSet with inclusive set to true counts the object and everything sorted
                // before it, which gives a 1-based index. For a set ordered A, B, C, the object C
                // yields 3.
                return treeSet.headSet(parcelLocationObject, true).size();
            }
            return -1;
        }
    }

    @Override
    protected void paintFirst(Collection<ParcelLocationObject> objects,
            double upp, Graphics2D g2d) {
        super.paintFirst(objects, upp, g2d);
        // Junctions are drawn over what the superclass painted, once for each visible parcel's
        // model.
        if (junctionRenderer.isActive()) {

            for (ParcelLocationObject object : objects) {
                junctionRenderer.render(g2d, upp, object.getModel());
            }
        }
    }

    @Override
    protected void paintOnToAfterMarkDrawn(
            Collection<ParcelLocationObject> objects, double upp, Graphics2D g2da) {
        super.paintOnToAfterMarkDrawn(objects, upp, g2da);
        // Pins use the parcel model's own geometry and the superclass's area point renderer. If
        // that renderer is null, DataManagerRendererUtil creates one.
        DataManagerRendererUtil.drawPin(objects, upp, g2da,
                selectedParcelsInLegend, getAreaPointRenderer(),
                getNavigatorPanel().getCoordinateFactory(),
                new GeomExtractor<ParcelLocationObject, ImmutablePoint>() {
                    
                    @Override
                    public ImmutablePoint getGeom(ParcelLocationObject object) {
                        // The geometry is read straight from the model, with no location lookup,
                        // unlike the POI and stop renderers.
                        return object.getModel().getGeom();
                    }
                }, getModelEnviroment());
    }

}
