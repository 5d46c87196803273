/*
 * Swing editor for distribution-order mediums, built on a list-based configuration pane from its
 * superclass. The user edits a medium's name and information text and ticks the formats it is
 * linked to. Each tick creates or deletes a format-medium relation object registered with the
 * shared configuration context. setValueToComponents stores the shown medium in a field that the
 * checkbox callback reads, and clear sets it back to null. getComponentsArray creates every
 * widget, so it must run before the other overrides touch them; its component order matches
 * getMessageKeys and getValignTopForLabels.
 */
package de.alrevio.peppergis.configuration.gui.distributionorder;

import de.alrevio.peppergis.client.gui.common.AbstractCheckableJTable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatMediumRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatMediumRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderFormatModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderMediumModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderMediumModelImpl;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderConfigurationContext;
import de.alrevio.peppergis.configuration.gui.distributionorder.context.DistributionOrderContextRefreshEvent;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class DistributionOrderMediumConfigurationPane
		extends AbstractDistributionOrderListConfigurationPane<DistributionOrderMediumModel> {

	private static final long serialVersionUID = 6080370724026184989L;

	private JTextField name;
	private JTextArea information;
	private AbstractCheckableJTable<DistributionOrderFormatModel> formats;
	private DistributionOrderMediumModel medium;

	public DistributionOrderMediumConfigurationPane(ModelEnviroment modelEnviroment, DistributionOrderConfigurationContext context) {
		super(modelEnviroment, context);
	}

	@Override
	protected void remove(DistributionOrderMediumModel t) {
		// Relations are first copied into a separate list, so the deleting loop walks that list
		// rather than the medium's own relation collection while it unlinks them.
		List<DistributionOrderFormatMediumRelationModel> toDelete1 = new ArrayList<DistributionOrderFormatMediumRelationModel>(
				t.countDistributionOrderFormatMediumRelations());
		t.iterableDistributionOrderFormatMediumRelations().forEach(r -> toDelete1.add(r));
		toDelete1.forEach(r -> {
			r.setFormat(null);
			r.setMedium(null);
			r.delete();
		});
		// Orders are cleared before the medium itself is marked deleted.
		t.clearOrders();
		t.delete();
	}

	@Override
	protected String getStringRepresentation(DistributionOrderMediumModel t) {
		// A null name is listed as an empty string.
		return StringUtil.nullToEmpty(t.getName());
	}

	@Override
	protected String getCurrentStringRepresentation() {
		return name.getText();
	}

	@Override
	protected DistributionOrderMediumModel createNewElement() {
		DistributionOrderMediumModel model = new DistributionOrderMediumModelImpl();
		// Empty strings give a new medium non-null text before it is first shown.
		model.setName("");
		model.setInformation("");
		return model;
	}

	@Override
	protected void adaptComponentValuesToModel(DistributionOrderMediumModel t) {
		t.setName(name.getText());
		t.setInformation(information.getText());
	}

	@Override
	protected void setValueToComponents(DistributionOrderMediumModel t) {
		// Kept for setCheckedValue, which links ticked formats to this medium.
		this.medium = t;
		name.setText(t.getName());
		information.setText(t.getInformation());
		// Moves the caret to the start so the area shows the top of long text.
		information.setCaretPosition(0);
		// Collects formats linked through relations where neither the relation nor the format is
		// deleted.
		Set<DistributionOrderFormatModel> set = new HashSet<DistributionOrderFormatModel>();
		t.iterableDistributionOrderFormatMediumRelations().forEach(r -> {
			if (!r.isDeleted()) {
				DistributionOrderFormatModel format = r.getFormat();
				if (!format.isDeleted()) {
					set.add(format);
				}
			}
		});
		// One row per non-deleted context format, ticked if linked. For context formats A, B and a
		// deleted C with only A linked, the rows are (A, true) and (B, false).
		List<DistributionOrderFormatModel> formats = getContext().getFormats();
		List<Tupel<DistributionOrderFormatModel, Boolean>> elements = new ArrayList<Tupel<DistributionOrderFormatModel, Boolean>>(formats.size());
		formats.forEach(f -> {
			if(!f.isDeleted()) {
				elements.add(new Tupel<>(f, set.contains(f)));
			}
		});
		this.formats.setElements(elements);
	}

	@Override
	protected String[] getMessageKeys() {
		return new String[] { "messages.default.name", "messages.default.information",
				"messages.distributionOrder.format" };
	}

	@Override
	protected Component[] getComponentsArray() {
		name = new JTextField(20);
		// The list label comes from getCurrentStringRepresentation, which reads this field, so the
		// pane is repainted as the name is typed.
		name.getDocument().addDocumentListener(getRepaintDocumentListener());
		information = new JTextArea(5, 20);
		formats = new AbstractCheckableJTable<DistributionOrderFormatModel>() {
			private static final long serialVersionUID = 7644052701006559246L;

			@Override
			protected int getObjectColumnCount() {
				return 1;
			}

			@Override
			protected String getObjectColumnName(int i) {
				// getObjectColumnCount reports one column, so only index 0 gets a real header.
				switch (i) {
				case 0:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.name");
				default:
					return "";
				}
			}

			@Override
			protected String getValueAt(DistributionOrderFormatModel t, int col) {
				switch (col) {
				case 0:
					return t.getFormatName();
				default:
					return "";
				}
			}

			@Override
			protected void setCheckedValue(DistributionOrderFormatModel f, boolean b) {
				// Ticking always adds a new relation to the context. Unticking removes every
				// non-deleted relation whose format equals f, so duplicates go too. Each one is
				// taken out of the context, then unlinked and deleted.
				if (b) {
					DistributionOrderFormatMediumRelationModel rel = new DistributionOrderFormatMediumRelationModelImpl();
					rel.setFormat(f);
					rel.setMedium(medium);
					getContext().add(rel);
				} else {
					List<DistributionOrderFormatMediumRelationModel> found = new LinkedList<DistributionOrderFormatMediumRelationModel>();
					medium.iterableDistributionOrderFormatMediumRelations().forEach(r -> {
						if (!r.isDeleted()) {
							// EqualsBuilder compares with equals and also accepts two nulls.
							if (new EqualsBuilder().append(f, r.getFormat()).isEquals()) {
								found.add(r);
							}
						}
					});
					found.forEach(r -> {
						getContext().delete(r);
						r.setFormat(null);
						r.setMedium(null);
						r.delete();
					});
				}
			}
		};
		// Text area and table are wrapped in scroll panes.
		return new Component[] { name, new JScrollPane(information), new JScrollPane(formats) };
	}

	@Override
	protected Iterable<DistributionOrderMediumModel> getInitialElements() {
		return getContext().getMediums();
	}

	@Override
	protected void setEditable(boolean b) {
		name.setEditable(b);
		information.setEditable(b);
		formats.setEnabled(b);
	}

	@Override
	protected void fireNewElementCreated(DistributionOrderMediumModel t) {
		getContext().add(t);
	}

	@Override
	protected boolean isRefresh(DistributionOrderContextRefreshEvent e) {
		// Format changes also refresh, since the checklist lists the context's formats.
		return e.isMediumsChanged() || e.isFormatsChanged();
	}

	@Override
	protected void clear() {
		name.setText("");
		information.setText("");
		// No medium is selected afterwards, so no format should be toggled until one is shown
		// again.
		formats.setElements(Collections.emptyList());
		medium = null;
	}

	@Override
	protected boolean[] getValignTopForLabels() {
		// The multi-line area and the table get top-aligned labels; the single-line name does not.
		return new boolean[] {false,true,true};
	}

}
