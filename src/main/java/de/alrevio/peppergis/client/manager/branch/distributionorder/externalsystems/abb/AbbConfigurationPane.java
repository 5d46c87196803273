/*
 * Lets the user edit, for one delivery POI, which area layers have an ABB transmission
 * configuration relation, which configuration each uses, and three text values on that relation.
 * The left side lists layers that already have a relation to the POI, with add and remove buttons.
 * The right side shows a configuration combo box and three text fields for the selected layer.
 * Selecting a layer loads its relation into the right side, and each later combo or text change is
 * written straight into that relation, which is created if missing. Each of these handlers keeps
 * only the first relation per layer and POI and deletes the others.
 */
package de.alrevio.peppergis.client.manager.branch.distributionorder.externalsystems.abb;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigRelationModel;
import de.alrevio.peppergis.client.model.externalsystems.AbbTransmissionConfigRelationModelImpl;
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
import java.util.function.BiConsumer;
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
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public class AbbConfigurationPane extends JSplitPane {

	private static final long serialVersionUID = 2616734990408978566L;


	private JList<AreaLayerModel> layerList;
	private Action addAction;
	private Action removeAction;
	private AbstractModelComboBox<AbbTransmissionConfigModel> configs;
	private JTextField sourceSupplier;
	private JTextField sourceApplication;
	private JTextField accountName;

	/**
	 * Every relation edited here belongs to this POI. Relations are matched to it with
	 * EqualsBuilder, which compares by equals and treats two nulls as equal.
	 */
	private PoiModel poi;

	/**
	 * Layers of the three generation types requested in the constructor, sorted by display name
	 * and then id. This list sets the display order in fillValues and is the pool that AddAction
	 * offers from.
	 */
	private List<AreaLayerModel> allLayers;

	public AbbConfigurationPane(PoiModel poi, ModelEnviroment modelEnviroment) {
		super(JSplitPane.HORIZONTAL_SPLIT);
		this.poi = poi;
		// area-layers für freie objekte
		allLayers = modelEnviroment.getAllCaller().getAreaCaller()
				.getAreaLayersForType(new AreaObjectGenInfoDiscriminator[] {
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND,
						AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE })
				.stream()
				.sorted((l1, l2) -> new ComparatorBuilder().append(l1.getDisplayname(), l2.getDisplayname())
						.append(l1.getId(), l2.getId()).compare())
				.collect(Collectors.toList());
		// buildLayout must run before fillValues, because the list model that fillValues fills is
		// created during layout.
		buildLayout(modelEnviroment);
		fillValues();

		Dimension dim = getPreferredSize();
		// Widens the preferred size by half. For example, a preferred width of 400 becomes 600
		// while the height stays the same.
		setPreferredSize(new Dimension(Math.round(dim.width * 1.5f), dim.height));
		// Deferred because the pane has no real width until it is laid out. A width of 600 would
		// put the divider at 180.
		SwingUtilities.invokeLater(() -> {
			int loc = Math.round(this.getWidth() * 0.3f);
			setDividerLocation(loc);
		});
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {

		// Both sides are built before any listeners are attached, because the listeners below use
		// layerList, configs and the text fields that these calls create.
		Component left = createLeftComponent();
		setLeftComponent(left);

		Component right = createRightComponent(modelEnviroment);
		setRightComponent(right);

		layerList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				int index = layerList.getSelectedIndex();
				// With no selection, the right side is cleared and locked so that no edits can be
				// made without a target layer.
				if (index < 0) {
					configs.setSelectedIndex(0);
					configs.setEnabled(false);
					sourceSupplier.setText("");
					sourceSupplier.setEditable(false);
					sourceApplication.setText("");
					sourceApplication.setEditable(false);
					accountName.setText("");
					accountName.setEditable(false);
				} else {
					@SuppressWarnings("unchecked")
					DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
					AreaLayerModel layer = dlm.elementAt(index);
					// Collects the selected layer's relations whose POI equals this POI. Normally
					// the list has zero or one entry.
					List<AbbTransmissionConfigRelationModel> rels = CollectionUtil
							.createStream(layer.iterableAbbTransmissionConfigRels())
							.filter(c -> new EqualsBuilder().append(poi, c.getDistributionOrderDeliveryPoi()).isEquals())
							.collect(Collectors.toList());
					Iterator<AbbTransmissionConfigRelationModel> iter = rels.iterator();
					AbbTransmissionConfigRelationModel rel = iter.hasNext() ? iter.next() : null;
					// Each relation after the first is detached from config, POI and layer and
					// then deleted, so the layer keeps a single relation to this POI.
					iter.forEachRemaining(r -> {
						r.setConfig(null);
						r.setDistributionOrderDeliveryPoi(null);
						r.setLayer(null);
						r.delete();
					});
					// A layer that has no relation yet shows the first combo entry and empty
					// fields. No relation is created at this point.
					if (rel == null) {
						configs.setSelectedIndex(0);
						sourceSupplier.setText("");
						sourceApplication.setText("");
						accountName.setText("");
					} else {
						configs.setSelectedValue(rel.getConfig());
						// Null values on the relation are shown as empty text.
						sourceSupplier.setText(StringUtil.nullToEmpty(rel.getSourceSupplier()));
						sourceApplication.setText(StringUtil.nullToEmpty(rel.getSourceApplication()));
						accountName.setText(StringUtil.nullToEmpty(rel.getAccountName()));
					}
					configs.setEnabled(true);
					sourceSupplier.setEditable(true);
					sourceApplication.setEditable(true);
					accountName.setEditable(true);
				}
			}
		});

		// Combo boxes fire this listener for both the deselect and the select event. Each call
		// writes the currently selected config, so the second call repeats the first.
		configs.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				int index = layerList.getSelectedIndex();
				if (index < 0) {
					return;
				} else {
					@SuppressWarnings("unchecked")
					DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
					AreaLayerModel layer = dlm.elementAt(index);
					// Nur eine Relation möglich und ggf vorhandene Relationen lösen.
					List<AbbTransmissionConfigRelationModel> rels = CollectionUtil
							.createStream(layer.iterableAbbTransmissionConfigRels())
							.filter(c -> new EqualsBuilder().append(poi, c.getDistributionOrderDeliveryPoi()).isEquals())
							.collect(Collectors.toList());
					Iterator<AbbTransmissionConfigRelationModel> iter = rels.iterator();
					AbbTransmissionConfigRelationModel rel = iter.hasNext() ? iter.next() : null;
					iter.forEachRemaining(r -> {
						r.setConfig(null);
						r.setDistributionOrderDeliveryPoi(null);
						r.setLayer(null);
						r.delete();
					});
					AbbTransmissionConfigModel config = configs.getSelectedItem();
					// Creates the relation on first use, linking it to this POI and the selected
					// layer before the config is set.
					if (rel == null) {
						rel = new AbbTransmissionConfigRelationModelImpl();
						rel.setDistributionOrderDeliveryPoi(poi);
						rel.setLayer(layer);
					}
					rel.setConfig(config);
				}
			}
		});

		// Each field gets its own listener, and the setter decides which relation property
		// receives that field's text.
		sourceSupplier.getDocument().addDocumentListener(
				new UpdatingDocumentListener(sourceSupplier, (r,t)->r.setSourceSupplier(t)));
		sourceApplication.getDocument().addDocumentListener(
				new UpdatingDocumentListener(sourceApplication, (r,t)->r.setSourceApplication(t)));
		accountName.getDocument().addDocumentListener(
				new UpdatingDocumentListener(accountName, (r,t)->r.setAccountName(t)));

	}

	private Component createRightComponent(ModelEnviroment modelEnviroment) {
		JPanel panel = new JPanel(new BorderLayout());
		JPanel innerPanel = new JPanel(new SpringLayout());
		// Counts label and field pairs so that makeCompactGrid gets a row count matching the
		// components added.
		int rowCount = 0;
		innerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.sftp.configuration")));
		List<AbbTransmissionConfigModel> configs = modelEnviroment.getAllCaller().getExternalSystemsCaller()
				.fetchAllAbbTransmissionConfigurations();
		this.configs = new AbstractModelComboBox<AbbTransmissionConfigModel>(configs, true) {

			private static final long serialVersionUID = 4666822843820722170L;

			@Override
			protected String getStringRepresentation(AbbTransmissionConfigModel t) {
				return t.getName();
			}
		};
		this.configs.setEnabled(false);
		innerPanel.add(this.configs);
		rowCount++;
		innerPanel.add(new JLabel("Source-Supplier"));
		this.sourceSupplier = new JTextField(10);
		this.sourceSupplier.setEditable(false);
		innerPanel.add(this.sourceSupplier);
		rowCount++;
		innerPanel.add(new JLabel("Source-Application"));
		this.sourceApplication = new JTextField(10);
		this.sourceApplication.setEditable(false);
		innerPanel.add(this.sourceApplication);
		rowCount++;
		innerPanel.add(new JLabel("Account-Name"));
		this.accountName = new JTextField(10);
		this.accountName.setEditable(false);
		innerPanel.add(this.accountName);
		rowCount++;
		// Lays out a grid with the counted rows and two columns, using 5-pixel offsets and
		// padding.
		SpringUtilities.makeCompactGrid(innerPanel, rowCount, 2, 5, 5, 5, 5);
		panel.add(SwingUtils.westify(innerPanel), BorderLayout.NORTH);

		return panel;
	}

	private Component createLeftComponent() {
		JPanel panel = new JPanel(new BorderLayout());
		this.layerList = new JList<>(new DefaultListModel<AreaLayerModel>());
		this.layerList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Shows each layer by its display name by handing that name to a fresh default renderer.
		this.layerList.setCellRenderer(new ListCellRenderer<AreaLayerModel>() {

			@Override
			public Component getListCellRendererComponent(JList<? extends AreaLayerModel> list, AreaLayerModel value,
					int index, boolean isSelected, boolean cellHasFocus) {
				return new DefaultListCellRenderer().getListCellRendererComponent(list, value.getDisplayname(), index,
						isSelected, cellHasFocus);
			}
		});
		panel.add(new JScrollPane(this.layerList), BorderLayout.CENTER);
		JPanel buttonPanel = new JPanel(new BorderLayout());
		// The action fields are assigned inline so that the selection listener below and the other
		// code can reach them.
		buttonPanel.add(new JButton(this.removeAction = new RemoveAction()), BorderLayout.WEST);
		buttonPanel.add(new JButton(this.addAction = new AddAction()), BorderLayout.EAST);
		panel.add(buttonPanel, BorderLayout.SOUTH);
		this.layerList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Remove is enabled only while at least one layer is selected.
				removeAction.setEnabled(AbbConfigurationPane.this.layerList.getSelectedIndices().length > 0);
			}
		});
		return panel;
	}

	/**
	 * Builds the initial list from the POI's existing relations and deletes duplicate relations
	 * for the same layer. For example, relations for layers A, B and A keep the first A, delete
	 * the second, and list A and B.
	 */
	private void fillValues() {
		Set<AreaLayerModel> setLayers = new HashSet<>();
		// Copied to a list first, so deleting relations does not happen while the POI's own
		// iterable is being walked.
		CollectionUtil.iterableToList(poi.iterableAbbTransmissionConfigRels()).forEach(r -> {
			AreaLayerModel layer = r.getLayer();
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
		// Adds layers in allLayers order, so the list is sorted. A related layer that is missing
		// from allLayers is not shown.
		allLayers.forEach(l -> {
			if (setLayers.contains(l)) {
				dlm.addElement(l);
			}
		});
	}

	public void close() {

	}

	/**
	 * Opens a dialog to pick one layer that has no relation to this POI yet. It then creates an
	 * empty relation for that layer and appends the layer to the list.
	 */
	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = 5004054283190667304L;

		public AddAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			// Enabled only if at least one candidate layer is still free.
			setEnabled(!getAvailableLayers().isEmpty());
		}

		@SuppressWarnings("unchecked")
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
			// The dialog shows a combo box of the free layers. JOptionPane's YES_OPTION and
			// OK_OPTION share the same value, so the check below matches Yes.
			int d = JOptionPane.showConfirmDialog(
					SwingUtils.findWindowOrInternalFrameParent(AbbConfigurationPane.this), box,
					ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"),
					JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
			if (d == JOptionPane.OK_OPTION) {
				AreaLayerModel layer = box.getSelectedItem();

				// The new relation has no config yet. One is set once the layer is selected and
				// the combo box or a field changes.
				AbbTransmissionConfigRelationModel rel = new AbbTransmissionConfigRelationModelImpl();
				rel.setDistributionOrderDeliveryPoi(poi);
				rel.setLayer(layer);

				@SuppressWarnings("unchecked")
				DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
				// Appended at the end, so the list is no longer sorted until the pane is rebuilt.
				dlm.addElement(layer);

				// availableLayers was computed before this addition, so one fewer layer is now
				// free. With 2 free, 1 remains and the action stays enabled. With 1 free, the
				// action is disabled.
				setEnabled(availableLayers.size() > 1);
			}
		}

		/**
		 * Free layers are the entries of allLayers that are not already the layer of one of the
		 * POI's relations, kept in allLayers order.
		 */
		private List<AreaLayerModel> getAvailableLayers() {
			Set<AreaLayerModel> already = CollectionUtil.createStream(poi.iterableAbbTransmissionConfigRels())
					.map(r -> r.getLayer()).collect(Collectors.toSet());
			return allLayers.stream().filter(l -> !already.contains(l)).collect(Collectors.toList());
		}

	}

	/**
	 * Removes the selected layers from the list and detaches and deletes every relation between
	 * each of those layers and this POI.
	 */
	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = -716085049547588877L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
			setEnabled(false);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void actionPerformed(ActionEvent e) {
			int[] selected = layerList.getSelectedIndices();
			DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
			// Walks the indices from the end so that removing one entry does not shift the ones
			// still to be removed. For selected indices {1, 3}, index 3 is removed first, then
			// index 1.
			for (int i = selected.length - 1; i >= 0; i--) {
				AreaLayerModel layer = dlm.remove(selected[i]);
				List<AbbTransmissionConfigRelationModel> rels = CollectionUtil
						.createStream(layer.iterableAbbTransmissionConfigRels())
						.filter(c -> new EqualsBuilder().append(poi, c.getDistributionOrderDeliveryPoi()).isEquals())
						.collect(Collectors.toList());
				// Config, POI and layer are cleared before delete, so the deleted relation keeps
				// no references.
				rels.forEach(r -> {
					r.setConfig(null);
					r.setDistributionOrderDeliveryPoi(null);
					r.setLayer(null);
					r.delete();
				});
			}
			// Disabled because the removed entries leave no selection.
			setEnabled(false);
		}
	}

	/**
	 * Writes a text field's content into the selected layer's relation on every document change,
	 * using the given setter to pick the property.
	 */
	private class UpdatingDocumentListener implements DocumentListener {

		private JTextField field;
		private BiConsumer<AbbTransmissionConfigRelationModel, String> valueSetter;

		public UpdatingDocumentListener(JTextField field, BiConsumer<AbbTransmissionConfigRelationModel, String> valueSetter) {
			this.field = field;
			this.valueSetter = valueSetter;
		}

		/**
		 * Insert, remove and attribute changes are all handled the same way, each by a full
		 * rewrite of the field's current text.
		 */
		@Override
		public void insertUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void removeUpdate(DocumentEvent e) {
			update();
		}

		@Override
		public void changedUpdate(DocumentEvent e) {
			update();
		}

		/**
		 * Uses the same find-first, delete-rest and create-if-missing steps as the combo listener,
		 * then stores the text. Nothing is done when no layer is selected.
		 */
		private void update() {
			int index = layerList.getSelectedIndex();
			if (index < 0) {
				return;
			} else {
				@SuppressWarnings("unchecked")
				DefaultListModel<AreaLayerModel> dlm = (DefaultListModel<AreaLayerModel>) layerList.getModel();
				AreaLayerModel layer = dlm.elementAt(index);
				// Nur eine Relation möglich und ggf vorhandene Relationen lösen.
				List<AbbTransmissionConfigRelationModel> rels = CollectionUtil
						.createStream(layer.iterableAbbTransmissionConfigRels())
						.filter(c -> new EqualsBuilder().append(poi, c.getDistributionOrderDeliveryPoi()).isEquals())
						.collect(Collectors.toList());
				Iterator<AbbTransmissionConfigRelationModel> iter = rels.iterator();
				AbbTransmissionConfigRelationModel rel = iter.hasNext() ? iter.next() : null;
				iter.forEachRemaining(r -> {
					r.setConfig(null);
					r.setDistributionOrderDeliveryPoi(null);
					r.setLayer(null);
					r.delete();
				});
				String text = field.getText();
				AbbTransmissionConfigModel config = configs.getSelectedItem();
				if (rel == null) {
					rel = new AbbTransmissionConfigRelationModelImpl();
					rel.setDistributionOrderDeliveryPoi(poi);
					rel.setLayer(layer);
				}
				// The whole field text is stored, and an empty field stores an empty string.
				valueSetter.accept(rel, text);
			}

		}
	}

}
