/*
 * Admin version of the area-layer configuration dialog that supplies the base class's hooks: the
 * list actions (add, two duplicate variants, delete), five extra tabs, a header with a
 * reduce-overlappings checkbox and a read-only id field, and common print-info and logo widgets.
 * setAreaLayer pushes the chosen layer (or null) into all of these widgets. adaptValues and
 * doAddtionalUpdates copy pane values back into the layer model, and
 * putAdditionalPropertiesForAreaLayer stores the checkbox state under a per-layer property key.
 * Most widget fields are assigned only inside the factory hooks, so those hooks must run before
 * setAreaLayer or adaptValues is called.
 */
package de.alrevio.peppergis.configuration.gui.area;

import de.alrevio.peppergis.client.action.area.AbstractAreaLayerConfigurationDialog;
import de.alrevio.peppergis.client.action.area.AreaLayerElement;
import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.image.ImageComboBoxChooserPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.util.AbstractDocumentListener;
import de.alrevio.peppergis.configuration.gui.area.action.AbstractDuplicateLayerAction;
import de.alrevio.peppergis.configuration.gui.area.customer.bank.AreaLayerCustomerPaymentSetPane;
import de.alrevio.peppergis.configuration.gui.area.distributionorder.AreaLayerDistributionOrderPane;
import de.alrevio.peppergis.configuration.gui.area.distributionorder.AreaLayerFeragConfigurationPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class AdminAreaLayerConfigurationDialog extends AbstractAreaLayerConfigurationDialog {

	private static final long serialVersionUID = 8325369333114791933L;
	/**
	 * Resolved once when the class loads; getNewAreaLayerName uses it as the base name for added
	 * layers and appends "_n" when it clashes.
	 */
	private static final String NEW_AREA_LAYER_NAME = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.newLayer");
	
	private AbstractDuplicateLayerAction regularDuplicateLayerAction;
	private AbstractDuplicateLayerAction splitDuplicateLayerAction;

	private AddLayerAction addLayerAction;

	private DeleteLayerAction deleteLayerAction;

	private JCheckBox reduceOverlappings;

	private JTextArea printInfo;

	private ImageComboBoxChooserPane imageComboBoxChooserPane;

	private AreaLayerDistributionOrderPane areaLayerDistributionOrderPane;

	private AreaLayerDetaillessConfigurationPane areaLayerDetaillessConfigurationPane;

	private AreaPoiPriorityLocationPane priorityLocationPane;
	private AreaLayerCustomerPaymentSetPane areaLayerCustomerPaymentSetPane;
	private JTextField idField;
	private AreaLayerFeragConfigurationPane areaLayerFeragConfigurationPane;

	
	public AdminAreaLayerConfigurationDialog(Component owner, ModelEnviroment modelEnviroment) {
		super(owner, modelEnviroment);
	}

	@Override
	protected List<Action> getListActions() {

		// The actions are kept in fields as well as returned. Add and both duplicates are enabled
		// only for admins here, while delete gets the same admin check inside its own constructor.
		this.addLayerAction = new AddLayerAction();
		this.deleteLayerAction = new DeleteLayerAction();
		// The regular duplicate passes split=false and selectAreas=true, and the split duplicate
		// passes the reverse pair.
		this.regularDuplicateLayerAction = new DialogDuplicateLayerAction(this, getModelEnviroment(), false, true);
		this.splitDuplicateLayerAction = new DialogDuplicateLayerAction(this, getModelEnviroment(), true, false);
		boolean admin = ModelEnviroment.getUserInformation().isAdmin();

		addLayerAction.setEnabled(admin);
		regularDuplicateLayerAction.setEnabled(admin);
		splitDuplicateLayerAction.setEnabled(admin);
		
		return Arrays.asList(addLayerAction, regularDuplicateLayerAction, splitDuplicateLayerAction, deleteLayerAction);
	}

	@Override
	protected List<Tupel<String, Component>> getAdditionalTabs() {
		// The distribution-order and payment panes start read-only; setAreaLayer makes them
		// editable once a non-null layer is shown.
		areaLayerDistributionOrderPane = new AreaLayerDistributionOrderPane(getModelEnviroment());
		areaLayerDistributionOrderPane.setEditable(false);
		
		areaLayerCustomerPaymentSetPane = new AreaLayerCustomerPaymentSetPane();
		areaLayerCustomerPaymentSetPane.setEditable(false);
		
		areaLayerFeragConfigurationPane = new AreaLayerFeragConfigurationPane();
		
		// Five title/component pairs are returned; the detailless and priority panes are built
		// through helpers that also assign their fields, which setAreaLayer and adaptValues use
		// later.
		return Arrays.asList(
				new Tupel<String, Component>(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.detailless.configuration"), createDetaillessPane())
				,
				new Tupel<String, Component>(ModelEnviroment.getMessageResolver().resolveMessage("gui.arealayer.areaPoi.priorityLocation"), createPriorityLocationPane())
				,
				new Tupel<String, Component>(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.configuration"), areaLayerDistributionOrderPane
						)
				,
				new Tupel<String, Component>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.bank"), areaLayerCustomerPaymentSetPane
						)
				,

				new Tupel<String, Component>(ModelEnviroment.getMessageResolver().resolveMessage("ferag"), areaLayerFeragConfigurationPane
				)				
				)
				;
	}

	@Override
	protected void doAddtionalUpdates(AreaLayerModel layer) throws EditableSubComponent.UpdateFailedException {
		// Updates only the three panes that take the layer as an argument; adaptValues also
		// refreshes the detailless and priority panes.
		areaLayerDistributionOrderPane.adaptValues(layer);
		areaLayerCustomerPaymentSetPane.adaptValues(layer);
		areaLayerFeragConfigurationPane.adaptValuesToModel(layer);
	}

	@Override
	protected void putAdditionalPropertiesForAreaLayer(AreaLayerModel areaLayerModel, Properties properties) {

		// Unsaved layers have no id, so the key uses "T" plus the temporary UUID. Id 42 gives
		// "layerstyle.42.reduceOverlappings". setAreaLayer builds the same key, and the two must
		// stay identical or pending values are never found.
		Long id = areaLayerModel.getId();
		String idString = id == null ? "T" + areaLayerModel.getTempUUID() : id.toString();
		
		properties.setProperty("layerstyle." + idString + ".reduceOverlappings", Boolean.toString(reduceOverlappings.isSelected()));
	}
	
	@Override
	protected void adaptValues(AreaLayerModel layer) throws EditableSubComponent.UpdateFailedException {
		// The detailless and priority panes take no layer argument; they act on the layer they
		// last received through setAreaLayer.
		areaLayerDetaillessConfigurationPane.setCurrentValues();
		priorityLocationPane.adaptValue();
		areaLayerDistributionOrderPane.adaptValues(layer);
		areaLayerCustomerPaymentSetPane.adaptValues(layer);
		areaLayerFeragConfigurationPane.adaptValuesToModel(layer);
	}
	
	private Component createPriorityLocationPane() {
		// Assigns the field and returns the same pane in one expression.
		return priorityLocationPane = new AreaPoiPriorityLocationPane();
	}

	private JPanel createDetaillessPane() {
		areaLayerDetaillessConfigurationPane = new AreaLayerDetaillessConfigurationPane(getModelEnviroment());
		return areaLayerDetaillessConfigurationPane; 
	}

	@Override
	protected void setAreaLayer(AreaLayerModel areaLayerModel) {
		// With no layer, every editor is disabled and the checkbox and id field are cleared, but
		// the sub-panes below still receive the null.
		if (areaLayerModel == null) {
			printInfo.setEditable(false);
			imageComboBoxChooserPane.setSelectedItem(null);
			imageComboBoxChooserPane.setEnabled(false);
			reduceOverlappings.setSelected(false);
			reduceOverlappings.setEnabled(false);
			areaLayerDistributionOrderPane.setEditable(false);
			areaLayerCustomerPaymentSetPane.setEditable(false);
			idField.setText("");
			areaLayerFeragConfigurationPane.setEditable(false);
		} else {
			printInfo.setText(areaLayerModel.getPrintInfo() == null ? "" : areaLayerModel.getPrintInfo());
			printInfo.setEditable(true);
			imageComboBoxChooserPane.setSelectedItem(areaLayerModel.getLogo());
			imageComboBoxChooserPane.setEnabled(true);
			

			Long id = areaLayerModel.getId();
			String idString = id == null ? "T" + areaLayerModel.getTempUUID() : id.toString();
			// Pending, not yet saved properties for this layer are looked up first, so a checkbox
			// change made earlier still shows when the layer is reselected.
			Tupel<AreaLayerModel, Properties> tupel = getPropertiesToSet().get(idString);
			Properties tempProperties = tupel == null ? null : tupel.getElement2();
			reduceOverlappings.setSelected(loadIsReduceOverlappings("layerstyle." + idString + ".reduceOverlappings", tempProperties ));
			reduceOverlappings.setEnabled(true);
			areaLayerDistributionOrderPane.setEditable(true);
			areaLayerCustomerPaymentSetPane.setEditable(true);
			areaLayerFeragConfigurationPane.setEditable(true);
			idField.setText(id == null ? "" : id.toString());
		}
		// These run in both branches, so each sub-pane is handed the new layer, or null, every
		// time the selection changes.
		areaLayerDistributionOrderPane.setAreaLayer(areaLayerModel);
		areaLayerCustomerPaymentSetPane.setAreaLayer(areaLayerModel);
		areaLayerDetaillessConfigurationPane.setAreaLayer(areaLayerModel);
		priorityLocationPane.setModel(areaLayerModel);
		areaLayerFeragConfigurationPane.setValue(areaLayerModel);
	}


	/**
	 * Reads the flag from the pending properties if they hold the key, otherwise from the global
	 * ModelEnviroment properties, and hands the string to StringUtil.isTrue.
	 */
	private boolean loadIsReduceOverlappings(String property, Properties tempProps) {
		
		String string = tempProps == null ? null : tempProps.getProperty(property);
		if (string == null) {
			Properties properties = ModelEnviroment.getProperties();
			string = properties.getProperty(property);
		}
		return StringUtil.isTrue(string);
	}

	private class AddLayerAction extends AbstractAction {

		private static final long serialVersionUID = -1086286998318286451L;

		public AddLayerAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin());
		}

		/**
		 * The size is read before the element is appended, so it equals the new row's index; with
		 * three layers listed, the new one lands at index 3 and is selected.
		 */
		public void actionPerformed(ActionEvent e) {
			DefaultListModel listModel = (DefaultListModel) getAreaLayers().getModel();
			int size = listModel.getSize();
			
			AreaLayerModel newAreaLayerModel = new AreaLayerModelImpl();
			// A fresh model gets a display name that no listed layer uses yet.
			newAreaLayerModel.setDisplayname(getNewAreaLayerName(NEW_AREA_LAYER_NAME));
			listModel.addElement(new AreaLayerElement(newAreaLayerModel));
			
			getAreaLayers().setSelectedIndex(size);
		}
	}

	private class DeleteLayerAction extends AbstractAction {

		private static final long serialVersionUID = -1086286998318286451L;

		public DeleteLayerAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin());
		}

		public void actionPerformed(ActionEvent e) {
			
			// Does nothing when no row was last selected.
			if (getLastSelectedIndex() != null) {

				AreaLayerElement areaLayerElement = (AreaLayerElement) getAreaLayers().getModel().getElementAt(
						getLastSelectedIndex());
				
				AreaLayerModel areaLayer = areaLayerElement.getAreaLayerModel();
				List<Tupel<String, Serializable[]>> errors = null;
				
				// Only persisted layers are checked remotely for deletion blockers; an unsaved
				// layer has errors left null and goes straight to confirmation.
				if (areaLayer.getId() != null) {
					errors = getModelEnviroment().getAllCaller().getAreaCaller().checkAreaLayerForDeletion(areaLayer);
				}
				
				// Each error pair is resolved as a message key plus arguments, the results are
				// joined with newlines, and the caret is reset to 0 so the scroll pane opens at
				// the first message.
				if (errors != null && ! errors.isEmpty()) {
					
					JPanel panel = new JPanel(new BorderLayout());
					panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer.delete.notAllowed")), BorderLayout.NORTH);
					JTextArea textArea = new JTextArea(5, 0);
					textArea.setEditable(false);
					List<String> sErrors = new ArrayList<String>(errors.size());
					errors.forEach(er -> sErrors.add(ModelEnviroment.getMessageResolver().resolveMessage(er.getElement1(), er.getElement2())))
					;
					textArea.setText(StringUtil.implode(sErrors, "\n"));
					textArea.setCaretPosition(0);
					panel.add(new JScrollPane(textArea), BorderLayout.CENTER);
					
					JOptionPane.showMessageDialog(AdminAreaLayerConfigurationDialog.this, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
					
				} else {
				
					// The confirmation text uses the list's current selected value, not the
					// last-selected index used above.
					int d = JOptionPane.showConfirmDialog(AdminAreaLayerConfigurationDialog.this, ModelEnviroment
							.getMessageResolver().resolveMessage("messages.area.delete.confirmDeleteAlert",
									getAreaLayers().getSelectedValue().toString()), ModelEnviroment
							.getMessageResolver().resolveMessage("messages.default.delete"), JOptionPane.OK_CANCEL_OPTION,
							JOptionPane.WARNING_MESSAGE);
		
					if (d == JOptionPane.OK_OPTION) {
						
						// An unsaved layer is only deleted on the model. A persisted one is
						// deleted remotely, evicted from the model cache and dropped from the undo
						// manager's changed objects.
						if (areaLayer.getId() == null) {
							areaLayer.delete();
						} else {
							getModelEnviroment().getAllCaller().getAreaCaller().deleteAreaLayer(areaLayer);
							getModelEnviroment().getModelCache().evictModel(areaLayer);
							getModelEnviroment().getUndoManager().removeFromChangeObjects(areaLayer);
						}
						DefaultListModel listModel = (DefaultListModel) getAreaLayers().getModel();
						// The last-selected index is cleared before the row goes away.
						// DefaultListModel.removeElement removes the first entry equal to the
						// fresh wrapper, which matches only if AreaLayerElement equality compares
						// the wrapped model.
						setLastSelectedIndex(null);
						listModel.removeElement(new AreaLayerElement(areaLayer));
					}
				}
			}
		}
	}

	private class DialogDuplicateLayerAction extends AbstractDuplicateLayerAction {


		private static final long serialVersionUID = -1310112740466709313L;

		

		public DialogDuplicateLayerAction(Window parent, ModelEnviroment modelEnviroment, boolean split,
				boolean selectAreas) {
			super(parent, modelEnviroment, split, selectAreas);
		}

		/**
		 * Maps the dialog's last-selected index to its layer model, or returns null when nothing
		 * was selected.
		 */
		protected AreaLayerModel getSelectedAreaLayer() {
			
			if (getLastSelectedIndex() != null) {
				DefaultListModel dlm = (DefaultListModel) getAreaLayers().getModel();
				AreaLayerElement element = (AreaLayerElement) dlm.getElementAt(getLastSelectedIndex());
				return element.getAreaLayerModel();
			}
			return null;
		}

		@Override
		protected String getNewAreaLayerName(String displayname) {
			// Delegates to the dialog's own name search, so duplicates follow the same "_n" suffix
			// rule as added layers.
			return AdminAreaLayerConfigurationDialog.this.getNewAreaLayerName(displayname);
		}

		@Override
		protected void addAndSelectAreaLayer(AreaLayerModel layerModel) {
			DefaultListModel dlm = (DefaultListModel) getAreaLayers().getModel();
			dlm.addElement(new AreaLayerElement(layerModel));
			
			// The element was just appended, so the last index selects it.
			getAreaLayers().setSelectedIndex(dlm.size() - 1);
		}
	}

	/**
	 * Restarts the full scan after every clash. With "New" and "New_1" listed, "New" clashes and
	 * becomes "New_1", the rescan hits "New_1" and gives "New_2", and the next pass finds no
	 * match. The comparison is exact and case-sensitive. An empty list returns the default
	 * unchanged.
	 */
	private String getNewAreaLayerName(String defaultName) {
		String newName = defaultName;
		boolean found;

		int suffixCount = 1;
		DefaultListModel listModel = (DefaultListModel) getAreaLayers().getModel();
		int size = listModel.getSize();
		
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
	
	@Override
	protected Component getAdditionalHeaderComponent() {
		// The checkbox starts disabled until a layer is set. The id field is read-only and
		// right-aligned, and setAreaLayer fills it with the persisted id or leaves it empty.
		JPanel panel = new JPanel(new FlowLayout());
		
		reduceOverlappings = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.importer.recalcAreaByParcelRel.reduceOverlappings"));
		reduceOverlappings.setEnabled(false);
		panel.add(reduceOverlappings);

		JLabel label = new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.id"));
		label.setBorder(new EmptyBorder(0, 5, 0, 5));
		panel.add(label);

		idField = new JTextField(10);
		idField.setHorizontalAlignment(JTextField.RIGHT);
		idField.setEditable(false);
		panel.add(idField);
		
		return panel;
	}

	@Override
	protected List<Component> getAdditionalCommonComponents() {

		printInfo = new JTextArea("", 3, 10);
		printInfo.setEditable(false);

		// Edits are written to the model of the currently selected list value only for admins,
		// then the list repaints within 10 ms so the renderer shows the change. The setText call
		// in setAreaLayer also fires this listener.
		printInfo.getDocument().addDocumentListener(new AbstractDocumentListener() {

			@Override
			protected void handleChange() {
				AreaLayerElement areaLayerElement = (AreaLayerElement) AdminAreaLayerConfigurationDialog.this.getAreaLayers().getSelectedValue();
				if (areaLayerElement!= null &&  ModelEnviroment.getUserInformation().isAdmin()) {
					areaLayerElement.getAreaLayerModel().setPrintInfo(printInfo.getText());
					AdminAreaLayerConfigurationDialog.this.getAreaLayers().repaint(10);
				}
			}

		});

		imageComboBoxChooserPane = new ImageComboBoxChooserPane(getModelEnviroment());
		// Mirrors the print-info listener: an admin's logo choice is stored on the selected
		// layer's model and the list is repainted.
		imageComboBoxChooserPane.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaLayerElement areaLayerElement = (AreaLayerElement) AdminAreaLayerConfigurationDialog.this.getAreaLayers().getSelectedValue();
				if (areaLayerElement != null && ModelEnviroment.getUserInformation().isAdmin()) {
					areaLayerElement.getAreaLayerModel().setLogo(
							AdminAreaLayerConfigurationDialog.this.imageComboBoxChooserPane.getSelectedItem());
					AdminAreaLayerConfigurationDialog.this.getAreaLayers().repaint(10);
				}

			}
		});

		printInfo.setEditable(false);
		imageComboBoxChooserPane.setEnabled(false);
		
		// Returns label/component pairs in order: the print-info label, its scrolled text area,
		// the image label and the logo chooser.
		return Arrays.asList(
				new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("gui.arealayer.printInfo")), new JScrollPane(printInfo)
				, new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.image")),
				imageComboBoxChooserPane)
				;
	}
	
	@Override
	protected boolean isNameEditingAllowed() {
		// Layer names are always editable in this dialog.
		return true;
	}

}
