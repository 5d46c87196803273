/*
 * A filter configuration dialog for area filters, titled from a message key. It gives the generic
 * base dialog an area filter pane, new empty filters and the stored area filters. Models fetched
 * through the environment's area caller are wrapped as AreaFilterModelWrapper, so the base dialog
 * handles them as ModelObjectFilter values.
 */
package de.alrevio.peppergis.simplebasearea.gui.filter;

import de.alrevio.peppergis.client.gui.filter.AbstractFilterConfigurationDialog;
import de.alrevio.peppergis.client.gui.filter.AbstractFilterPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModel;
import de.alrevio.peppergis.client.model.filter.AreaFilterModelImpl;
import de.alrevio.peppergis.client.util.wrapper.area.filter.AreaFilterModelWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.filter.ModelObjectFilter;

import java.awt.Window;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AreaFilterConfigurationDialog
    extends AbstractFilterConfigurationDialog<AreaFilterModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> {

  private static final long serialVersionUID = 8332004378153441216L;

  public AreaFilterConfigurationDialog(Window parent) {
    super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.filter.area.filterConfigurationTitle"));
  }

  @Override
  protected AbstractFilterPane<AreaFilterModel, AreaAttributeValueDescriptorModel, AreaStaticChoiceAttributeValueModel> createFilterPane() {
    return new AreaFilterPane(getParentWindow(), getModelEnviroment());
  }

  @Override
  protected ModelObjectFilter<AreaFilterModel> createNewFilter() {
    // A new filter gets the fixed name "Neuer Filter" rather than a resolved message, so the name
    // is the same whatever the locale.
    AreaFilterModel areaFilterModel = new AreaFilterModelImpl();
    areaFilterModel.setName("Neuer Filter");
    return new AreaFilterModelWrapper(areaFilterModel);
  }

  @Override
  protected Collection<ModelObjectFilter<AreaFilterModel>> fetchFilters() {
    Collection<AreaFilterModel> areaFilterModels = getModelEnviroment().getAllCaller().getAreaCaller()
        .fetchAllAreaFilters();
    List<ModelObjectFilter<AreaFilterModel>> list = new ArrayList<>(areaFilterModels.size());
    for (AreaFilterModel areaFilterModel : areaFilterModels) {
      list.add(new AreaFilterModelWrapper(areaFilterModel));
    }
    return list;
  }
}
