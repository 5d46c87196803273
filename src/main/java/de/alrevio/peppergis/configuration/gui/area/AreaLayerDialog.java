/*
 * Provides a modal dialog for editing area layers: a list of layers on the left, editor tabs on
 * the right, and a panel for the global mark colour below. Selecting a layer loads its name,
 * discriminator, renderer styles, print info and logo into the editors. Name, discriminator, print
 * info and logo edits go straight to the layer model, but renderer styles are buffered in
 * propertiesToSet. They are buffered when the selection moves away and are keyed by the layer id,
 * or by "T" plus a temporary UUID for unsaved layers. The constructor opens an undo transaction,
 * and OkAction closes it, persists it, rewrites temporary keys to real ids and saves everything
 * into the user properties.
 */
package de.alrevio.peppergis.configuration.gui.area;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.image.ImageComboBoxChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.editor.ColorValueEditor;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.util.AbstractDocumentListener;
import de.alrevio.peppergis.configuration.gui.area.action.AbstractDuplicateLayerAction;
import de.alrevio.peppergis.configuration.gui.renderer.AreaDefaultRendererChooserPane;
import de.alrevio.peppergis.configuration.gui.renderer.LineDefaultRendererChooserPane;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.UserRole;
import de.alrevio.util.PropertyUtil;
import de.alrevio.util.geo.swing.FreeHandMarkerNavigatorRenderer;
import de.alrevio.util.geo.swing.PaintUtil;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.datatypes.Tupel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This dialog is the dialog to edit rendering parameter for the areas
 * 
 * 
 */
public class AreaLayerDialog extends CommonDialog {

	private static final long serialVersionUID = -1076944764891544148L;

	private static final Logger LOGGER = LoggerFactory.getLogger(AreaLayerDialog.class);

	/**
	 * Resolved once when the class loads; getNewAreaLayerName uses it as the base name for layers
	 * created with the add button.
	 */
	private static final String NEW_AREA_LAYER_NAME = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.newLayer");

	private ModelEnviroment modelEnviroment;

	/**
	 * Holds AreaLayerElement wrappers in a DefaultListModel; the casts throughout this class
	 * depend on that.
	 */
	private JList areaLayers;

	private JTextField areaDisplayName;

	private EnumComboBox<AreaObjectGenInfoDiscriminator> discriminator;

	/**
	 * Fill style editor; markAreaRendererPane below edits the marked-area style and
	 * lineRendererPane the border style, each under its own property prefix.
	 */
	private AreaDefaultRendererChooserPane areaRendererPane;

	private AreaDefaultRendererChooserPane markAreaRendererPane;

	private LineDefaultRendererChooserPane lineRendererPane;

	private DialogDisposeAction disposeAction;

	private OkAction okAction;

	private AddLayerAction addLayerAction;

	private DeleteLayerAction deleteLayerAction;

	private AbstractDuplicateLayerAction regularDuplicateLayerAction;

	private AbstractDuplicateLayerAction splitDuplicateLayerAction;

	/**
	 * Index of the layer whose values the editors currently show, or null when none is selected.
	 * The buffering, delete and duplicate code read it instead of the live JList selection.
	 */
	private Integer lastSelectedIndex;

	/**
	 * add <LayerId, <AreaLayerModel, AreaProperties>>
	 */
	private Map<String, Tupel<AreaLayerModel, Properties>> propertiesToSet = new HashMap<String, Tupel<AreaLayerModel, Properties>>();

	private String applicationName;

	private ColorValueEditor markColorEditor;

	/**
	 * Holds alpha on a 0 to 100 scale; it is converted to the 0 to 255 colour scale when read and
	 * written.
	 */
	private JSpinner markAlpha;

	private AreaLayerDetaillessConfigurationPane areaLayerDetaillessConfigurationPane;

	private JTextArea printInfo;

	private ImageComboBoxChooserPane imageComboBoxChooserPane;

	/**
	 * Whether micro and macro cell layers may be offered, as reported by the area caller;
	 * filterDiscriminators reads both flags.
	 */
	private boolean micro;

	private boolean macro;

	public AreaLayerDialog(Window owner, ModelEnviroment modelEnviroment, String applicationName) {
		super(owner, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer.configuration"), Dialog.ModalityType.APPLICATION_MODAL);
		this.disposeAction = new DialogDisposeAction(this);
		this.okAction = new OkAction();
		this.addLayerAction = new AddLayerAction();
		this.deleteLayerAction = new DeleteLayerAction();
		this.modelEnviroment = modelEnviroment;
		this.applicationName = applicationName;
		// Both flags must be set before buildLayout, because building the discriminator combo box
		// already filters by them.
		this.micro = this.modelEnviroment.getAllCaller().getAreaCaller().isMicroCellAllowed();
		this.macro = this.modelEnviroment.getAllCaller().getAreaCaller().isMacroCellAllowed();

		// The two duplicate actions differ only in their flags: the regular one passes split false
		// and selectAreas true, the split one the reverse.
		regularDuplicateLayerAction = new DialogDuplicateLayerAction(this, modelEnviroment, false, true);
		splitDuplicateLayerAction = new DialogDuplicateLayerAction(this, modelEnviroment, true, false);

		// Order matters here: the layout creates the list and editors that fillData fills. The
		// undo transaction starts only after loading, and OkAction finishes it.
		buildLayout();

		pack();
		center();
		fillData();
		modelEnviroment.getUndoManager().startTransaction();
	}

	@Override
	protected Action getCancelAction() {
		return disposeAction;
	}

	@Override
	protected Component getMainComponent() {
		// Builds a new panel on every call and reassigns the component fields, so the editors the
		// rest of the class uses are the ones from the latest call.
		return createMainTab();
	}

	private JPanel createMainTab() {
		JPanel panel = new JPanel(new SpringLayout());
		JSplitPane layerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		JPanel listPanel = createLayerListPanel();
		layerPanel.setLeftComponent(listPanel);

		JTabbedPane tabbedPane = new JTabbedPane();
		JPanel editPanel = createCommonEditPanel();
		tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common"), editPanel);
		JPanel detaillessPane = createDetaillessPane();
		// The detailless pane is always created, because the selection listener and OkAction call
		// it, but only ADMIN users get it as a visible tab.
		if (ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.ADMIN)) {
			tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.detailless.configuration"), detaillessPane);
		}
		layerPanel.setRightComponent(tabbedPane);
		panel.add(layerPanel);

		// mark color
		JPanel markColorPanel = new JPanel(new SpringLayout());

		String markColorString = ModelEnviroment.getProperties().getProperty("areas.markColor");
		String markAlphaString = ModelEnviroment.getProperties().getProperty("areas.markAlpha");

		// The default takes only the RGB of AREACOLOR; the three-argument Color constructor makes
		// it fully opaque (alpha 255).
		Color markColor = new Color(FreeHandMarkerNavigatorRenderer.AREACOLOR.getRed(), FreeHandMarkerNavigatorRenderer.AREACOLOR.getGreen(), FreeHandMarkerNavigatorRenderer.AREACOLOR.getBlue());

		if (markColorString != null) {
			Color extractedColor = PaintUtil.extractColor(0, markColorString);
			if (extractedColor != null) {
				// A parsed colour keeps the current alpha, so only RGB comes from the stored
				// colour string.
				markColor = new Color(extractedColor.getRed(), extractedColor.getGreen(), extractedColor.getBlue(), markColor.getAlpha());
			}
		}

		// The stored alpha uses the 0 to 100 scale written by OkAction, so it is converted with
		// transform100BaseAlpha. Without a stored alpha the colour stays opaque.
		Integer alpha = FreeHandMarkerNavigatorRenderer.AREACOLOR.getAlpha();
		if (markAlphaString != null) {
			try {
				alpha = Integer.valueOf(markAlphaString);
			} catch (Exception e1) {
				// ignore, keep the default alpha
			}
			if (alpha != null) {
				markColor = new Color(markColor.getRed(), markColor.getGreen(), markColor.getBlue(), PaintUtil.transform100BaseAlpha(alpha));
			}
		}

		markColorPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.color")));
		markColorEditor = new ColorValueEditor(markColor);
		markColorPanel.add(markColorEditor);
		markColorPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.color.alpha")));
		// Converts the 0 to 255 alpha back to the 0 to 100 scale for the spinner, which is limited
		// to 0..100 in steps of 1.
		markAlpha = new JSpinner(new SpinnerNumberModel(PaintUtil.transform256BaseAlpha(markColor.getAlpha()).intValue(), 0, 100, 1));

		markColorPanel.add(markAlpha);
		// Two rows of label and editor: colour, then alpha.
		SpringUtilities.makeCompactGrid(markColorPanel, 2, 2, 5, 5, 2, 2);
		panel.add(markColorPanel);
		// The outer grid has two rows: the list/editor split pane on top and the mark colour panel
		// below.
		SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 2, 2);
		// end mark
		return panel;
	}

	private JPanel createDetaillessPane() {
		areaLayerDetaillessConfigurationPane = new AreaLayerDetaillessConfigurationPane(modelEnviroment);

		return areaLayerDetaillessConfigurationPane;
	}

	private JPanel createCommonEditPanel() {
		JPanel editPanel = new JPanel(new BorderLayout());
		JPanel subEditPanel = new JPanel(new SpringLayout());

		JPanel subSubEditPanel = new JPanel(new SpringLayout());
		areaDisplayName = new JTextField(10);
		// Every keystroke writes the name straight into the selected layer model.
		areaDisplayName.getDocument().addDocumentListener(new TextDocumentListener());
		subSubEditPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name")));
		subSubEditPanel.add(areaDisplayName);
		SpringUtilities.makeCompactGrid(subSubEditPanel, 1, 2, 2, 2, 5, 5);
		subEditPanel.add(subSubEditPanel);

		subSubEditPanel = new JPanel(new SpringLayout());
		subSubEditPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(AreaObjectGenInfoDiscriminator.class.getName())));

		AreaObjectGenInfoDiscriminator[] discriminator = filterDiscriminators();

		// The combo box offers only the filtered discriminators. It stays disabled until an
		// unsaved layer is selected (see the selection listener).
		this.discriminator = new EnumComboBox<AreaObjectGenInfoDiscriminator>(AreaObjectGenInfoDiscriminator.class, false, discriminator);
		this.discriminator.addActionListener(new DiscriminatorActionListener());
		this.discriminator.setEnabled(false);
		subSubEditPanel.add(this.discriminator);
		SpringUtilities.makeCompactGrid(subSubEditPanel, 1, 2, 2, 2, 5, 5);
		subEditPanel.add(subSubEditPanel);

		// lines
		subEditPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.line.rendering")));
		lineRendererPane = new LineDefaultRendererChooserPane(modelEnviroment);
		lineRendererPane.setEnabled(false);
		subEditPanel.add(lineRendererPane);

		// areas
		subEditPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.rendering")));
		areaRendererPane = new AreaDefaultRendererChooserPane(modelEnviroment);
		areaRendererPane.setEnabled(false);
		subEditPanel.add(areaRendererPane);

		// marked areas
		subEditPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.rendering.mark")));
		markAreaRendererPane = new AreaDefaultRendererChooserPane(modelEnviroment);
		markAreaRendererPane.setEnabled(false);
		subEditPanel.add(markAreaRendererPane);

		// print info
		subEditPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.arealayer.printInfo")));
		printInfo = new JTextArea("", 3, 20);
		printInfo.setEditable(false);
		// Writes print info into the selected model only for admins or AREA_ADMIN; unlike the name
		// listener, DISPONENT_SUPER is not accepted here.
		printInfo.getDocument().addDocumentListener(new AbstractDocumentListener() {

			@Override
			protected void handleChange() {
				AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
				if (areaLayerElement != null) {

					if (ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasUserRole(UserRole.AREA_ADMIN)) {
						areaLayerElement.getAreaLayerModel().setPrintInfo(printInfo.getText());
						// JComponent.repaint(10) schedules a repaint within 10 ms so the list cell
						// shows the changed model.
						areaLayers.repaint(10);
					}
				}
			}
		});
		subEditPanel.add(new JScrollPane(printInfo));

		subEditPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.image")));
		imageComboBoxChooserPane = new ImageComboBoxChooserPane(modelEnviroment);
		subEditPanel.add(imageComboBoxChooserPane);
		imageComboBoxChooserPane.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
				if (areaLayerElement != null) {

					if (ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasUserRole(UserRole.AREA_ADMIN)) {
						areaLayerElement.getAreaLayerModel().setLogo(imageComboBoxChooserPane.getSelectedItem());
						areaLayers.repaint(10);
					}
				}

			}
		});

		// Twelve rows in one column must match the children added above: two sub-panels, then five
		// label/editor pairs. Adding a row means changing this count.
		SpringUtilities.makeCompactGrid(subEditPanel, 12, 1, 5, 5, 2, 2);
		editPanel.add(subEditPanel, BorderLayout.CENTER);
		return editPanel;
	}

	private AreaObjectGenInfoDiscriminator[] filterDiscriminators() {
		AreaObjectGenInfoDiscriminator[] discriminator = AreaObjectGenInfoDiscriminator.values();
		// The array shrinks by one for each disallowed cell type. For example, with five enum
		// values and macro disallowed, it holds four. Enum order is kept, so index i never
		// overruns.
		AreaObjectGenInfoDiscriminator[] mDiscriminator = new AreaObjectGenInfoDiscriminator[discriminator.length - (micro ? 0 : 1) - (macro ? 0 : 1)];
		int i = 0;

		for (AreaObjectGenInfoDiscriminator disc : discriminator) {
			switch (disc) {
			case AREA_OBJECT_MICRO_CELL:
				if (micro) {
					mDiscriminator[i++] = disc;
				}
				break;
			case AREA_OBJECT_MACRO_CELL:
				if (macro) {
					mDiscriminator[i++] = disc;
				}
				break;
			default:
				mDiscriminator[i++] = disc;
			}
		}
		discriminator = mDiscriminator;
		return discriminator;
	}

	private JPanel createLayerListPanel() {
		JPanel listPanel = new JPanel(new BorderLayout());

		areaLayers = new JList();
		JScrollPane scroll = new JScrollPane(areaLayers);
		listPanel.add(scroll, BorderLayout.CENTER);
		areaLayers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		areaLayers.addListSelectionListener(new AreaListSelectionListener());

		JPanel listButtonPanel = new JPanel(new FlowLayout());
		JButton addButton = new JButton(addLayerAction);
		listButtonPanel.add(addButton);
		listButtonPanel.add(new JButton(regularDuplicateLayerAction));
		listButtonPanel.add(new JButton(splitDuplicateLayerAction));
		JButton deleteButton = new JButton(deleteLayerAction);
		listButtonPanel.add(deleteButton);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(listButtonPanel, BorderLayout.EAST);

		listPanel.add(buttonPanel, BorderLayout.SOUTH);
		listPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		return listPanel;
	}

	@Override
	protected Action getOkAction() {
		return okAction;
	}

	private void fillData() {
		// Loads only layers whose type is offered, using the same filter as the combo box.
		AreaObjectGenInfoDiscriminator[] discriminator = filterDiscriminators();

		Collection<AreaLayerModel> areaLayers = modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(discriminator);

		DefaultListModel listModel = new DefaultListModel();
		for (AreaLayerModel areaLayerModel : areaLayers) {
			listModel.addElement(new AreaLayerElement(areaLayerModel));
		}
		this.areaLayers.setModel(listModel);
		// Starts with no selection, so every editor stays disabled until the user picks a layer.
		this.areaLayers.setSelectedIndices(new int[0]);

		areaDisplayName.setEnabled(false);

		printInfo.setEditable(false);

		imageComboBoxChooserPane.setEnabled(false);
	}

	private void putPropertiesForAreaLayer() {
		// Does nothing when no layer was selected, because the editors then hold no layer's
		// values.
		if (lastSelectedIndex != null) {
			AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getModel().getElementAt(lastSelectedIndex);

			AreaLayerModel areaLayerModel = areaLayerElement.getAreaLayerModel();
			Long id = areaLayerModel.getId();
			// Unsaved layers have no id and are keyed as "T" plus their temporary UUID. Id 42
			// gives prefixes like "layerstyle.42.fill", an unsaved layer
			// "layerstyle.T<uuid>.fill". OkAction later replaces the T part with the real id.
			String idString = id == null ? "T" + areaLayerModel.getTempUUID() : id.toString();

			Properties areaProps = areaRendererPane.createProperties("layerstyle." + idString + ".fill");
			Properties borderProps = lineRendererPane.createProperties("layerstyle." + idString + ".border");
			Properties markProps = markAreaRendererPane.createProperties("layerstyle." + idString + ".mark");
			// Replaces any earlier entry for the same layer, so the latest editor state is what
			// OkAction writes.
			propertiesToSet.put(idString, new Tupel<AreaLayerModel, Properties>(areaLayerModel, PropertyUtil.mergeProperties(areaProps, borderProps, markProps)));
		}
	}

	/**
	 * Rescans the whole list after every clash, so chained suffixes are found. With "New" and
	 * "New_1" present, pass one maps "New" to "New_1", pass two maps that to "New_2", and pass
	 * three finds no match and returns "New_2".
	 */
	private String getNewAreaLayerName(String defaultName) {
		String newName = defaultName;
		int suffixCount = 1;

		DefaultListModel listModel = (DefaultListModel) areaLayers.getModel();

		int size = listModel.getSize();
		boolean found;
		do {
			found = true;
			for (int i = 0; i < size; i++) {
				AreaLayerElement element = (AreaLayerElement) listModel.getElementAt(i);
				if (element.getAreaLayerModel().getDisplayname().equals(newName)) {
					newName = defaultName + "_" + suffixCount;
					suffixCount++;
					found = false;
					break;
				}
			}
		} while (!found);
		return newName;
	}

	private class DialogDuplicateLayerAction extends AbstractDuplicateLayerAction {

		private static final long serialVersionUID = -1310112740466709313L;

		public DialogDuplicateLayerAction(Window parent, ModelEnviroment modelEnviroment, boolean split, boolean selectAreas) {
			super(parent, modelEnviroment, split, selectAreas);
		}

		@Override
		protected AreaLayerModel getSelectedAreaLayer() {
			// Uses lastSelectedIndex, so it returns null when the editors show no layer.
			if (lastSelectedIndex != null) {
				DefaultListModel dlm = (DefaultListModel) areaLayers.getModel();
				AreaLayerElement element = (AreaLayerElement) dlm.getElementAt(lastSelectedIndex);
				return element.getAreaLayerModel();
			}

			return null;
		}

		@Override
		protected String getNewAreaLayerName(String displayname) {
			return AreaLayerDialog.this.getNewAreaLayerName(displayname);
		}

		@Override
		protected void addAndSelectAreaLayer(AreaLayerModel layerModel) {
			DefaultListModel dlm = (DefaultListModel) areaLayers.getModel();
			dlm.addElement(new AreaLayerElement(layerModel));
			// Appending and selecting fires the selection listener, which buffers the previous
			// layer's styles and loads the copy.
			areaLayers.setSelectedIndex(dlm.size() - 1);
		}

	}

	private class DeleteLayerAction extends AbstractAction {

		private static final long serialVersionUID = -1086286998318286451L;

		public DeleteLayerAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"));

			this.setEnabled(ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.AREA_ADMIN, UserRole.DISPONENT_SUPER));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (lastSelectedIndex != null) {

				// The confirmation text names the layer through the selected element's toString.
				int d = JOptionPane.showConfirmDialog(AreaLayerDialog.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.delete.confirmDeleteAlert", areaLayers.getSelectedValue().toString()), ModelEnviroment.getMessageResolver()
						.resolveMessage("messages.default.delete"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);

				if (d == JOptionPane.OK_OPTION) {
					AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getModel().getElementAt(lastSelectedIndex);
					AreaLayerModel areaLayer = areaLayerElement.getAreaLayerModel();
					Long deletedId = areaLayer.getId();
					// Drops any buffered styles so OkAction does not write properties for the
					// deleted layer.
					propertiesToSet.remove(deletedId == null ? "T" + areaLayer.getTempUUID() : deletedId.toString());
					// An unsaved layer only needs the model deleted. A saved one is also deleted
					// through the area caller, evicted from the model cache and taken out of the
					// undo manager's change set.
					if (areaLayer.getId() == null) {
						areaLayer.delete();
					} else {
						modelEnviroment.getAllCaller().getAreaCaller().deleteAreaLayer(areaLayer);
						modelEnviroment.getModelCache().evictModel(areaLayer);
						modelEnviroment.getUndoManager().removeFromChangeObjects(areaLayer);
					}
					DefaultListModel listModel = (DefaultListModel) areaLayers.getModel();
					// Cleared before removal, so the selection event that removal can trigger does
					// not buffer styles through a stale index.
					lastSelectedIndex = null;
					// DefaultListModel.removeElement matches with equals, so this fresh wrapper
					// finds the listed one only through AreaLayerElement's equality.
					listModel.removeElement(new AreaLayerElement(areaLayer));
				}
			}
		}
	}

	private class AddLayerAction extends AbstractAction {

		private static final long serialVersionUID = -1086286998318286451L;

		public AddLayerAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));

			this.setEnabled(ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.AREA_ADMIN, UserRole.DISPONENT_SUPER));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			DefaultListModel listModel = (DefaultListModel) areaLayers.getModel();
			int size = listModel.getSize();
			// The new model has no id, so it is keyed by its temporary UUID and its discriminator
			// stays editable.
			AreaLayerModel newAreaLayerModel = new AreaLayerModelImpl();
			newAreaLayerModel.setDisplayname(getNewAreaLayerName(NEW_AREA_LAYER_NAME));
			listModel.addElement(new AreaLayerElement(newAreaLayerModel));

			// The size taken before adding equals the new element's index; selecting it fires the
			// selection listener.
			areaLayers.setSelectedIndex(size);
		}
	}

	private class OkAction extends AbstractAction {

		private static final long serialVersionUID = 3280449595070962158L;

		public OkAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The detailless pane pushes its values and the transaction is finished before
			// anything is stored.
			areaLayerDetaillessConfigurationPane.setCurrentValues();
			modelEnviroment.getUndoManager().finishTransaction("");
			try {
				// update properties
				putPropertiesForAreaLayer();
				// persist changes
				modelEnviroment.getUndoManager().storeTransactions();

				// store properties to the config values of the user

				Properties mProperties = ModelEnviroment.getProperties();

				for (Map.Entry<String, Tupel<AreaLayerModel, Properties>> entry : propertiesToSet.entrySet()) {
					Tupel<AreaLayerModel, Properties> tupel = entry.getValue();
					AreaLayerModel areaLayerModel = tupel.getElement1();
					Properties sProperties = tupel.getElement2();
					for (Map.Entry<Object, Object> sEntry : sProperties.entrySet()) {
						String key = sEntry.getKey().toString();
						// Only keys whose segment after the first dot starts with 'T' are
						// rewritten. For "layerstyle.Tabc.fill.color" with id 17: start is
						// "layerstyle.", end is "Tabc.fill.color", and the result is
						// "layerstyle.17.fill.color".
						int firstdot = key.indexOf('.');
						if (key.charAt(firstdot + 1) == 'T') {
							String start = key.substring(0, firstdot + 1);
							String end = key.substring(firstdot + 1);
							firstdot = end.indexOf('.');
							key = start + areaLayerModel.getId().toString() + end.substring(firstdot);
						}
						// key == layerstyle.id.[fill|border|mark]...
						mProperties.setProperty(key, sEntry.getValue().toString());
					}
				}

				// The alpha is saved on the 0 to 100 scale that createMainTab reads back on the
				// next open.
				mProperties.setProperty("areas.markColor", markColorEditor.getSerializedValue());
				Integer markAlphaValue = (Integer) markAlpha.getValue();
				mProperties.setProperty("areas.markAlpha", markAlphaValue.toString());

				// set the values in the model
				Color markColor = markColorEditor.getValue();
				// The renderer needs 0 to 255 alpha, so the spinner value is converted before the
				// new mark colour is set.
				Integer r256Alpha = PaintUtil.transform100BaseAlpha(markAlphaValue);
				markColor = new Color(markColor.getRed(), markColor.getGreen(), markColor.getBlue(), r256Alpha);
				FreeHandMarkerNavigatorRenderer.setMarkColor(markColor);

				// Sends the whole merged property set to the server. The dialog is disposed only
				// if nothing before this threw a ValidateException; otherwise it stays open and
				// the undo manager handles the error.
				modelEnviroment.getAllCaller().getBaseCaller().updateUserProperties(mProperties);
				dispose();
			} catch (ValidateException e1) {
				modelEnviroment.getUndoManager().handleValidateException(e1);
			}
		}

	}

	private class DiscriminatorActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
			if (areaLayerElement != null) {
				// The chosen discriminator goes straight into the selected layer model.
				areaLayerElement.getAreaLayerModel().setDiscriminator(discriminator.getSelectedValue());
			}
		}
	}

	private class TextDocumentListener implements DocumentListener {
		/**
		 * @param event
		 * 
		 * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
		 */
		@Override
		public void insertUpdate(DocumentEvent event) {
			handleChange();
		}

		/**
		 * @param event
		 * 
		 * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
		 */
		@Override
		public void removeUpdate(DocumentEvent event) {
			handleChange();
		}

		/**
		 * @param event
		 * 
		 * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
		 */
		@Override
		public void changedUpdate(DocumentEvent event) {
			handleChange();
		}

		private void handleChange() {
			AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
			if (areaLayerElement != null) {

				// Accepts admins, AREA_ADMIN and DISPONENT_SUPER, the same roles that enable the
				// add and delete actions.
				if (ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.AREA_ADMIN, UserRole.DISPONENT_SUPER)) {
					areaLayerElement.getAreaLayerModel().setDisplayname(areaDisplayName.getText());
					areaLayers.repaint(10);
				}
			}
		}
	}

	private class AreaListSelectionListener implements ListSelectionListener {

		/**
		 * 
		 * @param e
		 * 
		 * @see javax.swing.event.ListSelectionListener#valueChanged(javax.swing.event.ListSelectionEvent)
		 */
		@Override
		public void valueChanged(ListSelectionEvent e) {
			// Buffers the styles of the layer being left. The index check skips events that leave
			// the same row selected.
			if (lastSelectedIndex != null && !lastSelectedIndex.equals(areaLayers.getSelectedIndex())) {
				putPropertiesForAreaLayer();
			}
			AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
			AreaLayerModel areaLayerModel = null;
			if (areaLayerElement == null) {
				// Nothing selected: clear and disable all editors and forget the last index, so
				// later buffering and deletes do nothing.
				areaDisplayName.setText("");
				areaDisplayName.setEnabled(false);
				discriminator.setEnabled(false);
				areaRendererPane.setEnabled(false);
				markAreaRendererPane.setEnabled(false);
				lineRendererPane.setEnabled(false);
				printInfo.setEditable(false);
				lastSelectedIndex = null;

				imageComboBoxChooserPane.setSelectedItem(null);
				imageComboBoxChooserPane.setEnabled(false);
			} else {
				areaLayerModel = areaLayerElement.getAreaLayerModel();
				Long id = areaLayerModel.getId();
				String idString = id == null ? "T" + areaLayerModel.getTempUUID() : id.toString();
				// setText fires the name listener, which writes this same text back into the model
				// for users with an editing role.
				areaDisplayName.setText(areaLayerModel.getDisplayname());
				areaDisplayName.setEnabled(ModelEnviroment.getUserInformation().isAdmin() || ModelEnviroment.getUserInformation().hasAtLeastOneRole(UserRole.AREA_ADMIN, UserRole.DISPONENT_SUPER));

				// set the renderer values
				Tupel<AreaLayerModel, Properties> tupel = propertiesToSet.get(idString);
				// Passes the styles buffered in this dialog, or null when the layer has not been
				// edited yet, so unsaved edits survive switching layers.
				Properties tempProperties = tupel == null ? null : tupel.getElement2();
				areaRendererPane.loadValues("layerstyle." + idString + ".fill", tempProperties);
				lineRendererPane.loadValues("layerstyle." + idString + ".border", tempProperties);
				markAreaRendererPane.loadValues("layerstyle." + idString + ".mark", tempProperties);

				areaRendererPane.setEnabled(true);
				lineRendererPane.setEnabled(true);
				markAreaRendererPane.setEnabled(true);

				AreaObjectGenInfoDiscriminator discriminator2 = areaLayerModel.getDiscriminator();
				if (discriminator2 == null) {
					// A layer without a discriminator shows the first offered entry.
					discriminator.setSelectedIndex(0);
				} else {
					discriminator.setSelectedValue(discriminator2);
				}
				// The type can be changed only for layers that have not been saved yet.
				discriminator.setEnabled(id == null);

				// Setting the text also fires the print info listener, which writes it back for
				// admins and AREA_ADMIN.
				printInfo.setText(areaLayerModel.getPrintInfo() == null ? "" : areaLayerModel.getPrintInfo());
				printInfo.setEditable(true);

				// Recorded only after loading, so the buffering at the start of the next event
				// targets the layer just shown.
				lastSelectedIndex = areaLayers.getSelectedIndex();

				imageComboBoxChooserPane.setSelectedItem(areaLayerModel.getLogo());
				imageComboBoxChooserPane.setEnabled(true);
			}
			// Passes null when nothing is selected, so the detailless pane follows the list
			// selection.
			areaLayerDetaillessConfigurationPane.setAreaLayer(areaLayerModel);
		}
	}
}
