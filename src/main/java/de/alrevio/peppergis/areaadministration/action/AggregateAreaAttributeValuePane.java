/*
 * Swing panel that gathers the settings for aggregating numeric attribute values into an area
 * layer: the layer, a target area attribute, the kind of source, a source attribute, an aggregate
 * type and a date. The constructor builds all controls once. Each time the source kind changes,
 * the source attribute list is fetched and filled again. checkInput reports the first missing
 * selection in an error dialog. aggregate then starts the server job that matches the source kind
 * through an asynchronous dialog and fetches its result by the returned token; aggregate
 * dereferences the selections without null checks, so checkInput has to pass first.
 */
package de.alrevio.peppergis.areaadministration.action;

import de.alrevio.peppergis.client.auth.UserInformation;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.attribute.AttributeDescriptorComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.area.AreaAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModelImpl;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModelImpl;
import de.alrevio.peppergis.client.util.wrapper.area.attribute.AreaAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.subscription.attribute.SubscriptionAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.type.AggregateType;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

public class AggregateAreaAttributeValuePane extends JPanel {

	private static final long serialVersionUID = -5812803559904802281L;

	/**
	 * Decides which descriptors fill the source combo box in setDescriptors and which server
	 * aggregation call aggregate makes.
	 */
	private enum SourceType {
		SUBSCRIPTION, PARCEL, AREA
	}

	private AreaLayerComboBox areaLayerComboBox;
	private EnumComboBox<AggregateType> aggregateType;
	/**
	 * Holds only INTEGER or FLOAT area descriptors, and aggregate always sends its selection as
	 * the target.
	 */
	private AttributeDescriptorComboBox<AreaAttributeValueDescriptorModel> targetDescriptors;
	private EnumComboBox<SourceType> sourceType;
	/**
	 * Left as a raw type because its items are area, parcel or subscription wrappers, depending on
	 * the selected source kind.
	 */
	private AttributeDescriptorComboBox sourceDescriptors;
	private CalendarDatePicker datePicker;
	private ModelEnviroment modelEnviroment;

	/**
	 * Create the panel.
	 */
	public AggregateAreaAttributeValuePane(ModelEnviroment modelEnviroment_) {
		// SpringLayout is needed by SpringUtilities.makeCompactGrid, which lays out the children
		// in the order buildLayout adds them.
		super(new SpringLayout());
		modelEnviroment = modelEnviroment_;
		buildLayout();
	}

	private void buildLayout() {
		// Only layers whose ids are in this set for the current module context are offered in the
		// layer combo box.
		UserInformation.IdSet allowedLayerIds = ModelEnviroment.getUserInformation().getContextAreaLayerIds(
				modelEnviroment.getPeppergisModuleContext(), true);
		
		// Requests layers for every AreaObjectGenInfoDiscriminator value and drops the ones the
		// user is not allowed to see.
		Collection<AreaLayerModel> layers = modelEnviroment.getAllCaller().getAreaCaller()
				.getAreaLayersForType(AreaObjectGenInfoDiscriminator.values()).stream()
				.filter(l -> allowedLayerIds.contains(l.getId())).collect(Collectors.toList());
		areaLayerComboBox = new AreaLayerComboBox(layers, false);
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
		add(areaLayerComboBox);

		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.aggregateAreaAttributeValue.targetDescriptor")));
		Collection<AreaAttributeValueDescriptorModel> allAreaAttributeValueDescriptors = modelEnviroment.getAllCaller().getAreaCaller()
				.fetchAllAreaAttributeValueDescriptors();
		// Only INTEGER and FLOAT descriptors become targets; a descriptor of any other value type
		// is left out of the combo box.
		Collection<AreaAttributeValueDescriptorModelAttributeWrapper> list = new LinkedList<>();
		for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : allAreaAttributeValueDescriptors) {
			if (areaAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.INTEGER
					|| areaAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.FLOAT) {
				list.add(new AreaAttributeValueDescriptorModelAttributeWrapper(areaAttributeValueDescriptorModel));
			}
		}
		targetDescriptors = new AttributeDescriptorComboBox<AreaAttributeValueDescriptorModel>(list);
		add(targetDescriptors);

		sourceType = new EnumComboBox<>(SourceType.class, false);
		// The label text is resolved with the enum's class name as the message key, and the same
		// is done for AggregateType further down.
		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(SourceType.class.getName())));
		add(sourceType);

		add(new JLabel(ModelEnviroment.getMessageResolver()
				.resolveMessage("messages.area.aggregateAreaAttributeValue.sourceDescriptor")));
		// The source combo box starts empty; setDescriptors at the end of buildLayout fills it for
		// the initially selected source kind.
		Collection<? extends AttributeValueDescriptorModel<Model, ?>> subscriptionAttributeValueDescriptors = Collections
				.emptySet();
		sourceDescriptors = new AttributeDescriptorComboBox<Model>(subscriptionAttributeValueDescriptors);
		add(sourceDescriptors);

		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(AggregateType.class.getName())));
		aggregateType = new EnumComboBox<>(AggregateType.class, false);
		add(aggregateType);

		add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date")));
		datePicker = new CalendarDatePicker();
		add(datePicker);

		// Six rows by two columns matches the six label/control pairs added above, in order, with
		// an initial offset of 5 and padding of 2. Adding a control means adding its label too and
		// raising the row count.
		SpringUtilities.makeCompactGrid(this, 6, 2, 5, 5, 2, 2);
		// The listener is attached only after every control exists, and the first fill is done
		// directly by the setDescriptors call below.
		sourceType.addActionListener(new SourceTypeListener());

		setDescriptors();
	}

	/**
	 * Fetches every descriptor of the selected source kind from the server again on each call and
	 * keeps only INTEGER and FLOAT ones, so switching kinds always replaces the whole list.
	 */
	private void setDescriptors() {
		SourceType selectedSourceType = sourceType.getSelectedValue();
		switch (selectedSourceType) {
		// Wraps each area descriptor in the area wrapper, so aggregate can cast the selection to
		// AreaAttributeValueDescriptorModelImpl.
		case AREA: {
			Collection<AreaAttributeValueDescriptorModel> allAreaAttributeValueDescriptors = modelEnviroment
					.getAllCaller().getAreaCaller().fetchAllAreaAttributeValueDescriptors();
			Collection<AreaAttributeValueDescriptorModelAttributeWrapper> numberAreaAttributeValueDescriptors = new LinkedList<>();
			for (AreaAttributeValueDescriptorModel areaAttributeValueDescriptorModel : allAreaAttributeValueDescriptors) {
				if (areaAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.INTEGER
						|| areaAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.FLOAT) {
					numberAreaAttributeValueDescriptors
							.add(new AreaAttributeValueDescriptorModelAttributeWrapper(areaAttributeValueDescriptorModel));
				}
			}
			sourceDescriptors.setValues(numberAreaAttributeValueDescriptors);
			break;
		}
		// Parcel descriptors come from the street net caller, not the area caller, and their
		// selection is later cast to ParcelAttributeValueDescriptorModelImpl.
		case PARCEL: {
			Collection<ParcelAttributeValueDescriptorModel> allParcelAttributeValueDescriptors = modelEnviroment
					.getAllCaller().getStreetNetCaller().fetchAllParcelAttributeValueDescriptors();
			Collection<ParcelAttributeValueDescriptorModelAttributeWrapper> numberParcelAttributeValueDescriptors = new LinkedList<>();
			for (ParcelAttributeValueDescriptorModel parcelAttributeValueDescriptorModel : allParcelAttributeValueDescriptors) {
				if (parcelAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.INTEGER
						|| parcelAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.FLOAT) {
					numberParcelAttributeValueDescriptors
							.add(new ParcelAttributeValueDescriptorModelAttributeWrapper(parcelAttributeValueDescriptorModel));
				}
			}
			sourceDescriptors.setValues(numberParcelAttributeValueDescriptors);

			break;
		}
		// Subscription descriptors are read with getAllSubscriptionAttributeValueDescriptors, and
		// aggregate casts their selection to SubscriptionAttributeValueDescriptorModelImpl.
		case SUBSCRIPTION: {
			Collection<SubscriptionAttributeValueDescriptorModel> allSubscriptionAttributeValueDescriptors = modelEnviroment
					.getAllCaller().getSubscriptionCaller().getAllSubscriptionAttributeValueDescriptors();
			Collection<SubscriptionAttributeValueDescriptorModelAttributeWrapper> numberSubscriptionAttributeValueDescriptors = new LinkedList<>();
			for (SubscriptionAttributeValueDescriptorModel subscriptionAttributeValueDescriptorModel : allSubscriptionAttributeValueDescriptors) {
				if (subscriptionAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.INTEGER
						|| subscriptionAttributeValueDescriptorModel.getAttributeValueType() == AttributeValueType.FLOAT) {
					numberSubscriptionAttributeValueDescriptors
							.add(new SubscriptionAttributeValueDescriptorModelAttributeWrapper(subscriptionAttributeValueDescriptorModel));
				}
			}
			sourceDescriptors.setValues(numberSubscriptionAttributeValueDescriptors);

			break;
		}
		}
	}

	/**
	 * Reacts to every action event of the source kind combo box by refilling the source
	 * descriptors, which also resets what was selected in that list.
	 */
	private class SourceTypeListener implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent e) {
			setDescriptors();
		}
	}

	/**
	 * Checks the layer, the target descriptor and the source descriptor in that order, and stops
	 * at the first one that is missing. For example, with no layer selected, only the no-layer
	 * message is shown and false is returned. The aggregate type and date are not checked here.
	 */
	boolean checkInput() {
		AreaLayerModel layer = areaLayerComboBox.getSelectedItem();
		if (layer == null) {
			JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noLayerSelected"),
					ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		Model descriptor = targetDescriptors.getSelectedDescriptor();
		if (descriptor == null) {
			JOptionPane
					.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(this),
							ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"messages.area.aggregateAreaAttributeValue.error.noTargetDescriptorSelected"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.error"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		descriptor = sourceDescriptors.getSelectedDescriptor();
		if (descriptor == null) {
			JOptionPane
					.showMessageDialog(
							SwingUtils.findWindowOrInternalFrameParent(this),
							ModelEnviroment
									.getMessageResolver()
									.resolveMessage(
											"messages.area.aggregateAreaAttributeValue.error.noSourceDescriptorSelected"),
							ModelEnviroment.getMessageResolver().resolveMessage("messages.error"),
							JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * The suppression covers the raw sourceDescriptors combo box, whose selected descriptor is
	 * cast to a concrete model class in every branch.
	 */
	@SuppressWarnings("unchecked")
	void aggregate() {
		// Each branch builds an anonymous dialog: startAsynchronous sends the selections as DTOs
		// and returns a token, and getAsynchronousDto fetches the result for that token. The
		// selections are read when startAsynchronous runs, not when the dialog is created.
		SourceType selectedSourceType = sourceType.getSelectedValue();
		switch (selectedSourceType) {
		case AREA: {
			// The same message key is used for both the dialog title and its message.
			AbstractAsynchronousDialog<Serializable> asyncDialog = new AbstractAsynchronousDialog<Serializable>(
					SwingUtils.findWindowParent(this), ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.area.aggregateAreaAttributeValue"), ModelEnviroment
							.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue"),
					JOptionPane.INFORMATION_MESSAGE, modelEnviroment) {
				private static final long serialVersionUID = 5074200100962181596L;

				@Override
				protected String startAsynchronous() {
					// The layer and target are always sent as area DTOs. Only the source cast and
					// the server method differ between the three branches.
					return getModelEnviroment()
							.getAllCaller()
							.getAsynchronousCaller()
							.aggregateSubAreaAttributeValues(((AreaLayerModelImpl) areaLayerComboBox.getSelectedItem()).createDto(),
									((AreaAttributeValueDescriptorModelImpl) targetDescriptors
											.getSelectedDescriptor()).createDto(),
									((AreaAttributeValueDescriptorModelImpl) sourceDescriptors.getSelectedDescriptor())
											.createDto(), aggregateType.getSelectedValue(), datePicker.getSelectedItem());
				}

				@Override
				protected AsynchronousDto<Serializable> getAsynchronousDto(String token) {
					return getModelEnviroment().getAllCaller().getAsynchronousCaller()
							.getAggregateSubAreaAttributeValuesResult(token);
				}
			};
			// run may throw a checked exception, which is rethrown wrapped in a RuntimeException,
			// so aggregate declares no throws clause.
			try {
				asyncDialog.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			break;
		}
		// For parcels, the result is fetched with getAggregateParcelAttributeValuesResult, the
		// call that pairs with aggregateParcelAttributeValues.
		case PARCEL: {
			AbstractAsynchronousDialog<Serializable> asyncDialog = new AbstractAsynchronousDialog<Serializable>(
					SwingUtils.findWindowParent(this), ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.area.aggregateAreaAttributeValue"), ModelEnviroment
							.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue"),
					JOptionPane.INFORMATION_MESSAGE, modelEnviroment) {
				private static final long serialVersionUID = 1L;

				@Override
				protected String startAsynchronous() {
					return getModelEnviroment()
							.getAllCaller()
							.getAsynchronousCaller()
							.aggregateParcelAttributeValues(((AreaLayerModelImpl) areaLayerComboBox.getSelectedItem()).createDto(),
									((AreaAttributeValueDescriptorModelImpl) targetDescriptors
											.getSelectedDescriptor()).createDto(),
									((ParcelAttributeValueDescriptorModelImpl) sourceDescriptors.getSelectedDescriptor())
											.createDto(), aggregateType.getSelectedValue(), datePicker.getSelectedItem());
				}

				@Override
				protected AsynchronousDto<Serializable> getAsynchronousDto(String token) {
					return getModelEnviroment().getAllCaller().getAsynchronousCaller()
							.getAggregateParcelAttributeValuesResult(token);
				}
			};
			try {
				asyncDialog.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			break;
		}
		// For subscriptions, aggregateSubscriptionAttributeValues starts the job and
		// getAggregateSubscriptionAttributeValuesResult fetches its result by token.
		case SUBSCRIPTION: {
			AbstractAsynchronousDialog<Serializable> asyncDialog = new AbstractAsynchronousDialog<Serializable>(
					SwingUtils.findWindowParent(this), ModelEnviroment.getMessageResolver()
							.resolveMessage("messages.area.aggregateAreaAttributeValue"), ModelEnviroment
							.getMessageResolver().resolveMessage("messages.area.aggregateAreaAttributeValue"),
					JOptionPane.INFORMATION_MESSAGE, modelEnviroment) {
				private static final long serialVersionUID = -3976994215024349155L;

				@Override
				protected String startAsynchronous() {
					return getModelEnviroment()
							.getAllCaller()
							.getAsynchronousCaller()
							.aggregateSubscriptionAttributeValues(((AreaLayerModelImpl) areaLayerComboBox.getSelectedItem()).createDto(),
									((AreaAttributeValueDescriptorModelImpl) targetDescriptors
											.getSelectedDescriptor()).createDto(),
									((SubscriptionAttributeValueDescriptorModelImpl) sourceDescriptors
											.getSelectedDescriptor()).createDto(), aggregateType.getSelectedValue(),
									datePicker.getSelectedItem());
				}

				@Override
				protected AsynchronousDto<Serializable> getAsynchronousDto(String token) {
					return getModelEnviroment().getAllCaller().getAsynchronousCaller()
							.getAggregateSubscriptionAttributeValuesResult(token);
				}
			};
			try {
				asyncDialog.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			break;
		}
		}
	}

}
