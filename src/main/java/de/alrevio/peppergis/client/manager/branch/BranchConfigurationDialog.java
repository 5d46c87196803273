/*
 * Opens a tabbed dialog for editing branch assignments: deliverer branches, area-deliverer
 * branches, distribution order location pois and, for admins with a distribution order context
 * layer, a production/delivery area relation pane. The OK action asks each pane to write its
 * values to the models and stops at the first failure. It then checks that every area deliverer
 * with a current regular delivery area sits in the same branch as those areas. Any conflicts are
 * shown in a checkbox tree, and the user's choice is applied before the undo transaction is
 * stored. The areaCache map is created by getMainComponent, shared with both typed branch panes
 * and filled by getAllowedAreas.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.common.tree.JTreeUtils;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererRegularDeliveryAreaRelationModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.dto.area.AreaLayerDto;
import de.alrevio.peppergis.dto.area.AreaObjectResultDto;
import de.alrevio.peppergis.dto.area.AreaObjectSearchDto;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.peppergis.type.PoiType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.common.PrimitiveUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class BranchConfigurationDialog extends AbstractBranchDialog {

	private static final long serialVersionUID = -8216184542683790240L;

	/**
	 * Alpha is zero, so the renderer panels built from this color add no fill of their own behind
	 * the row.
	 */
	private static final Color BG_COLOR = new Color(0, 0, 0, 0);

	private AbstractTypedBranchConfigurationPane delivererBranchConfigurationPane;
	private AbstractTypedBranchConfigurationPane areaDelivererBranchConfigurationPane;
	private TypedPoiConfigurationPane deliveryLocationConfigurationPane;
	private DistributionOrderAreaSetPane distributionOrderAreaSetPane;

	/**
	 * Holds the active area objects per layer. Both typed branch panes and getAllowedAreas read
	 * it, so each layer is fetched from the server at most once per built main component.
	 */
	private Map<AreaLayerModel, Collection<AreaObjectModel>> areaCache;

	public BranchConfigurationDialog(Component parent, ModelEnviroment modelEnviroment) {
		super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.configuration"),
				modelEnviroment);
		// The components must exist before pack() so the dialog is sized to fit them, and pack()
		// must run before center() so the final size is used.
		buildLayout();
		pack();
		center();
	}

	@Override
	protected Action getOkAction() {
		return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.ok")) {

			private static final long serialVersionUID = 2282804022148846503L;

			@Override
			public void actionPerformed(ActionEvent e) {
				//	assign DistributionOrder to pois
				Tupel<Supplier<Collection<DistributionOrderModel>>, Runnable> poiRunnable =
						distributionOrderAreaSetPane.adaptValuesToModel();

				// The checks short-circuit, so panes after the first failing one are not adapted.
				// The conflict check runs last because it may itself change deliverer and area
				// branches once the user accepts the dialog.
				if (!delivererBranchConfigurationPane.adaptValuesToModel() ||
						!areaDelivererBranchConfigurationPane.adaptValuesToModel() ||
						!deliveryLocationConfigurationPane.adaptValuesToModel() ||
						poiRunnable == null ||
						!checkRegularDelivererBranchRelations()) {
					return;
				}

				UndoManager undoManager = modelEnviroment.getUndoManager();
				// The transaction is closed under the configuration title after all pane and
				// conflict changes are made, so they are stored together.
				undoManager.finishTransaction(
						ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.configuration"));
				try {
					// If storing fails with a ValidateException, the undo manager handles it and
					// the dialog stays open. The supplier, refresh and follow-up task are then
					// skipped.
					undoManager.storeTransactions(true);
					// The supplier is only evaluated after a successful store.
					Collection<DistributionOrderModel> orders = poiRunnable.getElement1().get();
					if (!orders.isEmpty()) {
						modelEnviroment
								.getAllCaller().getDistributionOrderCaller()
								.refreshDistributionOrderAreaPoiLocationsInBackground(orders);
					}
					dispose();
					// The follow-up task is queued on the event thread, so it runs after the
					// dialog has been disposed.
					SwingUtilities.invokeLater(poiRunnable.getElement2());
				} catch (ValidateException ex) {
					undoManager.handleValidateException(ex);
				}

			}

			;
		};
	}

	@Override
	protected Component getMainComponent() {
		// A fresh cache is created every time the main component is built. The same instance goes
		// to both typed panes.
		areaCache = new HashMap<>();
		JTabbedPane tabbedPane = new JTabbedPane();

		DateProvider dateProvider = DateProvider.NOW_DATE_PROVIDER;

		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer"),
				delivererBranchConfigurationPane = new DelivererTypedBranchConfigurationPane(modelEnviroment,
						dateProvider, areaCache));
		tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage("gui.deliverer.deliverer1"),
				areaDelivererBranchConfigurationPane = new AreaDelivererTypedBranchConfigurationPane(modelEnviroment,
						dateProvider, areaCache));

		// The location pane is always created, even when its tab is hidden, because the OK action,
		// the poi listener and the area set pane all read it.
		deliveryLocationConfigurationPane = new DistributionOrderLocationPoiConfigurationPane(modelEnviroment);
		deliveryLocationConfigurationPane
				.addPoiChangeListener(new TypedPoiConfigurationPane.PoiChangeListener() {
					@Override
					public void poisChanged(TypedPoiConfigurationPane.PoiChangeEvent e) {
						List<PoiModel> pois = e.getPois();
						delivererBranchConfigurationPane.updatePois(pois);
						areaDelivererBranchConfigurationPane.updatePois(pois);
					}
				});
		if (ModelEnviroment.getUserInformation().isAdmin()) {
			tabbedPane
					.addTab(ModelEnviroment.getMessageResolver()
									.resolveMessageForEnum(PoiType.DISTRIBUTION_ORDER_LOCATION),
							new JScrollPane(deliveryLocationConfigurationPane));
		}

		// The area set pane gets its pois from the location pane through this override instead of
		// holding its own list.
		distributionOrderAreaSetPane = new DistributionOrderAreaSetPane(modelEnviroment, dateProvider) {

			private static final long serialVersionUID = 6089540921652441193L;

			@Override
			protected Collection<PoiModel> getDistributionOrderPois() {
				return deliveryLocationConfigurationPane.getPois();
			}
		};
		// The tab is shown only to admins who have at least one area layer in the distribution
		// order module context. The pane still exists and is adapted on OK either way.
		if (ModelEnviroment.getUserInformation().isAdmin() &&
				ModelEnviroment
						.getUserInformation()
						.getContextAreaLayerIds(
								PeppergisModuleContext.create(
										PeppergisModule.DISTRIBUTION_ORDER), true
						)
						.hasAtLeastOneId()) {
			tabbedPane.addTab(ModelEnviroment.getMessageResolver().resolveMessage(
					"messages.distributionOrder.productionDeliveryPoiAreaRelation"),
					distributionOrderAreaSetPane);
		}

		// Any tab switch refreshes the area set pane, so it shows pois that were just edited on
		// the location tab.
		tabbedPane.addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				distributionOrderAreaSetPane.refresh();
			}
		});

		return tabbedPane;
	}

	/**
	 * Returns true when no conflict exists or the user chose to reassign. It returns false when
	 * the user cancels, and then the OK action aborts.
	 */
	private boolean checkRegularDelivererBranchRelations() {
		Collection<BranchModel> branches = areaDelivererBranchConfigurationPane.getBranches();
		Map<AreaObjectModel, BranchModel> branchMap = new HashMap<>();
		// A layer flagged for all areas maps every area object of that layer to the branch;
		// otherwise only the listed areas are mapped. If two branches claim the same area, the
		// branch iterated last wins.
		branches.forEach(b ->
				b.iterableLayers().forEach(l -> {
					if (PrimitiveUtil.nullToFalse(l.getAllAreas())) {
						l.getLayer().iterableAreaObjects().forEach(a -> branchMap.put(a, b));
					} else {
						l.iterableAreas().forEach(r -> branchMap.put(r.getArea(), b));
					}
				}));

		Collection<AreaDelivererModel> areaDeliverers = modelEnviroment
				.getAllCaller()
				.getTourCaller()
				.fetchAllAreaDeliverers(false);
		// Relations must be attached before the filter below reads them.
		AreaDelivererModelImpl.attachRegularDeliveryAreaRelations(areaDeliverers);
		//	keep only deliverers with at least one relation that has not ended yet
		Date now = modelEnviroment.getAllCaller().getBaseCaller().getCurrentServerTime();
		areaDeliverers = areaDeliverers
				.stream()
				.filter(d -> {
					for (AreaDelivererRegularDeliveryAreaRelationModel rel : d.iterableRegularDeliveryAreaRelations()) {
						Date endTime = rel.getEndTime();
						// A relation is skipped only if it ended before today. For example, an end
						// time of yesterday is skipped, while an end time of today or a null end
						// time keeps the deliverer. A deliverer with no relations is dropped.
						if (endTime != null && !TimeUtil.isSameDay(endTime, now) && now.getTime() >= endTime.getTime()) {
							continue;
						}

						return true;
					}

					return false;
				})
				.collect(Collectors.toList());
		// Branch data is attached only to the kept deliverers, ahead of the branch lookups in
		// calculateBranchConflicts.
		AreaDelivererModelImpl.attachBranchs(areaDeliverers);

		Set<AreaObjectModel> allowedAreas = getAllowedAreas(areaDeliverers);

		// Each triple holds the deliverer, its current branch, and every current area of that
		// deliverer paired with that area's branch. Deliverers without a conflict yield null and
		// are dropped.
		Collection<Tripel<AreaDelivererModel,
				BranchModel,
				Collection<Tupel<AreaObjectModel,
						BranchModel>>>>
				conflicts = areaDeliverers
				.stream()
				.map(d -> {
					Tupel<BranchModel,
							Collection<Tupel<AreaObjectModel, BranchModel>>> conflictAreas = calculateBranchConflicts(d
							, branchMap, now, allowedAreas);
					return conflictAreas == null ? null : new Tripel<>(d,
							conflictAreas.getElement1(),
							conflictAreas.getElement2());
				})
				.filter(t -> t != null)
				.collect(Collectors.toList());
		if (conflicts.isEmpty()) {
			return true;
		}

		return askForConflicts(conflicts, branchMap, now);
	}

	/**
	 * Collects the non-deactivated area objects of every layer used by the deliverers' regular
	 * relations. Relations to areas outside this set are ignored by the conflict check.
	 */
	private Set<AreaObjectModel> getAllowedAreas(Collection<AreaDelivererModel> areaDeliverers) {
		Set<AreaLayerModel> checkedLayers = new HashSet<>();
		Set<AreaObjectModel> result = new HashSet<>();
		areaDeliverers.forEach(d -> {
			d.iterableRegularDeliveryAreaRelations()
					.forEach(r -> {
						AreaObjectModel area = r.getAreaObject();
						AreaLayerModel layer = area.getAreaLayer();
						// checkedLayers makes each layer contribute once, even when it comes from
						// the cache.
						if (!checkedLayers.contains(layer)) {
							Collection<AreaObjectModel> areas = areaCache.get(layer);
							if (areas == null) {
								AreaObjectSearchDto areaObjectSearchDto = new AreaObjectSearchDto();
								areaObjectSearchDto.setAreaLayerDto((AreaLayerDto) layer.createProxy());
								// The search uses one client-side date for both bounds, so it
								// returns the areas valid at that moment.
								Date date = new Date();
								areaObjectSearchDto.setDate(date);
								areaObjectSearchDto.setDateTill(date);
								areaObjectSearchDto.setDeactivated(false);
								Map<AreaObjectModel, AreaObjectResultDto> map = modelEnviroment
										.getAllCaller()
										.getAreaCaller()
										.fetchAreaObjectsByDto(areaObjectSearchDto);
								areas = new ArrayList<>(map.keySet());
								areaCache.put(layer, areas);
							}
							result.addAll(areas);
							checkedLayers.add(layer);
						}
					});
		});

		return result;
	}

	/**
	 * Returns null when the deliverer has no current allowed areas, or when every current area
	 * maps to exactly the deliverer's branch. Otherwise it returns the deliverer's branch with all
	 * current area/branch pairs, including pairs that agree.
	 */
	private Tupel<BranchModel,
			Collection<Tupel<AreaObjectModel, BranchModel>>>
	calculateBranchConflicts(AreaDelivererModel d,
	                         Map<AreaObjectModel, BranchModel> branchMap,
	                         Date now,
	                         Set<AreaObjectModel> allowedAreas) {
		BranchModel delivererBranch = DelivererModelUtil.getBranch(d, now);
		Collection<Tupel<AreaObjectModel, BranchModel>> areaTupels = new LinkedList<>();
		boolean hasNull = false;
		boolean unEqual = false;
		for (AreaDelivererRegularDeliveryAreaRelationModel rel : d.iterableRegularDeliveryAreaRelations()) {
			Date startTime = rel.getStartTime();
			Date endTime = rel.getEndTime();
			AreaObjectModel area = rel.getAreaObject();
			// A relation is skipped if it starts after today, ends before today, or points to an
			// area outside allowedAreas. A start later today still counts as current because of
			// the same-day test.
			if (!TimeUtil.isSameDay(startTime, now) && startTime.getTime() >= now.getTime() ||
					endTime != null && !TimeUtil.isSameDay(endTime, now) && endTime.getTime() <= now.getTime() ||
					!allowedAreas.contains(area)) {
				continue;
			}

			//	we only interested in current relations
			BranchModel areaBranch = branchMap.get(area);
			areaTupels.add(new Tupel<>(area, areaBranch));
			// An area that no branch covers is itself a conflict.
			if (areaBranch == null) {
				hasNull = true;
				continue;
			}

			// EqualsBuilder tolerates nulls. A deliverer without a branch is therefore unequal to
			// any area branch.
			unEqual = unEqual || !new EqualsBuilder().append(delivererBranch, areaBranch).isEquals();
		}

		return !hasNull && !unEqual ? null : new Tupel<>(delivererBranch, areaTupels);
	}

	private boolean askForConflicts(
			Collection<Tripel<AreaDelivererModel,
					BranchModel,
					Collection<Tupel<AreaObjectModel,
							BranchModel>>>>
					conflicts,
			Map<AreaObjectModel, BranchModel> branchMap,
			Date now) {
		// Orders areas by layer name, layer id, shortcut and id. The TreeSets below rely on it, so
		// two areas merge only when all four compare equal.
		Comparator<AreaObjectModel> areaComparator = (a1, a2) ->
				new ComparatorBuilder()
						.append(a1.getAreaLayer().getDisplayname(),
								a2.getAreaLayer().getDisplayname())
						.append(a1.getAreaLayer().getId(),
								a2.getAreaLayer().getId())
						.append(a1.getShortcut(), a2.getShortcut())
						.append(a1.getId(), a2.getId())
						.compare();
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		// Maps each deliverer to its branch, its own checkbox (null if it has no branch) and one
		// checkbox per conflicting area branch.
		Map<AreaDelivererModel, Tripel<BranchModel, JCheckBox, Map<BranchModel, JCheckBox>>> checkBoxMap = new HashMap<>();
		// Only deliverer rows and branch rows get an entry. Clicks on area rows and on the
		// no-branch label are ignored.
		Map<Integer, RowObject> rowMap = new HashMap<>();
		Holder<Integer> row = new Holder<>(0);
		conflicts
				.stream()
				.sorted((t1, t2) ->
						new ComparatorBuilder()
								.append(t1.getElement1().getDelivererNumber(),
										t2.getElement1().getDelivererNumber())
								.append(t1.getElement1().getId(),
										t2.getElement1().getId())
								.compare())
				.forEach(t -> {
					AreaDelivererModel deliverer = t.getElement1();
					BranchModel delivererBranch = t.getElement2();
					DefaultMutableTreeNode delivererNode = new DefaultMutableTreeNode(
							new Tupel<>(deliverer, delivererBranch));
					root.add(delivererNode);
					int delivererRow = row.getElement();
					// Row numbering example: a deliverer at row 0 with two unbranched areas and a
					// branch B holding one area. The no-branch label is row 1, its areas are rows
					// 2 and 3, B is row 4 and its area is row 5. The next deliverer starts at row
					// 6.
					int nextRow = delivererRow + 1;
					JCheckBox delivererBox = delivererBranch == null ? null : new JCheckBox();
					if (delivererBox != null) {
						// Initially the deliverer keeps its current branch.
						delivererBox.setSelected(true);
					}
					Map<BranchModel, SortedSet<AreaObjectModel>> branchToAreasMap =
							new HashMap<>();
					SortedSet<AreaObjectModel> noBranchAreas = new TreeSet<>(areaComparator);
					t.getElement3().forEach(tu -> {
						BranchModel branch = tu.getElement2();
						AreaObjectModel area = tu.getElement1();
						if (branch == null) {
							noBranchAreas.add(area);
						} else {
							SortedSet<AreaObjectModel> set = branchToAreasMap.get(branch);
							if (set == null) {
								set = new TreeSet<>(areaComparator);
								branchToAreasMap.put(branch, set);
							}

							set.add(area);
						}
					});
					if (!noBranchAreas.isEmpty()) {
						// The String label is drawn by the default renderer and has no checkbox.
						DefaultMutableTreeNode empty = new DefaultMutableTreeNode(
								ModelEnviroment.getMessageResolver().resolveMessage("messages.branch" +
										".noBranch"));
						delivererNode.add(empty);
						nextRow++;
						for (AreaObjectModel a : noBranchAreas) {
							DefaultMutableTreeNode areaNode = new DefaultMutableTreeNode(a);
							empty.add(areaNode);
							nextRow++;
						}
					}
					Map<BranchModel, JCheckBox> branchBoxMap = new HashMap<>();
					Map<BranchModel, Integer> branchRowMap = new HashMap<>();
					Holder<Integer> branchRowHolder = new Holder<>(nextRow);
					branchToAreasMap
							.keySet()
							.stream()
							.sorted((b1, b2) ->
									new ComparatorBuilder()
											.append(b1.getName(),
													b2.getName())
											.append(b1.getId(),
													b2.getId())
											.compare())
							.forEach(b -> {
								DefaultMutableTreeNode branchNode = new DefaultMutableTreeNode(b);
								delivererNode.add(branchNode);
								Integer i = branchRowHolder.getElement();
								branchRowMap.put(b, i);
								branchRowHolder.setElement(i + 1);
								branchToAreasMap.get(b).forEach(a -> {
									DefaultMutableTreeNode areaNode =
											new DefaultMutableTreeNode(a);
									branchNode.add(areaNode);
									branchRowHolder.setElement(branchRowHolder.getElement() + 1);
								});
								JCheckBox box = new JCheckBox();
								// Only the box for the deliverer's own branch starts selected,
								// which matches the preselected deliverer box.
								box.setSelected(
										new EqualsBuilder().append(delivererBranch,
												b).isEquals());
								branchBoxMap.put(b, box);
							});
					row.setElement(branchRowHolder.getElement());
					// The deliverer row carries a null branch. setCheckBoxValues then selects the
					// deliverer's own branch.
					rowMap.put(delivererRow,
							new RowObject(deliverer, delivererBranch, delivererBox, branchBoxMap));
					branchRowMap.forEach((b, r) -> rowMap.put(r, new RowObject(
							deliverer, delivererBranch, delivererBox, branchBoxMap, b)));
					checkBoxMap.put(deliverer,
							new Tripel<>(delivererBranch, delivererBox, branchBoxMap));
				});

		// The row indices in rowMap count the nodes in preorder without the root. The click
		// handler counts a clicked node the same way, so collapsed nodes do not shift them.
		JTree tree = new JTree(root);
		tree.setEditable(false);
		setTreeRenderers(tree, checkBoxMap, rowMap);
		tree.setRootVisible(false);
		// The tree is fully expanded, so displayed rows line up with the preorder indices in
		// rowMap.
		JTreeUtils.expandAll(tree);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(new JLabel(
						ModelEnviroment.getMessageResolver().resolveMessage(
								"errors.branch.areaDelivererConflict")),
				BorderLayout.NORTH);
		panel.add(new JScrollPane(tree), BorderLayout.CENTER);
		String[] options = new String[]{
				ModelEnviroment.getMessageResolver().resolveMessage("messages.default.cancel"),
				ModelEnviroment.getMessageResolver()
						.resolveMessage("errors.branch.areaDelivererConflict.changeAreaDeliverers")
		};
		// Option 0 is cancel and option 1 is reassign. Closing the window returns -1, which falls
		// to the default case and also aborts.
		int d = JOptionPane
				.showOptionDialog(this, panel,
						ModelEnviroment.getMessageResolver().resolveMessage("messages.default.warning"),
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.PLAIN_MESSAGE, null, options,
						options[0]);
		switch (d) {
			case 0:
				return false;
			case 1:
				moveAreaDeliverer(conflicts, now, checkBoxMap);
				return true;
			default:
				return false;
		}
	}

	/**
	 * Wraps the tree's existing renderer. Labels and area nodes keep default rendering, while
	 * deliverer and branch nodes are drawn with their checkbox from checkBoxMap. The same checkbox
	 * objects serve as render components, so their selected state is what appears on screen.
	 */
	private void setTreeRenderers(JTree tree,
	                              Map<AreaDelivererModel,
			                              Tripel<BranchModel,
					                              JCheckBox,
					                              Map<BranchModel,
							                              JCheckBox>>>
			                              checkBoxMap,
	                              Map<Integer, RowObject> rowMap) {
		TreeCellRenderer renderer = tree.getCellRenderer();
		tree.setCellRenderer(new TreeCellRenderer() {

			@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
			                                              boolean expanded, boolean leaf, int row,
			                                              boolean hasFocus) {
				if (value instanceof DefaultMutableTreeNode) {
					DefaultMutableTreeNode dtm = (DefaultMutableTreeNode) value;
					Object userObject = dtm.getUserObject();
					JCheckBox box = null;
					String name = null;
					if (userObject instanceof String) {
						//	use default renderer
						return renderer.getTreeCellRendererComponent(tree, userObject, selected,
								expanded, leaf, row, hasFocus);
					} else if (userObject instanceof BranchModel) {
						BranchModel branch = (BranchModel) userObject;
						name = StringUtil.nullToEmpty(branch.getName());
						// A branch node's parent is always a deliverer node whose user object is
						// the (deliverer, branch) pair.
						AreaDelivererModel deliverer =
								((Tupel<AreaDelivererModel, BranchModel>) ((DefaultMutableTreeNode) dtm
										.getParent()).getUserObject()).getElement1();
						Tripel<BranchModel, JCheckBox, Map<BranchModel, JCheckBox>> tripel =
								checkBoxMap.get(deliverer);
						Map<BranchModel, JCheckBox> branchBoxes = tripel.getElement3();
						box = branchBoxes.get(branch);
					} else if (userObject instanceof Tupel) {
						Tupel<AreaDelivererModel, BranchModel> tupel =
								(Tupel<AreaDelivererModel, BranchModel>) userObject;
						AreaDelivererModel deliverer = tupel.getElement1();
						BranchModel branch = tupel.getElement2();
						// A question mark marks a deliverer that has no current branch.
						String branchName = branch == null ? "?" :
								StringUtil.nullToEmpty(branch.getName());
						name = DelivererModelUtil.getCompleteName(deliverer, true, ModelEnviroment
								.getMessageResolver()) + " (" + branchName + ")";
						Tripel<BranchModel, JCheckBox, Map<BranchModel, JCheckBox>> tripel =
								checkBoxMap.get(deliverer);
						box = tripel.getElement2();
					} else if (userObject instanceof AreaObjectModel) {
						AreaObjectModel area = (AreaObjectModel) userObject;
						String areaName = area.getShortcut() + " - " + area.getDisplayname() + " " +
								"(" + area.getAreaLayer().getDisplayname() + ")";
						return renderer.getTreeCellRendererComponent(tree, areaName, selected,
								expanded, leaf, row, hasFocus);
					}

					if (box == null && name == null) {
						//	use default renderer
					} else {

						Component nValue;
						// A branchless deliverer has no checkbox and is shown as a plain label.
						if (box == null) {
							nValue = new JLabel(name);
						} else {
							box.setText(name);
							nValue = box;
						}

						JPanel panel = SwingUtils.westify(nValue);
						SwingUtils.setBackgroundColorRek(panel, BG_COLOR);
						return panel;
					}
				}
				return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf,
						row, hasFocus);
			}
		});
		tree.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				// The path's last node is searched in the preorder list. One is subtracted because
				// the hidden root is index 0, and a click outside any node gives row -1.
				if (e.getButton() == MouseEvent.BUTTON1 && e.getClickCount() == 1) {
					// The row is counted as if every node were expanded, matching rowMap even
					// when nodes are collapsed.
					TreePath path = tree.getPathForLocation(e.getX(), e.getY());
					int row = path == null ? -1 : Collections.list(((DefaultMutableTreeNode) tree.getModel()
							.getRoot()).preorderEnumeration()).indexOf(path.getLastPathComponent()) - 1;
					if (row >= 0) {
						RowObject rowObject = rowMap.get(row);
						if (rowObject != null) {
							setCheckBoxValues(rowObject);
							// The tree is repainted so the reused checkboxes show their new state.
							tree.repaint(1);
						}
					}
				}
			}
		});
	}

	/**
	 * Works like a radio group for one deliverer. For example, with deliverer branch A and boxes A
	 * and B, clicking row B clears the deliverer box and A and selects only B. Clicking the
	 * deliverer row selects the deliverer box and A again.
	 */
	private void setCheckBoxValues(RowObject rowObject) {
		BranchModel branch = rowObject.getBranch();
		BranchModel delivererBranch = rowObject.getDelivererBranch();
		if (branch == null) {
			branch = delivererBranch;
		}
		//	deliverers without a branch have no checkbox of their own
		if (rowObject.getDelivererBox() != null) {
			rowObject.getDelivererBox().setSelected(new EqualsBuilder().append(branch,
					delivererBranch).isEquals());
		}
		for (Map.Entry<BranchModel, JCheckBox> entry : rowObject.getBranchBoxes().entrySet()) {
			entry.getValue().setSelected(new EqualsBuilder().append(branch,
					entry.getKey()).isEquals());
		}
	}

	/**
	 * Turns the checkbox state into branch changes. Deliverer changes are applied before area
	 * changes. When an area appears under several deliverers, the deliverer processed last decides
	 * its branch.
	 */
	private void moveAreaDeliverer(Collection<Tripel<AreaDelivererModel,
			BranchModel, Collection<Tupel<AreaObjectModel, BranchModel>>>> conflicts, Date now, Map<AreaDelivererModel,
			Tripel<BranchModel, JCheckBox, Map<BranchModel, JCheckBox>>> checkBoxMap) {
		//	use maps, in order to avoid multiple change of the model objects
		Map<AreaObjectModel, BranchModel> areaChangeMap = new HashMap<>();
		Map<AreaDelivererModel, BranchModel> delivererChangeMap = new HashMap<>();

		for (Tripel<AreaDelivererModel, BranchModel,
				Collection<Tupel<AreaObjectModel, BranchModel>>> tripel : conflicts) {
			AreaDelivererModel deliverer = tripel.getElement1();
			Tripel<BranchModel, JCheckBox, Map<BranchModel, JCheckBox>> tripel2 = checkBoxMap.get(deliverer);
			// A selected deliverer box keeps the deliverer's branch and moves every listed area
			// with a different branch onto it.
			if (tripel2.getElement2() != null && tripel2.getElement2().isSelected()) {
				BranchModel branch = tripel.getElement2();
				tripel.getElement3().forEach(tu -> {
					BranchModel sBranch = tu.getElement2();
					if (!new EqualsBuilder().append(sBranch, branch).isEquals()) {
						areaChangeMap.put(tu.getElement1(), branch);
					}
				});
			} else {
				BranchModel branch = null;
				// The first selected branch box wins; setCheckBoxValues keeps at most one
				// selected. If none is selected, the branch stays null, and both the deliverer and
				// its differing areas are assigned null.
				for (Map.Entry<BranchModel, JCheckBox> entry : tripel2.getElement3().entrySet()) {
					if (entry.getValue().isSelected()) {
						branch = entry.getKey();
						break;
					}
				}

				if (!new EqualsBuilder().append(branch, tripel.getElement2()).isEquals()) {
					delivererChangeMap.put(deliverer, branch);
				}

				// A final copy is needed because the lambda below cannot capture the reassigned
				// variable.
				BranchModel fBranch = branch;
				tripel.getElement3().forEach(tu -> {
					BranchModel sBranch = tu.getElement2();
					if (!new EqualsBuilder().append(sBranch, fBranch).isEquals()) {
						areaChangeMap.put(tu.getElement1(), fBranch);
					}
				});
			}
		}

		changeAreaDeliverers(delivererChangeMap, now);
		changeAreas(areaChangeMap, now);
	}

	private void changeAreas(Map<AreaObjectModel, BranchModel> areaChangeMap, Date now) {
		areaChangeMap.forEach((a, b) -> BranchModelUtil.changeBranch(a, b));
	}

	/**
	 * Reuses the deliverer's current branch relation if it started today. Otherwise it starts a
	 * new relation at the normalized current time, which keeps earlier relations as history.
	 */
	private void changeAreaDeliverers(Map<AreaDelivererModel, BranchModel> delivererChangeMap, Date now) {
		delivererChangeMap.forEach((d, b) -> {
			AreaDelivererBranchModel rel =
					(AreaDelivererBranchModel) DelivererModelUtil.getDelivererBranch(d, now);
			Date startTime = rel == null ? null : rel.getStartTime();
			if (startTime == null || !TimeUtil.isSameDay(now, startTime)) {
				rel = new AreaDelivererBranchModelImpl();
				rel.setDeliverer(d);
				rel.setStartTime(TimeUtil.normalize(now));
			}
			// Branch, editor and change type are set only on a real change. Without a user model,
			// the change is recorded as SYSTEM.
			if (!new EqualsBuilder().append(rel.getBranch(), b).isEquals()) {
				rel.setBranch(b);
				UserModel user = ModelEnviroment.getUserInformation().getUserModel();
				rel.setEditor(user);
				rel.setHistoryChangeType(
						user == null ? HistoryChangeType.SYSTEM : HistoryChangeType.USER);
			}
		});

	}

	/**
	 * Describes one clickable tree row. branch is null for a deliverer row. All rows of one
	 * deliverer share the same checkbox instances, so a click updates that deliverer's whole
	 * group.
	 */
	private static class RowObject {
		private AreaDelivererModel deliverer;
		private BranchModel delivererBranch;
		private JCheckBox delivererBox;
		private Map<BranchModel, JCheckBox> branchBoxes;
		private BranchModel branch;

		public RowObject(AreaDelivererModel deliverer, BranchModel delivererBranch, JCheckBox delivererBox, Map<BranchModel, JCheckBox> branchBoxes) {
			this(deliverer, delivererBranch, delivererBox, branchBoxes, null);
		}

		public RowObject(AreaDelivererModel deliverer, BranchModel delivererBranch, JCheckBox delivererBox, Map<BranchModel, JCheckBox> branchBoxes, BranchModel branch) {
			this.deliverer = deliverer;
			this.delivererBranch = delivererBranch;
			this.delivererBox = delivererBox;
			this.branchBoxes = branchBoxes;
			this.branch = branch;
		}

		public AreaDelivererModel getDeliverer() {
			return deliverer;
		}

		public BranchModel getDelivererBranch() {
			return delivererBranch;
		}

		public JCheckBox getDelivererBox() {
			return delivererBox;
		}

		public Map<BranchModel, JCheckBox> getBranchBoxes() {
			return branchBoxes;
		}

		public BranchModel getBranch() {
			return branch;
		}

	}


}
