/*
 * Lets the user assign a Ferag configuration to each area layer for one delivery POI, editing the
 * relation objects that link POI, layer and configuration. The left side lists the layers that
 * already have a relation to the POI, with buttons to add or remove layers. The right side holds a
 * combo box of all Ferag configurations. Selecting a layer loads its relation's configuration into
 * the combo, and changing the combo writes the choice back, creating the relation if needed.
 * Duplicate relations for the same layer are deleted whenever they are encountered.
 */
package de.alrevio.peppergis.client.manager.branch.distributionorder.externalsystems.ferag;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigRelationModel;
import de.alrevio.peppergis.client.model.externalsystems.FeragConfigRelationModelImpl;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;

public class FeragConfigurationPane extends JSplitPane {
    private static final long serialVersionUID = 1303062879546388265L;

    /**
     * Holds only layers related to poi: filled in allLayers order by fillValues, then appended to
     * by AddAction.
     */
    private JList<AreaLayerModel> layerList;
    private Action addAction;
    private Action removeAction;
    private AbstractModelComboBox<FeragConfigModel> configs;

    private PoiModel poi;
    /**
     * Candidate layers of the three generation types, sorted by display name and then by id. Two
     * layers both named "North" with ids 7 and 3 are ordered 3, 7.
     */
    private List<AreaLayerModel> allLayers;

    public FeragConfigurationPane(PoiModel poi, final ModelEnviroment modelEnviroment) {
        super(JSplitPane.HORIZONTAL_SPLIT);
        this.poi = poi;
        allLayers = modelEnviroment.getAllCaller().getAreaCaller()
                .getAreaLayersForType(
                        AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
                        AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND,
                        AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE).stream()
                .sorted((l1, l2) -> new ComparatorBuilder().append(l1.getDisplayname(), l2.getDisplayname())
                        .append(l1.getId(), l2.getId()).compare())
                .collect(Collectors.toList());
        // buildLayout must run first because fillValues casts the model of layerList, which only
        // exists once createLeftComponent has run.
        buildLayout(modelEnviroment);
        fillValues();
        Dimension dim = getPreferredSize();
        // Widens the pane by half its natural width, for example 400 to 600 pixels, so both sides
        // get room.
        setPreferredSize(new Dimension(Math.round(dim.width * 1.5f), dim.height));

        // Deferred so that getWidth reflects the laid-out size; called directly in the
        // constructor, the width would still be 0 and the divider would land at the left edge.
        SwingUtilities.invokeLater(() -> {
            int loc = Math.round(getWidth() * 0.5f);
            setDividerLocation(loc);
        });
    }

    private void buildLayout(ModelEnviroment modelEnviroment) {
        Component left = createLeftComponent();
        setLeftComponent(left);
        Component right = createRightComponent(modelEnviroment);
        setRightComponent(right);

        // This is the second selection listener on layerList; the one added in createLeftComponent
        // only toggles the remove button.
        layerList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                int index = layerList.getSelectedIndex();
                // With no layer selected, the combo is reset and disabled so no edit can be
                // written without a target layer.
                if (index < 0) {
                    configs.setSelectedIndex(0);
                    configs.setEnabled(false);
                } else {
                    @SuppressWarnings("unchecked")
                    DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
                    AreaLayerModel layer = dlm.elementAt(index);
                    // get rel
                    List<FeragConfigRelationModel> rels = CollectionUtil.createStream(layer.iterableFeragConfigRels())
                            .filter(c -> new EqualsBuilder().append(poi, c.getDistributionOrderDeliveryPoi())
                                    .isEquals())
                            .collect(Collectors.toList());
                    // keep the first relation, delete any duplicates
                    Iterator<FeragConfigRelationModel> iter = rels.iterator();
                    // Only the first matching relation is kept. With three relations from this
                    // layer to poi, the first is used and the other two are detached and deleted.
                    FeragConfigRelationModel rel = iter.hasNext() ? iter.next() : null;
                    iter.forEachRemaining((r) -> {
                        // References to config, POI and layer are cleared before delete, so the
                        // deleted relation no longer links to any of them.
                        r.setConfig(null);
                        r.setDistributionOrderDeliveryPoi(null);
                        r.setLayer(null);
                        r.delete();
                    });
                    if (rel == null) {
                        configs.setSelectedIndex(0);
                    } else {
                        configs.setSelectedValue(rel.getConfig());
                    }
                    configs.setEnabled(true);
                }
            }
        });

        // Mirrors the selection listener: it finds the single relation for the selected layer and
        // poi, removes duplicates, and stores the combo's current item.
        configs.addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                int index = layerList.getSelectedIndex();
                // Combo changes made while no layer is selected are ignored.
                if (index >= 0) {
                    @SuppressWarnings("unchecked")
                    DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
                    AreaLayerModel layer = dlm.elementAt(index);
                    // get rel
                    List<FeragConfigRelationModel> rels = CollectionUtil.createStream(layer.iterableFeragConfigRels())
                            .filter(c -> new EqualsBuilder().append(poi, c.getDistributionOrderDeliveryPoi())
                                    .isEquals())
                            .collect(Collectors.toList());
                    // keep the first relation, delete any duplicates
                    Iterator<FeragConfigRelationModel> iter = rels.iterator();
                    FeragConfigRelationModel rel = iter.hasNext() ? iter.next() : null;
                    iter.forEachRemaining((r) -> {
                        r.setConfig(null);
                        r.setDistributionOrderDeliveryPoi(null);
                        r.setLayer(null);
                        r.delete();
                    });

                    FeragConfigModel config = configs.getSelectedItem();
                    if (rel == null) {
                        // If the layer has no relation to poi, for example because it was deleted
                        // elsewhere, one is created so the chosen configuration is not lost.
                        rel = new FeragConfigRelationModelImpl();
                        rel.setDistributionOrderDeliveryPoi(poi);
                        rel.setLayer(layer);
                    }
                    rel.setConfig(config);
                }
            }
        });
    }

    /**
     * Builds a one-row, two-column SpringLayout grid with the label and the configuration combo,
     * pinned to the top left.
     */
    private Component createRightComponent(final ModelEnviroment modelEnviroment) {
        JPanel panel = new JPanel(new BorderLayout());
        JPanel innerPanel = new JPanel(new SpringLayout());
        int rowCount = 0;
        innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("ferag")));
        List<FeragConfigModel> configs = modelEnviroment.getAllCaller().getExternalSystemsCaller()
                .fetchAllFeragConfigurations();
        this.configs = new AbstractModelComboBox<FeragConfigModel>(configs, true) {

            private static final long serialVersionUID = 4666822843820722170L;

            @Override
            protected String getStringRepresentation(FeragConfigModel t) {
                return t.getName();
            }
        };
        // Stays disabled until a layer is selected; the layer selection listener turns it on.
        this.configs.setEnabled(false);
        SwingUtils.enlargePreferredWidth(this.configs, 100f);
        innerPanel.add(this.configs);
        rowCount++;

        // rowCount must match the label and field pairs added; a new row needs both components and
        // an increment, or makeCompactGrid mislays the grid.
        SpringUtilities.makeCompactGrid(innerPanel, rowCount, 2, 5, 5, 5, 5);
        panel.add(SwingUtils.westify(innerPanel), BorderLayout.NORTH);
        return panel;
    }

    private Component createLeftComponent() {
        JPanel panel = new JPanel(new BorderLayout());
        layerList = new JList<>(new DefaultListModel<>());
        layerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows each layer by its display name rather than by its toString.
        layerList.setCellRenderer(new ListCellRenderer<AreaLayerModel>() {

            @Override
            public Component getListCellRendererComponent(JList<? extends AreaLayerModel> list, AreaLayerModel value,
                    int index, boolean isSelected, boolean cellHasFocus) {
                return new DefaultListCellRenderer().getListCellRendererComponent(list, value.getDisplayname(), index,
                        isSelected, cellHasFocus);
            }
        });
        panel.add(new JScrollPane(layerList), BorderLayout.CENTER);
        JPanel buttonPanel = new JPanel(new BorderLayout());
        // The remove button sits on the west side and the add button on the east; both actions are
        // kept in fields so listeners can toggle them.
        buttonPanel.add(new JButton(removeAction = new RemoveAction()), BorderLayout.WEST);
        buttonPanel.add(new JButton(addAction = new AddAction()), BorderLayout.EAST);
        panel.add(buttonPanel, BorderLayout.SOUTH);

        layerList.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(ListSelectionEvent e) {
                // Remove is enabled only while some layer is selected.
                removeAction.setEnabled(layerList.getSelectedIndices().length > 0);
            }
        });
        return panel;
    }

    /**
     * Removes the selected layers from the list and deletes all their relations to poi, including
     * duplicates.
     */
    private class RemoveAction extends AbstractAction {
        private static final long serialVersionUID = -716085049547588877L;

        public RemoveAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
            // Starts disabled because nothing is selected when the pane opens.
            setEnabled(false);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            int[] selected = layerList.getSelectedIndices();

            @SuppressWarnings("unchecked")
            DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
            // Walks the indices from highest to lowest so each removal leaves the remaining
            // indices valid. With indices 1 and 3 selected, 3 is removed first, then 1.
            for (int i = selected.length - 1; i >= 0; i--) {
                AreaLayerModel layer = dlm.remove(selected[i]);
                // get rel
                List<FeragConfigRelationModel> rels = CollectionUtil.createStream(layer.iterableFeragConfigRels())
                        .filter(c -> new EqualsBuilder().append(poi, c.getDistributionOrderDeliveryPoi())
                                .isEquals())
                        .collect(Collectors.toList());
                rels.forEach((r) -> {
                    r.setConfig(null);
                    r.setDistributionOrderDeliveryPoi(null);
                    r.setLayer(null);
                    r.delete();
                });
            }
            // Disabled after removing; the next selection event enables it again.
            setEnabled(false);
        }
    }

    /**
     * Adds a layer that has no relation to poi yet by showing a combo of such layers in a yes/no
     * dialog.
     */
    private class AddAction extends AbstractAction {
        private static final long serialVersionUID = 5004054283190667304L;

        public AddAction() {
            super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
            // Disabled from the start when every candidate layer is already related to poi.
            setEnabled(!getAvailableLayers().isEmpty());
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            List<AreaLayerModel> availableLayers = getAvailableLayers();
            AbstractModelComboBox<AreaLayerModel> box = new AbstractModelComboBox<AreaLayerModel>(availableLayers,
                    false) {
                private static final long serialVersionUID = 8988412502296491955L;

                @Override
                protected String getStringRepresentation(AreaLayerModel t) {
                    return t.getDisplayname();
                }
            };
            int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(FeragConfigurationPane.this),
                    box, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"), JOptionPane.YES_NO_OPTION,
                    -1);
            if(d == JOptionPane.YES_OPTION) {
                AreaLayerModel layer = box.getSelectedItem();
                // The new relation gets the POI and the layer but no configuration; that is set
                // once the user picks one in the combo with the layer selected.
                FeragConfigRelationModel rel = new FeragConfigRelationModelImpl();
                rel.setDistributionOrderDeliveryPoi(poi);
                rel.setLayer(layer);

                @SuppressWarnings("unchecked")
                DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
                dlm.addElement(layer);
                // availableLayers was computed before this addition, so more than one entry means
                // at least one layer is still left. With two available, adding one leaves one and
                // the action stays enabled.
                setEnabled(availableLayers.size() > 1);
            }
        }

        /**
         * Returns allLayers minus the layers that poi's relations already point to, keeping
         * allLayers' sort order.
         */
        private List<AreaLayerModel> getAvailableLayers() {
            Set<AreaLayerModel> already = CollectionUtil.createStream(poi.iterableFeragConfigRels())
                    .map(r -> r.getLayer()).collect(Collectors.toSet());
            return allLayers.stream().filter(l -> !already.contains(l)).collect(Collectors.toList());
        }
    }

    /**
     * Cleans up poi's relations so each layer appears once, then lists the related layers. Only
     * layers also in allLayers are shown, in allLayers order.
     */
    private void fillValues() {
        Set<AreaLayerModel> setLayers = new HashSet<>();
        // Iterates over a list copy of the relations, since relations are deleted during the loop.
        CollectionUtil.iterableToList(poi.iterableFeragConfigRels()).forEach((r) -> {
            AreaLayerModel layer = r.getLayer();
            // The first relation seen for a layer is kept; any later one for the same layer is
            // detached and deleted.
            if (setLayers.contains(layer)) {
                r.setConfig(null);
                r.setDistributionOrderDeliveryPoi(null);
                r.setLayer(null);
                r.delete();
            } else {
                setLayers.add(layer);
            }
        });

        @SuppressWarnings("unchecked")
        DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
        // Walking allLayers instead of setLayers keeps the sorted order and leaves out related
        // layers of other generation types.
        allLayers.forEach((l) -> {
            if (setLayers.contains(l)) {
                dlm.addElement(l);
            }
        });
    }

    public void close() {

    }
}
