/*
 * Builds a staff search form (branch, first name, last name, number and deliverer type), sends it
 * as a StaffSearchDto to the tour caller and shows the result in a multi-select list. Each fetched
 * map is passed through the subclass hook filterAndSortStaffs before listing, and every listed
 * staffer is recorded in staffMap together with the DelivererType key it came under.
 * getselectedStaffer and getSelected read the current list selection and resolve it through that
 * map, so they only return entries produced by a search. A non-null preset deliverer type narrows
 * the branch choices and locks the type box to that value.
 */
package de.alrevio.peppergis.client.gui.staff;

import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.common.EnumItem;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.interfaces.tour.CommonDelivererModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DelivererModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.dto.staff.StaffSearchDto;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.type.DelivererType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListSelectionModel;

import org.ralsarix.util.StringUtil;

public abstract class StaffSearchPane extends JPanel {

	/**
	 * Eine eindeutige, für die Serialisierung relevante ID.
	 */
	private static final long serialVersionUID = 1L;

	/***
	 * Die {@link ModelEnviroment}.
	 */
	private ModelEnviroment modelEnvironment;

	/***
	 * Die {@link JComboBox} mit die {@link BranchModel}.
	 */
	private AbstractModelComboBox<BranchModel> branchBox;

	/***
	 * Das {@link JTextField} für den Vornamen.
	 */
	private JTextField firstNameField;

	/***
	 * Das {@link JTextField} für den Nachnamen.
	 */
	private JTextField lastNameField;

	/***
	 * Das {@link JTextField} für die Nummer des Angestellten.
	 */
	private JTextField numberField;

	/***
	 * Die {@link JComboBox} mit die Typen der Angestellten.
	 */
	private EnumComboBox<DelivererType> delivererSelection;

	/***
	 * Die {@link JList} mit die Angestellte.
	 */
	private JList<CommonDelivererModel> staffList;

	/***
	 * Das {@link DefaultListModel} für die {@link CommonDelivererModel}.
	 */
	private DefaultListModel<CommonDelivererModel> listModel;

	/**
	 * Die {@link Map} für die Persoalinformationen.
	 */
	private Map<CommonDelivererModel, StafferInformation> staffMap;

	/**
	 * Erstellt ein neues Sucheneingabefeld für Angestellte.
	 */
	public StaffSearchPane(ModelEnviroment modelEnvironment, DelivererType presetDelivererType) {
		// The null layout is only temporary; a GroupLayout is set further down in this
		// constructor.
		super(null);

		this.modelEnvironment = modelEnvironment;

		// Filled by searchStaff for every listed staffer and read by both selection getters; the
		// keys are the same model instances placed in listModel.
		this.staffMap = new HashMap<CommonDelivererModel, StafferInformation>();

		List<BranchModel> branches = modelEnvironment.getAllCaller().getTourCaller().fetchAllBranchs();
		// With a preset, branches are narrowed by branch type: APPLICANT_TOUR or
		// REGULAR_TOUR_DELIVERER keep only REGULAR_TOUR_DELIVERER branches, APPLICANT_AREA or
		// AREA_TOUR_DELIVERER keep only AREA_TOUR_DELIVERER branches. Any other preset, such as
		// APPLICANT, hits the default case, which drops every branch and leaves the box with only
		// its empty item.
		if (presetDelivererType != null) {
			branches = branches.stream().filter(b -> {
				switch (presetDelivererType) {
				case APPLICANT_TOUR:
				case REGULAR_TOUR_DELIVERER:
					return b.getBranchType() == BranchType.REGULAR_TOUR_DELIVERER;
				case APPLICANT_AREA:
				case AREA_TOUR_DELIVERER:
					return b.getBranchType() == BranchType.AREA_TOUR_DELIVERER;
				default:
					return false;
				}
			}).collect(Collectors.toList());
		}

		MessageResolver res = ModelEnviroment.getMessageResolver();
		// The same "all" text is the empty item of both the branch box and the type box.
		String all = res.resolveMessage("messages.default.all");

		this.firstNameField = new JTextField();
		this.lastNameField = new JTextField();
		this.numberField = new JTextField();
		this.branchBox = new AbstractModelComboBox<BranchModel>(branches, true) {

			/**
			 * Eine eindeutige, für die Serialisierung relevante ID.
			 */
			private static final long serialVersionUID = 1L;

			/**
			 * {@inheritDoc}
			 */
			@Override
			protected String getStringRepresentation(BranchModel t) {
				// Branches are shown by name.
				return t.getName();
			}

			/**
			 * {@inheritDoc}
			 */
			@Override
			protected String getEmptyItemString() {
				return all;
			}
		};

		// Only these three types are offered in the type box, plus its "all" entry.
		List<DelivererType> dts = CollectionUtil.<DelivererType> buildArrayList(DelivererType.REGULAR_TOUR_DELIVERER, DelivererType.AREA_TOUR_DELIVERER,
				DelivererType.APPLICANT);

		this.delivererSelection = new EnumComboBox<DelivererType>(DelivererType.class, all, dts, null);
		if (presetDelivererType != null) {
			// The preset is selected and the box is disabled, so every search sends the preset as
			// its type.
			this.delivererSelection.setSelectedItem(new EnumItem<DelivererType>(presetDelivererType));
			this.delivererSelection.setEnabled(false);
		}

		JButton search = new JButton(new AbstractAction(res.resolveMessage("messages.default.search")) {

			/**
			 * Eine eindeutige, für die Serialisierung relevante ID.
			 */
			private static final long serialVersionUID = 1L;

			/**
			 * {@inheritDoc}
			 */
			@Override
			public void actionPerformed(ActionEvent e) {
				StaffSearchPane.this.searchStaff();
			}
		});

		JLabel groupLabel = new JLabel(res.resolveMessage("messages.default.group"));
		JLabel firstNameLabel = new JLabel(res.resolveMessage("messages.default.firstname"));
		JLabel lastNameLabel = new JLabel(res.resolveMessage("messages.default.lastname"));
		JLabel numberLabel = new JLabel(res.resolveMessage("messages.default.number"));

		// The list and its model are created inline and stored in fields, because searchStaff
		// writes to listModel and the getters read staffList.
		JScrollPane listScroll = new JScrollPane(this.staffList = new JList<CommonDelivererModel>(this.listModel = new DefaultListModel<CommonDelivererModel>()));
		this.staffList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		this.staffList.setCellRenderer(new DefaultListCellRenderer() {

			/**
			 * Eine eindeutige, für die Serialisierung relevante ID.
			 */
			private static final long serialVersionUID = 1L;

			/**
			 * {@inheritDoc}
			 */
			@Override
			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				// DelivererModel is checked before AreaDelivererModel. Any other value keeps the
				// text that DefaultListCellRenderer already set from its toString.
				if (comp instanceof JLabel && value instanceof DelivererModel) {
					JLabel label = (JLabel) comp;

					label.setText(DelivererModelUtil.getDisplayString((DelivererModel) value));
				} else if (comp instanceof JLabel && value instanceof AreaDelivererModel) {
					JLabel label = (JLabel) comp;

					label.setText(DelivererModelUtil.getDisplayString((AreaDelivererModel) value));
				}

				return comp;
			}
		});

		// Passing PREFERRED_SIZE as minimum, preferred and maximum keeps the fields, boxes and
		// button at their preferred height. listScroll is added without sizes, so it can take the
		// remaining height.
		final int pref = GroupLayout.PREFERRED_SIZE;

		GroupLayout layout = new GroupLayout(this);

		this.setLayout(layout);

		layout.setAutoCreateContainerGaps(true);
		layout.setAutoCreateGaps(true);

		// One parallel horizontal group places every component in a single column of the same
		// width.
		layout.setHorizontalGroup(layout.createParallelGroup().addComponent(groupLabel).addComponent(this.branchBox).addComponent(firstNameLabel)
				.addComponent(this.firstNameField).addComponent(lastNameLabel).addComponent(this.lastNameField).addComponent(numberLabel)
				.addComponent(this.numberField).addComponent(this.delivererSelection).addComponent(search).addComponent(listScroll));
		layout.setVerticalGroup(layout.createSequentialGroup().addComponent(groupLabel).addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(this.branchBox, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(firstNameLabel)
				.addPreferredGap(ComponentPlacement.RELATED).addComponent(this.firstNameField, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED)
				.addComponent(lastNameLabel).addPreferredGap(ComponentPlacement.RELATED).addComponent(this.lastNameField, pref, pref, pref)
				.addPreferredGap(ComponentPlacement.UNRELATED).addComponent(numberLabel).addPreferredGap(ComponentPlacement.RELATED)
				.addComponent(this.numberField, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED)
				.addComponent(this.delivererSelection, pref, pref, pref).addPreferredGap(ComponentPlacement.UNRELATED).addComponent(search, pref, pref, pref)
				.addPreferredGap(ComponentPlacement.UNRELATED).addComponent(listScroll));
	}

	/**
	 * Sucht die Personal.
	 */
	private void searchStaff() {
		StaffSearchDto dto = new StaffSearchDto();
		// A null selection, such as the empty "all" item, leads to a null branch id, so the search
		// is not limited to one branch.
		BranchModel branch = this.branchBox.getSelectedItem();

		dto.setBranchId(branch == null ? null : branch.getId());
		dto.setFirstName(StringUtil.emptyToNullTrim(this.firstNameField.getText()));
		dto.setLastName(StringUtil.emptyToNullTrim(this.lastNameField.getText()));
		dto.setNumber(StringUtil.emptyToNullTrim(this.numberField.getText()));
		// With a preset, this is always the locked preset value.
		dto.setType(this.delivererSelection.getSelectedValue());

		// The result is grouped by DelivererType; that key is later stored with each staffer.
		Map<DelivererType, Collection<CommonDelivererModel>> staffers = this.modelEnvironment.getAllCaller().getTourCaller().fetchStaffByDto(dto);

		// Only the visible list is cleared here. staffMap keeps earlier entries and gets updated
		// by put for staffers that are listed again.
		this.listModel.removeAllElements();

		// The map returned by the hook decides which staffers appear and in what order. The
		// default dialog hook returns the fetched map unchanged. Null collections for a type are
		// skipped.
		this.filterAndSortStaffs(staffers, dto).forEach((k, v) -> {
			if (v != null) {
				v.forEach((s) -> {
					this.listModel.addElement(s);
					// The anonymous StafferInformation captures the current key k and staffer s,
					// so each entry reports the type group it was fetched under.
					this.staffMap.put(s, new StafferInformation() {

						/**
						 * {@inheritDoc}
						 */
						@Override
						public DelivererType getType() {
							return k;
						}

						/**
						 * {@inheritDoc}
						 */
						@Override
						public CommonDelivererModel getStaffer() {
							return s;
						}
					});
				});
			}
		});

		// A search with exactly one hit selects it, so OK can take it without a click. With zero
		// or several hits nothing is selected.
		if (this.listModel.getSize() == 1) {
			this.staffList.setSelectedIndex(0);
		}
	}

	/**
	 * Sortiert die gefunden Personen.
	 *
	 * @param staffs
	 *            Die Map der Angestellten.
	 * @param dto
	 *            Das {@link StaffSearchDto}.
	 * @return Eine sortierte Map der Personal.
	 */
	public abstract Map<DelivererType, Collection<CommonDelivererModel>> filterAndSortStaffs(Map<DelivererType, Collection<CommonDelivererModel>> staffs,
			StaffSearchDto dto);

	/**
	 * Gibt den ersten ausgewählten Angestellte zurück.
	 *
	 * @return Die {@link StafferInformation}.
	 */
	public StafferInformation getselectedStaffer() {
		// JList.getSelectedValue gives the selected entry with the lowest index, or null when
		// nothing is selected; null is returned in that case.
		CommonDelivererModel sel = this.staffList.getSelectedValue();

		return sel == null ? null : this.staffMap.get(sel);
	}

	/**
	 * Gibt die ausgewählten Angestellten zurück.
	 *
	 * @return Eine {@link Set} von ausgewählten Angestellten zurück.
	 */
	public Set<CommonDelivererModel> getSelected() {
		// Every value in the list was put into staffMap when it was listed, so each lookup finds
		// an entry. The Set collapses duplicates, and selection order is not kept.
		return this.staffList.getSelectedValuesList().stream().map((o) -> {
			return this.staffMap.get(o).getStaffer();
		}).collect(Collectors.toSet());
	}
}
