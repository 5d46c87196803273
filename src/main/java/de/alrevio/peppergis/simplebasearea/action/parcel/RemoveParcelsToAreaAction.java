/*
 * For the marked parcels, deletes their temporary relations to areas that belong to the layer
 * being edited, while relations to areas of other layers stay in place. It overrides the
 * moveParcels and getFinishMessageKey hooks of AbstractParcelMovingAction.
 */
package de.alrevio.peppergis.simplebasearea.action.parcel;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.model.parcel.ParcelLocationObject;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.areaparcelrel.TemporaryAreaObjectParcelRelation;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;

public class RemoveParcelsToAreaAction extends AbstractParcelMovingAction {

    private static final long serialVersionUID = 5871252987614129509L;

    public RemoveParcelsToAreaAction(BaseLayerEditorPanel baseLayerEditorPanel) {
        super(baseLayerEditorPanel, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.removeParcelsToArea"));
    }

    @Override
    protected void moveParcels(Collection<ParcelLocationObject> markedObjects) {
        // Relations are collected first and deleted after the scan, so the relation collections
        // being iterated are not changed by deletions.
        Set<TemporaryAreaObjectParcelRelation> toDelete = new HashSet<>();
        Set<ParcelModel> parcels = new HashSet<>();
        Set<AreaObjectModel> areaObjectModels = new HashSet<>();
        for (ParcelLocationObject parcelLocationObject : markedObjects) {
            final ParcelModel parcelModel = parcelLocationObject.getModel();
            parcels.add(parcelModel);
            
            final Collection<TemporaryAreaObjectParcelRelation> rels = getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager().getCurrentRelationsForParcel(parcelModel); 
            for (TemporaryAreaObjectParcelRelation areaObjectParcelRelModel: rels) {
                final AreaObjectModel areaObject = areaObjectParcelRelModel.getArea();
                // A relation without an area yields a null layer here instead of failing.
                final AreaLayerModel areaLayerModel = areaObject==null?null:areaObject.getAreaLayer();
                // EqualsBuilder compares null-safely; a null layer matches only when the edited
                // base layer is also null, so a relation without an area is otherwise kept.
                if (new EqualsBuilder().append(areaLayerModel, getBaseLayerEditorPanel().getEditBaseLayer()).isEquals()) {
                    toDelete.add(areaObjectParcelRelModel);
                    areaObjectModels.add(areaObject);
                }
            }

        }
        // Because toDelete is a set, a relation reached twice, such as through a parcel marked
        // twice, is deleted only once.
        for (final TemporaryAreaObjectParcelRelation areaObjectParcelRelModel : toDelete) {
            areaObjectParcelRelModel.delete();
        }
    }

    @Override
    protected String getFinishMessageKey() {
        return "messages.area.parcelsToAreaRemoved";
    }


}
