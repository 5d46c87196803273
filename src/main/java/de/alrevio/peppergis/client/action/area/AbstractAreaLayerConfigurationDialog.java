/*
 * Shows a modal dialog that lists area layers on the left and edits the selected layer's name,
 * discriminator and border, fill and mark rendering on the right, with subclasses supplying extra
 * tabs, rows, header and list buttons. Leaving a layer stores its rendering settings in
 * propertiesToSet under the layer id, or "T" plus its temporary UUID when it has no id, and
 * returning to that layer reloads them. Name and discriminator edits go straight into the layer
 * models inside an undo transaction that the constructor opens. OK validates the names, finishes
 * and stores the transaction, rewrites temporary keys to the new ids and saves all collected
 * settings as user properties. Cancel rolls the transaction back.
 */
package de.alrevio.peppergis.client.action.area;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.DialogDisposeAction;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.renderer.AreaDefaultRendererChooserPane;
import de.alrevio.peppergis.client.renderer.LineDefaultRendererChooserPane;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.PropertyUtil;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractAreaLayerConfigurationDialog extends CommonDialog {
  private static final long	                              serialVersionUID	    = -1076944764891544148L;
	/**
	 * Supplies the area and base callers and the undo manager used for the transaction.
	 */
	private ModelEnviroment	                                modelEnviroment;

	
	/**
	 * Holds AreaLayerElement wrappers, and every read of the model casts to that type.
	 */
	private JList	                                          areaLayers;
	
	private JTextField	                                    areaDisplayName;

	/**
	 * Offers only the discriminators that filterDiscriminators lets through, and is enabled only
	 * while a layer without an id is selected.
	 */
	private EnumComboBox<AreaObjectGenInfoDiscriminator>	  discriminator;

	private AreaDefaultRendererChooserPane	                areaRendererPane;
	private AreaDefaultRendererChooserPane	                markAreaRendererPane;
	private LineDefaultRendererChooserPane	                lineRendererPane;
	/**
	 * Runs cancel() to roll back the undo transaction before the inherited action closes the
	 * dialog, so the Cancel button undoes the model edits.
	 */
	private DialogDisposeAction	                            disposeAction	      = new DialogDisposeAction(this) {
		private static final long serialVersionUID = 4526163640741906286L;

		@Override
		public void actionPerformed(ActionEvent e) {
			cancel();
			super.actionPerformed(e);
		}
	};

	private OkAction	                                      okAction	          = new OkAction();

	/**
	 * Index of the layer whose values the editors show, or null when none is loaded; the selection
	 * listener saves that layer's values only when this is set.
	 */
	private Integer	                                        lastSelectedIndex;

	/**
	 * Maps "id" or "T" plus temp UUID to the layer and its collected rendering properties; later
	 * visits to a layer overwrite its entry, and OK writes every entry.
	 */
	private Map<String, Tupel<AreaLayerModel, Properties>>	propertiesToSet	  = new HashMap<String, Tupel<AreaLayerModel, Properties>>();

  /**
   * Whether micro cell layers may be shown and chosen; with macro, it controls
   * filterDiscriminators and so both the combo and the layer query.
   */
  private boolean micro;

  private boolean macro;
  
  private JSplitPane layerPanel;


	/**
	 * The micro and macro flags are read first because filterDiscriminators depends on them;
	 * fillData needs the list and name field to exist already.
	 */
	public AbstractAreaLayerConfigurationDialog(Component owner, final ModelEnviroment modelEnviroment) {
		super(owner, ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer.configuration"), Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.micro = this.modelEnviroment.getAllCaller().getAreaCaller().isMicroCellAllowed();
		this.macro = this.modelEnviroment.getAllCaller().getAreaCaller().isMacroCellAllowed();
		buildLayout();
		pack();

		// Centering runs later on the event thread, once the constructor has finished and the
		// packed size is known.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				SwingUtils.centerDialog(AbstractAreaLayerConfigurationDialog.this, SwingUtils.findWindowOrInternalFrameParent(owner));
			}
		});

		fillData();
		// The undo transaction opened here is finished in OkAction and rolled back in cancel. Model
		// edits made while the dialog is open, such as name and discriminator, fall into it.
		this.modelEnviroment.getUndoManager().startTransaction();
	}

	/**
	 * Gives the Cancel button the action that rolls back the undo transaction.
	 */
	@Override
	protected Action getCancelAction() {
		return disposeAction;
	}

	/**
	 * Cancel and closing by X both roll back the undo transaction, so the name and discriminator
	 * edits leave the models.
	 */
	@Override
	protected boolean cancel() {
		modelEnviroment.getUndoManager().rollbackTransaction();
		return true;
	}

	@Override
	protected Component getMainComponent() {
		return createMainTab();
	}

	/**
	 * Puts the layer list on the left of a split pane and the editor on the right; without extra
	 * tabs the editor sits in a scroll pane, otherwise it becomes the first tab and the subclass
	 * tabs follow in the given order.
	 */
	private JPanel createMainTab() {
		JPanel panel = new JPanel(new SpringLayout());
		layerPanel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);

		JPanel listPanel = createLayerListPanel();
		layerPanel.setLeftComponent(listPanel);

		JPanel editPanel = createCommonEditPanel();
		List<Tupel<String, Component>> additionalTabs = getAdditionalTabs();
		Component rightComponent;
		if (additionalTabs.isEmpty()) {
			rightComponent = new JScrollPane(editPanel);
		} else {
			JTabbedPane tabbedPane = new JTabbedPane();
			tabbedPane.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.common"), new JScrollPane(editPanel));
			// Each tuple gives the tab title as element 1 and its component as element 2.
			additionalTabs.forEach(t -> tabbedPane.add(t.getElement1(), t.getElement2()));
			rightComponent = tabbedPane;
		}

		layerPanel.setRightComponent(rightComponent);
		panel.add(layerPanel);
		// A 1x1 grid with 5 pixel insets and 2 pixel gaps, so the split pane fills the panel.
		SpringUtilities.makeCompactGrid(panel, 1, 1, 5, 5, 2, 2);
		return panel;
	}

	/**
	 * Must not return null, since the result is tested with isEmpty.
	 */
	protected abstract List<Tupel<String, Component>> getAdditionalTabs();

	/**
	 * Builds a one-column SpringLayout grid; rowCount counts each component added because
	 * makeCompactGrid needs the exact number of rows.
	 */
	private JPanel createCommonEditPanel() {
		JPanel editPanel = new JPanel(new SpringLayout());

		int rowCount = 0;
		JPanel topPanel = new JPanel(new BorderLayout());

		JPanel headerPanel = new JPanel(new FlowLayout());
		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name"));
		label.setBorder(new EmptyBorder(0, 5, 0, 5));
		headerPanel.add(label);
		areaDisplayName = new JTextField(25);
		// Every keystroke writes the name into the selected model through TextDocumentListener.
		areaDisplayName.getDocument().addDocumentListener(new TextDocumentListener());

		headerPanel.add(areaDisplayName);

		headerPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(AreaObjectGenInfoDiscriminator.class.getName())));
		final AreaObjectGenInfoDiscriminator[] discriminator = filterDiscriminators();
		this.discriminator = new EnumComboBox<AreaObjectGenInfoDiscriminator>(AreaObjectGenInfoDiscriminator.class, false, discriminator);
		this.discriminator.setBorder(new EmptyBorder(0, 5, 0, 5));
		this.discriminator.addActionListener(new DiscriminatorActionListener());
		// Stays disabled until the selection listener selects a layer that has no id.
		this.discriminator.setEnabled(false);
		headerPanel.add(this.discriminator);

		topPanel.add(headerPanel, BorderLayout.WEST);

		Component additionalHeaderComponent = getAdditionalHeaderComponent();
		if (additionalHeaderComponent != null) {
			topPanel.add(additionalHeaderComponent, BorderLayout.EAST);
		}

		editPanel.add(topPanel);
		rowCount++;

		// The four unifiers are shared by all three renderer panes so their label and value
		// columns line up; unifyWidth runs only after every pane has registered.
		WidthUnifier labelWidthUnifier1 = new WidthUnifier();
		WidthUnifier componentWidthUnifier1 = new WidthUnifier();
		WidthUnifier labelWidthUnifier2 = new WidthUnifier();
		WidthUnifier componentWidthUnifier2 = new WidthUnifier();

		editPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.line.rendering")));
		rowCount++;
		lineRendererPane = new LineDefaultRendererChooserPane(modelEnviroment, labelWidthUnifier1, componentWidthUnifier1, labelWidthUnifier2,
		    componentWidthUnifier2);
		// The renderer panes start disabled and are enabled only when a layer is loaded.
		lineRendererPane.setEnabled(false);
		editPanel.add(lineRendererPane);
		rowCount++;

		editPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.rendering")));
		rowCount++;
		areaRendererPane = new AreaDefaultRendererChooserPane(modelEnviroment, labelWidthUnifier1, componentWidthUnifier1, labelWidthUnifier2,
		    componentWidthUnifier2);
		areaRendererPane.setEnabled(false);
		editPanel.add(areaRendererPane);
		rowCount++;

		editPanel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.rendering.mark")));
		rowCount++;
		markAreaRendererPane = new AreaDefaultRendererChooserPane(modelEnviroment, labelWidthUnifier1, componentWidthUnifier1, labelWidthUnifier2,
		    componentWidthUnifier2);
		markAreaRendererPane.setEnabled(false);
		editPanel.add(markAreaRendererPane);
		rowCount++;

		// Each extra component takes one row; the list must not be null.
		List<Component> additionalCommonComponents = getAdditionalCommonComponents();
		additionalCommonComponents.forEach(c -> editPanel.add(c));
		rowCount += additionalCommonComponents.size();

		labelWidthUnifier1.unifyWidth();
		componentWidthUnifier1.unifyWidth();
		labelWidthUnifier2.unifyWidth();
		componentWidthUnifier2.unifyWidth();

		// With no extra components rowCount is 7 (header, three captions, three panes), so two
		// extra components give 9 rows.
		SpringUtilities.makeCompactGrid(editPanel, rowCount, 1, 5, 5, 2, 2);
		return editPanel;
	}

	protected abstract List<Component> getAdditionalCommonComponents();

	/**
	 * Creates an additional header component that should shown opposite to the display name and the discriminator. This could be used to show for example a check button.
	 * 
	 * @return the additional component or <code>null</code> if not needed
	 */
	protected abstract Component getAdditionalHeaderComponent();

  /**
   * Sizes the result as all values minus one for each disallowed cell type and copies the allowed
   * ones in enum order; for example with five constants and only micro disallowed the array has
   * four entries, with the micro constant skipped.
   */
  private AreaObjectGenInfoDiscriminator[] filterDiscriminators() {
    AreaObjectGenInfoDiscriminator[] discriminator = AreaObjectGenInfoDiscriminator.values();
    AreaObjectGenInfoDiscriminator[] mDiscriminator = new AreaObjectGenInfoDiscriminator[discriminator.length - (this.micro ? 0 : 1) - (this.macro ? 0 : 1)];
    int i = 0;
    for (AreaObjectGenInfoDiscriminator disc : discriminator) {
      switch (disc) {
        case AREA_OBJECT_MICRO_CELL:
          if (this.micro) {
            mDiscriminator[i++] = disc;
          }
          break;
        case AREA_OBJECT_MACRO_CELL:
          if (this.macro) {
            mDiscriminator[i++] = disc;
          }
          break;
        default:
          mDiscriminator[i++] = disc;
          break;
      }
    }
    discriminator = mDiscriminator;
    return discriminator;
  }

	/**
	 * Single selection keeps getSelectedIndex and getSelectedValue pointing at one layer; the
	 * button row is added only when the subclass gives actions.
	 */
	private JPanel createLayerListPanel() {
		JPanel listPanel = new JPanel(new BorderLayout());
		areaLayers = new JList();
		JScrollPane scroll = new JScrollPane(areaLayers);
		listPanel.add(scroll, BorderLayout.CENTER);
		areaLayers.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		areaLayers.addListSelectionListener(new AreaListSelectionListener());

		List<Action> listActions = getListActions();
		if (!listActions.isEmpty()) {
			JPanel listButtonPanel = new JPanel(new FlowLayout());
			listActions.forEach(a -> listButtonPanel.add(new JButton(a)));

			JPanel buttonPanel = new JPanel(new BorderLayout());
			buttonPanel.add(listButtonPanel, BorderLayout.EAST);
			listPanel.add(buttonPanel, BorderLayout.SOUTH);
		}

		listPanel.setBorder(new TitledBorder(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));

		return listPanel;
	}

	/**
	 * Must not return null, since the result is tested with isEmpty.
	 */
	protected abstract List<Action> getListActions();

	@Override
	protected Action getOkAction() {
		return okAction;
	}

	/**
	 * Asks the area caller only for layers of the allowed discriminators, then clears the
	 * selection so no layer is loaded and the name stays read-only.
	 */
	private void fillData() {
	  AreaObjectGenInfoDiscriminator[] discriminator = filterDiscriminators();
		final Collection<AreaLayerModel> areaLayers = this.modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(discriminator);
		DefaultListModel listModel = new DefaultListModel();
		for (AreaLayerModel areaLayerModel : areaLayers) {
			listModel.addElement(new AreaLayerElement(areaLayerModel));
		}
		this.areaLayers.setModel(listModel);
		this.areaLayers.setSelectedIndices(new int[0]);
		areaDisplayName.setEditable(false);
	}

	/**
	 * For additional updates just before the next linestyle is loaded.
	 * 
	 * @param areaLayerModel
	 */
	protected abstract void doAddtionalUpdates(AreaLayerModel areaLayerModel) throws EditableSubComponent.UpdateFailedException;

	/**
	 * Name editing is only allowed for some dialogs.
	 * 
	 * @return <code>true</code> if name editing is allowed
	 */
	protected abstract boolean isNameEditingAllowed();

	/**
	 * Sets the model's area layer.
	 * 
	 * @param areaLayerModel
	 *          - the area layer to set
	 */
	protected abstract void setAreaLayer(AreaLayerModel areaLayerModel);

	/**
	 * Saves the layer being left and then loads the newly selected one into the editors, or clears
	 * them when nothing is selected.
	 */
	private class AreaListSelectionListener implements ListSelectionListener {

		@SuppressWarnings("unchecked")
    public void valueChanged(ListSelectionEvent e) {
			boolean load = true;
			// Saves only when a layer was loaded and the index really changed, so more events for
			// the same index do not save it again.
			if (lastSelectedIndex != null && !lastSelectedIndex.equals(areaLayers.getSelectedIndex())) {
				// Runs before doAddtionalUpdates, so the old layer's rendering values are already
				// kept even if that update fails.
				putPropertiesForAreaLayer();
				AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getModel().getElementAt(lastSelectedIndex);
				AreaLayerModel areaLayerModel = areaLayerElement.getAreaLayerModel();
				try {
					doAddtionalUpdates(areaLayerModel);
				} catch (EditableSubComponent.UpdateFailedException ex) {
					JOptionPane.showMessageDialog(AbstractAreaLayerConfigurationDialog.this, ex.getMessage(),
					    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					// On failure the editors still show the old layer, so loading is skipped and
					// the old row is reselected once this event is done.
					int index = lastSelectedIndex;
					load = false;
					SwingUtilities.invokeLater(() -> {
						// reset the index to make sure that we try to save changes in the next
						// round.
						lastSelectedIndex = null;
						areaLayers.setSelectedIndex(index);
					});
				}
			}

			if (load) {
				AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
				AreaLayerModel areaLayerModel = null;
				// No selection: empty and lock every editor and drop lastSelectedIndex so the next
				// selection saves nothing.
				if (areaLayerElement == null) {
					areaDisplayName.setText("");
					areaDisplayName.setEditable(false);

					discriminator.setEnabled(false);

					areaRendererPane.setEnabled(false);

					markAreaRendererPane.setEnabled(false);

					lineRendererPane.setEnabled(false);
					lastSelectedIndex = null;
				} else {
					areaLayerModel = areaLayerElement.getAreaLayerModel();
					Long id = areaLayerModel.getId();
					// A stored layer with id 42 uses keys such as "layerstyle.42.fill"; a layer
					// not stored yet uses "T" plus its temp UUID instead of the id.
					String idString = id == null ? "T" + areaLayerModel.getTempUUID() : id.toString();
					areaDisplayName.setText(areaLayerModel.getDisplayname());

					// The name is editable only when the subclass allows it and the user is an
					// admin; handleChange checks admin again.
					areaDisplayName.setEditable(isNameEditingAllowed() && ModelEnviroment.getUserInformation().isAdmin());
					Tupel<AreaLayerModel, Properties> tupel = propertiesToSet.get(idString);
					// Null when this layer has not been left yet, so the panes get no values saved
					// in this dialog.
					Properties tempProperties = (tupel == null) ? null : tupel.getElement2();
					areaRendererPane.loadValues("layerstyle." + idString + ".fill", tempProperties);
					lineRendererPane.loadValues("layerstyle." + idString + ".border", tempProperties);
					markAreaRendererPane.loadValues("layerstyle." + idString + ".mark", tempProperties);

					areaRendererPane.setEnabled(true);
					lineRendererPane.setEnabled(true);
					markAreaRendererPane.setEnabled(true);
					final AreaObjectGenInfoDiscriminator discriminator = areaLayerModel.getDiscriminator();
					// A layer without a discriminator shows the first allowed choice.
					if (discriminator == null) {
						AbstractAreaLayerConfigurationDialog.this.discriminator.setSelectedIndex(0);
					} else {
						AbstractAreaLayerConfigurationDialog.this.discriminator.setSelectedValue(discriminator);
					}
					// The discriminator can be changed only for layers that have no id yet.
					AbstractAreaLayerConfigurationDialog.this.discriminator.setEnabled(id == null);
					lastSelectedIndex = areaLayers.getSelectedIndex();
				}
				// Passes null to the subclass when the selection was cleared.
				setAreaLayer(areaLayerModel);
			}
		}
	}

	/**
	 * Gathers fill, border and mark properties under the layer's key prefix, merges them, lets the
	 * subclass add its own and stores the result; does nothing when no layer is loaded.
	 */
	private void putPropertiesForAreaLayer() {
		if (lastSelectedIndex != null) {
			AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getModel().getElementAt(lastSelectedIndex);
			AreaLayerModel areaLayerModel = areaLayerElement.getAreaLayerModel();
			Long id = areaLayerModel.getId();
			String idString = id == null ? "T" + areaLayerModel.getTempUUID() : id.toString();

			Properties areaProps = areaRendererPane.createProperties("layerstyle." + idString + ".fill");
			Properties borderProps = lineRendererPane.createProperties("layerstyle." + idString + ".border");
			Properties markProps = markAreaRendererPane.createProperties("layerstyle." + idString + ".mark");

			Properties properties = PropertyUtil.mergeProperties(areaProps, borderProps, markProps);
			putAdditionalPropertiesForAreaLayer(areaLayerModel, properties);

			propertiesToSet.put(idString, new Tupel<AreaLayerModel, Properties>(areaLayerModel, properties));
		}
	}

	/**
	 * Adds additional properties for the given area layer.
	 * 
	 * @param areaLayerModel
	 *          - the area layer
	 * @param properties
	 *          - the properties to add
	 */
	protected abstract void putAdditionalPropertiesForAreaLayer(AreaLayerModel areaLayerModel, Properties properties);

	/**
	 * Checks the values be the user at the detail panels. <br>
	 * The following tests must be passed:<br>
	 * <ul>
	 * <li>There is no error message given to this method that should be shown
	 * <li>All areas has a name and these names are unique.
	 * </ul>
	 * 
	 * @param updateErrorMessage
	 *          - an error message from {@link #adaptValues(AreaLayerModel)} or <code>null</code>
	 * @return <code>true</code> if all entries are ok, otherwise a message box was shown and the user must correct the data and <code>false</code> will be returned.
	 */
	private boolean checkValues(String updateErrorMessage) {
		// Any update error message is listed first, before the name errors.
		List<String> errorMessages = new LinkedList<String>();
		if (updateErrorMessage != null) {
			errorMessages.add(updateErrorMessage);
		}
		DefaultListModel listModel = (DefaultListModel) areaLayers.getModel();
		Map<String, Integer> nameMap = new HashMap<String, Integer>();
		int emptyNameCount = 0;
		for (int i = 0; i < listModel.getSize(); i++) {
			AreaLayerElement element = (AreaLayerElement) listModel.getElementAt(i);
			String name = element.getAreaLayerModel().getDisplayname();
			// Blank names are only counted; other names are trimmed before counting, so "Roads"
			// and "Roads " count as one duplicate name.
			if (StringUtil.isBlank(name)) {
				emptyNameCount++;
			} else {
				name = name.trim();
				Integer count = nameMap.get(name);
				if (count == null) {
					count = 0;
				}
				count++;
				nameMap.put(name, count);
			}
		}
		if (emptyNameCount > 0) {
			errorMessages.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer.configuration.error.emptyAreaLayerNames", emptyNameCount));
		}
		// Keeps only names seen more than once; for example three layers named "Roads" give the
		// line "Roads (3)" under the heading, with names sorted by the TreeSet.
		Map<String, Integer> filteredNameMap = new HashMap<String, Integer>();
		nameMap.forEach((n, c) -> {
			if (c > 1) {
				filteredNameMap.put(n, c);
			}
		});
		if (!filteredNameMap.isEmpty()) {
			// Create a sorted set with the names.
			SortedSet<String> names = new TreeSet<String>(filteredNameMap.keySet());
			StringBuilder sb = new StringBuilder(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer.configuration.error.multipleAreaLayerNames"))
			    .append(":\n");
			names.forEach(n -> {
				sb.append("\n").append(n).append(" (").append(filteredNameMap.get(n)).append(")");
			});
			errorMessages.add(sb.toString());
		}

		// With no errors OK may go on; otherwise the messages are shown and the dialog stays open.
		if (errorMessages.isEmpty()) {
			return true;
		}

		showErrorMessages(errorMessages);
		return false;
	}

	/**
	 * Joins the messages with blank lines in a read-only scrolling text area; caret position 0
	 * keeps the view at the first message.
	 */
	private void showErrorMessages(List<String> errorMessages) {
		JPanel panel = new JPanel(new BorderLayout());
		final JTextArea text = new JTextArea(10, 50);
		text.setText(StringUtil.implode(errorMessages, "\n\n"));
		text.setEditable(false);
		text.setCaretPosition(0);
		panel.add(new JScrollPane(text), BorderLayout.CENTER);
		JOptionPane.showMessageDialog(this, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Copies the whole field text into the selected layer's model on every change and repaints the
	 * list so the new name shows; setText during loading also passes through here.
	 */
	private class TextDocumentListener implements DocumentListener {

		public void changedUpdate(DocumentEvent e) {
			handleChange();
		}

		public void insertUpdate(DocumentEvent e) {
			handleChange();
		}

		public void removeUpdate(DocumentEvent e) {
			handleChange();
		}

		private void handleChange() {
			AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
			if (areaLayerElement != null && ModelEnviroment.getUserInformation().isAdmin()) {
				areaLayerElement.getAreaLayerModel().setDisplayname(areaDisplayName.getText());
				areaLayers.repaint(10L);
			}
		}
	}

	/**
	 * Writes the combo's choice into the selected layer's model; with no selection the choice is
	 * dropped.
	 */
	private class DiscriminatorActionListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
			if (areaLayerElement != null) {
				areaLayerElement.getAreaLayerModel().setDiscriminator(discriminator.getSelectedValue());
			}
		}
	}

	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	/**
	 * Returns the live map, so entries a subclass adds are written on OK as well.
	 */
	protected Map<String, Tupel<AreaLayerModel, Properties>> getPropertiesToSet() {
		return propertiesToSet;
	}

	protected JList getAreaLayers() {
		return areaLayers;
	}

	protected Integer getLastSelectedIndex() {
		return lastSelectedIndex;
	}

	/**
	 * Setting null makes the next selection change skip saving the editor values.
	 */
	protected void setLastSelectedIndex(Integer lastSelectedIndex) {
		this.lastSelectedIndex = lastSelectedIndex;
	}

	/**
	 * Informs the dialog that the user has pressed the OK button. This method gives the possibility to maintain additional informations in the area layer.
	 * 
	 * @param areaLayerModel
	 *          - the selected area layer
	 * 
	 * @throws EditableSubComponent.UpdateFailedException
	 *           - if update failes with a message what happens and it must be corrected before the next operations are done.
	 */
	protected abstract void adaptValues(AreaLayerModel areaLayerModel) throws EditableSubComponent.UpdateFailedException;

	/**
	 * Can be used to overwrite doing a functionality after the OK button of the dialog is pressed.<br>
	 * This ist just an optional callback, by default nothing is done.
	 */
	protected void doAfterOk() {
	}

	/**
	 * Applies subclass updates, validates, commits the undo transaction and saves the collected
	 * rendering properties before closing.
	 */
	private class OkAction extends AbstractAction {
    private static final long serialVersionUID = 3280449595070962158L;

    public OkAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"));
		}

    @SuppressWarnings({"unchecked"})
		public void actionPerformed(ActionEvent e) {
			AreaLayerElement areaLayerElement = (AreaLayerElement) areaLayers.getSelectedValue();
			String updateErrorMessage = null;
			try {
				// The selected layer may be null when nothing is selected.
				adaptValues(areaLayerElement == null ? null : areaLayerElement.getAreaLayerModel());
			} catch (EditableSubComponent.UpdateFailedException ex) {
				// An update failure does not stop here; its message joins the name checks so
				// everything is shown at once.
				updateErrorMessage = ex.getMessage();
			}
			if (checkValues(updateErrorMessage)) {
				// Runs only after validation, so when a check fails the transaction stays open and
				// the dialog stays up.
				modelEnviroment.getUndoManager().finishTransaction("");
				try {
					// The selected layer has not been left, so its editor values are collected
					// here.
					putPropertiesForAreaLayer();

					// The key rewrite below calls getId on layers that had only a temp UUID when
					// their keys were built, so those layers need ids by this point.
					modelEnviroment.getUndoManager().storeTransactions();
					Properties mProperties = ModelEnviroment.getProperties();
					for (Map.Entry<String, Tupel<AreaLayerModel, Properties>> entry : propertiesToSet.entrySet()) {
						Tupel<AreaLayerModel, Properties> tupel = entry.getValue();
						AreaLayerModel areaLayerModel = tupel.getElement1();
						Properties sProperties = tupel.getElement2();

						// For keys whose segment after the first dot starts with 'T', the segment
						// is replaced by the id; for example "layerstyle.Tabc.fill.color" with id
						// 17 becomes "layerstyle.17.fill.color", and keys starting with a numeric
						// id are kept as they are.
						for (Map.Entry<Object, Object> sEntry : sProperties.entrySet()) {
							String key = sEntry.getKey().toString();
							int firstdot = key.indexOf('.');
							if (key.charAt(firstdot + 1) == 'T') {
								String start = key.substring(0, firstdot + 1);
								String end = key.substring(firstdot + 1);
								firstdot = end.indexOf('.');
								key = start + areaLayerModel.getId().toString() + end.substring(firstdot);
							}
							// Values are written into the Properties object returned by
							// getProperties, which is then sent as the user properties.
							mProperties.setProperty(key, sEntry.getValue().toString());
						}
					}
					modelEnviroment.getAllCaller().getBaseCaller().updateUserProperties(mProperties);
					// doAfterOk runs only after the dialog is disposed.
					dispose();
					doAfterOk();
				} catch (ValidateException e1) {
					// On a validation failure the undo manager handles the exception, and the
					// dialog is not disposed.
					modelEnviroment.getUndoManager().handleValidateException(e1);
				}
			}
		}
	}

}
