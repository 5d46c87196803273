/*
 * Shows a list of subscriptions alongside summed values of chosen numeric subscription attributes,
 * with popup actions and a detail dialog for the listed subscriptions. loadValues refills the
 * shared list model from the given collection and then passes that collection to the superclass.
 * getValuePane turns a comma-separated key list, with spaces removed, into the INTEGER and FLOAT
 * descriptors shown in a SubscriptionAttributeValuePane, whose clearValues override also clears
 * this pane. getValueSumCalculator creates one calculator on first use; it reads each
 * subscription's attribute value current at the date provider's date and counts a missing
 * attribute or null value as zero.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionAttributeValuePane;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionDialog;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionListCellRenderer;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionAttributeValueModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionModel;
import de.alrevio.peppergis.client.model.subscription.SubscriptionStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.subscription.RemoveSubscriptionSelectionAction;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SubscriptionAttributeValueSumPane extends
        AbstractListBasedAttributeValueSumPane<SubscriptionModel,SubscriptionAttributeValueModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 6173892805396227602L;
	/**
	 * Null until the first getValueSumCalculator call, which creates it; later calls reuse the
	 * same instance.
	 */
	private SumCalculator<SubscriptionModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> valueSumCalculator;

	public SubscriptionAttributeValueSumPane(
			BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel, "messages.subscriptions.sum.selectedSubscriptions",
		        "subscription.attributes.aggregate.sum");
	}

	@Override
	protected AbstractAttributeValuePane<SubscriptionModel, SubscriptionAttributeValueModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> getValuePane(
			String aggregate) {
		// Spaces are removed before splitting, so " area , width" becomes "area,width" and yields
		// the keys area and width. A null aggregate gives an empty set, so no descriptor is kept.
		Set<String> attributesForSum = aggregate == null ? new HashSet<String>()
				: CollectionUtil.buildHashSet(aggregate.replaceAll(" ", "")
						.split(","));
		// Every subscription attribute descriptor is fetched through the subscription caller; the
		// filtering happens locally.
		Collection<SubscriptionAttributeValueDescriptorModel> descriptorModels = getBaseLayerEditorPanel()
				.getModelEnviroment().getAllCaller().getSubscriptionCaller()
				.getAllSubscriptionAttributeValueDescriptors();
		List<SubscriptionAttributeValueDescriptorModel> descriptors = new ArrayList<SubscriptionAttributeValueDescriptorModel>();
		for (SubscriptionAttributeValueDescriptorModel descriptor : descriptorModels) {
			AttributeValueType attributeValueType = descriptor
					.getAttributeValueType();
			// A descriptor is kept only if it is INTEGER or FLOAT and its key is listed; a listed
			// key of any other type is skipped. The order follows the fetched collection.
			if (attributeValueType == AttributeValueType.INTEGER
					|| attributeValueType == AttributeValueType.FLOAT) {
				if (attributesForSum.contains(descriptor.getKey())) {
					// The descriptors are passed to the pane directly, without a wrapper.
					descriptors.add(descriptor);
				}
			}
		}
		return new SubscriptionAttributeValuePane(descriptors,
				getBaseLayerEditorPanel().getModelEnviroment(), false,
				getBaseLayerEditorPanel()
						.getTemporaryAreaObjectParcelRelationManager()) {

			private static final long serialVersionUID = -5741664133497720016L;

			@Override
			public void clearValues(ComponentType componentType) {
				// Clearing the value pane also clears this sum pane, and this happens before the
				// pane clears its own values.
				SubscriptionAttributeValueSumPane.this.clear();
				super.clearValues(componentType);
			}
		};
	}

	@Override
	protected SumCalculator<SubscriptionModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel> getValueSumCalculator() {
		if (valueSumCalculator == null) {
			valueSumCalculator = new ValueSumCalculator<SubscriptionModel, SubscriptionAttributeValueDescriptorModel, SubscriptionStaticChoiceAttributeValueModel>(
					getBaseLayerEditorPanel()
							.getTemporaryAreaObjectParcelRelationManager()) {

				@Override
				protected Integer getIntValue(SubscriptionModel t,
						SubscriptionAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					// Looks up the subscription's attribute for descriptor u that is current at
					// the provider's date. A missing attribute and a null integer both return 0,
					// so values 3, null and absent contribute 3, 0 and 0.
					SubscriptionAttributeValueModel attribute = AttributeUtil
							.getCurrentAttribute(
									t.iterableSubscriptionAttributeValues(), u,
									dateProvider.getDate());
					if (attribute != null) {
						Integer values = attribute.getIntegerValue();
						return values == null ? 0 : values;
					} else {
						return 0;
					}
				}

				@Override
				protected Double getDoubleValue(SubscriptionModel t,
						SubscriptionAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					// Same lookup as getIntValue, but reads the float value; a missing attribute
					// or a null value returns 0.0.
					SubscriptionAttributeValueModel attribute = AttributeUtil
							.getCurrentAttribute(
									t.iterableSubscriptionAttributeValues(), u,
									dateProvider.getDate());
					if (attribute != null) {
						Double values = attribute.getFloatValue();
						return values == null ? 0.0 : values;
					} else {
						return 0.0;
					}
				}

			};

		}
		return valueSumCalculator;
	}

	@Override
	public void loadValues(Collection<SubscriptionModel> ts) {
		// A null collection leaves the list and the sums unchanged. An empty collection clears the
		// list.
		if (ts==null) {
			return;
		}
		DefaultListModel listModel = getListModel();
		listModel.clear();
		// The list is filled in the collection's iteration order before the superclass receives
		// the same collection, so the list and the sums cover the same subscriptions.
		for (SubscriptionModel subscription : ts) {
            listModel.addElement(subscription);
        }
		super.loadValues(ts);
	}

	@Override
	protected ListCellRenderer createListRenderer(ListCellRenderer origRenderer,
	        ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
		// Wraps the original renderer together with the area-object provider, with the withIndex
		// option turned on.
		SubscriptionListCellRenderer renderer = new SubscriptionListCellRenderer(origRenderer,areaObjectProvider);
	     renderer.setWithIndex(true);
	     return renderer;
	}

	@SuppressWarnings("serial")
    @Override
	protected Action[] getPopupActions(Collection<Object> selected) {
		// Entries that are not SubscriptionModel are ignored. An empty selection, or one without
		// subscriptions, gives an empty action array.
		if (!selected.isEmpty()) {
			List<SubscriptionModel> subscriptions = new ArrayList<SubscriptionModel>(selected.size());
			for (Object object : selected) {
	            if (object instanceof SubscriptionModel) {
	            	SubscriptionModel subscriptionModel = (SubscriptionModel)object;
	            	subscriptions.add(subscriptionModel);
	            }
            }
			if (!subscriptions.isEmpty()) {
				final RemoveSubscriptionSelectionAction removeSubscriptionSelectionAction = new RemoveSubscriptionSelectionAction(getBaseLayerEditorPanel(), subscriptions);
				// A single subscription gets both the remove action and an objection action; two
				// or more get only the remove action.
				if (subscriptions.size()==1) {
					// The objection action is built with a null panel and false, passed as given.
					return new Action[] { removeSubscriptionSelectionAction, new  AbstractObjectionAction(null,false) {

                        private static final long serialVersionUID = 1L;

						@Override
						protected ObjectionClientDto getDto() {
							ObjectionClientDto dto = new ObjectionClientDto(null);
							// The DTO is typed SUBSCRIPTION and dated with the temporary relation
							// manager's date. Its id set holds the id of the one subscription,
							// since the list has exactly one element on this path.
							dto.setType(ObjectionType.SUBSCRIPTION);
							dto.setDate(SubscriptionAttributeValueSumPane.this.getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager().getDate());
							dto.setTypeSpecificIds(Collections.singleton(subscriptions.iterator().next().getId()));
							return dto;
						}
					} };
				} else {
					return new Action[] { removeSubscriptionSelectionAction };
				}
			}
		}
	    return new Action[] { };
	}

	@Override
	protected void showDialogForModel(Object selected) {
		// Any selection that is not a SubscriptionModel opens nothing.
		if ((selected instanceof SubscriptionModel)) {
			SubscriptionModel subscriptionModel = (SubscriptionModel) selected;
			BaseLayerEditorPanel baseLayerEditorPanel = getBaseLayerEditorPanel();
			// The dialog gets a one-element list with the chosen subscription; the two true flags
			// are passed as given.
			SubscriptionDialog subscriptionDialog = new SubscriptionDialog(
					SwingUtils.findWindowParent(baseLayerEditorPanel),
					Collections.singletonList(subscriptionModel),
					baseLayerEditorPanel.getModelEnviroment(),
					baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(),
					true,true);
			// The dialog is tied to the editor panel's internal frame and disabled before it is
			// shown.
			subscriptionDialog.setInternalFrame(getBaseLayerEditorPanel().getInternalFrame());
			subscriptionDialog.setEnabled(false);
			subscriptionDialog.setVisible(true);
		}
    }

	@Override
    public List<SubscriptionModel> getSelectedObjects() {
		 // Returns every element of the list model in list order, whatever rows are selected in
		 // the JList. The casts require a JList backed by a DefaultListModel that holds only
		 // SubscriptionModel entries.
		 DefaultListModel dlm = (DefaultListModel) ((JList) getCenterComponent())
		        .getModel();
		 List<SubscriptionModel> result = new ArrayList<SubscriptionModel>(
				 dlm.getSize());
	        for (int i = 0; i < dlm.getSize(); i++) {
	        	
	            result.add((SubscriptionModel) dlm.get(i));
	        }
	        return result;
    }
	
}
