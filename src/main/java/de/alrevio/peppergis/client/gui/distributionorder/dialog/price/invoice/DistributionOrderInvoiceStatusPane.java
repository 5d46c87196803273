/*
 * Shows the newest invoice status of a distribution order, counting only statuses whose type is in
 * the given set, with a button that opens a table of all those statuses. setValue filters the
 * order's statuses, sorts them newest first, keeps the list and puts the first entry's text on the
 * label. A null order or an empty match clears the pane and hides it. The label size is computed
 * once from every status text and shared by all instances.
 */
package de.alrevio.peppergis.client.gui.distributionorder.dialog.price.invoice;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.distributionorder.dialog.invoice.DistributionOrderInvoiceStatusObjectTable;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderInvoiceStatusObjectModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceStatus;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderInvoiceType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DistributionOrderInvoiceStatusPane extends JPanel implements
		EditableSubComponent<DistributionOrderModel> {

	private static final long serialVersionUID = 2012434522482959178L;

	/**
	 * Shared by all instances and filled on first use, so labels keep the same size whatever
	 * status they show.
	 */
	private static Dimension labelPreferredSize;

	private Set<DistributionOrderInvoiceType> types;

	private boolean editable = true;

	/**
	 * Statuses of the configured types, newest first; the "..." dialog displays this list, and it
	 * is empty after clear.
	 */
	private List<DistributionOrderInvoiceStatusObjectModel> statusList = Collections
			.emptyList();

	private JLabel statusLabel;

	private String listTitle;

	public DistributionOrderInvoiceStatusPane(
			Set<DistributionOrderInvoiceType> types, String listTitle) {
		super(new BorderLayout());
		this.types = types;
		this.listTitle = listTitle;
		buildLayout();
	}

	private void buildLayout() {
		statusLabel = new JLabel("");
		statusLabel.setPreferredSize(getLabelPreferredSize());
		add(statusLabel, BorderLayout.WEST);
		add(new JButton(new AbstractAction("...") {

			private static final long serialVersionUID = 8013966135244110053L;

			@Override
			public void actionPerformed(ActionEvent e) {
				showStatusList();
			}
		}), BorderLayout.EAST);
		// Hidden until setValue finds at least one matching status.
		setVisible(false);
	}

	/**
	 * Width and height are maximised separately over all status texts, e.g. sizes 80x16 and 120x14
	 * give 120x16.
	 */
	private Dimension getLabelPreferredSize() {
		if (labelPreferredSize == null) {
			int maxHeight = 0;
			int maxWidth = 0;
			for (DistributionOrderInvoiceStatus status : DistributionOrderInvoiceStatus
					.values()) {
				JLabel label = new JLabel(ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(status));
				Dimension dim = label.getPreferredSize();
				maxHeight = Math.max(maxHeight, dim.height);
				maxWidth = Math.max(maxWidth, dim.width);
			}
			labelPreferredSize = new Dimension(maxWidth, maxHeight);
		}
		return labelPreferredSize;
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
	}

	@Override
	public void clear() {
		statusList = Collections.emptyList();
		statusLabel.setText("");
		setVisible(false);
	}

	@Override
	public void setValue(DistributionOrderModel t) {
		if (t == null) {
			clear();
		} else {
			// The comparator passes s2's time before s1's, so the sort is descending by date and
			// index 0 is the most recent status.
			List<DistributionOrderInvoiceStatusObjectModel> filteredStatus = CollectionUtil
					.createStream(t.iterableDistributionOrderInvoiceStatus())
					.filter(s -> types.contains(s.getType()))
					.sorted((s1, s2) -> new ComparatorBuilder()
							.append(s2.getDate().getTime(),
									s1.getDate().getTime()).compare())
					.collect(Collectors.toList());
			if (filteredStatus.isEmpty()) {
				clear();
			} else {
				statusList = filteredStatus;
				statusLabel.setText(ModelEnviroment.getMessageResolver()
						.resolveMessageForEnum(
								statusList.get(0).getStatus()));
				setVisible(true);
			}
		}
	}

	/**
	 * Empty body: the pane only displays statuses and writes nothing back to the model.
	 */
	@Override
	public void adaptValuesToModel(DistributionOrderModel t)
			throws UpdateFailedException {
	}

	@Override
	public boolean isEditable() {
		return editable;
	}

	private void showStatusList() {
		// Shows the list as kept by the last setValue, in a dialog parented to the enclosing
		// window or internal frame.
		JOptionPane.showMessageDialog(SwingUtils
				.findWindowOrInternalFrameParent(this),
				new DistributionOrderInvoiceStatusObjectTable(statusList),
				listTitle, JOptionPane.PLAIN_MESSAGE);
	}
}
