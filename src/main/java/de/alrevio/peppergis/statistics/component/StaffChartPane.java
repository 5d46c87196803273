/*
 * Turns staff filter choices into objection statistics for a chart. The constructor builds the
 * filter controls: deliverer type, a single staffer picked in a search dialog, branch, working
 * relation, age, counting method and working status. It then calls buildLayout, and the numbered
 * getLabel/getComponent methods pair a label with each control. samplesChanged reads every current
 * selection into a StaffObjectionSearchDto, fetches the amounts from the statistics caller and
 * wraps each sample in a StatisticChartPair. viewData opens the objections behind one sample. The
 * chosen staffer and the counting-method options are shared state, changed by the dialog and by
 * clearSubSettings.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.peppergis.client.event.OpenObjectionMessage;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.staff.StaffSearchDialog;
import de.alrevio.peppergis.client.gui.staff.StafferInformation;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.dto.staff.StaffObjectionSearchDto;
import de.alrevio.peppergis.dto.staff.StaffStatisticsResultDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.DelivererWorkingStatus;
import de.alrevio.peppergis.type.DelivererWorkingType;
import de.alrevio.peppergis.type.StatisticsCountingMethod;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.UIManager;

import org.ralsarix.util.NameGenerator;

public class StaffChartPane extends AbstractStatisticChartPane
{
	private static final long serialVersionUID = 1L;
	private JButton selectDeliverer;
	/**
	 * Null means all staff. The search dialog sets it and clearSubSettings clears it; while it is
	 * set, samplesChanged filters by its staff id.
	 */
	private StafferInformation deliverer;
	private AbstractModelComboBox<BranchModel> branchBox;
	private EnumComboBox<OfAge> ageBox;
	private EnumComboBox<DelivererWorkingType> workTypeBox;
	private EnumComboBox<DelivererWorkingStatus> workStatusBox;
	private EnumComboBox<StatisticsCountingMethod> countingMethodBox;
	private EnumComboBox<DelivererType> delivererType;

	/**
	 * Used only by the age filter: samplesChanged maps FULLAGE to adult true, MINOR to false, and
	 * the empty "all" item to null.
	 */
	private enum OfAge
	{
		MINOR, FULLAGE;
	}

	/**
	 * Gives the age box its display text, resolved through the message resolver for each constant.
	 */
	private static final NameGenerator<OfAge> AGENAMEGEN = new NameGenerator<OfAge>()
	{
		@Override
		public String getName(OfAge t)
		{
			switch (t)
			{
				case MINOR:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.minor");
				case FULLAGE:
					return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ofAge");
				default:
					return null;
			}
		}
	};

	public StaffChartPane(final StatisticsPane mainPane)
	{
		super(mainPane);
		final String all = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
		// Shows the "all" text until a staffer is chosen, then that staffer's deliverer number.
		selectDeliverer = new JButton(all);
		selectDeliverer.setIcon(UIManager.getIcon("FileChooser.detailsViewIcon"));
		selectDeliverer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				StaffSearchDialog dialog = new StaffSearchDialog(SwingUtils.findWindowOrInternalFrameParent(StaffChartPane.this), getModelEnvironment())
				{
					private static final long serialVersionUID = 1L;

					@Override
					protected void setStaffMember(StafferInformation info)
					{
						// A null result resets the filter to all staff. The counting-method
						// choices switch between forSingleStaffer and forStaff, so the options
						// offered depend on whether one staffer is chosen.
						if (info != null)
						{
							StaffChartPane.this.deliverer = info;
							StaffChartPane.this.selectDeliverer.setText(info.getStaffer().getDelivererNumber());
							StaffChartPane.this.countingMethodBox.setElements("", true, StatisticsCountingMethod.forSingleStaffer());
						} else
						{
							StaffChartPane.this.deliverer = null;
							StaffChartPane.this.selectDeliverer.setText(all);
							StaffChartPane.this.countingMethodBox.setElements("", true, StatisticsCountingMethod.forStaff());
						}
					}

					// Opens the dialog preset to the deliverer type currently chosen in this pane.
					@Override
					protected DelivererType getPresetDelivererType()
					{
						return StaffChartPane.this.delivererType.getSelectedValue();
					}

				};

				dialog.setVisible(true);
			}
		});
		// Branches are fetched once, when the pane is built; the two filtered lists are captured
		// by the deliverer-type listener below, so they are not refreshed later.
		List<BranchModel> branches = mainPane.getModelEnvironment().getAllCaller().getTourCaller().fetchAllBranchs();
		final List<BranchModel> delivererBranches = branches.stream().filter(b -> b.getBranchType() == BranchType.REGULAR_TOUR_DELIVERER).collect(Collectors.toList());
		final List<BranchModel> areaDelivererBranches = branches.stream().filter(b -> b.getBranchType() == BranchType.AREA_TOUR_DELIVERER).collect(Collectors.toList());
		branchBox = new AbstractModelComboBox<BranchModel>(branches, true)
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(BranchModel t)
			{
				return t.getName();
			}

			@Override
			protected String getEmptyItemString()
			{
				return all;
			}
		};
		ageBox = new EnumComboBox<OfAge>(OfAge.class, all, AGENAMEGEN);
		workTypeBox = new EnumComboBox<DelivererWorkingType>(DelivererWorkingType.class, all);
		workStatusBox = new EnumComboBox<DelivererWorkingStatus>(DelivererWorkingStatus.class, all);
		List<DelivererType> dts = CollectionUtil.buildArrayList(DelivererType.REGULAR_TOUR_DELIVERER, DelivererType.AREA_TOUR_DELIVERER, DelivererType.APPLICANT);
		// Only these three types are offered, plus an empty item labelled with the "all" text.
		delivererType = new EnumComboBox<>(DelivererType.class, all, dts, null);
		// restrict the selectable branches to the chosen deliverer type
		delivererType.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Only SELECTED events react, so deselecting the previous item does nothing.
				// Choosing AREA_TOUR_DELIVERER leaves only the AREA_TOUR_DELIVERER branches;
				// APPLICANT or the empty item brings back every branch.
				if (e.getStateChange() == ItemEvent.SELECTED)
				{
					if (delivererType.getSelectedValue() == DelivererType.REGULAR_TOUR_DELIVERER)
						branchBox.setModels(delivererBranches, true);
					else if (delivererType.getSelectedValue() == DelivererType.AREA_TOUR_DELIVERER)
						branchBox.setModels(areaDelivererBranches, true);
					else
						branchBox.setModels(branches, true);
				}
			}
		});
		// Starts with the whole-staff options; canApply stays false until one of them is chosen.
		countingMethodBox = new EnumComboBox<StatisticsCountingMethod>(StatisticsCountingMethod.class, true, StatisticsCountingMethod.forStaff());
		countingMethodBox.addItemListener(getCountingMethodApplyEnabledListener());
		// Runs after every control field is assigned, since the getComponent methods return those
		// fields.
		buildLayout();
	}

	@Override
	protected JLabel getLabel1()
	{
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.personal.type"));
	}

	@Override
	protected Component getComponent1()
	{
		return delivererType;
	}

	@Override
	protected JLabel getLabel2()
	{
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.staffer"));
	}

	@Override
	protected Component getComponent2()
	{
		return selectDeliverer;
	}

	@Override
	protected JLabel getLabel3()
	{
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group"));
	}

	@Override
	protected Component getComponent3()
	{
		return branchBox;
	}

	@Override
	protected JLabel getLabel4()
	{
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.workingRelation"));
	}

	@Override
	protected Component getComponent4()
	{
		return workTypeBox;
	}

	@Override
	protected JLabel getLabel5()
	{
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.age"));
	}

	@Override
	protected Component getComponent5()
	{
		return ageBox;
	}

	@Override
	protected JLabel getLabel6()
	{
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.attribute"));
	}

	@Override
	protected Component getComponent6()
	{
		return countingMethodBox;
	}

	@Override
	protected JLabel getLabel7()
	{
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessageForEnum(DelivererWorkingStatus.class));
	}

	@Override
	protected Component getComponent7()
	{
		return workStatusBox;
	}

	@Override
	protected StatisticsCountingMethod getCountingMethod()
	{
		return countingMethodBox.getSelectedValue();
	}

	@Override
	protected void alterSettings(JLabel countLabel, JCheckBox countCheckBox, JLabel ratioLabel, JCheckBox ratioCheckBox)
	{
		// After the base settings, the ratio option is forced off and disabled.
		super.alterSettings(countLabel, countCheckBox, ratioLabel, ratioCheckBox);
		ratioCheckBox.setSelected(false);
		ratioCheckBox.setEnabled(false);
	}

	@Override
	protected void samplesChanged()
	{
		// Built fresh on each change, so a filter left empty is sent as null and no earlier value
		// is carried over.
		StaffObjectionSearchDto dto = new StaffObjectionSearchDto();
		setupDtoBaseValues(dto);
		dto.setDelivererType(delivererType.getSelectedValue());
		if (deliverer != null)
		{
			dto.setStaffId(deliverer.getStaffer().getId());
			// An explicit type in the box wins; the staffer's own type fills in only when the box
			// is empty.
			if (dto.getDelivererType() == null)
				dto.setDelivererType(deliverer.getType());
		}
		OfAge ageVal = ageBox.getSelectedValue();
		// Tri-state: null when no age is chosen, otherwise true for FULLAGE and false for MINOR.
		dto.setAdult(ageVal == null ? null : ageVal == OfAge.FULLAGE);
		dto.setWorkingType(workTypeBox.getSelectedValue());
		dto.setWorkingStatus(workStatusBox.getSelectedValue());
		BranchModel branch = branchBox.getSelectedItem();
		dto.setBranchId(branch == null ? null : branch.getId());
		// The result lists are read in parallel by index. The length of objectionIds sets the loop
		// count, so counts and batchSizes must be at least as long.
		StaffStatisticsResultDto result = getModelEnvironment().getAllCaller().getStatisticCaller().fetchStaffObjectionAmounts(dto);
		ArrayList<StatisticChartPair> resultList = new ArrayList<>(result.getObjectionIds().size());
		for (int i = 0; i < result.getObjectionIds().size(); i++)
		{
			// Captured as final locals so each anonymous pair keeps the values of its own sample.
			final Collection<Long> objectionIds = result.getObjectionIds().get(i);
			final Integer objCount = objectionIds.size();
			final Integer count = result.getCounts().get(i);
			final Integer serveCount = result.getBatchSizes().get(i);
			resultList.add(new StatisticChartPair()
			{
				@Override
				public Double getLineValue()
				{
					// Objections as a percentage of the served amount. For example, 3 objection
					// ids with serveCount 150 give 100.0 * 3 / 150 = 2.0. A serveCount of 0
					// returns 0 and avoids dividing by zero.
					return serveCount == 0 ? 0 : (100.0 * objCount.doubleValue() / serveCount.doubleValue());
				}

				@Override
				public Integer getBarValue()
				{
					// The bar shows the server's count, which is taken as is and not checked
					// against the number of objection ids.
					return count;
				}

				@Override
				public Collection<Long> getObjectionIds()
				{
					return objectionIds;
				}

				@Override
				public Integer getServeCount()
				{
					return serveCount;
				}

			});
		}
		// Stores the pairs, which viewData later reads by sample index, then hands on to the base
		// implementation.
		setValues(resultList);
		super.samplesChanged();
	}

	@Override
	public void clearSubSettings()
	{
		// Returns every filter to its empty state and restores the whole-staff counting methods.
		selectDeliverer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		deliverer = null;
		countingMethodBox.setElements("", true, StatisticsCountingMethod.forStaff());
		branchBox.setSelectedItem(null);
		ageBox.setSelectedValue(null);
		workTypeBox.setSelectedValue(null);
		workStatusBox.setSelectedValue(null);
		delivererType.setSelectedValue(null);
		// With no counting method chosen, canApply returns false until the user picks one again.
		countingMethodBox.setSelectedValue(null);
	}

	@Override
	public boolean canApply()
	{
		return countingMethodBox.getSelectedValue() != null;
	}

	@Override
	protected void viewData(int sample)
	{
		// The sample index selects a pair from the list stored by samplesChanged. A sample with no
		// objection ids, or a null collection, opens nothing.
		Collection<Long> objectionIds = getValues().get(sample).getObjectionIds();
		if (objectionIds != null && !objectionIds.isEmpty())
		{
			// The objection ids are dispatched as an application message rather than opened
			// directly by this pane.
			OpenObjectionMessage message = new OpenObjectionMessage(objectionIds);
			ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(message);
		}
	}
}
