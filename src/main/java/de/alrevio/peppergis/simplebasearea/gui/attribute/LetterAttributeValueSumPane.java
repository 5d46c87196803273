/*
 * Shows a list of letters together with sums of selected numeric letter attributes, and offers
 * popup actions and a dialog for list entries. loadValues fills the list model and then passes the
 * collection to the superclass. The lazily built sum calculator reads each letter's own attribute
 * value at the date provider's date, without deduplication, because each entry is a distinct
 * letter. getValuePane limits the summed attributes to integer and float descriptors named in a
 * comma-separated aggregate string, and its pane clears this pane whenever it is cleared.
 */
package de.alrevio.peppergis.simplebasearea.gui.attribute;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.attribute.AbstractAttributeValuePane;
import de.alrevio.peppergis.client.gui.letter.LetterAttributeValuePane;
import de.alrevio.peppergis.client.gui.letter.LetterDialog;
import de.alrevio.peppergis.client.gui.letter.LetterListCellRenderer;
import de.alrevio.peppergis.client.gui.parcel.ParcelFilterableMarkerRenderer;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueModel;
import de.alrevio.peppergis.client.model.base.LetterModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.objection.AbstractObjectionAction;
import de.alrevio.peppergis.client.objection.ObjectionClientDto;
import de.alrevio.peppergis.client.util.attribute.AttributeUtil;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.letter.RemoveLetterSelectionAction;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.ObjectionType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class LetterAttributeValueSumPane
		extends
		AbstractListBasedAttributeValueSumPane<LetterModel, LetterAttributeValueModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> {

	private static final long serialVersionUID = 6173892805396227602L;
	/**
	 * Cached calculator, null until the first getValueSumCalculator call and reused afterwards.
	 */
	private SumCalculator<LetterModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> valueSumCalculator;

	/**
	 * Builds one anonymous ValueSumCalculator on first call, bound to the relation manager the
	 * panel returns then; later calls return that same instance.
	 */
	@Override
	protected SumCalculator<LetterModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> getValueSumCalculator() {
		if (valueSumCalculator == null) {
			valueSumCalculator = new ValueSumCalculator<LetterModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel>(
					getBaseLayerEditorPanel()
							.getTemporaryAreaObjectParcelRelationManager()) {

				@Override
				protected Integer getIntValue(LetterModel t,
						LetterAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					// Picks the letter's attribute for descriptor u that is current at the
					// provider's date; a missing attribute or a null integer counts as 0.
					LetterAttributeValueModel attribute = AttributeUtil
							.getCurrentAttribute(
									t.iterableLetterAttributeValues(), u,
									dateProvider.getDate());
					if (attribute != null) {
						Integer values = attribute.getIntegerValue();
						return values == null ? 0 : values;
					}
					return 0;
				}

				@Override
				protected Double getDoubleValue(LetterModel t,
						LetterAttributeValueDescriptorModel u,
						DateProvider dateProvider) {
					LetterAttributeValueModel attribute = AttributeUtil
							.getCurrentAttribute(
									t.iterableLetterAttributeValues(), u,
									dateProvider.getDate());
					if (attribute != null) {
						// The literal 0 is promoted to 0.0 against the Double, and values is
						// unboxed only when non-null, so a null float becomes 0.0.
						Double values = attribute.getFloatValue();
						return values == null ? 0 : values;
					}
					return 0.0;
				}

			};
		}
		return valueSumCalculator;
	}

	public LetterAttributeValueSumPane(
			BaseLayerEditorPanel baseLayerEditorPanel) {
		super(baseLayerEditorPanel, "messages.letters.sum.selectedLetters",
				"letter.attributes.aggregate.sum");
	}

	@Override
	protected AbstractAttributeValuePane<LetterModel, LetterAttributeValueModel, LetterAttributeValueDescriptorModel, LetterStaticChoiceAttributeValueModel> getValuePane(
			String aggregate) {
		// Spaces are removed before splitting on commas, e.g. "pages, cost" gives pages and cost;
		// a null aggregate yields an empty set and therefore no summed attributes.
		Set<String> attributesForSum = aggregate == null ? new HashSet<String>()
				: CollectionUtil
						.buildHashSet(aggregate.replaceAll(" ", "").split(","));
		Collection<LetterAttributeValueDescriptorModel> descriptorModels = getBaseLayerEditorPanel()
				.getModelEnviroment().getAllCaller().getLetterCaller()
				.getAllLetterAttributeValueDescriptors();
		List<LetterAttributeValueDescriptorModel> descriptors = new ArrayList<LetterAttributeValueDescriptorModel>();
		for (LetterAttributeValueDescriptorModel descriptor : descriptorModels) {
			AttributeValueType attributeValueType = descriptor
					.getAttributeValueType();
			// Only INTEGER or FLOAT descriptors whose key is listed are kept, in the order the
			// letter caller returns them.
			if (attributeValueType == AttributeValueType.INTEGER
					|| attributeValueType == AttributeValueType.FLOAT) {
				if (attributesForSum.contains(descriptor.getKey())) {
					descriptors.add(descriptor);
				}
			}
		} 

		return new LetterAttributeValuePane(descriptors,
				getBaseLayerEditorPanel().getModelEnviroment(), false,
				getBaseLayerEditorPanel()
						.getTemporaryAreaObjectParcelRelationManager()) {
			private static final long serialVersionUID = -5741664133497720016L;

			// Clears this pane first, then lets the letter value pane clear itself, so both are
			// reset together.
			@Override
			public void clearValues(ComponentType componentType) {
				LetterAttributeValueSumPane.this.clear();
				super.clearValues(componentType);
			};
		};
	}

	@Override
	public void loadValues(Collection<LetterModel> ts) {
		// Null leaves the list untouched and an empty collection empties it; letters are listed in
		// iteration order before the superclass handles them.
		if (ts == null) {
			return;
		}
		DefaultListModel listModel = getListModel();
		listModel.clear();
		for (LetterModel letter : ts) {
			listModel.addElement(letter);
		}
		super.loadValues(ts);
	}

	@Override
	protected ListCellRenderer createListRenderer(ListCellRenderer origRenderer, ParcelFilterableMarkerRenderer.AreaObjectProvider areaObjectProvider) {
		// Wraps the original renderer in a letter renderer that shows the index.
		LetterListCellRenderer renderer = new LetterListCellRenderer(origRenderer);
		renderer.setWithIndex(true);
		return renderer;
	}

	@Override
	protected Action[] getPopupActions(Collection<Object> selected) {
		// Non-letter entries are ignored; with no letters selected the popup gets an empty action
		// array.
		if (!selected.isEmpty()) {
			List<LetterModel> letters = new ArrayList<LetterModel>(
					selected.size());
			Iterator<Object> iterator =  selected.iterator();
			while (iterator.hasNext()) {
				Object object = iterator.next();
				if (object instanceof LetterModel) {
					LetterModel letterModel = (LetterModel) object;
					letters.add(letterModel);
				}
			}
			if (!letters.isEmpty()) {
				RemoveLetterSelectionAction removeLetterSelectionAction = new RemoveLetterSelectionAction(
						getBaseLayerEditorPanel(), letters);
				// A single letter also gets an objection action of type LETTER; its DTO is built
				// on demand and carries that letter's id and the manager date read at that time.
				if (letters.size() == 1) {
					return new Action[] {
							removeLetterSelectionAction,
							new AbstractObjectionAction(null, false) {
								private static final long serialVersionUID = 1L;

								@Override
								protected ObjectionClientDto getDto() {
									ObjectionClientDto dto = new ObjectionClientDto(
											null);
									dto.setType(ObjectionType.LETTER);
									dto.setDate(LetterAttributeValueSumPane.this.getBaseLayerEditorPanel()
											.getTemporaryAreaObjectParcelRelationManager()
											.getDate());
									dto.setTypeSpecificIds(Collections
											.singleton(letters.iterator()
													.next().getId()));
									return dto;
								}
							} };
				}
				return new Action[] { removeLetterSelectionAction };
			}
		}
		return new Action[] {};
	}

	@Override
	protected void showDialogForModel(Object selected) {
		if(selected instanceof LetterModel) {
			LetterModel letterModel = (LetterModel) selected;
			BaseLayerEditorPanel baseLayerEditorPanel = getBaseLayerEditorPanel();
			
			// Unlike the customer dialog, this one gets the relation manager and is attached to
			// the panel's internal frame before it is shown; other selected types are ignored.
			LetterDialog letterDialog = new LetterDialog(SwingUtils.findWindowParent(baseLayerEditorPanel),
					Collections.singletonList(letterModel),
					baseLayerEditorPanel.getModelEnviroment(),
					baseLayerEditorPanel.getTemporaryAreaObjectParcelRelationManager(), false);
			letterDialog.setInternalFrame(getBaseLayerEditorPanel().getInternalFrame());
			letterDialog.setVisible(true);
		}
	}
	
	@Override
	public List<LetterModel> getSelectedObjects(){
			// Returns every entry of the list model in order, not only highlighted rows; it
			// assumes a JList centre with a DefaultListModel holding only letters, otherwise the
			// casts throw ClassCastException.
			DefaultListModel dlm = (DefaultListModel) ((JList) getCenterComponent())
					.getModel();
			List<LetterModel> result = new ArrayList<>(dlm
					.getSize());
			for (int i = 0; i < dlm.getSize(); i++) {
				result.add((LetterModel) dlm.get(i));
			}
			return result;
	}

}
