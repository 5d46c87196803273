/*
 * Builds the filter pane for the objection statistics chart and turns its selections into chart
 * samples. Combo boxes and two dialog-backed buttons collect medium, product, project, branch,
 * deliverer, area, cause, layer, status and counting method, exposed to the base class as numbered
 * label/component pairs. When samples change, the selections are copied into an
 * ObjectionChartSearchDto and sent to the statistic caller. The result's parallel lists of
 * objection ids and batch sizes become one chart pair per sample: the bar is the objection count
 * and the line is objections per hundred served. Deliverer and area live in fields written by
 * dialog callbacks rather than in combo boxes, so each reset must clear both the field and its
 * button text.
 */
package de.alrevio.peppergis.statistics.component;

import de.alrevio.peppergis.client.data.DataManagerAreaLayerComboBox;
import de.alrevio.peppergis.client.event.OpenObjectionMessage;
import de.alrevio.peppergis.client.gui.area.AreaSearchDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.staff.StaffSearchDialog;
import de.alrevio.peppergis.client.gui.staff.StafferInformation;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProductModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderProjectModel;
import de.alrevio.peppergis.client.model.quality.ObjectionCauseStaticChoiceValueModel;
import de.alrevio.peppergis.dto.objection.ObjectionChartSearchDto;
import de.alrevio.peppergis.dto.objection.ObjectionRatioResultDto;
import de.alrevio.peppergis.statistics.gui.StatisticsPane;
import de.alrevio.peppergis.statistics.type.StatisticChartPair;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.peppergis.type.Medium;
import de.alrevio.peppergis.type.ObjectionStatus;
import de.alrevio.peppergis.type.StatisticsCountingMethod;
import de.alrevio.peppergis.type.distributionorder.DistributionOrderStatus;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;

/**
 * Label N and component N belong together; the tenth pair is the counting method, which also gates
 * canApply.
 */
public class ObjectionChartPane extends AbstractStatisticChartPane {

	private static final long serialVersionUID = 1L;

	private EnumComboBox<Medium> mediumComboBox;

	private AbstractModelComboBox<DistributionOrderProductModel> product;

	private AbstractModelComboBox<DistributionOrderProjectModel> project;

	private AbstractModelComboBox<BranchModel> branchBox;

	private JButton selectDeliverer;

	/**
	 * Null means no deliverer filter; written only by the staff dialog callback and cleared by
	 * clearSubSettings.
	 */
	private StafferInformation deliverer;

	private DataManagerAreaLayerComboBox layerComboBox;

	private JButton selectArea;

	/**
	 * Null means no area filter; written by the AreaSearchDialog callback and read when the DTO is
	 * built.
	 */
	private AreaObjectModel area;

	private AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel> cause;

	private EnumComboBox<StatisticsCountingMethod> countingMethodBox;

	/**
	 * Entries are, in order, an "all" entry with a null status set, one entry per ObjectionStatus,
	 * and a combined "closed" entry.
	 */
	private JComboBox<StatusSearchSelection> status;


	public ObjectionChartPane(StatisticsPane mainPane) {
		super(mainPane);

		// Resolved once and captured by the anonymous classes below, both as the empty-entry text
		// and as the text the two selection buttons fall back to.
		String all = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");

		Collection<DistributionOrderProductModel> products = getModelEnvironment().getAllCaller()
				.getDistributionOrderCaller().getAllDistributionOrderProducts();
		product = new AbstractModelComboBox<DistributionOrderProductModel>(products, true) {

			private static final long serialVersionUID = 4843678990712402562L;

			@Override
			protected String getStringRepresentation(DistributionOrderProductModel t) {
				return t.getName();
			};

			@Override
			protected String getEmptyItemString() {
				return all;
			};
		};

		mediumComboBox = new EnumComboBox<Medium>(Medium.class, all);

		project = new AbstractModelComboBox<DistributionOrderProjectModel>(mainPane.getModelEnvironment()
				.getAllCaller().getDistributionOrderCaller().getAllDistributionOrderProjects(), true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(DistributionOrderProjectModel t) {
				return t.getName();
			};

			@Override
			protected String getEmptyItemString() {
				return all;
			};

		};

		List<BranchModel> branches = mainPane.getModelEnvironment().getAllCaller().getTourCaller().fetchAllBranchs();
		branchBox = new AbstractModelComboBox<BranchModel>(branches, true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(BranchModel t) {
				return t.getName();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			};
		};

		selectDeliverer = new JButton(all);
		selectDeliverer.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				StaffSearchDialog dialog = new StaffSearchDialog(
						SwingUtils.findWindowOrInternalFrameParent(ObjectionChartPane.this), getModelEnvironment()) {

					private static final long serialVersionUID = 1L;

					@Override
					protected void setStaffMember(StafferInformation info) {
						// A null result resets the filter and the button caption to "all";
						// otherwise the button shows the deliverer number of the chosen staffer.
						if (info != null) {
							deliverer = info;
							selectDeliverer.setText(info.getStaffer().getDelivererNumber());
						} else {
							deliverer = null;
							selectDeliverer.setText(all);
						}
					}

					@Override
					protected DelivererType getPresetDelivererType() {
						return null;
					}

				};
				dialog.setVisible(true);
			}
		});

		layerComboBox = new DataManagerAreaLayerComboBox(getModelEnvironment(), true, new AreaObjectGenInfoDiscriminator[] {
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_FREEHAND,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_UNMODIFYABLE,
				AreaObjectGenInfoDiscriminator.AREA_OBJECT_GEN_REAL_FREEHAND});

		selectArea = new JButton(all);
		selectArea.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				AreaSearchDialog dialog = new AreaSearchDialog(SwingUtils.findWindowOrInternalFrameParent(ObjectionChartPane.this), getModelEnvironment()) {

					private static final long serialVersionUID = 1L;

					@Override
					protected void setArea(AreaObjectModel area) {
						// Qualified with ObjectionChartPane.this because the parameter shadows the
						// field; a null area clears the filter.
						ObjectionChartPane.this.area = area;
						if (area != null) {
							selectArea.setText(area.getShortcut());
						} else {
							selectArea.setText(all);
						}
					}

					@Override
					protected AreaLayerModel getPreselectedLayer() {
						// The dialog starts from whatever layer is currently chosen in
						// layerComboBox.
						return layerComboBox.getLayer();
					}
				};
				dialog.setVisible(true);
			}
		});


		countingMethodBox = new EnumComboBox<StatisticsCountingMethod>(StatisticsCountingMethod.class, true, StatisticsCountingMethod.forObjections());
		// canApply is true only while a counting method is selected, so the listener attached here
		// reacts to changes in that choice.
		countingMethodBox.addItemListener(getCountingMethodApplyEnabledListener());


		// Unlike the other model boxes, this one is created without models; the causes are fetched
		// next and set with setModels.
		cause = new AbstractModelComboBox<ObjectionCauseStaticChoiceValueModel>(true) {

			private static final long serialVersionUID = 1L;

			@Override
			protected String getStringRepresentation(ObjectionCauseStaticChoiceValueModel t) {
				return t.getValue();
			}

			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};

		List<ObjectionCauseStaticChoiceValueModel> objectionCauseParents = getModelEnvironment()
				.getAllCaller().getBaseCaller()
				.fetchObjectionCauses();
		cause.setModels(objectionCauseParents);

		Vector<StatusSearchSelection> statusVector = new Vector<ObjectionChartPane.StatusSearchSelection>();

		// Added first so that it is the entry the combo box initially selects, meaning no status
		// filter.
		statusVector.add(new StatusSearchSelection());
		for (ObjectionStatus status : ObjectionStatus.list()) {
			statusVector.add(new StatusSearchSelection(status));
		}
		// This entry carries a set from ObjectionStatus.closed() plus its own caption; toString
		// needs that caption, because a set with more than one status and no name makes it throw.
		statusVector.add(new StatusSearchSelection(ObjectionStatus.closed(), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.closed")));


		status = new JComboBox<StatusSearchSelection>(statusVector);

		// Called last, after every field returned by the getComponentN methods has been assigned.
		buildLayout();

	}

	@Override
	protected JLabel getLabel1() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.distributionOrder.medium"));
	}

	@Override
	protected JLabel getLabel2() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.product"));
	}

	@Override
	protected JLabel getLabel3() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.project"));
	}

	@Override
	protected JLabel getLabel4() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.group"));
	}

	@Override
	protected JLabel getLabel5() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("objection.causer"));
	}

	@Override
	protected JLabel getLabel6() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.area"));
	}

	@Override
	protected JLabel getLabel7() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cause"));
	}

	@Override
	protected JLabel getLabel8() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"));
	}

	@Override
	protected JLabel getLabel9() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.status"));
	}

	@Override
	protected JLabel getLabel10() {
		return new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.filterChoice"));
	}

	@Override
	protected Component getComponent1() {
		return mediumComboBox;
	}

	@Override
	protected Component getComponent2() {
		return product;
	}

	@Override
	protected Component getComponent3() {
		return project;
	}

	@Override
	protected Component getComponent4() {
		return branchBox;
	}

	@Override
	protected Component getComponent5() {
		return selectDeliverer;
	}

	@Override
	protected Component getComponent6() {
		return selectArea;
	}

	@Override
	protected Component getComponent7() {
		return cause;
	}

	@Override
	protected Component getComponent8() {
		return layerComboBox;
	}

	@Override
	protected Component getComponent9() {
		return status;
	}

	@Override
	public Component getComponent10() {
		return countingMethodBox;
	}

	@Override
	protected StatisticsCountingMethod getCountingMethod() {
		return countingMethodBox.getSelectedValue();
	}


	@Override
	protected void samplesChanged() {

		// Each call builds a fresh DTO, so no filter state carries over from an earlier search.
		ObjectionChartSearchDto dto = new ObjectionChartSearchDto();

		// Runs before the pane-specific values, so the deliverer block below can see a deliverer
		// type the base values may already have set.
		setupDtoBaseValues(dto);

		dto.setMedium(mediumComboBox.getSelectedValue());

		DistributionOrderProductModel distProd = product.getSelectedItem();
		dto.setDistributionProductId(distProd == null ? null : distProd.getId());

		DistributionOrderProjectModel pro = project.getSelectedItem();
		dto.setDistributionProjectId(pro == null ? null : pro.getId());

		BranchModel branch = branchBox.getSelectedItem();
		dto.setBranchId(branch == null ? null : branch.getId());

		if(deliverer != null) {
			dto.setStaffId(deliverer.getStaffer().getId());
			// A deliverer type already present in the DTO wins; the chosen deliverer's own type is
			// used only when none is set.
			if(dto.getDelivererType() == null) {
				dto.setDelivererType(deliverer.getType());
			}
		}

		ObjectionCauseStaticChoiceValueModel causeItem = cause.getSelectedItem();
		dto.setCauseId(causeItem == null ? null : causeItem.getId());
		// Null when no layer is chosen, which leaves the layer unfiltered.
		dto.setLayerId(layerComboBox.getLayer()==null ? null :layerComboBox.getLayer().getId());
		dto.setAreaId(area == null ? null : area.getId());

		// Always restricted to orders in DISTRIBUTION, INVOICE or INVOICE_TO_TRANSMIT; no control
		// on the pane changes this.
		dto.setDistributionOrderStatus(EnumSet.of(
				DistributionOrderStatus.DISTRIBUTION,
				DistributionOrderStatus.INVOICE,
				DistributionOrderStatus.INVOICE_TO_TRANSMIT));
		StatusSearchSelection statusSearchSelection = (StatusSearchSelection)status.getSelectedItem();
		// For the "all" entry this passes a null set, so no objection status filter is sent.
		dto.setObjectionStatus(statusSearchSelection.getObjectionStatus());

		ObjectionRatioResultDto result = getModelEnvironment()
				.getAllCaller().getStatisticCaller()
				.fetchObjectionAmounts(dto);

		// getObjectionIds and getBatchSizes are read as parallel lists: index i of each describes
		// sample i, and the id list's size fixes the number of samples.
		ArrayList<StatisticChartPair> resultList = new ArrayList<StatisticChartPair>(result.getObjectionIds().size());

		for(int i = 0; i < result.getObjectionIds().size(); i ++) {

			final Collection<Long> objectionIds = result.getObjectionIds().get(i);

			// The bar value is the number of objection ids in the sample, not a separately
			// delivered count.
			final Integer objCount = objectionIds.size();
			final Integer serveCount = result.getBatchSizes().get(i);

			resultList.add(new StatisticChartPair() {
				@Override
				public Double getLineValue() {
					// Objections per hundred served, e.g. 3 objections over 150 served gives 3 *
					// 100 / 150 = 2.0; a serve count of 0 yields 0 instead of the Infinity or NaN
					// that double division would give.
					return serveCount.intValue() == 0 ? 0d : objCount.doubleValue() *100d / serveCount.doubleValue();
				}
				@Override
				public Integer getBarValue() {
					return objCount;
				}

				@Override
				public Collection<Long> getObjectionIds() {
					// The same id collection is kept so that viewData can open exactly these
					// objections.
					return objectionIds;
				}
				@Override
				public Integer getServeCount() {
					return serveCount;
				}
			});
		}

		// The new sample list is stored before the base class's samplesChanged runs.
		setValues(resultList);
		super.samplesChanged();
	}


	@Override
	public void clearSubSettings() {

		// Null selects the empty "all" entry in each box.
		mediumComboBox.setSelectedValue(null);
		product.setSelectedItem(null);
		project.setSelectedItem(null);
		branchBox.setSelectedItem(null);
		selectDeliverer.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		// Field and caption are reset together; the search reads only the field, so resetting just
		// the caption would leave the old deliverer filter active.
		deliverer = null;
		layerComboBox.setSelectedItem(null);
		selectArea.setText(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all"));
		area = null;
		cause.setSelectedItem(null);
		// With no counting method selected, canApply returns false until a method is chosen again.
		countingMethodBox.setSelectedValue(null);
	}


	@Override
	public boolean canApply() {
		return countingMethodBox.getSelectedValue() != null;
	}

	@Override
	protected void viewData(int sample) {
		// The sample is an index into the values stored by samplesChanged; samples with a null or
		// empty id collection open nothing.
		Collection<Long> objectionIds = getValues().get(sample).getObjectionIds();
		if(objectionIds != null && !objectionIds.isEmpty()) {
			OpenObjectionMessage message = new OpenObjectionMessage(objectionIds);
			ModelEnviroment.getDesktopClientApplication().dispatchApplicationMessage(message);
		}
	}

	/**
	 * One status-combo entry: a null set means all statuses, and a non-null name overrides the
	 * text derived from the set.
	 */
	private static class StatusSearchSelection {

		private Set<ObjectionStatus> status;
		private String name;

		public StatusSearchSelection() {
			super();
		}

		public Set<ObjectionStatus> getObjectionStatus() {
			return status;
		}

		public StatusSearchSelection(ObjectionStatus status) {
			this();

			// Wraps the single status so that every entry hands the DTO a set.
			this.status = EnumSet.of(status);
		}

		public StatusSearchSelection(Set<ObjectionStatus> status, String name) {
			this();
			this.status = status;
			this.name = name;
		}

		/**
		 * Checked in order: an explicit name wins, then a null set shows "all", then a single
		 * status shows its enum message; any other set without a name throws.
		 */
		@Override
		public String toString() {

			if(this.name != null)
				return name;

			if(this.status == null) {
				return ModelEnviroment.getMessageResolver().resolveMessage("messages.default.all");
			}

			if(status.size() == 1) {
				return ModelEnviroment.getMessageResolver().resolveMessageForEnum(status.iterator().next());
			} else {
				throw new RuntimeException();
			}
		}
	}
}
