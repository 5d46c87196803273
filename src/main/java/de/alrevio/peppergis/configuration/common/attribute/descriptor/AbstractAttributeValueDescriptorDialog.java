/*
 * Modal dialog for editing a set of attribute value descriptors. It wraps an
 * AbstractAttributeValueDescriptorPane and forwards that pane's hooks to its own abstract or
 * overridable methods, which subclasses fill in. Each dialog creates its own ModelEnviroment with
 * all modules allowed and opens an undo transaction before the pane is built, so the pane already
 * works inside an open transaction. OK folds pending field edits into the selected descriptor and
 * rejects duplicate keys with a listing. Otherwise it reorders, runs doSpecialBeforeSave and
 * stores the transaction, while Cancel rolls the transaction back.
 */
package de.alrevio.peppergis.configuration.common.attribute.descriptor;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * T and U are passed unchanged to the pane and the models; the static-choice model takes them in
 * reverse order, as StaticChoiceValueModel<U, T>.
 */
public abstract class AbstractAttributeValueDescriptorDialog<T extends Model, U extends Model> extends JDialog {

	private static final long serialVersionUID = -4045681456121857579L;

	/**
	 * Owned by this dialog; its undo transaction spans the dialog's lifetime and ends in OkAction
	 * or CancelAction.
	 */
	private ModelEnviroment modelEnviroment;
	/**
	 * Created in buildLayout, so it is set once the constructor returns; the delegating getters
	 * below rely on that.
	 */
	private AbstractAttributeValueDescriptorPane<T, U> attributeValueDescriptorPane;

	public AbstractAttributeValueDescriptorDialog(Window parent, String title){
		super(parent, title, ModalityType.APPLICATION_MODAL); 

		this.modelEnviroment = new ModelEnviroment(this, PeppergisModuleContext.ALL_ALLOWED);
		// Started before buildLayout because the pane receives this environment and must work
		// inside an open transaction; OK finishes the transaction and Cancel rolls it back.
		modelEnviroment.getUndoManager().startTransaction();

		buildLayout();
		
		pack();	

		// The packed size is clamped to 80% of the parent's size, which is read here, so parent
		// must not be null. Example: a 1000x800 parent gives limits of 800x640, so a packed
		// 900x500 becomes 800x500.
		final Dimension dim = getSize();
		final Dimension pDim = parent.getSize();
		final int maxWidth = (int) (pDim.getWidth() * 0.8);
		final int maxHeight = (int) (pDim.getHeight() * 0.8);
		int width = Math.min(dim.width, maxWidth);

		setSize(new Dimension(Math.min(dim.width, maxWidth), Math.min(dim.height, maxHeight)));
		SwingUtils.centerDialog(this, parent);
		
		// Uses the clamped width, so in the example above the divider starts at 400, half the
		// visible width.
		attributeValueDescriptorPane.setDividerLocation(width / 2);
	}
	
	protected abstract AttributeGroupType getAttributeGroupType();
	
	private void buildLayout() {
		// An IOException from reading the icon is rethrown unchecked, so the constructor fails
		// instead of showing the dialog.
		try {
			setIconImage(ImageIO.read(AbstractAttributeValueDescriptorDialog.class.getResourceAsStream("/images/pepper.png")));
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}

		// Each pane hook is routed to the dialog method with the same role, so subclasses
		// customise the pane by overriding the dialog. The special-settings hooks run the pane's
		// own behaviour first and the dialog's afterwards.
		attributeValueDescriptorPane = new AbstractAttributeValueDescriptorPane<T, U>(modelEnviroment) {

			private static final long serialVersionUID = -5863215659871857122L;

			@Override
			protected AttributeGroupType getAttributeGroupType() {
				return AbstractAttributeValueDescriptorDialog.this.getAttributeGroupType();
			}

			@Override
			protected AttributePrintOptionPane getAttributePrintOptionPane(WidthUnifier labelWidthUnifier) {
				return AbstractAttributeValueDescriptorDialog.this.getAttributePrintOptionPane(labelWidthUnifier);
			}

			@Override
			protected AttributeValueDescriptorModel<T, U> createEmptyAttributeValueDescriptorModel() {
				return AbstractAttributeValueDescriptorDialog.this.createEmptyAttributeValueDescriptorModel();
			}

			@Override
			protected Collection<AttributeValueDescriptorModel<T, U>> fetchValues(ModelEnviroment modelEnviroment) {
				return AbstractAttributeValueDescriptorDialog.this.fetchValues(modelEnviroment);
			}

			@Override
			protected StaticChoiceValueModel<U, T> createEmptyStaticChoiceValueModel() {
				return AbstractAttributeValueDescriptorDialog.this.createEmptyStaticChoiceValueModel();
			}

			@Override
			protected AttributeValueLimitPane createIntegerAttributeValueLimitPane() {
				final AttributeValueLimitPane integerLimitPane = AbstractAttributeValueDescriptorDialog.this.createIntegerAttributeValueLimitPane();
				// The dialog's default returns null, which selects the pane's own integer limit
				// pane; a subclass override replaces it.
				return integerLimitPane == null ? super.createIntegerAttributeValueLimitPane() : integerLimitPane;
			}

			@Override
			protected boolean checkKey() {
				return AbstractAttributeValueDescriptorDialog.this.checkDescriptorKey();
			}

			@Override
			protected List<Tupel<String, Component>> getSpecialSettingComponents() {
				// Copied into a new list so the pane's entries come first and the dialog's are
				// appended without changing either source list. The dialog's default is an
				// immutable empty list.
				final List<Tupel<String, Component>> specialComponents = new LinkedList<>(super.getSpecialSettingComponents());
				specialComponents.addAll(AbstractAttributeValueDescriptorDialog.this.getSpecialSettingComponents());
				return specialComponents;
			}

			@Override
			protected void clearSpecialSettings() {
				super.clearSpecialSettings();
				AbstractAttributeValueDescriptorDialog.this.clearSpecialSettings();
			}

			@Override
			protected void setSpecialSettingsEnabled(boolean b) {
				super.setSpecialSettingsEnabled(b);
				AbstractAttributeValueDescriptorDialog.this.setSpecialSettingsEnabled(b);
			}

			@Override
			protected void setSpecialSettingsDescriptorValues(AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel) {
				super.setSpecialSettingsDescriptorValues(attributeValueDescriptorModel);
				AbstractAttributeValueDescriptorDialog.this.setSpecialSettingsDescriptorValues(attributeValueDescriptorModel);
			}

			@Override
			protected void adaptSpecialSettingsValuesToModel(AttributeValueDescriptorModel<T, U> valueDescriptorModel) {
				super.adaptSpecialSettingsValuesToModel(valueDescriptorModel);
				AbstractAttributeValueDescriptorDialog.this.adaptSpecialSettingsValuesToModel(valueDescriptorModel);
			}

			@Override
			protected void doSpecialSettingComponent(AttributeValueDescriptorModel<T, U> valueDescriptorModel) {
				super.doSpecialSettingComponent(valueDescriptorModel);
				AbstractAttributeValueDescriptorDialog.this.doSpecialSettingComponent(valueDescriptorModel);
			}
			
			@Override
			protected void onDeleteStaticChoiceValue(U currentElement) {
			}

		};

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(attributeValueDescriptorPane, BorderLayout.CENTER);

		final JPanel buttonPanel = new JPanel(new BorderLayout());
		final JPanel subButtonPanel = new JPanel(new FlowLayout());
		final List<Action> specialActions = getSpecialActions();
		// Subclass actions appear to the left of OK and Cancel; with the default empty list only
		// those two buttons show. The row sits in the EAST region, so the buttons are
		// right-aligned.
		specialActions.forEach(action -> subButtonPanel.add(new JButton(action)));
		subButtonPanel.add(new JButton(new OkAction()));
		subButtonPanel.add(new JButton(new CancelAction()));
		buttonPanel.add(subButtonPanel, BorderLayout.EAST);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}
	
	protected AttributeValueDescriptorModel<T, U> getSelectedValueDescriptorModel() {
		return attributeValueDescriptorPane.getSelectedValueDescriptorModel();
	}

	protected void doSpecialSettingComponent(AttributeValueDescriptorModel<T, U> valueDescriptorModel) {
		/* Redefine in descendants */
	}

	protected List<Action> getSpecialActions() {
		return Collections.emptyList();
	}
	
	protected List<Tupel<String, Component>> getSpecialSettingComponents() {
		return Collections.emptyList();
	}

	protected void clearSpecialSettings() {
		/* Empty Default, redefine in descendants */
	}

	protected void setSpecialSettingsEnabled(boolean b) {
		/* Empty Default, redefine in descendants */
	}

	protected void setSpecialSettingsDescriptorValues(AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel) {
		/* Empty Default, redefine in descendants */
	}

	protected void adaptSpecialSettingsValuesToModel(AttributeValueDescriptorModel<T, U> valueDescriptorModel) {
		/* Empty Default, redefine in descendants */
	}
	
	protected Collection<AttributeValueDescriptorModel<T, U>> getDescriptors() {
		return attributeValueDescriptorPane.getDescriptors();
	}
	
	/**
	 * The pane's checkKey returns this value, which is false unless a subclass overrides it.
	 */
	protected boolean checkDescriptorKey() {
		return false;
	}

	protected AttributeValueLimitPane createIntegerAttributeValueLimitPane() {
		return null;
	}

	protected abstract AttributePrintOptionPane getAttributePrintOptionPane(WidthUnifier labelWidthUnifier);

	protected abstract AttributeValueDescriptorModel<T, U> createEmptyAttributeValueDescriptorModel();

	protected abstract Collection<AttributeValueDescriptorModel<T, U>> fetchValues(ModelEnviroment modelEnviroment);

	protected abstract StaticChoiceValueModel<U, T> createEmptyStaticChoiceValueModel();
	
	/**
	 * Called from OkAction only when all descriptor keys are unique, after the sort order is
	 * reorganised and before the transaction is finished.
	 */
	protected void doSpecialBeforeSave() {
		/* Empty Default, redefine in descendants */
	}


	protected ModelEnviroment getModelEnviroment() {
		return modelEnviroment;
	}

	private class CancelAction extends AbstractAction {

		private static final long serialVersionUID = 3193354565160748706L;

		private CancelAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Undoes everything in the transaction opened by the constructor before the dialog is
			// disposed.
			modelEnviroment.getUndoManager().rollbackTransaction();
			dispose();
		}
	}

	/**
	 * Pushes the values still held in the edit fields into the selected descriptor, and does
	 * nothing when none is selected. OK calls this first so the latest edits count in the key
	 * check and in the save.
	 */
	protected void adaptCurrentChanges() {
		AttributeValueDescriptorModel<T, U> selectedValueDescriptorModel = attributeValueDescriptorPane.getSelectedValueDescriptorModel();
		if (selectedValueDescriptorModel != null) {
			attributeValueDescriptorPane.adaptValuesToModel(selectedValueDescriptorModel);
		}
	}
	
	private class OkAction extends AbstractAction {

		private static final long serialVersionUID = -3081061551035548573L;

		private OkAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			adaptCurrentChanges();

			// An empty map means no duplicate keys; otherwise each key maps to the descriptors
			// that share it.
			Map<String, List<AttributeValueDescriptorModel<T, U>>> multiMap = attributeValueDescriptorPane.checkDescriptorsForUniqueness();
			if (multiMap.isEmpty()) {
				attributeValueDescriptorPane.reorgSortOrder();
				
				doSpecialBeforeSave();

				// A ValidateException is only shown to the user; the environment is closed and the
				// dialog disposed in both outcomes.
				try {
					modelEnviroment.getUndoManager().finishTransaction("");
					modelEnviroment.getUndoManager().storeTransactions();
				} catch (ValidateException ex) {
					JOptionPane.showMessageDialog(AbstractAttributeValueDescriptorDialog.this, ex.getMessage());
				}
				modelEnviroment.close();
				dispose();
			} else {
				// When keys are duplicated, the dialog stays open with the transaction still
				// running, so the user can correct the keys and press OK again.
				final JPanel panel = new JPanel(new BorderLayout());
				panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.attributes.descriptorEqualKeys")), BorderLayout.NORTH);
				
				final List<String> textElements = new ArrayList<>(multiMap.size());
				// The TreeSet sorts the keys. Each line reads the key, a dash, then the descriptor
				// names joined by commas; for example, key "A" shared by x and y gives "A - x, y".
				final SortedSet<String> keySet = new TreeSet<>(multiMap.keySet());
				for (String key : keySet) {
					StringBuilder sb = new StringBuilder(key).append(" - ");
					Collection<AttributeValueDescriptorModel<T, U>> col = multiMap.get(key);
					final List<String> nameList = new ArrayList<>(col.size());
					for (AttributeValueDescriptorModel<T, U> attributeValueDescriptorModel : col) {
						nameList.add(attributeValueDescriptorModel.getName());
					}
					sb.append(StringUtil.implode(nameList, ", "));
					textElements.add(sb.toString());
				}
				final JTextArea ta = new JTextArea(StringUtil.implode(textElements, "\n"));
				panel.add(new JScrollPane(ta), BorderLayout.CENTER);
				
				JOptionPane.showMessageDialog(AbstractAttributeValueDescriptorDialog.this, panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
			}
		}

	}


}
