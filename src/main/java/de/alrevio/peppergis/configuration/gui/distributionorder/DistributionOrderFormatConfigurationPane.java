/*
 * An editor for distribution-order formats, built on a generic list pane, covering each format's
 * name, a mandatory-manual-package-size flag and free information text. Elements come from the
 * shared context, excluding deleted ones, and new formats are registered back into it.
 * getComponentsArray, getMessageKeys and getValignTopForLabels must list their entries in the same
 * order: name, flag, information. Removing a format first detaches and deletes its product
 * relations and prices. The IDs of formats already in use are fetched once, at construction.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.distributionorder.price.context.DistributionOrderContextRefreshEvent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatProductRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderPriceModel;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.util.common.PrimitiveUtil;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class DistributionOrderFormatConfigurationPane extends AbstractDistributionOrderListConfigurationPane<DistributionOrderFormatModel> {

	private static final long serialVersionUID = 279413606520156611L;

	private JTextField	formatName;

	private JTextArea	information;

	/**
	 * A snapshot taken in the constructor and not reloaded by this class.
	 */
	private Set<Long>	usedFormatIds;

	private JCheckBox	manualPackageSizeMandatory;

	public DistributionOrderFormatConfigurationPane(ModelEnviroment modelEnviroment, DistributionOrderConfigurationContext context) {
		super(modelEnviroment, context);
		usedFormatIds = new HashSet(modelEnviroment.getAllCaller().getDistributionOrderCaller().getUsedDistributionOrderFormatIds());
	}

	@Override
	protected void setEditable(boolean b) {
		// JCheckBox has no editable state, so it is enabled or disabled instead.
		formatName.setEditable(b);
		information.setEditable(b);
		manualPackageSizeMandatory.setEnabled(b);
	}

	@Override
	protected Iterable<DistributionOrderFormatModel> getInitialElements() {
		// The context keeps deleted formats, so they are filtered out here to hide them from the
		// list.
		List<DistributionOrderFormatModel> formats = getContext().getFormats();
		List<DistributionOrderFormatModel> notDeleted = new ArrayList<DistributionOrderFormatModel>(formats.size());
		formats.forEach(f -> {
			if (!f.isDeleted()) {
				notDeleted.add(f);
			}
		});
		return notDeleted;
	}

	@Override
	protected void adaptComponentValuesToModel(DistributionOrderFormatModel t) {

		t.setFormatName(formatName.getText());
		t.setInformation(information.getText());
		t.setManualPackageSizeMandatory(manualPackageSizeMandatory.isSelected());
	}

	@Override
	protected void setValueToComponents(DistributionOrderFormatModel t) {

		formatName.setText(t.getFormatName());
		information.setText(t.getInformation());
		// Moves the caret to the start so long text is shown from its top rather than its end.
		information.setCaretPosition(0);
		// A null flag is shown as unchecked.
		manualPackageSizeMandatory.setSelected(PrimitiveUtil.nullToFalse(t.getManualPackageSizeMandatory()));
	}

	@Override
	protected String[] getMessageKeys() {

		return new String[] { "messages.default.name", "messages.distributionOrder.manualPackageSize.mandatory", "messages.default.information" };
	}

	@Override
	protected Component[] getComponentsArray() {

		formatName = new JTextField(20);
		// Only the name field triggers a repaint, because getCurrentStringRepresentation reads
		// this field.
		formatName.getDocument().addDocumentListener(getRepaintDocumentListener());
		information = new JTextArea(5, 20);

		manualPackageSizeMandatory = new JCheckBox();

		// The text area is wrapped in a scroll pane for display, while setEditable still acts on
		// the inner area.
		return new Component[] { formatName, manualPackageSizeMandatory, new JScrollPane(information), };
	}

	@Override
	protected void remove(DistributionOrderFormatModel t) {

		// The relations are copied first so that detaching each one does not change the collection
		// being iterated.
		List<DistributionOrderFormatProductRelationModel> toDelete1 = new ArrayList(t.countDistributionOrderFormatProductRelations());
		t.iterableDistributionOrderFormatProductRelations().forEach(r -> toDelete1.add(r));
		toDelete1.forEach((r) -> {
			// Each relation is unlinked from both its format and its product before it is deleted.
			r.setFormat(null);
			r.setProduct(null);
			r.delete();
		});

		List<DistributionOrderPriceModel> toDelete3 = new ArrayList(t.countDistributionOrderPrices());
		t.iterableDistributionOrderPrices().forEach(p -> toDelete3.add(p));
		toDelete3.forEach(p -> {
			p.setFormat(null);
			p.setProduct(null);
			p.delete();
		});

		// The format is deleted last, after every dependent relation and price has been removed.
		t.delete();

	}

	@Override
	protected String getStringRepresentation(DistributionOrderFormatModel t) {

		return t.getFormatName();
	}

	@Override
	protected String getCurrentStringRepresentation() {

		return formatName.getText();
	}

	@Override
	protected DistributionOrderFormatModel createNewElement() {

		// Fields start as empty strings and false, so a new format never holds nulls in these
		// fields.
		DistributionOrderFormatModel distributionOrderFormatModel = new DistributionOrderFormatModelImpl();
		distributionOrderFormatModel.setFormatName("");
		distributionOrderFormatModel.setInformation("");
		distributionOrderFormatModel.setManualPackageSizeMandatory(false);
		return distributionOrderFormatModel;
	}

	@Override
	protected void fireNewElementCreated(DistributionOrderFormatModel t) {
		getContext().add(t);
	}

	@Override
	protected boolean isRefresh(DistributionOrderContextRefreshEvent e) {
		// Changes to products also refresh this tab, not only changes to formats.
		return e.isFormatsChanged() || e.isProductsChanged();
	}

	@Override
	protected void clear() {
		formatName.setText("");
		information.setText("");
		manualPackageSizeMandatory.setSelected(false);
	}

	@Override
	protected boolean[] getValignTopForLabels() {

		// Only the third label, for the multi-line information area, is aligned to the top.
		return new boolean[] { false, false, true };
	}

	@Override
	protected Set<Long> getUsedModelIds() {
		return usedFormatIds;
	}

	@Override
	protected void setSortOrder(DistributionOrderFormatModel t, int sortOrder) {
		t.setSortOrder(sortOrder);
	}

}
