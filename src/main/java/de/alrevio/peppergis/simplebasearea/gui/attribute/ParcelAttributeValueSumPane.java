/*
 * Shows a list of parcels alongside summed values of chosen numeric parcel attributes, with popup
 * actions and a detail dialog for the listed parcels. loadValues first loads the parcels through
 * ParcelModelUtil, then refills the shared list model, then passes the same collection to the
 * superclass. getValuePane builds the attribute pane from a comma-separated key list, keeping only
 * INTEGER and FLOAT descriptors. Its clearValues override also clears this pane.
 * getValueSumCalculator creates one calculator on first use; it reads each parcel's attribute
 * value current at the date provider's date and counts a missing attribute or null value as zero.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.PausableInternalFrame;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.parcel.ParcelAttributeValuePane;
import de.alrevio.peppergis.client.gui.parcel.ParcelDialog;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelListCellRenderer;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.map.ParcelAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.model.map.ParcelStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.NewObjectionHelper;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.ParcelModelUtil;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.client.util.wrapper.common.attribute.AttributeValueDescriptorModel;
import de.alrevio.peppergis.client.util.wrapper.parcel.attribute.ParcelAttributeValueDescriptorModelAttributeWrapper;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.parcel.RemoveParcelSelectionAction;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JInternalFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListCellRenderer;

public class ParcelAttributeValueSumPane extends AbstractListBasedAttributeValueSumPane<ParcelModel,ParcelAttributeValueModel, ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = -5561149715491406476L;
	/**
	 * Null until the first getValueSumCalculator call, which creates it; later calls reuse the
	 * same instance.
	 */
	private SumCalculator<ParcelModel, ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> valueSumCalculator;

	public ParcelAttributeValueSumPane(BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel,"messages.parcel.sum.selectedParcels","parcel.attributes.aggregate.sum");
	}


	@Override
	protected AbstractAttributeValuePane<ParcelModel,ParcelAttributeValueModel,ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> getValuePane(
			String aggregate) {
		// A null aggregate gives an empty set, so no descriptor passes the filter below and the
		// pane shows no sum fields. The string is split on commas exactly as given, with no space
		// removal, so "area,width" yields the keys area and width.
		Set<String> attributesForSum = aggregate==null?new HashSet<String>():CollectionUtil
		        .buildHashSet(aggregate.split(","));
		// Every parcel attribute descriptor is fetched through the street net caller of the model
		// environment; the filtering happens locally in the loop.
		Collection<ParcelAttributeValueDescriptorModel> descriptorModels = getBaseLayerEditorPanel()
		        .getModelEnviroment().getAllCaller().getStreetNetCaller()
		        .fetchAllParcelAttributeValueDescriptors();
		List<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>> descriptors = new ArrayList<AttributeValueDescriptorModel<ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>>();
		for (ParcelAttributeValueDescriptorModel descriptor : descriptorModels) {
			AttributeValueType attributeValueType = descriptor
			        .getAttributeValueType();
			// A descriptor is kept only if it is INTEGER or FLOAT and its key is listed; a listed
			// key of any other type is skipped. The kept descriptors follow the order of the
			// fetched collection.
			if (attributeValueType == AttributeValueType.INTEGER||attributeValueType == AttributeValueType.FLOAT) {
				if (attributesForSum.contains(descriptor.getKey())) {
					// Each descriptor is wrapped so that it fits the AttributeValueDescriptorModel
					// element type that ParcelAttributeValuePane takes.
					descriptors
					        .add(new ParcelAttributeValueDescriptorModelAttributeWrapper(
					                descriptor));
				}
			}
		}
		return new ParcelAttributeValuePane(descriptors,getBaseLayerEditorPanel().getModelEnviroment(),false,getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager()){

            private static final long serialVersionUID = -5741664133497720016L;

			@Override
            public void clearValues(ComponentType componentType) {
				// Clearing the value pane also clears this sum pane, and this happens before the
				// pane clears its own values.
				ParcelAttributeValueSumPane.this.clear();
	            super.clearValues(componentType);
            }
		};
	}

	@Override
	protected SumCalculator<ParcelModel, ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel> getValueSumCalculator() {
		if (valueSumCalculator == null) {
			valueSumCalculator = new ValueSumCalculator<ParcelModel, ParcelAttributeValueDescriptorModel, ParcelStaticChoiceAttributeValueModel>(getBaseLayerEditorPanel().getTemporaryAreaObjectParcelRelationManager()){

				@Override
                protected Integer getIntValue(ParcelModel t,
                        ParcelAttributeValueDescriptorModel u,DateProvider dateProvider) {
					// Looks up the parcel's attribute for descriptor u that is current at the
					// provider's date. A missing attribute and a null integer both return 0, so
					// three parcels holding 5, null and no attribute contribute 5, 0 and 0.
					ParcelAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(t.iterableParcelAttributeValues(), u,dateProvider.getDate());
					if (attribute!=null) {
						Integer values = attribute.getIntegerValue();
						return values==null?0:values;
					} else {
						return 0;
					}
                }

				@Override
                protected Double getDoubleValue(ParcelModel t,
                        ParcelAttributeValueDescriptorModel u,DateProvider dateProvider) {
					// Same lookup as getIntValue, but reads the float value; a missing attribute
					// or a null value returns 0.0.
					ParcelAttributeValueModel attribute = AttributeUtil.getCurrentAttribute(t.iterableParcelAttributeValues(), u,dateProvider.getDate());
					if (attribute!=null) {
						Double values = attribute.getFloatValue();
						return values==null?0.0:values;
					} else {
						return 0.0;
					}
                }
				
			};
			
		}
		return valueSumCalculator;
	}

	@Override
    public void loadValues(Collection<ParcelModel> ts) {
		// A null collection leaves the list and the sums unchanged. An empty collection still
		// clears the list before the superclass runs.
		if (ts==null) {
			return;
		}
	    DefaultListModel parcelListModel = getListModel();
		parcelListModel.clear();
		// The parcels are loaded through the model environment before the list is filled and
		// before super.loadValues, so both work on the parcels as they are after that call.
		preparePracels(ts);
        for (ParcelModel parcel : ts) {
	        parcelListModel.addElement(parcel);
        }
        // The superclass receives the same collection that was just listed, so the list and the
        // sums cover the same parcels.
        super.loadValues(ts);
    }

	private void preparePracels(Collection<ParcelModel> ts) {
	    ParcelModelUtil.loadParcelsFull(ts, getBaseLayerEditorPanel().getModelEnviroment(), true);
    }


	@Override
	protected ListCellRenderer createListRenderer(ListCellRenderer origRenderer,ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
	     // Wraps the original renderer together with the area-object provider, with the withIndex
	     // option turned on.
	     ParcelListCellRenderer renderer = new ParcelListCellRenderer(origRenderer, areaObjectProvider);
	     renderer.setWithIndex(true);
	     return renderer;
	}

	@Override
    protected Action[] getPopupActions(Collection<Object> selected) {
		// Entries that are not ParcelModel are ignored. An empty selection, or a selection with no
		// parcels, gives an empty action array.
		if (!selected.isEmpty()) {
			List<ParcelModel> parcels = new ArrayList<ParcelModel>(selected.size());
			for (Object object : selected) {
	            if (object instanceof ParcelModel) {
	            	ParcelModel parcelModel = (ParcelModel)object;
	            	parcels.add(parcelModel);
	            }
            }
			if (!parcels.isEmpty()) {
				final RemoveParcelSelectionAction removeParcelSelectionAction = new RemoveParcelSelectionAction(getBaseLayerEditorPanel(), parcels);
				// A single parcel gets both the remove action and an objection action; two or more
				// parcels get only the remove action.
				if (parcels.size()==1) {
					final ParcelModel parcel = parcels.iterator().next();
					return new Action[] { removeParcelSelectionAction, new  AbstractObjectionAction(getBaseLayerEditorPanel(),true) {

                        private static final long serialVersionUID = 1L;

						@Override
						protected ObjectionClientDto getDto() {
							// The DTO carries the parcel and a one-element id set only when the
							// parcel has a non-null id; otherwise it is returned without parcel
							// data.
							ObjectionClientDto dto = new ObjectionClientDto(null);
							if (parcel != null) {
								if (parcel.getId()!=null) {
									dto.setParcel(parcel);
									dto.setParcelIds(Collections.singleton(parcel.getId()));
								}
							} 
							return dto;
						}

						@Override
						protected boolean proceedWithCall(ObjectionClientDto dto) {
							// When NewObjectionHelper refuses to attach the DTO, a warning with
							// the resolved messages.error.noExistingRecord text is shown and false
							// is returned.
							boolean canAttach = NewObjectionHelper.canAttach(dto, ParcelAttributeValueSumPane.this.getBaseLayerEditorPanel().getModelEnviroment());
							if (!canAttach) {
								JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(ParcelAttributeValueSumPane.this), ModelEnviroment.getMessageResolver().resolveMessage("messages.error.noExistingRecord"), "", JOptionPane.WARNING_MESSAGE);
							}
							return canAttach;
						}
					} };
				} else {
					return new Action[] { removeParcelSelectionAction };
				}
			}
		}
	    return new Action[] { };
    }

	@Override
    protected void showDialogForModel(Object selected) {
		// Any selection that is not a ParcelModel opens nothing.
		if ((selected instanceof ParcelModel)) {
			ParcelModel parcelModel = (ParcelModel) selected;
			BaseLayerEditorPanel baseLayerEditorPanel = getBaseLayerEditorPanel();
			// Opens an application-modal dialog for the parcel, with the editor panel's window as
			// its parent; the two false flags are passed as given.
			ParcelDialog parcelDialog = new ParcelDialog(
					SwingUtils.findWindowParent(baseLayerEditorPanel),
					parcelModel, Dialog.ModalityType.APPLICATION_MODAL,
					baseLayerEditorPanel.getModelEnviroment(), false, false,
					baseLayerEditorPanel
							.getTemporaryAreaObjectParcelRelationManager());
			JInternalFrame frame = SwingUtils
					.findInternalFrameParent(baseLayerEditorPanel);
			// The dialog is linked to the enclosing internal frame only when that frame is a
			// PausableInternalFrame.
			if (frame instanceof PausableInternalFrame) {
				parcelDialog.setInternalFrame((PausableInternalFrame) frame);
			}
			parcelDialog.setVisible(true);
		}
    }


	@Override
	public List<ParcelModel> getSelectedObjects() {
        // Returns every element of the list model in list order, whatever rows are selected in the
        // JList. The casts require the center component to be a JList backed by a DefaultListModel
        // that holds only ParcelModel entries.
        DefaultListModel dlm = (DefaultListModel) ((JList) getCenterComponent())
        .getModel();
        List<ParcelModel> result = new ArrayList<ParcelModel>(
        		dlm.getSize());
        for (int i = 0; i < dlm.getSize(); i++) {
        	
            result.add((ParcelModel) dlm.get(i));
        }
        return result;
	}
}
