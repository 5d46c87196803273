/*
 * Abstract area action that links parcels to areas by their geometry. The base class takes the
 * warning text, the extra input rows and the result text from the overrides here. It calls process
 * with the chosen areas, and process passes them to the area caller together with the checkbox
 * state.
 */
package de.alrevio.peppergis.client.action.area;

import de.alrevio.peppergis.client.action.AbstractAreaAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.util.swing.blocking.BusyDialog;

import java.awt.Component;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JCheckBox;

import org.ralsarix.util.datatypes.Tupel;

public abstract class CreateParcelAreaRelationsForLayerByGeometryAction extends AbstractAreaAction {

    private static final long serialVersionUID = -5812489448549343024L;

    /**
     * The checkbox lives as long as the action, so process still sees the state set in the input
     * dialog; it starts unchecked.
     */
    private JCheckBox keepSetParcelRelations = new JCheckBox();

    public CreateParcelAreaRelationsForLayerByGeometryAction(ModelEnviroment modelEnviroment) {
        super(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.createParcelAreaRelationsForLayerByGeometryAction"), //$NON-NLS-1$
                true, null, modelEnviroment);
    }

    @Override
    protected List<Tupel<String, Component>> getAdditionalInput() {
        // Copies the base rows into a new list, so appending the checkbox row does not alter the
        // list the base returned.
        List<Tupel<String, Component>> componentList = new LinkedList<>(super.getAdditionalInput());
        componentList
                .add(new Tupel<>(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.createAreaRelByGeometry.keepSetParcelRelations"), keepSetParcelRelations)); //$NON-NLS-1$
        return componentList;
    }

    @Override
    protected void process(Collection<AreaObjectModel> areas, BusyDialog busyDialog) {
        modelEnviroment.getAllCaller().getAreaCaller().createParcelAreaRelationsByGeometry(areas, keepSetParcelRelations.isSelected());
    }

    @Override
    protected String getWarn(int size) {
        // The number of areas is passed in as the message argument.
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question.createParcelAreaRelations", size); //$NON-NLS-1$
    }

    @Override
    protected String getResult() {
        return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.calculated"); //$NON-NLS-1$
    }
}
