/*
 * Combo box of area layers that also serves as an AreaLayerProvider, optionally headed by a String
 * entry meaning all layers. The convenience constructors load layers through fetchAreaLayers,
 * which drops excluded layers and, when only writable ones are wanted, those the user may not
 * administer. The resulting list then goes through setModels. A wrapped renderer turns each item
 * into a display string, and getLayer maps the selection back to a layer, or to null for the
 * leading entry.
 */
package de.alrevio.peppergis.datamanager.gui;

import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.area.AreaLayerProvider;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.UserRole;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class DataManagerAreaLayerComboBox extends JComboBox<Object>
    implements
      AreaLayerProvider {

  private static final long serialVersionUID = -1364108468780621071L;

  private boolean emptyItem;

  public DataManagerAreaLayerComboBox(
          final ModelEnviroment modelEnviroment,
          boolean emptyItem,
          AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators,
          boolean writableOnly, Collection<AreaLayerModel> exclusions) {
    this(fetchAreaLayers(modelEnviroment, areaObjectGenInfoDiscriminators,
            writableOnly, exclusions), emptyItem);
  }

  public DataManagerAreaLayerComboBox(
          final ModelEnviroment modelEnviroment,
          boolean emptyItem,
          AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators,
          boolean writableOnly) {
    this(fetchAreaLayers(modelEnviroment, areaObjectGenInfoDiscriminators,
            writableOnly, null), emptyItem);
  }

  public DataManagerAreaLayerComboBox(
          final ModelEnviroment modelEnviroment,
          boolean emptyItem,
          AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators) {
    this(modelEnviroment, emptyItem, areaObjectGenInfoDiscriminators, false);
  }

  public DataManagerAreaLayerComboBox(final boolean emptyItem) {
    // With no models the box holds only the all-layers entry, or nothing when emptyItem is false.
    this((Collection<AreaLayerModel>) null, emptyItem);
  }

  public DataManagerAreaLayerComboBox(
          final Collection<AreaLayerModel> models, final boolean emptyItem) {
    super();
    this.emptyItem = emptyItem;
    // Wraps the current renderer so the look stays the same while items are shown as strings.
    setRenderer(new Renderer<>(getRenderer()));
    setModels(models);
  }

  /**
   * Replaces the whole item list. The all-layers entry, when enabled, is put at index 0, which
   * setSelectedItem relies on.
   */
  public void setModels(final Iterable<AreaLayerModel> models) {
    removeAllItems();
    if (emptyItem) {
      addItem(">"
              + ModelEnviroment.getMessageResolver().resolveMessage(
                      "messages.data.layer.all") + "<");
    }
    if (models != null) {
      for (AreaLayerModel areaLayerModel : models) {
        addItem(areaLayerModel);
      }
    }
  }

  private static Collection<AreaLayerModel> fetchAreaLayers(
          ModelEnviroment modelEnviroment,
          AreaObjectGenInfoDiscriminator[] areaObjectGenInfoDiscriminators,
          boolean writableOnly, Collection<AreaLayerModel> exclusions) {
    Collection<AreaLayerModel> areaLayersForType = modelEnviroment.getAllCaller().getAreaCaller()
            .getAreaLayersForType(areaObjectGenInfoDiscriminators);
    // Exclusions are checked with contains, so the layer models' equality decides what is dropped.
    if(exclusions != null) {
      List<AreaLayerModel> filtered = new ArrayList<>(areaLayersForType.size()); 
      for (AreaLayerModel areaLayerModel : areaLayersForType) {
        if(!exclusions.contains(areaLayerModel)) {
          filtered.add(areaLayerModel);
        }
      }
      areaLayersForType = filtered;
    }
    if (writableOnly) {
      UserInformation userInformation = ModelEnviroment.getUserInformation();
      // Admins and holders of the AREA_ADMIN or DISPONENT_SUPER role keep every layer. Other users
      // keep only layers whose id is listed under AREA_ADMIN in their right information, and none
      // when that entry is absent. Example: rights AREA_ADMIN {4, 7} and layers with ids 3, 4 and
      // 7 leave layers 4 and 7.
      if (!userInformation.isAdmin()
              && !userInformation.hasAtLeastOneRole(UserRole.AREA_ADMIN,
                      UserRole.DISPONENT_SUPER)) {
        Map<UserRole, Set<Long>> rightInformation = userInformation
                .getRightInformation();
        Set<Long> set = rightInformation.get(UserRole.AREA_ADMIN);
        List<AreaLayerModel> filtered = new ArrayList<AreaLayerModel>(
                areaLayersForType.size());
        if (set != null) {
          for (AreaLayerModel areaLayerModel : areaLayersForType) {
            if (set.contains(areaLayerModel.getId())) {
              filtered.add(areaLayerModel);
            }
          }
        }
        areaLayersForType = filtered;
      }
    }
    return areaLayersForType;
  }

  private class Renderer<T> implements ListCellRenderer<T> {

    private ListCellRenderer<T> parent;

    public Renderer(final ListCellRenderer<T> parent) {
      this.parent = parent;
    }

    @Override
    public Component getListCellRendererComponent(final JList<? extends T> list,
            final T value, final int index, final boolean isSelected,
            final boolean cellHasFocus) {
      // Items are either the all-layers String, shown as is, or AreaLayerModels, shown through
      // getStringRepresentation, which subclasses may override.
      String string = value == null ? null
              : value instanceof String ? value.toString()
                      : getStringRepresentation((AreaLayerModel) value);
      return parent.getListCellRendererComponent(list, (T) string, index,
              isSelected, cellHasFocus);
    }

  }

  protected String getStringRepresentation(final AreaLayerModel areaLayerModel) {
    return areaLayerModel.getDisplayname();
  }

  public boolean isEmptyItem() {
    return emptyItem;
  }

  @Override
  public void setSelectedItem(final Object anObject) {
    // Selecting null picks the all-layers entry, when there is one, instead of clearing the
    // selection.
    if (anObject == null && emptyItem) {
      super.setSelectedIndex(0);
    }
    else {
      super.setSelectedItem(anObject);
    }
  }

  @Override
  public AreaLayerModel getLayer() {
    // A String selection yields null, and so does an empty selection, since null passes through
    // the cast.
    return getSelectedItem() instanceof String ? null
            : (AreaLayerModel) getSelectedItem();
  }

}
