/*
 * Builds a statistics chart pane for letters, with filters for principal customer, area, delivery
 * type and letter format. The customer and the area are picked in search dialogs whose callbacks
 * write into fields and button captions. The format choices come from the letter attribute
 * descriptor keyed LETTER_FORMAT. When samples change, the filters become a
 * LetterObjectionSearchDto, objection amounts are fetched, and each sample is turned into an
 * anonymous chart pair. That pair uses the objection count as its bar and the objection percentage
 * of the serve count as its line. clearSubSettings resets the fields, captions and combo
 * selections together.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.peppergis.client.gui.area.AreaSearchDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.customer.market2.Market2CustomerSearchDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.LetterAttributeValueDescriptorModel;
import de.alrevio.peppergis.client.model.base.LetterStaticChoiceAttributeValueModel;
import de.alrevio.peppergis.client.model.map.ParcelModel;
import de.alrevio.peppergis.client.util.wrapper.letter.attribute.LetterStaticChoiceValueModelWrapper;
import de.alrevio.peppergis.dto.letter.LetterObjectionSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.type.LetterDeliveryType;
import de.alrevio.util.callback.CallBack;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.NoSuchElementException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.ralsarix.util.datatypes.Tupel;

public class LetterChartPane extends AbstractStatisticChartPane {

	private static final long serialVersionUID = 1L;
	/**
	 * Shows the chosen customer's number, or the "all" caption when no customer is set.
	 */
	private JButton customerSelect;

	private JButton areaSelect;

	private EnumComboBox<LetterDeliveryType> deliveryType;

	private JComboBox<LetterStaticChoiceValueModelWrapper> format;

	/**
	 * Principal customer filter; null means all customers. It is written only through setCustomer
	 * and clearSubSettings.
	 */
	private CustomerModel customer;

	private AreaObjectModel area;

	public LetterChartPane(final StatisticsPane mainPane) {
		super(mainPane);
		final String all = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
		customerSelect = new JButton(all);
		customerSelect.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// The first callback receives the chosen customer and parcel tuples. The second
				// callback ignores its input and returns null.
				Market2CustomerSearchDialog dialog = new Market2CustomerSearchDialog(
						SwingUtils.findWindowOrInternalFrameParent(LetterChartPane.this),
						ModelEnviroment.getMessageResolver().resolveMessage("messages.letter.common"),
						getModelEnvironment(), new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {

							@Override
							public Object execute(Tupel<CustomerModel, ParcelModel>... s) {
								// Only a single selection sets the customer. With zero tuples, or
								// with two or more, the filter falls back to all.
								if (s.length == 1) {
									setCustomer(s[0].getElement1(), all);
								} else {
									setCustomer(null, all);
								}
								return null;
							}
						}, new CallBack<Object, Tupel<CustomerModel, ParcelModel>>() {

							@Override
							public Object execute(Tupel<CustomerModel, ParcelModel>... s) {
								return null;
							}
						}, true, false, false) {
					private static final long serialVersionUID = 1L;

					@Override
					protected void handleNewCustomer(Long id) {
					}

					// Appends one "all" action after the inherited west actions. For example, two
					// inherited actions give an array of three, with the new action at index 2.
					// That action clears the customer filter and closes the dialog.
					@Override
					protected Action[] getAdditionalWestActions() {
						Action[] additionalSuperWestActions = super.getAdditionalWestActions();
						Action[] actions = new Action[additionalSuperWestActions.length + 1];
						System.arraycopy(additionalSuperWestActions, 0, actions, 0,
								additionalSuperWestActions.length);
						actions[actions.length - 1] = new AbstractAction(
								ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all")) {

							private static final long serialVersionUID = 1L;

							@Override
							public void actionPerformed(ActionEvent e) {
								LetterChartPane.this.setCustomer(null, all);
								dispose();
							}
						};
						return actions;
					}

				};
				dialog.setVisible(true);
			}

		});

		areaSelect = new JButton(all);
		areaSelect.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				AreaSearchDialog dialog = new AreaSearchDialog(
						SwingUtils.findWindowOrInternalFrameParent(LetterChartPane.this), getModelEnvironment()) {

					private static final long serialVersionUID = 1L;

					// Writes the picked area back to this pane. The button shows the area's
					// shortcut, or the "all" caption for null.
					@Override
					protected void setArea(AreaObjectModel area) {
						LetterChartPane.this.area = area;
						if (area != null) {
							LetterChartPane.this.areaSelect.setText(area.getShortcut());
						} else {
							LetterChartPane.this.areaSelect.setText(all);
						}
					}

					@Override
					protected AreaLayerModel getPreselectedLayer() {
						return null;
					}
				};
				dialog.setVisible(true);
			}
		});

		// Only OWN and THIRD_PARTY are offered, with the "all" caption standing for no delivery
		// type filter.
		deliveryType = new EnumComboBox<>(LetterDeliveryType.class, all,
				EnumSet.of(LetterDeliveryType.OWN, LetterDeliveryType.THIRD_PARTY));

		// The leading null entry stands for all formats, and samplesChanged sends it as a null
		// format id.
		format = new JComboBox<>();
		format.addItem(null);
		// The default renderer is captured before it is replaced, so the wrapper delegates to it
		// rather than to itself. The wrapper changes only the text of the null entry.
		ListCellRenderer<? super LetterStaticChoiceValueModelWrapper> renderer = format.getRenderer();
		format.setRenderer(new ListCellRenderer<LetterStaticChoiceValueModelWrapper>() {

			@Override
			public Component getListCellRendererComponent(
					JList<? extends LetterStaticChoiceValueModelWrapper> list,
					LetterStaticChoiceValueModelWrapper value, int index,
					boolean isSelected, boolean cellHasFocus) {
				Component comp = renderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				if (value == null && comp instanceof JLabel) {
					((JLabel) comp).setText(all);
				}
				return comp;
			}
		});
		// The first descriptor with key LETTER_FORMAT supplies the format choices. If there is no
		// such descriptor, get throws NoSuchElementException, which is caught, and the combo keeps
		// only its null "all" entry.
		try {
			LetterAttributeValueDescriptorModel desc = getModelEnvironment()
					.getAllCaller()
					.getLetterCaller()
					.getAllLetterAttributeValueDescriptors()
					.stream()
					.filter(d -> d.getKey().equals("LETTER_FORMAT"))
					.findFirst()
					.get();
			for (LetterStaticChoiceAttributeValueModel choice : desc.iterableStaticChoiceValues()) {
				format.addItem(new LetterStaticChoiceValueModelWrapper(choice));
			}
		} catch (NoSuchElementException e) {
		}

		buildLayout();
	}

	/**
	 * The "all" caption is passed in because it is a constructor local and not a field.
	 */
	private void setCustomer(CustomerModel customer, String all) {
		this.customer = customer;
		if (customer != null) {
			customerSelect.setText(customer.getCustomerNumber());
		} else {
			customerSelect.setText(all);
		}
	}

	/**
	 * Label N captions component N, so both lists have to stay in the same order.
	 */
	@Override
	protected JLabel getLabel1() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.customer.principal"));
	}

	@Override
	protected JLabel getLabel2() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"));
	}

	@Override
	protected JLabel getLabel3() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.type"));
	}

	@Override
	protected JLabel getLabel4() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.format"));
	}

	@Override
	protected Component getComponent1() {
		return customerSelect;
	}

	@Override
	protected Component getComponent2() {
		return areaSelect;
	}

	@Override
	protected Component getComponent3() {
		return deliveryType;
	}

	@Override
	protected Component getComponent4() {
		return format;
	}

	@Override
	protected void samplesChanged() {
		LetterObjectionSearchDto dto = new LetterObjectionSearchDto();
		setupDtoBaseValues(dto);
		dto.setCustomerId(customer == null ? null : customer.getId());
		dto.setAreaId(area == null ? null : area.getId());
		dto.setDeliveryType(deliveryType.getSelectedValue());
		// JComboBox returns its selection as Object, so the cast is needed. A null result means
		// the "all" entry is selected.
		LetterStaticChoiceValueModelWrapper choice = (LetterStaticChoiceValueModelWrapper) format.getSelectedItem();
		dto.setFormatId(choice == null ? null : choice.getAttachedObject().getId());
		ObjectionRatioResultDto result = getModelEnvironment().getAllCaller().getStatisticCaller()
				.fetchLetterObjectionAmounts(dto);

		// One pair is built per sample, where the bar is the number of objection ids and the serve
		// count comes from the batch size at the same index.
		ArrayList<StatisticChartPair> resultList = new ArrayList<>(result.getObjectionIds().size());
		for (int i = 0; i < result.getObjectionIds().size(); i++) {
			Collection<Long> objectionIds = result.getObjectionIds().get(i);
			Integer objCount = objectionIds.size();
			Integer serveCount = result.getBatchSizes().get(i);
			resultList.add(new StatisticChartPair() {

				@Override
				public Double getLineValue() {
					// The line value is the objection percentage of letters served. For example, 3
					// objections out of 150 served give 2.0. A serve count of 0 yields 0 instead
					// of dividing by zero.
					return serveCount == 0 ? 0 : objCount.doubleValue() * 100 / serveCount.doubleValue();
				}

				@Override
				public Integer getBarValue() {
					return objCount;
				}

				@Override
				public Collection<Long> getObjectionIds() {
					return objectionIds;
				}

				@Override
				public Integer getServeCount() {
					return serveCount;
				}
			});
		}
		// The pairs are stored before the base class handles the sample change.
		setValues(resultList);
		super.samplesChanged();

	}

	@Override
	public void clearSubSettings() {
		// The button captions and the backing fields are separate, so both are reset to keep the
		// display and the search filter in agreement.
		customerSelect.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		areaSelect.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		customer = null;
		area = null;
		deliveryType.setSelectedValue(null);
		format.setSelectedItem(null);
	}
}
