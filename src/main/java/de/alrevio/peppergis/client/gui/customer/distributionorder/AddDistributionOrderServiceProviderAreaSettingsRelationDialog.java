/*
 * Collects a start date, price, priority, reliability and a set of areas through its pane and, on
 * OK, creates a new service-provider settings relation for the customer. Before creating anything,
 * the OK action checks the input against the customer's existing relations of the same provider
 * type. It rejects a relation on a day that already has one. It also rejects one whose values and
 * areas all match the latest relation starting before the chosen date. Valid input becomes a
 * relation plus one area relation per distinct area, optionally inside an undo transaction, and is
 * handed to the subclass through afterAdded before the dialog closes.
 */
package de.alrevio.peppergis.client.gui.customer.distributionorder;

import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModelImpl;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderAreaServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderServiceProviderSettingsRelationModelImpl;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderAreaRelationProviderType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;

import org.apache.commons.lang.builder.EqualsBuilder;

public abstract class AddDistributionOrderServiceProviderAreaSettingsRelationDialog extends CommonDialog {

	private static final long serialVersionUID = 4185203434272038748L;
	private CustomerModel customer;
	private ModelEnviroment modelEnviroment;
	/**
	 * When true, addRelation brackets the creation with start and finish calls on the
	 * environment's undo manager, so the whole addition is one transaction.
	 */
	private boolean needsTransaction;
	private AddDistributionOrderServiceProviderAreaSettingsRelationPane pane;

	public AddDistributionOrderServiceProviderAreaSettingsRelationDialog(
			Component parent, ModelEnviroment modelEnviroment,
			boolean needsTransaction, CustomerModel customer, Date initialDate,
			int initialPrice, int initialPriority, int initialReliablity,
			Collection<AreaObjectModel> initialAreas) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage(
				"messages.default.add"), Dialog.ModalityType.APPLICATION_MODAL);
		this.modelEnviroment = modelEnviroment;
		this.customer = customer;
		this.needsTransaction = needsTransaction;
		this.pane = new AddDistributionOrderServiceProviderAreaSettingsRelationPane(
				modelEnviroment, initialDate, initialPrice, initialPriority,
				initialReliablity, initialAreas);
		buildLayout();
		// After pack sizes the dialog to its content, it is enlarged to twice the width and one
		// and a half times the height; a packed 400 by 300 dialog becomes 800 by 450.
		this.pack();
		Dimension dim = this.getSize();
		this.setSize(new Dimension(Math.round(dim.width * 2.0f),
				Math.round(dim.height * 1.5f)));
		this.center();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = -7325107042186287706L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Date date = pane.getDate();
				int price = pane.getPrice();
				int reliability = pane.getReliability();
				int priority = pane.getPriority();
				Collection<AreaObjectModel> areas = pane.getAreas();
				// When the check fails it has already shown an error message, and the dialog stays
				// open so the user can correct the input.
				if (checkAddValues(date, price, reliability, priority, areas)) {
					DistributionOrderServiceProviderSettingsRelationModel rel = addRelation(
							date, price, reliability, priority, areas);
					// The subclass receives the finished relation while the dialog is still open;
					// dispose follows right after.
					afterAdded(rel);
					dispose();
				}
			}
		};
	}

	/**
	 * Called once per successful OK with the relation just built by addRelation.
	 */
	protected abstract void afterAdded(
			DistributionOrderServiceProviderSettingsRelationModel relation);

	@Override
	protected Action getCancelAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.default.cancel")) {

			private static final long serialVersionUID = 5627633699546581473L;

			@Override
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		};
	}

	@Override
	protected Component getMainComponent() {
		return this.pane;
	}

	public AddDistributionOrderServiceProviderAreaSettingsRelationPane getPane() {
		return pane;
	}

	/**
	 * Returns true when the input may be added, showing an error dialog and returning false
	 * otherwise. Only relations of the customer whose provider type equals getProType take part,
	 * sorted by validFrom ascending.
	 */
	private boolean checkAddValues(Date date, int price, int reliability,
			int priority, Collection<AreaObjectModel> areas) {
		List<DistributionOrderServiceProviderSettingsRelationModel> rels = CollectionUtil.iterableToList(
				customer
						.iterableDistributionOrderServiceProviderSettingsRelations())
				.stream()
				.filter(r -> r.getProviderType() == getProType())
				.sorted(new Comparator<DistributionOrderServiceProviderSettingsRelationModel>() {

					@Override
					public int compare(
							DistributionOrderServiceProviderSettingsRelationModel o1,
							DistributionOrderServiceProviderSettingsRelationModel o2) {
						return o1.getValidFrom().compareTo(o2.getValidFrom());
					}

				}).collect(Collectors.toList());

		DistributionOrderServiceProviderSettingsRelationModel lastValid = null;
		// Because the list is ascending, lastValid ends as the latest relation starting strictly
		// before the chosen date; with relations on day 10 and day 20, a chosen day 15 gives the
		// day-10 relation, while a chosen day 20 hits the same-day error below.
		for (DistributionOrderServiceProviderSettingsRelationModel rel : rels) {
			Date validFrom = rel.getValidFrom();
			// The clash test is by calendar day via TimeUtil, so two different times on one day
			// still count as the same date.
			if (TimeUtil.isSameDay(date, validFrom)) {
				JOptionPane
						.showMessageDialog(
								SwingUtils
										.findWindowOrInternalFrameParent(AddDistributionOrderServiceProviderAreaSettingsRelationDialog.this),
								ModelEnviroment
										.getMessageResolver()
										.resolveMessage(
												"messages.default.error.dateAlreadyExists"),
								ModelEnviroment.getMessageResolver()
										.resolveMessage("messages.default.error"),
								JOptionPane.ERROR_MESSAGE);
				return false;
			} else {
				if (date.after(validFrom)) {
					lastValid = rel;
				}
			}
		}

		// reject settings identical to the last valid ones
		if (lastValid != null) {
			// The stored values are unboxed with intValue before comparison with the entered ints.
			boolean equals = new EqualsBuilder()
					.append(lastValid.getPrice().intValue(), price)
					.append(lastValid.getReliability().intValue(), reliability)
					.append(lastValid.getPriority().intValue(), priority)
					.isEquals();
			if (equals) {
				Set<AreaObjectModel> newAreaSet = new HashSet<AreaObjectModel>(
						areas);
				Set<AreaObjectModel> lastAreaSet = new HashSet<AreaObjectModel>();
				for (DistributionOrderAreaServiceProviderSettingsRelationModel aRel : lastValid
						.iterableAvailableAreaObjects()) {
					lastAreaSet.add(aRel.getAreaObject());
				}

				// The area sets match only if every old area can be removed from the new set and
				// nothing is left over; old {A, B} against new {A, B, C} leaves {C}, so the
				// settings count as changed and are accepted.
				for (AreaObjectModel area : lastAreaSet) {
					if (!newAreaSet.remove(area)) {
						equals = false;
						break;
					}
				}

				equals = equals && newAreaSet.isEmpty();

				if (equals) {
					JOptionPane
							.showMessageDialog(
									SwingUtils
											.findWindowOrInternalFrameParent(AddDistributionOrderServiceProviderAreaSettingsRelationDialog.this),
									ModelEnviroment
											.getMessageResolver()
											.resolveMessage(
													"messages.default.error.newChangeToLastValid"),
									ModelEnviroment.getMessageResolver()
											.resolveMessage(
													"messages.default.error"),
									JOptionPane.ERROR_MESSAGE);
					return false;
				} else {
					return true;
				}
			}
		}

		// Reached when there is no relation before the chosen date, or when price, reliability or
		// priority differ from it.
		return true;
	}

	/**
	 * Builds the relation from the checked values and links every chosen area to it through a new
	 * area relation object; the result is returned to the OK action for afterAdded.
	 */
	private DistributionOrderServiceProviderSettingsRelationModel addRelation(
			Date date, int price, int reliability, int priority,
			Collection<AreaObjectModel> areas) {
		if (needsTransaction) {
			this.modelEnviroment.getUndoManager().startTransaction();
		}

		DistributionOrderServiceProviderSettingsRelationModel rel = new DistributionOrderServiceProviderSettingsRelationModelImpl();
		rel.setPrice(price);
		rel.setPriority(priority);
		rel.setReliability(reliability);
		rel.setServiceProvider(customer);
		rel.setValidFrom(date);
		rel.setProviderType(getProType());

		// The HashSet drops duplicate areas, so each area gets exactly one area relation pointing
		// at rel.
		Set<AreaObjectModel> areaSet = new HashSet<AreaObjectModel>(areas);
		AreaObjectModelImpl
				.attachDistributionOrderAreaServiceProviderSettingsRelations(areaSet);
		areaSet.forEach(a->{
			DistributionOrderAreaServiceProviderSettingsRelationModel aRel = new DistributionOrderAreaServiceProviderSettingsRelationModelImpl();
			aRel.setAreaObject(a);
			aRel.setDistributionOrderServiceProviderSettingsRelation(rel);
		});

		if (needsTransaction) {
			// The transaction is only finished when it was started above, and it is given an empty
			// name.
			this.modelEnviroment.getUndoManager().finishTransaction("");
		}
		
		return rel;
	}

	/**
	 * Subclasses override this to give the provider type that is stored on new relations and used
	 * to filter existing ones in checkAddValues; this base version returns null.
	 */
	protected DistributionOrderAreaRelationProviderType getProType() {
		return null;
	}
}
