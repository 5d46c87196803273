/*
 * Provides an editor for the branches of one BranchType: a list on the left and a tabbed editor on
 * the right. The editor has an information tab, a layer tab at index 1, a postcode tab and any
 * tabs a subclass adds. Changing the selection first writes the edits of the previous branch back
 * through the edit and postcode panes, and restores the old selection if that fails. Admin-only
 * add, duplicate and delete actions change the list model. The pane-wide adaptValuesToModel
 * validates all listed branches and then removes layer relations from every non-area branch.
 */
package de.alrevio.peppergis.client.manager.branch;

import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.base.BranchModelImpl;
import de.alrevio.peppergis.client.model.base.MailConfigModel;
import de.alrevio.peppergis.client.model.base.PoiModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererBranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModel;
import de.alrevio.peppergis.client.model.tour.DelivererBranchModelImpl;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.HistoryChangeType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.ErrorMessageDialog;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Subclasses supply extra top rows, tabs and value transfer through the abstract hooks. The inner
 * edit pane calls these hooks for each branch it loads, clears or saves.
 */
public abstract class AbstractTypedBranchConfigurationPane extends JPanel {

	private static final long serialVersionUID = 5823841019465434237L;

	/**
	 * Resolved once, when the class loads, and used as the base name for branches created by the
	 * add action.
	 */
	private static final String DEFAULT_NEW_NAME = ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.newBranchName");
	
	private JList<BranchModel> branchList;

	private DefaultListModel<BranchModel> branchListModel;

	private AddAction addAction = new AddAction();
	
	private DeleteAction deleteAction = new DeleteAction();
	
	private DuplicateAction duplicateAction = new DuplicateAction();
	
	private AbstractBranchPane editPane;

	private BranchPostcodePane branchPostcodePane;

	private JTabbedPane tabbedPane;

	private ModelEnviroment modelEnviroment;

	private BranchType branchType;

	/**
	 * Branches of every type, fetched once in the constructor. The list model shows only those
	 * matching branchType. This same collection is passed to the layer table and to the deletion
	 * dialogs.
	 */
	private Collection<BranchModel> allBranches;

	private BranchLayerTablePane branchLayerTablePane;

	private DateProvider dateProvider;

	/**
	 * Not read here; it is handed unchanged to the BranchLayerTablePane.
	 */
	private Map<AreaLayerModel, Collection<AreaObjectModel>> areaCache;

	/**
	 * Shared by the edit pane's hooks. It is always placed as the first additional top row and
	 * mirrors the mail config of the branch being edited.
	 */
	private AbstractModelComboBox<MailConfigModel> mailConfigs;

	/**
	 * The order matters: buildLayout creates the list model and the layer table pane, and fillData
	 * needs both of them.
	 */
	public AbstractTypedBranchConfigurationPane(ModelEnviroment modelEnviroment, BranchType branchType, DateProvider dateProvider, Map<AreaLayerModel, Collection<AreaObjectModel>> areaCache)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		this.branchType = branchType;
		this.allBranches = this.modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs();
		this.dateProvider = dateProvider;
		this.areaCache = areaCache;
		buildLayout();
		fillData(branchType);
	}

	/**
	 * The left side must be built before the right side, because createCommonEditPanel registers
	 * its selection listener on branchList.
	 */
	private void buildLayout() {
		JSplitPane panel = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		panel.setLeftComponent(this.createBranchListPanel());
		this.tabbedPane = createCommonEditPanel();
		panel.setRightComponent(this.tabbedPane);
		add(panel, BorderLayout.CENTER);
	}
	
	private JTabbedPane createCommonEditPanel() {
		JTabbedPane jtp = new JTabbedPane();
		
		this.mailConfigs = new AbstractModelComboBox<MailConfigModel>(modelEnviroment.getAllCaller().getBaseCaller().fetchAllMailConfigs(), true)
		{

			private static final long serialVersionUID = -2274397562538380454L;

			@Override
			protected String getStringRepresentation(MailConfigModel t) {
				return t.getName();
			}
		};
		
		// The edit pane is given DateProvider.NOW_DATE_PROVIDER, not the dateProvider field. Its
		// hooks forward to this class's abstract methods and add the mail sender handling.
		this.editPane = new AbstractBranchPane(null, true, this.modelEnviroment, true, DateProvider.NOW_DATE_PROVIDER){

			private static final long serialVersionUID = 1365868056726044943L;

			// Names are compared with every branch in getBranches(), which holds all types,
			// skipping only the branch being edited. For example, renaming branch A to the name of
			// branch B of another type is rejected here.
			@Override
			protected boolean checkName(String name, BranchModel current) {
				if(StringUtil.isBlank(name))
				{
					JOptionPane.showMessageDialog(AbstractTypedBranchConfigurationPane.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.error.branch.branchNameEmpty"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
					return false;
				}
				Collection<BranchModel> branches = AbstractTypedBranchConfigurationPane.this.getBranches();
				for (BranchModel branch : branches) {
					if(branch != current)
					{
						if(new EqualsBuilder().append(name, branch.getName()).isEquals())
						{
							JOptionPane.showMessageDialog(AbstractTypedBranchConfigurationPane.this, ModelEnviroment.getMessageResolver().resolveMessage("messages.error.branch.branchNameMultiple"), ModelEnviroment.getMessageResolver().resolveMessage("messages.default.error"), JOptionPane.ERROR_MESSAGE);
							return false;
						}
					}
				}
				return true;
			}

			// Tab 1 is the layer tab. It is enabled only for area branches, and the layer table is
			// then reloaded for the branch being edited.
			@Override
			protected void fireTypeSelection(BranchType type) {
				BranchModel bm = AbstractTypedBranchConfigurationPane.this.editPane.getBranch();
				if(type == BranchType.AREA_TOUR_DELIVERER)
				{
					jtp.setEnabledAt(1, true);
					AbstractTypedBranchConfigurationPane.this.setLayerRelations(bm);
				}
				else
				{
					jtp.setEnabledAt(1, false);
				}
			}
			

			// Runs the subclass hook first. A branch without a mail config falls back to the
			// combo's first entry, so the value of the previously shown branch does not linger.
			@Override
			protected void fillAdditionalValues(BranchModel branch) {
				AbstractTypedBranchConfigurationPane.this.fillAdditionalValues(branch);
				MailConfigModel mailConfig = branch.getMailConfig();
				if(mailConfig == null)
				{
					mailConfigs.setSelectedIndex(0);
				}
				else
				{
					mailConfigs.setSelectedValue(mailConfig);
				}
			}

			@Override
			protected void clearAdditionals() {
				AbstractTypedBranchConfigurationPane.this.clearAdditionals();
				mailConfigs.setSelectedIndex(0);
			}

			@Override
			protected void adaptAdditionalValuesToModel(BranchModel branch) {
				AbstractTypedBranchConfigurationPane.this.adaptAdditionalValuesToModel(branch);
				branch.setMailConfig(mailConfigs.getSelectedItem());
			}
			
			// The result is sized for the subclass rows plus the mail sender row, which comes
			// first.
			@Override
			protected List<Tupel<String, Component>> getAdditionalTopComponents(boolean editable) {
				List<Tupel<String, Component>> specialAdditionals = AbstractTypedBranchConfigurationPane.this.getAdditionalTopComponents(editable);
				List<Tupel<String, Component>> result = new ArrayList<>(specialAdditionals.size() + 1);
				result.add(new Tupel<String, Component>(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.mailSender"), mailConfigs));
				result.addAll(specialAdditionals);
				
				return result;
			}
			
		};
		this.editPane.setEnabled(false);
		// Each selection change first tries to save the branch currently shown. The new branch is
		// loaded only if both the edit pane and the postcode pane accept their input.
		this.branchList.addListSelectionListener(new ListSelectionListener() {
			
			// Turned off while the old selection is restored programmatically, so that the restore
			// does not trigger another save attempt.
			private boolean active = true;
			
			@Override
			public void valueChanged(ListSelectionEvent e) {
				if(active)
				{
					final AbstractBranchPane p = editPane;
					final BranchPostcodePane postcodes = branchPostcodePane;
					// Captured before anything changes, so it is the branch that was shown when
					// the user clicked.
					BranchModel bm = p.getBranch();
					if(!p.adaptValuesToModel() || !postcodes.adaptValuesToModel())
					{
						// invalid input in the current branch: restore the previous selection
						SwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								setActive(false);
								branchList.setSelectedValue(bm, false);
								setActive(true);
							}
						});
						
					}
					else
					{
						BranchModel selectedValue = branchList.getSelectedValue();
						// No selection, for example after a removal: both panes are emptied and
						// disabled, and the layer table is cleared. The early return skips the
						// tab-enabling step below.
						if(selectedValue == null)
						{	
							p.setBranch(null);
							p.setEnabled(false);
							postcodes.setBranch(null);
							postcodes.setEnabled(false);
							branchLayerTablePane.clear();
							return;
						}
						else
						{
							// The panes are reloaded only when a different branch was chosen.
							// switchValue runs in both cases.
							if(bm == null || !bm.equals(selectedValue))
							{
								p.setBranch(selectedValue);
								postcodes.setBranch(selectedValue);
								p.setEnabled(true);								
								postcodes.setEnabled(true);
							}
							switchValue(bm, selectedValue);
							
						}
					}
					// Tab 1 follows the type of the branch now shown. A null branch, reachable
					// after a failed save, disables it.
					if(p.getBranch() != null && p.getBranch().getBranchType() == BranchType.AREA_TOUR_DELIVERER)
					{
						jtp.setEnabledAt(1, true);
					}
					else
					{
						jtp.setEnabledAt(1, false);
					}
				}
			}
			
			public void setActive(boolean active) {
				this.active = active;
				
			}
		});
		JPanel informationPanel = new JPanel(new BorderLayout());
		informationPanel.add(this.editPane, BorderLayout.NORTH);
		jtp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.information"), informationPanel);
		// The layer tab must be added second, because every setEnabledAt(1, …) in this class
		// refers to it.
		jtp.addTab(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer"), this.branchLayerTablePane = new BranchLayerTablePane(this.modelEnviroment, this.allBranches, this.dateProvider, this.areaCache));
		jtp.setEnabledAt(1, false);
		jtp.add(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.postcode"), this.branchPostcodePane = new BranchPostcodePane(null, true, this.modelEnviroment, DateProvider.NOW_DATE_PROVIDER));
		
		// Subclass tabs come after the postcode tab, so they never shift index 1.
		List<Tupel<String, Component>> additionalTabs = getAdditionalTabs();
		additionalTabs.forEach(p-> jtp.add(p.getElement1(), p.getElement2()));
		
		return jtp;
	}

	protected abstract void clearAdditionals();

	protected abstract void adaptAdditionalValuesToModel(BranchModel branch);

	protected abstract List<Tupel<String, Component>> getAdditionalTopComponents(boolean editable);

	protected abstract void fillAdditionalValues(BranchModel branch);
	
	/**
	 * Default hook called on every accepted selection. It shows the new branch in the layer table;
	 * overrides can react to the old branch as well.
	 */
	protected void switchValue(BranchModel oldBranch, BranchModel newBranch)
	{
		this.branchLayerTablePane.setValue(newBranch);
	}

	protected List<Tupel<String, Component>> getAdditionalTabs() {
		return Collections.emptyList();
	}

	public Collection<BranchModel> getBranches() {
		return this.allBranches;
	}

	private JPanel createBranchListPanel() {
		JPanel listPanel =new JPanel(new BorderLayout());
		
		this.branchListModel = new DefaultListModel<>();
		this.branchList = new JList<BranchModel>(this.branchListModel);
		this.branchList.setCellRenderer(new AbstractListCellRenderer<BranchModel>() {

			@Override
			protected String getStringFromValue(BranchModel object, Date date) {
				return BranchModelUtil.getString(object);
			}
			
		});
		JScrollPane scroll = new JScrollPane(this.branchList);
		listPanel.add(scroll, BorderLayout.CENTER);
		this.branchList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		
		JPanel listButtonPanel = new JPanel(new FlowLayout());
		JButton addButton = new JButton(this.addAction);
		listButtonPanel.add(addButton);
		listButtonPanel.add(new JButton(this.duplicateAction));
		JButton deleteButton = new JButton(this.deleteAction);
		listButtonPanel.add(deleteButton);
		
		JPanel buttonPanel = new JPanel(new BorderLayout());
		buttonPanel.add(listButtonPanel, BorderLayout.EAST);
		listPanel.add(buttonPanel, BorderLayout.SOUTH);
		
		return listPanel;
	}

	/**
	 * Adds the branches whose type equals the given one; EqualsBuilder also handles null types.
	 * Each area branch is passed to the layer table in turn while loading.
	 */
	private void fillData(BranchType branchType) {
		this.branchListModel.clear();
		for (BranchModel branch : this.allBranches) {
			BranchType lBranchType = branch.getBranchType();
			if(new EqualsBuilder().append(branchType, lBranchType).isEquals())
			{
				this.branchListModel.addElement(branch);
				if(lBranchType == BranchType.AREA_TOUR_DELIVERER)
				{
					setLayerRelations(branch);
				}
			}
		}
	}

	private void setLayerRelations(BranchModel branch) {
		this.branchLayerTablePane.setValue(branch);
	}

	/**
	 * Rescans the whole list after every clash, because the list is not sorted. Example with base
	 * "Branch" and existing "Branch" and "Branch_1": the first pass gives "Branch_1", the second
	 * gives "Branch_2", and the third finds no clash and returns "Branch_2".
	 */
	private String getNewName(String defaultName) {
		String newName = defaultName;
		int suffixCount = 1;
		int size = this.branchListModel.getSize();

		boolean found;
		do
		{
			found = true;
			for (int i = 0; i < size; i++) {
				BranchModel element = this.branchListModel.getElementAt(i);
				if(element.getName().equals(newName))
				{
					newName = defaultName + "_" + suffixCount;
					++suffixCount;
					found = false;
					break;
				}
			}
		}while(!found);
		return newName;
	}

	/**
	 * Decides whether the layer tab is enabled right after a new branch is added.
	 */
	protected abstract boolean setAreaEnabledAfterAdd();

	/**
	 * Returns the distinct deliverers of the given relations whose relation valid at <code>now</code> points to the given branch.
	 */
	private <S extends CommonDelivererModel, T extends CommonDelivererBranchModel> Collection<S> getCurrentDeliverers(BranchModel branch, Iterable<T> branchRels, Date now, Function<T, S> delivererGetter) {
		// Each relation is mapped to its deliverer and duplicates are dropped. A deliverer is kept
		// only if its relation valid at now points to this branch. A deliverer that has already
		// moved to another branch is left out even though an old relation still exists.
		return StreamSupport.stream(branchRels.spliterator(), false).map(r -> delivererGetter.apply(r)).distinct().filter(d -> {
			CommonDelivererBranchModel delivererBranchRel = DelivererModelUtil.getDelivererBranch(d, now);
			BranchModel delivererBranch = delivererBranchRel == null ? null : delivererBranchRel.getBranch();
			return new EqualsBuilder().append(delivererBranch, branch).isEquals();
		}).collect(Collectors.toList());
	}

	/**
	 * Copies the branch currently in the edit pane.
	 */
	private class DuplicateAction extends AbstractAction
	{

		private static final long serialVersionUID = -3918991601184104211L;

		public DuplicateAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.duplicate"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin());
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			BranchModel branch = editPane.getBranch();
			if(branch != null)
			{
				// The size is read before adding, so it becomes the index of the appended copy.
				// Selecting it triggers the listener, which saves the current branch first.
				int size = branchListModel.getSize();
				BranchModel newBranch = BranchModelUtil.clone(branch);
				// The copy is named after its source, for example "North" becomes "North_1" if
				// "North" is taken.
				newBranch.setName(getNewName(branch.getName()));
				branchListModel.addElement(newBranch);
				branchList.setSelectedIndex(size);
			}
			// Runs even when nothing was selected. It shows the information tab and disables the
			// layer tab.
			JTabbedPane jtp = SwingUtils.findParentWithClass(editPane, JTabbedPane.class);
			if(jtp != null)
			{
				jtp.setSelectedIndex(0);
				jtp.setEnabledAt(1, false);
			}
		}
	}

	/**
	 * Deletes the branch in the edit pane after optionally reassigning its current deliverers.
	 */
	private class DeleteAction extends AbstractAction
	{

		private static final long serialVersionUID = 1731420024283578996L;

		public DeleteAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.delete"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin());
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			BranchModel branch = editPane.getBranch();
			if(branch != null)
			{
				// A branch is protected only when both its name and its type match one of the two
				// fixed main branches. Any other branch with one of these names can be deleted.
				boolean mainBranch = StringUtil.getNotNull(branch.getName()).equals("Fahrer-Hauptgruppe");
				mainBranch &= (branch.getBranchType() != null && branch.getBranchType() == BranchType.REGULAR_TOUR_DELIVERER);
				boolean areaMainBranch = StringUtil.getNotNull(branch.getName()).equals("Zusteller-Hauptgruppe");
				areaMainBranch &= (branch.getBranchType() != null && branch.getBranchType() == BranchType.AREA_TOUR_DELIVERER);
				
				if(!mainBranch && !areaMainBranch)
				{
					Date now = new Date();
					Collection<DelivererModel> deliverers = getCurrentDeliverers(branch, branch.iterableDeliverers(), now, r->r.getDeliverer());
					Map<DelivererModel, BranchModel> delivererMap = Collections.emptyMap();
					Map<AreaDelivererModel, BranchModel> areaDelivererMap = Collections.emptyMap();
					boolean ok = true;
					// The dialog only appears when deliverers are currently assigned. Answering no
					// cancels the whole deletion, and the area deliverer dialog is then never
					// shown.
					if(!deliverers.isEmpty())
					{
						DelivererBranchDeletionPane delivererBranchDeletionPane = new DelivererBranchDeletionPane(branch, deliverers, allBranches);
						int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractTypedBranchConfigurationPane.this), delivererBranchDeletionPane, ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.delete"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
						if(d == JOptionPane.YES_OPTION)
						{
							delivererMap = delivererBranchDeletionPane.getSelectedBranches();
						}
						else
						{
							ok = false;
						}
					}
					if(ok)
					{
						// Area deliverers get their own dialog. It appears only if the first step
						// was confirmed or skipped.
						Collection<AreaDelivererModel> areaDeliverers = getCurrentDeliverers(branch, branch.iterableAreaDeliverers(), now, r->r.getDeliverer());
						if(!areaDeliverers.isEmpty())
						{
							AreaDelivererBranchDeletionPane areaDelivererBranchDeletionPane = new AreaDelivererBranchDeletionPane(branch, areaDeliverers, allBranches);
							int d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractTypedBranchConfigurationPane.this), areaDelivererBranchDeletionPane, ModelEnviroment.getMessageResolver().resolveMessage("messages.branch.delete"), JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE);
							if(d == JOptionPane.YES_OPTION)
							{
								areaDelivererMap = areaDelivererBranchDeletionPane.getSelectedBranches();
							}
							else
							{
								ok = false;
							}
						}
					}
						
					if(ok)
					{
						// The branch is removed from allBranches as well as from the list, so
						// later name checks and layer tables no longer see it.
						deleteBranch(branch, delivererMap, areaDelivererMap, now);
						allBranches.remove(branch);
					
						JTabbedPane jtp = SwingUtils.findParentWithClass(editPane, JTabbedPane.class);
						branchListModel.removeElement(branch);
						// Both panes are emptied directly, because removing the element may not
						// reach the listener's null branch.
						editPane.setBranch(null);
						AbstractTypedBranchConfigurationPane.this.branchPostcodePane.setBranch(null);
						if(jtp != null)
						{
							jtp.setSelectedIndex(0);
							jtp.setEnabledAt(1, false);
						}
					}
				}
				else
				{
					JOptionPane.showMessageDialog(AbstractTypedBranchConfigurationPane.this, ModelEnviroment.getMessageResolver().resolveMessage("errors.deliverer.delMainBranch"));
				}
			}
		}

		/**
		 * Every relation is detached from both ends before delete is called: deliverer, area
		 * deliverer, layer (together with its area rows) and postcode relations. The branch itself
		 * is deleted last.
		 */
		private void deleteBranch(BranchModel branch, Map<DelivererModel, BranchModel> delivererMap, Map<AreaDelivererModel, BranchModel> areaDelivererMap, Date now) {
			CollectionUtil.iterableToList(branch.iterableAreaDeliverers()).forEach(r-> {
				r.setBranch(null);
				r.setDeliverer(null);
				r.setEditor(null);
				r.delete();
			});
			CollectionUtil.iterableToList(branch.iterableDeliverers()).forEach(r-> {
				r.setBranch(null);
				r.setDeliverer(null);
				r.setEditor(null);
				r.delete();
			});
			CollectionUtil.iterableToList(branch.iterableLayers()).forEach(r->{
				
				CollectionUtil.iterableToList(r.iterableAreas()).forEach(r2-> {
					r2.setArea(null);
					r2.setBranchLayerRelation(null);
					r2.delete();
				});
				r.setBranch(null);
				r.setLayer(null);
				r.delete();
			});
			CollectionUtil.iterableToList(branch.iterablePostcodes()).forEach(r-> {
				r.setBranch(null);
				r.setPostcode(null);
				r.delete();
			});
			branch.setPoi(null);
			branch.delete();
			// The replacement relations chosen in the dialogs all start at the normalized deletion
			// time and are attributed to the current user.
			Date nNow = TimeUtil.normalize(now);
			delivererMap.forEach((d,b)->{
				DelivererBranchModel dbm = new DelivererBranchModelImpl();
				dbm.setBranch(b);
				dbm.setDeliverer(d);
				dbm.setEditor(ModelEnviroment.getUserInformation().getUserModel());
				dbm.setHistoryChangeType(HistoryChangeType.USER);
				dbm.setStartTime(nNow);
			});
			areaDelivererMap.forEach((d,b)-> {
				AreaDelivererBranchModel dbm = new AreaDelivererBranchModelImpl();
				dbm.setBranch(b);
				dbm.setDeliverer(d);
				dbm.setEditor(ModelEnviroment.getUserInformation().getUserModel());
				dbm.setHistoryChangeType(HistoryChangeType.USER);
				dbm.setStartTime(nNow);
			});
		}
		
	}
	
	/**
	 * Creates an empty branch of this pane's type with a unique default name and selects it.
	 */
	private class AddAction extends AbstractAction
	{
		

		private static final long serialVersionUID = 5190280323463698480L;
		
		public AddAction() {
			
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.add"));
			setEnabled(ModelEnviroment.getUserInformation().isAdmin());
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
		
			int size = branchListModel.getSize();
			BranchModelImpl newBranch = new BranchModelImpl();
			newBranch.setName(getNewName(DEFAULT_NEW_NAME));
			newBranch.setBranchType(branchType);
			branchListModel.addElement(newBranch);
			// The index equals the old size, which is the position of the appended branch.
			// Selecting it runs the listener, so a failed save of the previous branch keeps the
			// new one unselected.
			branchList.setSelectedIndex(size);
			tabbedPane.setSelectedIndex(0);
			tabbedPane.setEnabledAt(1, setAreaEnabledAfterAdd());
		}
	
	}
	
	protected ModelEnviroment getModelEnviroment() {
		return this.modelEnviroment;
	}

	/**
	 * Saves the edit pane, then the postcode pane, then validates names and types, and stops at
	 * the first failure. Only after all three succeed are layer relations removed.
	 */
	public boolean adaptValuesToModel() {
		if (!this.editPane.adaptValuesToModel()) {
			return false;
		}
		
		
		if (!this.branchPostcodePane.adaptValuesToModel()) {
			return false;
		}
		
		if (!checkValidity()) {
			return false;
		}
		
		// layer relations are only kept for area branches
		this.allBranches.forEach(b-> {
			BranchType lBranchType = b.getBranchType();
			if(lBranchType == null)
			{
				lBranchType = BranchType.REGULAR_TOUR_DELIVERER;
			}	
			switch(lBranchType)
			{
			case AREA_TOUR_DELIVERER:
				break;
			default:
				CollectionUtil.iterableToList(b.iterableLayers()).forEach(r->{
					
					CollectionUtil.iterableToList(r.iterableAreas()).forEach(r2-> {
						r2.setArea(null);
						r2.setBranchLayerRelation(null);
						r2.delete();
					});
					r.setBranch(null);
					r.setLayer(null);
					r.delete();
				});
				break;
			}
		});
		return true;
	}
	
	/**
	 * Validates only the branches in the list model, each against the others. The set drops
	 * repeated entries.
	 */
	private boolean checkValidity() {
		Set<BranchModel> branchs = new HashSet<>();
		Enumeration elements = this.branchListModel.elements();
		while(elements.hasMoreElements())
		{
			branchs.add((BranchModel) elements.nextElement());
		}
		return checkValidity(branchs, branchs);
	}
	
	/**
	 * Each branch in the first collection is checked against the second. A missing type is
	 * reported. A blank name is reported and skips the duplicate search. Otherwise at most one
	 * duplicate message is added per branch. Example: two regular branches both named "East"
	 * produce two messages, one per branch.
	 */
	protected boolean checkValidity(Collection<BranchModel> branchs1, Collection<BranchModel> branchs2)
	{
		ErrorMessages errorMessages = new ErrorMessages();
		for (BranchModel b1 : branchs1) {
			if(b1.getBranchType() == null)
			{
				errorMessages.addErrorMessage("errors.branch.emptyType", b1.getName());
			}
			if (StringUtil.isBlank(b1.getName())) {
				errorMessages.addErrorMessage("errors.branch.emptyName");
				continue;
			} else {
				for (BranchModel b2 : branchs2) {
					// Branches without a type are excluded from the duplicate comparison. Names
					// only clash within the same type.
					if(b1.getBranchType() != null && b2.getBranchType() != null)
					{
						if (!b1.equals(b2) && b1.getBranchType() == b2.getBranchType()) {
							if (StringUtil.getNotNull(b1.getName()).equals(b2.getName())) {
								errorMessages.addErrorMessage("errors.branch.multipleName", b1.getName());
								break;
							}
						}
					}
				}
			}
		}
		
		if (errorMessages.hasErrors()) {
			Window window = SwingUtils.findWindowParent(this);
			Image imageIcon;
			// The dialog icon is loaded from the classpath. A read failure is turned into an
			// unchecked exception instead of returning false.
			try {
				imageIcon = ImageIO.read(CommonDialog.class.getResourceAsStream("/images/pepper.png"));
			} catch (IOException ex) {
				throw new RuntimeException(ex);
			}
			ErrorMessageDialog errorMessageDialog = new ErrorMessageDialog(window, ModelEnviroment.getMessageResolver(), errorMessages, imageIcon);
			errorMessageDialog.setVisible(true);
			return false;
		}
		return true;
	}

	/**
	 * Clears the poi of any listed branch whose poi is not in the new list. The edit pane then
	 * refreshes its poi choices from that list.
	 */
	public void updatePois(List<PoiModel> pois) {
		Set<PoiModel> set = new HashSet<>(pois);
		for (int i = 0,s=this.branchListModel.getSize();i<s;++i) {
			BranchModel branch = this.branchListModel.getElementAt(i);
			if(!set.contains(branch.getPoi()))
			{
				branch.setPoi(null);
			}
		}
		this.editPane.refreshPois(pois);		
	}
}
