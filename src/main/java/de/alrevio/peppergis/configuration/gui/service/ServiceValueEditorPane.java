/*
 * Edits the value descriptors of one service through a generic attribute descriptor pane,
 * specialised here by an anonymous subclass. setValue wraps each descriptor of the given service,
 * sorts them by sort order and fills the pane; clear, or a null value, empties and disables it.
 * The subclass creates descriptors tied to the current service and offers every attribute value
 * type except MULTIPLE_LIST_CHOICE. It also caches per descriptor whether it may be deleted,
 * renumbers sort orders from tree position, and deletes status value configurations that point at
 * a removed static choice value. The subclass hooks read serviceModel, so they act on the service
 * that setValue last set.
 */
package de.alrevio.peppergis.configuration.gui.service;

import de.alrevio.peppergis.client.gui.common.EditableSubComponent;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceStatusValueConfigurationModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModelImpl;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModelImpl;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.ServiceValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.client.util.wrapper.servicevalue.attribute.StaticChoiceValueModelStaticChoiceValue;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AbstractAttributeValueDescriptorPane;
import de.alrevio.peppergis.configuration.common.attribute.descriptor.AttributePrintOptionPane;
import de.alrevio.peppergis.type.AttributeGroupType;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.WidthUnifier;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang.builder.EqualsBuilder;

public class ServiceValueEditorPane extends JPanel implements EditableSubComponent<ServiceModel> {

	private static final long serialVersionUID = -402114762853462999L;
	private AbstractAttributeValueDescriptorPane<ServiceValueDescriptorModel, StaticChoiceValueModel> attributeValueDescriptorPane;
	private ModelEnviroment modelEnviroment;
	private ServiceModel serviceModel;
	/**
	 * Per-descriptor deletable answers; an unsaved descriptor (null id) is deletable without
	 * asking the tour caller, and a saved one is asked once.
	 */
	private Map<ServiceValueDescriptorModel, Boolean> deletableCache = new HashMap<>();

	public ServiceValueEditorPane(ModelEnviroment modelEnviroment) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout();
	}

	private void buildLayout() {
		attributeValueDescriptorPane = new AbstractAttributeValueDescriptorPane<ServiceValueDescriptorModel, StaticChoiceValueModel>(modelEnviroment, false, false) {

			private static final long serialVersionUID = -7880349609927916095L;

			@Override
			protected AttributeGroupType getAttributeGroupType() {
				return AttributeGroupType.SERVICE;
			}

			@Override
			protected AttributePrintOptionPane getAttributePrintOptionPane(WidthUnifier labWidthUnifier) {
				return null;
			}

			@Override
			protected AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> createEmptyAttributeValueDescriptorModel() {
				// Needs a current service. The new sort order is the current descriptor count, so
				// a service with 3 descriptors gives the new one order 3, after orders 0 to 2.
				ServiceValueDescriptorModel descriptor = new ServiceValueDescriptorModelImpl();
				descriptor.setService(serviceModel);
				descriptor.setSortOrder(serviceModel.countServiceValueDescriptors());
				return new ServiceValueDescriptorModelAttributeWrapper(descriptor);
			}

			@Override
			protected Collection<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> fetchValues(ModelEnviroment modelEnviroment) {
				// With no service there is nothing to show; otherwise the wrappers come in the
				// model's iteration order, unsorted, unlike setValue.
				if (serviceModel == null) {
					return Collections.emptyList();
				}
				List<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> list = new ArrayList<>(serviceModel.countServiceValueDescriptors());
				for (ServiceValueDescriptorModel desc : serviceModel.iterableServiceValueDescriptors()) {
					list.add(new ServiceValueDescriptorModelAttributeWrapper(desc));
				}
				return list;
			}

			@Override
			protected de.alrevio.peppergis.client.util.wrapper.common.attribute.StaticChoiceValueModel<StaticChoiceValueModel, ServiceValueDescriptorModel> createEmptyStaticChoiceValueModel() {
				return new StaticChoiceValueModelStaticChoiceValue(new StaticChoiceValueModelImpl());
			}

			@Override
			protected AttributeValueType[] getAttributeValueTypes() {
				// The array is one shorter than all values, which matches skipping exactly the one
				// MULTIPLE_LIST_CHOICE constant; for example, 6 constants give 5 entries.
				AttributeValueType[] attributeValueTypes = new AttributeValueType[AttributeValueType.values().length-1];
				int i=0;
				for (AttributeValueType attributeValueType : AttributeValueType.values()) {
					if (attributeValueType != AttributeValueType.MULTIPLE_LIST_CHOICE) {
						attributeValueTypes[i++] = attributeValueType;
					}
				}
				return attributeValueTypes;
			}

			@Override
			protected boolean isDescriptorDeletable(AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> attributeValueDescriptorModel) {
				// The superclass decides first; only when it allows deletion is the cached or
				// tour-caller answer consulted.
				boolean deletable = super.isDescriptorDeletable(attributeValueDescriptorModel);
				if (deletable) {
					ServiceValueDescriptorModel desc = attributeValueDescriptorModel.getAttachedObject();
					Boolean cached = deletableCache.get(desc);
					if (cached == null) {
						cached = (desc.getId() == null);
						if (!cached) {
							cached = ServiceValueEditorPane.this.modelEnviroment.getAllCaller().getTourCaller().isServiceValueDescriptorDeleteable(desc);
						}
						deletableCache.put(desc, cached);
					}
					deletable = cached;
				}
				return deletable;
			}

			@Override
			protected void reorgSortorder(DefaultTreeModel treeModel) {
				// Renumbers from 0 in the root's child order, so three children get 0, 1 and 2
				// whatever orders they had before. Each child's user object must be a
				// ServiceValueDescriptorModelAttributeWrapper, or the cast fails.
				int i=0;
				DefaultMutableTreeNode root = (DefaultMutableTreeNode)treeModel.getRoot();
				for (int j=0; j<root.getChildCount(); j++) {
					DefaultMutableTreeNode descNode = (DefaultMutableTreeNode)root.getChildAt(j);
					ServiceValueDescriptorModelAttributeWrapper desc = (ServiceValueDescriptorModelAttributeWrapper)descNode.getUserObject();
					desc.setSortOrder(i++);
				}
			}

			@Override
			public void adaptValuesToModel(
					AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> valueDescriptorModel) {
				super.adaptValuesToModel(valueDescriptorModel);
				reorgSortOrder();
			}
			@Override
			protected void onDeleteStaticChoiceValue(StaticChoiceValueModel value) {
				// Matches are collected into a list first and deleted afterwards, so the
				// configurations are not changed while their iterables are being streamed.
				List<ServiceStatusValueConfigurationModel> toDelete = StreamSupport.stream(serviceModel.iterableServiceStatusConfigurations().spliterator(), false)
				.flatMap(c -> StreamSupport.stream(c.iterableServiceStatusValueConfigurations().spliterator(), false))
				.filter(c -> new EqualsBuilder().append(value, c.getStaticChoiceValue()).isEquals())
				.collect(Collectors.toList());
				toDelete.forEach(c -> {
					// Each match is detached from its status configuration and its static choice
					// value before delete is called.
					c.setServiceStatusConfiguration(null);
					c.setStaticChoiceValue(null);
					c.delete();
				});
			}

		};
		attributeValueDescriptorPane.setEnabled(false);
		add(attributeValueDescriptorPane, BorderLayout.CENTER);
	}

	@Override
	public void setEditable(boolean editable) {
		// Editability is expressed as the inner pane's enabled state.
		attributeValueDescriptorPane.setEnabled(editable);
	}

	@Override
	public boolean isEditable() {
		// Reports true whatever setEditable was last given.
		return true;
	}

	@Override
	public void clear() {
		// Clearing serviceModel first means the hooks see no service afterwards, so fetchValues
		// returns an empty list.
		serviceModel = null;
		attributeValueDescriptorPane.fillValues(Collections.emptyList());
		attributeValueDescriptorPane.setEnabled(false);
	}

	@Override
	public void setValue(ServiceModel model) {
		this.serviceModel = model;
		if (model == null) {
			clear();
		} else {
			List<AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel>> list = new ArrayList<>(serviceModel.countServiceValueDescriptors());
			for (ServiceValueDescriptorModel desc : serviceModel.iterableServiceValueDescriptors()) {
				list.add(new ServiceValueDescriptorModelAttributeWrapper(desc));
			}
			// Sorts ascending by stored sort order, so the pane shows descriptors in the order
			// last saved by reorgSortorder.
			Collections.sort(list, (d1, d2) -> new ComparatorBuilder().append(d1.getSortOrder(), d2.getSortOrder()).compare() );
			attributeValueDescriptorPane.fillValues(list);
			attributeValueDescriptorPane.setEnabled(true);
		}
	}

	@Override
	public void adaptValuesToModel(ServiceModel model) {
		// Only the selected descriptor is written back; with nothing selected, nothing is written.
		AttributeValueDescriptorModel<ServiceValueDescriptorModel, StaticChoiceValueModel> selectedValueDescriptorModel = attributeValueDescriptorPane.getSelectedValueDescriptorModel();
		if (selectedValueDescriptorModel != null) {
			attributeValueDescriptorPane.adaptValuesToModel(selectedValueDescriptorModel);
		}
	}

}
