/*
 * Combo box of area layers that loads its choices through the area caller. These are either wage
 * layers or layers of the given discriminator types. It can then drop excluded layers and, in
 * writable-only mode, layers the user has no rights to. Each item shows its display name. getLayer
 * returns the selection as an AreaLayerProvider, and setLayer selects a layer by display name.
 */
package de.alrevio.peppergis.client.gui.area;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.ComboBoxModel;

import org.apache.commons.lang.builder.EqualsBuilder;

public class AreaLayerComboBox extends AbstractModelComboBox<AreaLayerModel> implements AreaLayerProvider {

  private static final long serialVersionUID = -1934621840443644097L;

  public AreaLayerComboBox(ModelEnviroment modelEnviroment, boolean emptyItem, final AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators,
      boolean writableOnly, boolean wage, final Collection<AreaLayerModel> exclusions) {
    // The layers come from a static method because they must exist before the super constructor is
    // called.
    super(fetchAreaLayers(modelEnviroment, areaObjectGenInfoDiscriminators, writableOnly, exclusions, wage), emptyItem);
  }
  
  public AreaLayerComboBox(ModelEnviroment modelEnviroment, boolean emptyItem, final AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators,
      boolean writableOnly, boolean wage) {
    super(fetchAreaLayers(modelEnviroment, areaObjectGenInfoDiscriminators, writableOnly, null, wage), emptyItem);
  }

  public AreaLayerComboBox(final ModelEnviroment modelEnviroment, boolean emptyItem, final AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators) {
    this(modelEnviroment, emptyItem, areaObjectGenInfoDiscriminators, false, false);
  }

  /**
   * Runs in a fixed order: fetch, then remove exclusions, then filter by permission. The
   * permission filter is skipped if the module context allows everything or the user's id set
   * covers all. Otherwise only layers whose id is in the set are kept.
   */
  private static Collection<AreaLayerModel> fetchAreaLayers(ModelEnviroment modelEnviroment, final AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators, boolean writableOnly,
      final Collection<AreaLayerModel> exclusions, boolean wage) {
    Collection<AreaLayerModel> areaLayersForType;

    if (wage) {
      areaLayersForType = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayerForWage(areaObjectGenInfoDiscriminators);
    } else {
      areaLayersForType = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(areaObjectGenInfoDiscriminators);
    }

    if (exclusions != null) {
      // The new list keeps the fetched order and leaves out every layer that exclusions contains.
      List<AreaLayerModel> filtered = new ArrayList<>(areaLayersForType.size());
      for (AreaLayerModel areaLayerModel : areaLayersForType) {
        if (!exclusions.contains(areaLayerModel)) {
          filtered.add(areaLayerModel);
        }
      }
      areaLayersForType = filtered;
    }
    
    if (writableOnly) {
      UserInformation userInformation = ModelEnviroment.getUserInformation();
      PeppergisModuleContext peppergisModuleContext = modelEnviroment.getPeppergisModuleContext();
      if (!peppergisModuleContext.isAllAllowed()) {
        UserInformation.IdSet idSet = userInformation.getAreaLayerIds(peppergisModuleContext.getModules(), true);
        if (!idSet.isAll()) {
          areaLayersForType = areaLayersForType.stream().filter(l -> idSet.getIds().contains(l.getId())).collect(Collectors.toList());
        }
      }
    }

    return areaLayersForType;
  }

  public AreaLayerComboBox(Collection<AreaLayerModel> layers, boolean emptyItem) {
    super(layers, emptyItem);
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.alrevio.peppergis.client.gui.common.AbstractModelComboBox#getStringRepresentation(java.lang.Object)
   */
  @Override
  protected String getStringRepresentation(AreaLayerModel t) {
    return t.getDisplayname();
  }

  /*
   * (non-Javadoc)
   * 
   * @see de.alrevio.peppergis.client.gui.area.AreaLayerProvider#getLayer()
   */
  @Override
  public AreaLayerModel getLayer() {
    return getSelectedItem();
  }

  /**
   * Selects the first item whose display name equals the given text, searching after the empty
   * item if there is one. A null argument, or no match, selects index 0. That is the empty item
   * when present, otherwise the first layer.
   */
  public void setLayer(String areaLayer) {
    int index = 0;
    if (areaLayer != null) {
      ComboBoxModel<AreaLayerModel> model = getModel();
      for (int i = (isEmptyItem() ? 1 : 0); i < model.getSize(); i++) {
        AreaLayerModel layer = model.getElementAt(i);
        // EqualsBuilder compares without failing on null, so a layer with a null display name
        // simply does not match.
        if (new EqualsBuilder().append(layer.getDisplayname(), areaLayer).isEquals()) {
          index = i;
          break;
        }
      }
    }
    setSelectedIndex(index);
  }
}
