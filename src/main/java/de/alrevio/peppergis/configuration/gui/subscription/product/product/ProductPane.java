/*
 * Edit form for one subscription product, with key and name fields above a table of the product's
 * histories sorted by valid-from date. setValue stores the product and fills the form.
 * adaptValuesToModel writes key and name back only after checking the trimmed key against the
 * other undeleted products from getCurrentProducts. The add action gathers a new history in a
 * ProductHistoryPane dialog and links it to the current product. The remove action unlinks and
 * deletes the selected history, and both actions rebuild the table from the product afterwards.
 * The editable flag gates the fields and both actions.
 */
package de.alrevio.peppergis.configuration.gui.subscription.product.product;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.subscription.PremiumModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductEntityRelationModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductHistoryModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionProductModel;
import de.alrevio.peppergis.client.util.ModelUtil;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;

public abstract class ProductPane extends JPanel implements EditableSubComponent<SubscriptionProductModel> {

	private static final long serialVersionUID = 9216559772394221625L;
	private JTextField key;
	private JTextField name;

	private JTable historyTable;

	/**
	 * Mirrors setEditable, so the selection listener cannot enable remove on a read-only pane just
	 * because a row gets selected.
	 */
	private boolean editable = true;

	private Action addAction;
	private Action removeAction;

	/**
	 * The product being shown. It is null after setValue(null), and refreshHistories dereferences
	 * it, so the add and remove actions need a non-null product to have been set.
	 */
	private SubscriptionProductModel model;

	public ProductPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		buildLayout(modelEnviroment);
	}

	private void buildLayout(ModelEnviroment modelEnviroment) {
		key = new JTextField();
		name = new JTextField();

		historyTable = new JTable(new ProductHistoryTableModel());
		historyTable.getTableHeader().setReorderingAllowed(false);
		ListSelectionModel listSelectionModel = historyTable.getSelectionModel();
		listSelectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		WidthUnifier labelUnifier = new WidthUnifier();
		WidthUnifier componentUnifier = new WidthUnifier();
		add(SwingUtils
				.buildBlockPanel(
						new String[] { "messages.default.key", "messages.default.name" }, new Component[] { key, name },
						ModelEnviroment.getMessageResolver(), 5, 5, 5, 5, labelUnifier, componentUnifier)
				.getElement1(), BorderLayout.NORTH);
		add(
				SwingUtils
						.buildBlockPanel(new String[] { "messages.default.history" },
								new Component[] { new JScrollPane(historyTable) },
								ModelEnviroment.getMessageResolver(), 5, 5, 5, 5, labelUnifier, componentUnifier, false,
								new boolean[] { true })
						.getElement1(),
				BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new BorderLayout());
		addAction = new AddAction(modelEnviroment);
		buttonPanel.add(new JButton(addAction), BorderLayout.EAST);

		removeAction = new RemoveAction();
		// No row is selected yet, so remove starts disabled.
		removeAction.setEnabled(false);
		buttonPanel.add(new JButton(removeAction), BorderLayout.WEST);

		add(buttonPanel, BorderLayout.SOUTH);

		listSelectionModel.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Remove is enabled only while editing is allowed and a row is selected;
				// setEditable applies the same rule.
				removeAction.setEnabled(editable && historyTable.getSelectedRow() >= 0);
			}
		});
	}

	@Override
	public void setEditable(boolean b) {
		editable = b;
		key.setEditable(b);
		name.setEditable(b);
		addAction.setEnabled(b);
		removeAction.setEnabled(b && historyTable.getSelectedRow() >= 0);
	}

	@Override
	public void clear() {
		key.setText("");
		name.setText("");
		// Empties the table but leaves the model field as it is; setValue assigns the field before
		// calling this.
		ProductHistoryTableModel productHistoryTableModel = (ProductHistoryTableModel) historyTable.getModel();
		productHistoryTableModel.setModels(Collections.emptyList());
	}

	@Override
	public void setValue(SubscriptionProductModel t) {
		this.model = t;
		if (t == null) {
			clear();
		} else {
			key.setText(t.getKey());
			name.setText(t.getName());
			refreshHistories();
		}
	}

	private void refreshHistories() {
		List<SubscriptionProductHistoryModel> histories = CollectionUtil.iterableToList(model.iterableHistories());
		// Histories are re-sorted by valid-from date on every refresh, so a newly added history
		// appears in date order.
		ModelUtil.sort(histories,
				new SubscriptionProductHistoryModelImpl.SubscriptionProductHistoryModelEnum[] {
						SubscriptionProductHistoryModelImpl.SubscriptionProductHistoryModelEnum.VALID_FROM });
		ProductHistoryTableModel productHistoryTableModel = (ProductHistoryTableModel) historyTable.getModel();
		productHistoryTableModel.setModels(histories);
	}

	@Override
	public void adaptValuesToModel(SubscriptionProductModel t) throws UpdateFailedException {
		// For a null or deleted product, nothing is checked or written.
		if (t != null && !t.isDeleted()) {
			Collection<SubscriptionProductModel> products = getCurrentProducts();
			String enteredKey = key.getText().trim();
			// Fails if another undeleted product (not equal to t) already has the entered key.
			// EqualsBuilder compares the trimmed text with the stored key, and two nulls count as
			// equal. For example, with products A and B, typing " A " while editing B trims to
			// "A", matches A, and throws, so B keeps its old key.
			for (SubscriptionProductModel product : products) {
				if (!product.isDeleted() && !new EqualsBuilder().append(t, product).isEquals()
						&& new EqualsBuilder().append(enteredKey, product.getKey()).isEquals()) {
					throw new UpdateFailedException(
							ModelEnviroment.getMessageResolver().resolveMessage("messages.error.tokenAlreadyUsed"));
				}
			}
			// The key is stored trimmed, matching the check above, while the name is stored
			// exactly as typed.
			t.setKey(enteredKey);
			t.setName(name.getText());
		}
	}

	protected abstract Collection<SubscriptionProductModel> getCurrentProducts();

	protected abstract List<SubscriptionProductEntityModel> getCurrentProductEntities();

	protected abstract List<PremiumModel> getCurrentPremiums();

	@Override
	public boolean isEditable() {
		return editable;
	}

	private class AddAction extends AbstractAction {

		private static final long serialVersionUID = -1886173074927121496L;
		private ModelEnviroment modelEnviroment;
		public AddAction(ModelEnviroment modelEnviroment) {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			this.modelEnviroment = modelEnviroment;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog pane is built once outside the loop, so the values entered survive when
			// an invalid OK reopens the dialog.
			ProductHistoryPane productHistoryPane = new ProductHistoryPane(model, getCurrentPremiums(), getCurrentProductEntities(), modelEnviroment);

			int d;

			// OK with a validity message shows the error and reopens the dialog. OK with no
			// message leaves the loop. Cancel or closing the dialog returns without creating
			// anything.
			while (true) {
				d = JOptionPane
						.showConfirmDialog(
								SwingUtils.findWindowOrInternalFrameParent(ProductPane.this), productHistoryPane, ModelEnviroment.getMessageResolver()
										.resolveMessage("messages.default.history"),
								JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

				if (d == JOptionPane.OK_OPTION) {
					String message = productHistoryPane.checkValidity();
					if (message != null) {
						JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(ProductPane.this), message,
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					} else {
						break;
					}
				} else {
					return;
				}
			}

			// The history is created only after a valid OK, and every field is copied from the
			// dialog; setProduct links it to the shown product.
			SubscriptionProductHistoryModel productHistoryModel = new SubscriptionProductHistoryModelImpl();
			productHistoryModel.setDurationUnit(productHistoryPane.getUnit());
			productHistoryModel.setMinDuration(productHistoryPane.getMinDuration());
			productHistoryModel.setRetention(productHistoryPane.getRetention());
			productHistoryModel.setRetentionUnit(productHistoryPane.getRetentionUnit());
			productHistoryModel.setCancellationPeriod(productHistoryPane.getCancellationPeriod());
			productHistoryModel.setCancellationPeriodUnit(productHistoryPane.getCancellationUnit());
			productHistoryModel.setPremium(productHistoryPane.getPremium());
			productHistoryModel.setPrice(productHistoryPane.getPrice());
			productHistoryModel.setProduct(model);
			productHistoryModel.setValidFrom(productHistoryPane.getValidFromDate());
			// Each chosen entity gets a relation that points at both the history and the entity,
			// and the history also lists that relation.
			for (SubscriptionProductEntityModel entity : productHistoryPane.getProductEntities()) {
				SubscriptionProductEntityRelationModel rel = new SubscriptionProductEntityRelationModelImpl();
				rel.setProductHistory(productHistoryModel);
				rel.setProductEntity(entity);
				productHistoryModel.addProductEntityRelation(rel);
			}
			// Rebuilds the table from the product's histories so the new entry shows in sorted
			// position.
			refreshHistories();
		}

	}

	private class RemoveAction extends AbstractAction {

		private static final long serialVersionUID = 4260311821950273499L;

		public RemoveAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.remove"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			int row = historyTable.getSelectedRow();
			// Guards the case where no row is selected.
			if (row >= 0) {
				ProductHistoryTableModel productHistoryTableModel = (ProductHistoryTableModel) historyTable.getModel();
				// The table has no row sorter, so the selected view row is also the index into the
				// table model's list.
				SubscriptionProductHistoryModel history = productHistoryTableModel.getModelAt(row);
				// Entity relations, premium and product are unlinked before delete, the same order
				// ProductListPane.remove uses.
				CollectionUtil.iterableToList(history.iterableProductEntityRelations()).forEach(er -> {
					er.setProductHistory(null);
					er.setProductEntity(null);
					er.delete();
				});
				history.setPremium(null);
				history.setProduct(null);
				history.delete();
				// Rebuilds the table so the deleted history no longer shows.
				refreshHistories();
			}
		}

	}

}
