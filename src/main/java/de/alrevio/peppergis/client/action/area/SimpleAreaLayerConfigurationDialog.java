/*
 * Minimal area layer configuration dialog. Every hook the abstract base asks for is answered with
 * an empty list, null, false or a no-op, so only the base's own components and updates apply. The
 * layer name cannot be edited.
 */
package de.alrevio.peppergis.client.action.area;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;

import java.awt.Component;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.Action;

import org.ralsarix.util.datatypes.Tupel;

public class SimpleAreaLayerConfigurationDialog extends AbstractAreaLayerConfigurationDialog {

    private static final long serialVersionUID = -1150092216074436364L;

    public SimpleAreaLayerConfigurationDialog(Component owner, ModelEnviroment modelEnviroment) {
        super(owner, modelEnviroment);
    }

    @Override
    protected List<Tupel<String, Component>> getAdditionalTabs() {
        return Collections.emptyList();
    }

    @Override
    protected List<Component> getAdditionalCommonComponents() {
        return Collections.emptyList();
    }

    @Override
    protected Component getAdditionalHeaderComponent() {
        return null;
    }

    @Override
    protected List<Action> getListActions() {
        return Collections.emptyList();
    }

    /**
     * No extra updates are made here, so this variant never throws UpdateFailedException despite
     * the signature.
     */
    @Override
    protected void doAddtionalUpdates(AreaLayerModel layer) throws EditableSubComponent.UpdateFailedException {
        // do nothing
    }

    @Override
    protected void setAreaLayer(AreaLayerModel layer) {
        // do nothing
    }

    @Override
    protected boolean isNameEditingAllowed() {
        // Keeps the layer name read-only in this variant.
        return false;
    }

    @Override
    protected void putAdditionalPropertiesForAreaLayer(AreaLayerModel areaLayerModel, Properties properties) {
        // do nothing
    }

    @Override
    protected void adaptValues(AreaLayerModel layer) throws EditableSubComponent.UpdateFailedException {
        // do nothing
    }

}
