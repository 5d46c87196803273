/*
 * A filter popup that lets the user enter search values for the attributes of one selected service
 * and choose which of those attributes appear as table columns. setService resets the panel and
 * stores the service; getAdditionalFields then builds one labelled editor row per supported
 * descriptor, sorted by name, and records the rows in compMap under each descriptor's key.
 * getInput reads those editors into a key-to-text map, and modifyMarket2StopSearchDto files that
 * map in the search DTO under the service id. Each row's checkbox triggers applyToTable, which
 * passes the checked descriptors to the table model as attribute columns.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.data.AbstractFilterButton;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.BooleanComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopColumns;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.StaticChoiceValueModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.data.FiltersBodyEnum;
import de.alrevio.util.common.EmptyEnum;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

public class Market2StopServiceValueSearchFilterButton
		extends AbstractFilterButton<EmptyEnum, EmptyEnum, FiltersBodyEnum<EmptyEnum>> {

	private static final long serialVersionUID = -7428027771105146074L;

	private JLayeredPane layeredPane;

	private ServiceModel serviceModel;
	/**
	 * Keyed by descriptor key, in name order. Each Tripel holds the descriptor, the editor
	 * components that getInput casts (checkbox then spinner for INTEGER, a single component
	 * otherwise) and the column checkbox, or null when a row has none. The field is null until
	 * getAdditionalFields runs and again after resetPanel.
	 */
	private Map<String, Tripel<ServiceValueDescriptorModel, Component[], JCheckBox>> compMap;

	private Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel;
	

	public Market2StopServiceValueSearchFilterButton(ModelEnviroment modelEnviroment,
			JLayeredPane layeredPane,
			Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2stopTableModel) {
		super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.service"), modelEnviroment);
		this.layeredPane = layeredPane;
		this.market2stopTableModel = market2stopTableModel;
	}

	@Override
	public void resetPanel() {
		super.resetPanel();
		this.serviceModel = null;
		this.compMap = null;
		// compMap is already null at this point, so applyToTable hands the table an empty
		// descriptor list, which drops this service's checked columns.
		applyToTable();
	}

	public void setService(ServiceModel service) {
		// Resets before storing the service so the previous service's editors and column choices
		// are gone; the new editors are built later by getAdditionalFields, not here.
		resetPanel();
		this.serviceModel = service;
	}

	
	/**
	 * Does nothing without a service. The serviceValues map and the holder for this service are
	 * created on demand, and the holder's values are replaced on every call. Example: service id 7
	 * with INTEGER key "qty" checked at 5 gives serviceValues {7 -> {"qty": "5"}}; if all editors
	 * are empty, an empty map is stored.
	 */
	public void modifyMarket2StopSearchDto(Market2StopSearchDto market2StopSearchDto) {
		if (serviceModel != null) {
			Map<Long, Market2StopSearchDto.ValueHolder> map = market2StopSearchDto.getServiceValues();
			if (map == null) {
				map = new HashMap<>();
				market2StopSearchDto.setServiceValues(map);
			}
			Long serviceId = serviceModel.getId();
			Market2StopSearchDto.ValueHolder valueHolder = map.get(serviceId);
			if (valueHolder == null) {
				valueHolder = new Market2StopSearchDto.ValueHolder();
				map.put(serviceId, valueHolder);
			}

			valueHolder.setValues(getInput());

		}
	}

	/**
	 * A key is added only when its editor holds a value: an unchecked INTEGER, no boolean
	 * selection, no choice or blank text leaves it out. The casts depend on the component order
	 * set in getAdditionalFields.
	 */
	private Map<String, String> getInput() {
		Map<String, String> valueMap = new HashMap<>();
		if (serviceModel != null && compMap != null) {
			compMap.forEach((k, v) -> {

				Component[] components = v.getElement2();

				String s = null;

				switch (v.getElement1().getServiceValueType()) {
				case BOOLEAN:
				case IMAGE: {
					BooleanComboBox booleanComboBox = (BooleanComboBox) components[0];
					Boolean b = booleanComboBox.getSelectedValue();
					if (b != null) {
						s = b.toString();
					}
				}
					break;
				case INTEGER: {
					JCheckBox checkBox = (JCheckBox) components[0];
					if (checkBox.isSelected()) {
						JSpinner spinner = (JSpinner) components[1];
						// The spinner's model starts at Integer 0 with step 1, so its value is an
						// Integer.
						Integer i = (Integer) spinner.getValue();
						s = i.toString();
					}
				}
					break;
				case STATIC_CHOICE: {
					@SuppressWarnings("unchecked")
					AbstractModelComboBox<StaticChoiceValueModel> modelComboBox = (AbstractModelComboBox<StaticChoiceValueModel>) components[0];
					StaticChoiceValueModel staticChoiceValue = modelComboBox.getSelectedItem();
					if (staticChoiceValue != null) {
						// Stores the choice's value, not the name shown in the combo box.
						s = staticChoiceValue.getValue();
					}
				}
					break;
				case STRING:
				case TEXT: {
					JTextField textField = (JTextField) components[0];
					String text = textField.getText();
					// Non-blank text is stored as entered, without trimming.
					if (!StringUtil.isBlank(text)) {
						s = text;
					}
				}
					break;
				}

				if (s != null) {
					valueMap.put(k, s);
				}
			});
			return valueMap;
		}
		return valueMap;
	}

	@Override
	protected List<Tripel<? extends Component, ? extends Component, ? extends Component>> getAdditionalFields(
			EmptyEnum f) {
		// Without a service no rows are built and compMap keeps its current value.
		if (serviceModel == null) {
			return Collections.emptyList();
		}

		List<ServiceValueDescriptorModel> descs = new ArrayList<>(serviceModel.countServiceValueDescriptors());

		// Only these six value types get an editor; descriptors of any other type are skipped.
		for (ServiceValueDescriptorModel desc : serviceModel.iterableServiceValueDescriptors()) {
			switch (desc.getServiceValueType()) {
			case BOOLEAN:
			case INTEGER:
			case STATIC_CHOICE:
			case STRING:
			case TEXT:
			case IMAGE: {
				descs.add(desc);
			}
				break;
			}
		}
		Collections.sort(descs, (d1, d2) -> {
			return new ComparatorBuilder().append(d1.getName(), d2.getName()).compare();
		});

		List<Tripel<? extends Component, ? extends Component, ? extends Component>> comps = new ArrayList<>(
				descs.size());
		// Rebuilt on each call, so earlier editors and their checkbox states are dropped.
		compMap = new LinkedHashMap<>();
		for (ServiceValueDescriptorModel desc : descs) {
			JLabel label = new JLabel(desc.getName());
			Component comp = null;
			Component[] compArray = null;

			switch (desc.getServiceValueType()) {
			case BOOLEAN:
				// What about the null value? Boolean can be null.
			case IMAGE:
				comp = new BooleanComboBox(true);
				compArray = new Component[] { comp };
				break;
			case INTEGER: {
				JPanel panel = new JPanel(new BorderLayout());
				JCheckBox checkBox = new JCheckBox();
				checkBox.setSelected(false);
				panel.add(checkBox, BorderLayout.WEST);
				// No bounds, start 0, step 1. The spinner stays disabled until its checkbox is
				// ticked, and the listener keeps it in step with the checkbox.
				JSpinner spinner = new JSpinner(new SpinnerNumberModel(0, null, null, 1));
				spinner.setEnabled(false);
				panel.add(spinner, BorderLayout.CENTER);
				checkBox.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						spinner.setEnabled(checkBox.isSelected());
					}
				});
				comp = panel;
				compArray = new Component[] { checkBox, spinner };
			}
				break;
			case STATIC_CHOICE:
				comp = new AbstractModelComboBox<StaticChoiceValueModel>(desc.iterableStaticChoiceValues(), true) {
					private static final long serialVersionUID = -9099343815570384559L;

					@Override
					protected String getStringRepresentation(StaticChoiceValueModel t) {
						return t.getName();
					}
				};
				compArray = new Component[] { comp };
				break;
			case STRING:
			case TEXT:
				comp = new JTextField();
				compArray = new Component[] { comp };
				break;
			}
			if (comp != null) {

				JCheckBox box = null;
				if (withCheckBoxes()) {
					if (isShowable(desc)) {
						box = new JCheckBox();
						box.addActionListener(new ActionListener() {
							@Override
							public void actionPerformed(ActionEvent e) {
								applyToTable();
							}
						});
					}
				}
				// An empty JLabel stands in when there is no checkbox, so every row still has
				// three cells.
				comps.add(new Tripel<>(label, comp, box == null ? new JLabel() : box));

				// Descriptors are stored under their key, so two descriptors sharing a key leave
				// only the later one in compMap.
				compMap.put(desc.getKey(), new Tripel<>(desc, compArray, box));
			}
		}

		return comps;
	}

	private boolean isShowable(ServiceValueDescriptorModel desc) {
		return !EnumSet.of(AttributeValueType.MULTIPLE_LIST_CHOICE, AttributeValueType.MULTI_INTEGER,
				AttributeValueType.PDF_DOWN, AttributeValueType.DISTRIBUTION_QUALITY)
				.contains(desc.getServiceValueType());
	}

	@Override
	protected JLayeredPane getLayeredPane() {
		return layeredPane;
	}

	@Override
	protected void updateFilterDisplayTextField(Integer resultCount) {
		// nothing to do
	}

	@Override
	protected boolean setApply() {
		return true;
	}

	@Override
	protected void applyToTable() {
		// withCheckBoxes always returns true here, so this block always runs.
		if (withCheckBoxes()) {
			List<ServiceValueDescriptorModel> descs = compMap == null ? Collections.emptyList()
					: compMap.values().stream().filter(t -> {
						JCheckBox box = t.getElement3();
						return box != null && box.isSelected();
					}).map(t -> t.getElement1()).collect(Collectors.toList());
			
			
			// The checked descriptors, in compMap's name order, are passed together with the
			// model's currently selected attribute columns.
			List<ServiceValueDescriptorModel> selectedAttributeColumns = market2stopTableModel.getSelectedAttributeColumns();
			market2stopTableModel.setAttributeColumns(descs,selectedAttributeColumns);

		}

	}

	@Override
	protected boolean isDataSet() {
		// True as soon as any editor yields a value under the same rules as getInput.
		return !getInput().isEmpty();
	}

	@Override
	protected Color getDefaultTextPaneBackground() {
		return null;
	}

	@Override
	protected boolean withCheckBoxes() {
		return true;
	}

	@Override
	public FiltersBodyEnum<EmptyEnum> getBody() {
		return new FiltersBodyEnum<>(EmptyEnum.class);
	}

	@Override
	protected EmptyEnum getCriteriaGroup() {
		return null;
	}

	@Override
	public String getHeadline() {
		// Needs a service to be set; with none, serviceModel is null and this throws
		// NullPointerException.
		return serviceModel.getName();
	}

	@Override
	protected boolean isExitOnMouseClickAllowed() {
		// Keeps the popup open while any editor that is a JComboBox shows its dropdown, so a click
		// inside that list does not close the filter.
		boolean b = super.isExitOnMouseClickAllowed();
		if (b && compMap != null) {
			for (Tripel<ServiceValueDescriptorModel, Component[], JCheckBox> tupel : compMap.values()) {
				for (Component comp : tupel.getElement2()) {
					if (comp instanceof JComboBox) {
						JComboBox<?> box = (JComboBox<?>) comp;
						if (box.isPopupVisible()) {
							return false;
						}
					}
				}
			}
		}
		return b;
	}

	@Override
	protected String getMessageForE(EmptyEnum e) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(e);
	}

	@Override
	protected String getMessageForF(EmptyEnum f) {
		return ModelEnviroment.getMessageResolver().resolveMessageForEnum(f);
	}

	@Override
	protected Set<EmptyEnum> getCopyOfMandatoryFields() {
		// The body is built from EmptyEnum, so this copies the mandatory fields of a fresh, empty
		// body.
		return EnumSet.copyOf(getBody().getMandatoryFields());
	}

}
