/*
 * Builds a Swing search bar for stops and keeps its parts in step. The upper row holds a service
 * combo, four field filter buttons, a service-value button, an addable-value search, a
 * saved-filter combo with delete and add buttons, and the action buttons. The lower row holds a
 * combo of stops that the arrow buttons step through. createStopSearchDto gathers the current
 * criteria from every part into one DTO. Saved filters store that DTO as JSON together with a JSON
 * of shown columns, and applyToSearchParameters pushes both back into the parts. The selected
 * service decides which parts are active: the value button and addable dialog with a service, the
 * multi-service dialog without one.
 */
package de.alrevio.peppergis.client.gui.stop.market2.search;

import de.alrevio.peppergis.client.action.customer.AbstractAddCustomerAction;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.CommonDialog;
import de.alrevio.peppergis.client.gui.common.action.ExtendableAction;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.customer.market2.search.AbstractMarket2SearchPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.ServiceComboBox;
import de.alrevio.peppergis.client.gui.stop.StopAddingDialog;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopColumns;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopTableModel;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchFilters.AddressFields;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchFilters.DetailFields;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchFilters.StopFields;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchFilters.TourFields;
import de.alrevio.peppergis.client.gui.stop.market2.search.multiattribute.Market2MultiServiceAttributeSearchDialog;
import de.alrevio.peppergis.client.model.base.CustomerModel;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.Market2StopSearchFilterModel;
import de.alrevio.peppergis.client.model.tour.Market2StopSearchFilterModelImpl;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.ServiceModelUtil;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto.ValueHolder;
import de.alrevio.peppergis.exception.ValidateException;
import de.alrevio.peppergis.type.AttributeValueType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;
import javax.swing.plaf.basic.BasicArrowButton;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;
import org.json.JSONWriter;

public class Market2StopSearchPane extends AbstractMarket2SearchPane<Market2StopColumns, ServiceValueDescriptorModel> {
	
	private static final long serialVersionUID = -3141419616176233785L;
	/**
	 * Supplied by the caller; the Enter key handler and the search button both use it.
	 */
	private Action searchAction;
	/**
	 * Extended in the constructor so that clearing also resets the saved-filter combo.
	 */
	private ExtendableAction clearAction;
	private JButton backwardButton;
	private JButton forwardButton;
	private ServiceComboBox serviceComboBox;
	private Market2StopAddressSearchFilterButton market2StopAddressSearchFilterButton;
	private Market2StopStopSearchFilterButton market2StopStopSearchFilterButton;
	private Market2StopTourSearchFilterButton market2StopTourSearchFilterButton;
	private Market2StopDetailSearchFilterButton market2StopDetailSearchFilterButton;
	private Market2StopServiceValueSearchFilterButton market2StopServiceValueSearchFilterButton;
	/**
	 * Saved filters loaded from the server when the pane is built; selecting one applies it to all
	 * search parts.
	 */
	private AbstractModelComboBox<Market2StopSearchFilterModel> market2StopSearchFilterModels;
	private Market2MultiServiceAttributeSearchDialog market2MultiServiceAttributeSearchDialog;
	/**
	 * A single pane reused by every opening of the addable dialog; its descriptors follow the
	 * selected service.
	 */
	private Market2StopSearchAddableFilterPane market2StopSearchAddableFilterPane;
	/**
	 * Created lazily on first use and kept afterwards, so a disposed dialog is reshown as the same
	 * instance.
	 */
	private JDialog market2StopSearchAddableFilterDialog;
	private Action addableSearch;
	/**
	 * Stops handed in through setSelection; the arrow buttons cycle through them and wrap at both
	 * ends.
	 */
	private AbstractModelComboBox<StopModel> mainSelection;
	

	public Market2StopSearchPane(final ModelEnviroment modelEnviroment, Action searchAction,
			ExtendableAction clearAction, final JLayeredPane layeredPane,
			Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2StopTableModel
			, final Market2StopSearchDto stopSearchDto) {
		// buildLayout must run before the clear extension is added, because that extension and the
		// deferred task use fields it assigns.
		super(modelEnviroment);
		this.searchAction = searchAction;
		this.clearAction = clearAction;
		buildLayout(layeredPane, market2StopTableModel);
		// Selects the first entry of the saved-filter combo whenever the clear action runs.
		this.clearAction.addExtended(value -> market2StopSearchFilterModels.setSelectedIndex(0));
		// Queued on the event thread, so the initial DTO reaches the tour button only after
		// construction has finished; only the tour button receives it here.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				market2StopTourSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
				market2StopTourSearchFilterButton.closeDetailsPane();
			}
		});
	}

	private void buildLayout(JLayeredPane layeredPane,
			Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2StopTableModel) {
		// Two stacked rows in one column; rowCount must match the panels added for makeCompactGrid
		// to lay them out.
		JPanel mainPanel = new JPanel(new SpringLayout());
		int rowCount = 0;
		JPanel upperPanel = createUpperPanel(layeredPane, market2StopTableModel);
		mainPanel.add(upperPanel);
		rowCount++;

		JPanel lowerPanel = createLowerPanel(market2StopTableModel);
		mainPanel.add(lowerPanel);
		rowCount++;

		// One column with 5 pixel initial offsets and 5 pixel padding between rows.
		SpringUtilities.makeCompactGrid(mainPanel, rowCount, 1, 5, 5, 5, 5);
		add(mainPanel, BorderLayout.NORTH);
		// Must follow the panel creation, because it uses the filter buttons created there.
		addListeners();
	}
	
	private void addListeners() {
		// Shared by all five filter buttons: Enter starts the search only while the search action
		// is enabled, and it passes a null event. It returns null only because a Function with a
		// Void result is required.
		Function<KeyEvent, Void> kl = e ->  {
			if(e.getKeyCode() == KeyEvent.VK_ENTER) {
				if(searchAction.isEnabled()) {
					searchAction.actionPerformed(null);
				}
			}
			return null;
		};
		market2StopAddressSearchFilterButton.setKeyFunction(kl);
		market2StopStopSearchFilterButton.setKeyFunction(kl);
		market2StopTourSearchFilterButton.setKeyFunction(kl);
		market2StopDetailSearchFilterButton.setKeyFunction(kl);
		market2StopServiceValueSearchFilterButton.setKeyFunction(kl);
	}
	
	private JPanel createLowerPanel(Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2StopTableModel) {
		JPanel lowerPanel = new JPanel(new BorderLayout());
		// Shows each stop by its display string from StopModelUtil.
		mainSelection = new AbstractModelComboBox<StopModel>(
				false) {

			private static final long serialVersionUID = 5060987986112019934L;

			@Override
			protected String getStringRepresentation(StopModel t) {
				return StopModelUtil.getDisplayString(t);
			}
			
		};
		lowerPanel.add(mainSelection, BorderLayout.CENTER);
		
		JPanel eastPanel = new JPanel(new SpringLayout());
		
		JPanel leftRightPanel = new JPanel(new SpringLayout());
		
		// Arrow buttons move the stop selection by one step in either direction.
		backwardButton = new BasicArrowButton(SwingConstants.WEST);
		backwardButton.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				changeFocusSelectionIndex(-1);
			}
		});
		
		forwardButton = new BasicArrowButton(SwingConstants.EAST);
		forwardButton.addActionListener(new ActionListener() {	
			@Override
			public void actionPerformed(ActionEvent e) {
				changeFocusSelectionIndex(1);
			}
		});
		
		leftRightPanel.add(backwardButton);
		leftRightPanel.add(forwardButton);
		
		SpringUtilities.makeCompactGrid(leftRightPanel, 1, 2,
				5, 5,
				0, 0);
		eastPanel.add(leftRightPanel);
		
		SpringUtilities.makeCompactGrid(eastPanel, 1, 1,
				5, 5,
				5, 5);
		lowerPanel.add(eastPanel, BorderLayout.EAST);
		
		return lowerPanel;
	}
	
	/**
	 * Moves the stop selection by d and wraps around; nothing happens when the combo is empty.
	 */
	private void changeFocusSelectionIndex(int d) {
		int itemCount = mainSelection.getItemCount();
		if(itemCount > 0) {
			// With no selection the index is -1. Going forward from -1 gives (-1 + 1 + n) % n = 0,
			// the first item; going back clamps it to 0 first, so with n = 3 it gives (0 - 1 + 3)
			// % 3 = 2, the last item.
			int oldIndex = 0 <= d ? mainSelection.getSelectedIndex() : Math.max(mainSelection.getSelectedIndex(), 0);
			// Adding itemCount keeps the sum non-negative before the modulo; with n = 3 and index
			// 2, a forward step gives (2 + 1 + 3) % 3 = 0.
			int newIndex = (oldIndex + d + itemCount) % itemCount;
			mainSelection.setSelectedIndex(newIndex);
		}
	}

	private JPanel createUpperPanel(
			JLayeredPane layeredPane,
			Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> market2StopTableModel) {
		JPanel upperPanel = new JPanel(new BorderLayout());
		JPanel fPanel = new JPanel(new FlowLayout());
		// Lists the services from ServiceModelUtil; the item listener added below reacts to
		// changes of this choice.
		serviceComboBox = new ServiceComboBox(
				ServiceModelUtil.getServices(getModelEnviroment(), true, false), true);
		fPanel.add(serviceComboBox);

		market2StopAddressSearchFilterButton = new Market2StopAddressSearchFilterButton(
				layeredPane, market2StopTableModel, getModelEnviroment());
		fPanel.add(market2StopAddressSearchFilterButton);

		market2StopStopSearchFilterButton = new Market2StopStopSearchFilterButton(
				layeredPane, market2StopTableModel, getModelEnviroment());
		fPanel.add(market2StopStopSearchFilterButton);

		market2StopTourSearchFilterButton = new Market2StopTourSearchFilterButton(
				layeredPane, market2StopTableModel, getModelEnviroment());
		fPanel.add(market2StopTourSearchFilterButton);
		
		market2StopDetailSearchFilterButton = new Market2StopDetailSearchFilterButton(
				layeredPane, market2StopTableModel, getModelEnviroment());
		fPanel.add(market2StopDetailSearchFilterButton);
		
		// This button has no service yet, so it starts disabled until the service combo selects
		// one.
		market2StopServiceValueSearchFilterButton = 
				new Market2StopServiceValueSearchFilterButton(
				getModelEnviroment(), layeredPane, market2StopTableModel);
		market2StopServiceValueSearchFilterButton.setEnabled(false);
		fPanel.add(market2StopServiceValueSearchFilterButton);
		
		market2StopSearchAddableFilterPane = new Market2StopSearchAddableFilterPane(getModelEnviroment());
		// The action is kept in a field so the service listener can enable it; it stays disabled
		// until a service with addable value types is chosen.
		fPanel.add(new JButton(addableSearch = new ShowAddableSearchAction()));
		addableSearch.setEnabled(false);
		// Empty sets, filled in the loop below with the fields that belong to default columns.
		EnumSet<AddressFields> addressE = EnumSet.noneOf(AddressFields.class);
		EnumSet<StopFields> stopE = EnumSet.noneOf(StopFields.class);
		EnumSet<TourFields> tourE = EnumSet.noneOf(TourFields.class);
		EnumSet<DetailFields> detailsE = EnumSet.noneOf(DetailFields.class);
		// sort each default column into the field set of the filter button that handles it
		Market2StopTableModel.DEFAULT_COLUMNS.forEach(column -> {
			// The mappings are tried in the order address, stop, tour, detail. A column goes only
			// into the first set whose mapping knows it, and a column that no mapping knows is
			// dropped.
			AddressFields addressField = Market2StopAddressSearchFilterButton.COLUMN_MAPPING.get(column);
			if(addressField != null) {
				addressE.add(addressField);
			}
			else {
				Market2StopSearchFilters.StopFields stopField = Market2StopStopSearchFilterButton.COLUMN_MAPPING.get(column);
				if(stopField != null) {
					stopE.add(stopField);
				}
				else {
					TourFields tourField = Market2StopTourSearchFilterButton.COLUMN_MAPPING.get(column);
					if(tourField != null) {
						tourE.add(tourField);
					}
					else {
						DetailFields detailField = Market2StopDetailSearchFilterButton.COLUMN_MAPPING.get(column);
						if(detailField != null) {
							detailsE.add(detailField);
						}
					}
				}
			}
		});
		
		// Each button body is cleared with the set of its fields that are default columns.
		market2StopAddressSearchFilterButton.getBody().clear(addressE);
		market2StopStopSearchFilterButton.getBody().clear(stopE);
		market2StopTourSearchFilterButton.getBody().clear(tourE);
		market2StopDetailSearchFilterButton.getBody().clear(detailsE);
		
		// Keeps the dependent parts in line with the selected service.
		serviceComboBox.addItemListener(new ItemListener() {

			@Override
			public void itemStateChanged(ItemEvent e) {
				ServiceModel service = serviceComboBox.getSelectedItem();
				// Without a service the value button is disabled and any open addable dialog is
				// closed.
				if (service == null) {
					market2StopServiceValueSearchFilterButton.setEnabled(false);
					if(market2StopSearchAddableFilterDialog != null) {
						market2StopSearchAddableFilterDialog.dispose();
					}
				} else {
					// The service is set before the button is enabled. The multi-service dialog is
					// closed because a single service now governs the search.
					market2StopServiceValueSearchFilterButton.setService(service);
					market2StopServiceValueSearchFilterButton.setEnabled(true);
					market2MultiServiceAttributeSearchDialog.dispose();
					// Only services whose descriptors include an addable value type enable the
					// addable search.
					boolean hasAddable = hasAddableServiceValues(service);
					addableSearch.setEnabled(hasAddable);
					market2StopSearchAddableFilterPane.setServiceDescriptors(service.iterableServiceValueDescriptors());
					if(market2StopSearchAddableFilterDialog != null) {
						// An open addable dialog stays open only while the new service still has
						// addable values.
						if(!hasAddable)  {
							market2StopSearchAddableFilterDialog.dispose();
						}
					}
				}
			}
			
		});
		
		// Loaded once through the customer search caller; filters added later are put into the
		// combo by addFilter.
		market2StopSearchFilterModels = new AbstractModelComboBox<Market2StopSearchFilterModel>(
				getModelEnviroment().getAllCaller().getCustomerSearchCaller().getAllMarket2StopSearchFilters(),
				true) {

			private static final long serialVersionUID = -5949001092479932857L;

			@Override
			protected String getStringRepresentation(Market2StopSearchFilterModel t) {
				return t.getName();
			}
			
		};
		// Keeps the combo at least 50 pixels wide; a preferred size of 30 by 20 becomes 50 by 20.
		Dimension dim = market2StopSearchFilterModels.getPreferredSize();
		if(dim.width < 50) {
			market2StopSearchFilterModels.setPreferredSize(new Dimension(50, dim.height));
		}
		fPanel.add(market2StopSearchFilterModels);
		Action deleteAction = new AbstractAction("-") {
			private static final long serialVersionUID = -3271179719079049081L;
		
			@Override
			public void actionPerformed(ActionEvent e) {
				deleteSelectedFilter();
			}
		};
		// Enabled only while a saved filter is selected, which deleteSelectedFilter relies on.
		deleteAction.setEnabled(false);
		fPanel.add(new JButton(deleteAction));
		fPanel.add(new JButton(new AbstractAction("+") {
			private static final long serialVersionUID = 2574527211590285503L;

			@Override
			public void actionPerformed(ActionEvent e) {
				addFilter();
			}
		}));
		// Selecting a saved filter enables deletion and loads its criteria and columns into all
		// search parts; a null selection only disables deletion.
		market2StopSearchFilterModels.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Market2StopSearchFilterModel selected = market2StopSearchFilterModels.getSelectedItem();
				boolean isSet = selected != null;
				deleteAction.setEnabled(isSet);
				if(isSet) {
					applyToSearchParameters(selected);
				}
			}
		});

		upperPanel.add(fPanel, BorderLayout.WEST);
		JPanel actionPanel = new JPanel(new FlowLayout());
		actionPanel.add(new JButton(searchAction));
		actionPanel.add(new JButton(clearAction));

		// The new-order button appears only for users with the STOP module.
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.STOP, true)) {
			actionPanel.add(new JButton(
					new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.new.order")) {

						private static final long serialVersionUID = -6819369203783657586L;

						@Override
						public void actionPerformed(ActionEvent e) {
							StopAddingDialog.createAndShow(getModelEnviroment(), SwingUtils.findWindowParent(Market2StopSearchPane.this));
						}
					}));
		}
		if (ModelEnviroment.getUserInformation().hasModule(PeppergisModule.CUSTOMER, true)) {
			// The add-customer button appears only with the CUSTOMER module; after adding, this
			// pane does nothing with the new customer and shows no multi-customer list.
			actionPanel.add(new JButton(new AbstractAddCustomerAction(this, getModelEnviroment(), true) {
				private static final long serialVersionUID = 2083007405192164259L;

				@Override
				protected void handleNewCustomer(Long id) {
				}

				@Override
				protected void showMultiCustomers(Collection<CustomerModel> customer) {
					// DO NOTHING
				}

				@Override
				protected boolean canShowMulitCustomers() {
					return false;
				}

			}));
		}
		// The undo manager's save action stores pending changes from this pane.
		actionPanel.add(new JButton(getModelEnviroment().getUndoManager().getSaveAction()));
		upperPanel.add(actionPanel, BorderLayout.EAST);
		// One multi-service dialog per pane, reused for every opening and disposed when the
		// enclosing internal frame closes.
		market2MultiServiceAttributeSearchDialog = new Market2MultiServiceAttributeSearchDialog(SwingUtils.findWindowParent(this),
				getModelEnviroment());
		
		// Run on the event queue after construction, when the pane can have an enclosing internal
		// frame.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				JInternalFrame parent = SwingUtils.findInternalFrameParent(Market2StopSearchPane.this);
				if(parent != null) {
					parent.addInternalFrameListener(new InternalFrameAdapter() {
						@Override
						public void internalFrameClosed(InternalFrameEvent e) {
							super.internalFrameClosed(e);
							// Disposes the dialog together with the frame, since it is a separate
							// window.
							market2MultiServiceAttributeSearchDialog.dispose();
						}
					});
				}
				Dimension dim = market2MultiServiceAttributeSearchDialog.getPreferredSize();
				// Enforces a minimum of 900 by 500; a preferred size of 700 by 600 becomes 900 by
				// 600.
				dim = new Dimension(Math.max(900, dim.width), Math.max(500, dim.height));
				market2MultiServiceAttributeSearchDialog.setSize(dim);
				SwingUtils.topRightDialog(market2MultiServiceAttributeSearchDialog, parent);
			}
		});
		
		// Clicks on the disabled button, that is with no service chosen, open the multi-service
		// dialog instead.
		market2StopServiceValueSearchFilterButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// An enabled button has a service, so its click opens no dialog here.
				if(market2StopServiceValueSearchFilterButton.isEnabled()) {
					return;
				}
				super.mouseClicked(e);
				// Checked again here; the dialog opens only when no service is selected.
				ServiceModel service = serviceComboBox.getSelectedItem();
				if (service == null) {
					market2MultiServiceAttributeSearchDialog.setVisible(true);
				} 
			}
		});
		
		return upperPanel;
	}

	/**
	 * Returns true at the first descriptor whose value type is STATIC_CHOICE, STRING or TEXT; it
	 * returns false when no descriptor matches or the service has none.
	 */
	private boolean hasAddableServiceValues(ServiceModel service) {
		for(ServiceValueDescriptorModel desc : service.iterableServiceValueDescriptors()) {
			AttributeValueType serviceValueType = desc.getServiceValueType();
			switch(serviceValueType) {
			case STATIC_CHOICE:
			case STRING:
			case TEXT:
				return true;
			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Saves the current criteria and shown columns as a filter. If a saved filter is selected it
	 * is overwritten; otherwise the user is asked for a new unique name and a new filter is
	 * created.
	 */
	private void addFilter() {
		final Market2StopSearchFilterModel selected = market2StopSearchFilterModels.getSelectedItem();
		String nameText = null;
		// mod decides whether anything is saved; it stays false only when the user cancels the
		// name prompt.
		boolean mod = true;
		boolean hasSelected = selected != null;
		if(!hasSelected) {
			mod = false;
			final JPanel panel = new JPanel(new SpringLayout());
			panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.market2.addStopFilter.insertName")));
			JTextField name = new JTextField(20);
			panel.add(name);
			SpringUtilities.makeCompactGrid(panel, 2, 1, 5, 5, 5, 5);
			int d;
			// ask again until the user cancels or enters a name that is not taken yet
			while(true) {
				// With YES_NO_OPTION the Yes button returns YES_OPTION, which has the same value
				// as OK_OPTION, so this check accepts Yes; No or closing the dialog leaves the
				// loop.
				d = JOptionPane.showConfirmDialog(SwingUtils.findWindowOrInternalFrameParent(this), panel, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				if(d != JOptionPane.OK_OPTION) {
					break;
				}
				nameText = name.getText();
				final Market2StopSearchFilterModel market2StopSearchFilterModel = 
						getModelEnviroment().getAllCaller().getCustomerSearchCaller().getMarket2StopSearchFilterByName(nameText);
				// A null result means no stored filter has this name, so saving may go ahead.
				if(market2StopSearchFilterModel == null) {
					mod = true;
					break;
				}
				JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(this), ModelEnviroment.getMessageResolver().resolveMessage("errors.nameExists", nameText)
						, ModelEnviroment.getMessageResolver().resolveMessage("messages.error"), JOptionPane.ERROR_MESSAGE);
			}
		}
		if(mod) {
			// All changes to the model happen inside one undo transaction, which is stored
			// straight away.
			getModelEnviroment().getUndoManager().startTransaction();
			Market2StopSearchFilterModel model = null;
			if(!hasSelected) {
				model = new Market2StopSearchFilterModelImpl();
				model.setName(nameText);
			}
			else {
				model = selected;
			}
			// The filter is taken from the current state of the pane, not from what the model held
			// before.
			Market2StopSearchDto market2StopSearchDto = createStopSearchDto();
			model.setFilter(market2StopSearchDto.toJson());
			// Only the four field buttons add columns; each non-empty map becomes one entry in the
			// JSON.
			String columnJson = createColumnsToShowJson(Arrays.asList(
					market2StopAddressSearchFilterButton.getColumnsToShow()
					, market2StopStopSearchFilterButton.getColumnsToShow()
					, market2StopTourSearchFilterButton.getColumnsToShow()
					, market2StopDetailSearchFilterButton.getColumnsToShow()));
			model.setColumnsToShow(columnJson);
			getModelEnviroment().getUndoManager().finishTransaction("");
			try {
				getModelEnviroment().getUndoManager().storeTransactions();
			} catch (ValidateException e1) {
				getModelEnviroment().getUndoManager().handleValidateException(e1);
				// After a validation failure the method stops, so a new model is not put into the
				// combo.
				return;
			}
			// A new filter is added to the combo and selected; an overwritten filter is already
			// there.
			if(!hasSelected) {
				market2StopSearchFilterModels.addItem(model);
				market2StopSearchFilterModels.setSelectedItem(model);
			}
		}
	}
	
	/**
	 * Wraps all maps in one outer JSON object. A map of two AddressFields constants adds an entry
	 * "AddressFields" whose inner object maps both constant names to their booleans; empty maps
	 * add nothing.
	 */
	private <E extends Enum<E>> String createColumnsToShowJson(Collection<Map<? extends Enum<?>, Boolean>> columnMaps) {
		StringWriter sw = new StringWriter();
		JSONWriter jsonWriter = new JSONWriter(sw);
		jsonWriter.object();
		for(Map<? extends Enum<?>, Boolean> map : columnMaps) {
			createColumnsToShowJson(jsonWriter, map);
		}
		jsonWriter.endObject();
		// Closing a StringWriter has no effect, so toString still returns the written text.
		sw.flush();
		IOUtils.closeQuietly(sw);
		return sw.toString();
	}
	
	/**
	 * Writes the map as a JSON object keyed by the simple name of its enum class.
	 */
	@SuppressWarnings("unchecked")
	private <E extends Enum<?>> void createColumnsToShowJson(JSONWriter jsonWriter, Map<E, Boolean> map) {
		// The key is taken from the first entry's class, so all keys of one map are expected to
		// share an enum class; an empty map is skipped, so no empty object is written.
		if(!map.isEmpty()) {
			Set<java.util.Map.Entry<E, Boolean>> entrySet = map.entrySet();
			Iterator<java.util.Map.Entry<E, Boolean>> iter = entrySet.iterator();
			java.util.Map.Entry<E,Boolean> next = iter.next();
			Class<E> colcls = (Class<E>) next.getKey().getClass();
			String oKey = colcls.getSimpleName();
			jsonWriter.key(oKey);
			jsonWriter.object();
			for(java.util.Map.Entry<E, Boolean> entry : entrySet) {
				jsonWriter.key(entry.getKey().name());
				jsonWriter.value(entry.getValue().booleanValue());
			}
			jsonWriter.endObject();
		}
	}

	/**
	 * Removes the selected saved filter from the combo and deletes it in a stored undo
	 * transaction. It relies on being reached only through the delete action, which is enabled
	 * only while a filter is selected.
	 */
	private void deleteSelectedFilter() {
		final Market2StopSearchFilterModel selected = market2StopSearchFilterModels.getSelectedItem();
		// The selection is cleared before removal, so nothing stays selected on the removed item.
		market2StopSearchFilterModels.setSelectedItem(null);
		market2StopSearchFilterModels.removeItem(selected);
		getModelEnviroment().getUndoManager().startTransaction();
		selected.delete();
		getModelEnviroment().getUndoManager().finishTransaction("");
		try {
			getModelEnviroment().getUndoManager().storeTransactions();
		} catch (ValidateException e) {
			// ignore
		}
	}

	/**
	 * Loads a saved filter into the pane: the service first, then the criteria for each part, then
	 * the shown columns, and finally applyFilter on the four field buttons.
	 */
	private void applyToSearchParameters(Market2StopSearchFilterModel selected) {
		String json = selected.getFilter();
		Market2StopSearchDto stopSearchDto = Market2StopSearchDto.fromJson(json);
		Map<Long, ValueHolder> serviceValues = stopSearchDto.getServiceValues();
		if(serviceValues != null && !serviceValues.isEmpty()) {
			// Only the first key of the service values picks the service; with no service values
			// the service combo is cleared.
			Long serviceId = serviceValues.keySet().iterator().next();
			serviceComboBox.setSelectedId(serviceId);
		}
		else {
			serviceComboBox.setSelectedItem(null);
		}
		market2StopAddressSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
		market2StopStopSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
		market2StopTourSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
		market2StopDetailSearchFilterButton.applyMarket2StopSearchDto(stopSearchDto);
		market2MultiServiceAttributeSearchDialog.applyMarket2StopSearchDto(stopSearchDto);
		// The columns are stored as a separate JSON, written by createColumnsToShowJson, and each
		// button reads its own entry.
		json = selected.getColumnsToShow();
		JSONObject jsonObject = new JSONObject(json);
		market2StopAddressSearchFilterButton.applyColumnsToShow(jsonObject);
		market2StopStopSearchFilterButton.applyColumnsToShow(jsonObject);
		market2StopTourSearchFilterButton.applyColumnsToShow(jsonObject);
		market2StopDetailSearchFilterButton.applyColumnsToShow(jsonObject);
		market2StopAddressSearchFilterButton.applyFilter();
		market2StopStopSearchFilterButton.applyFilter();
		market2StopTourSearchFilterButton.applyFilter();
		market2StopDetailSearchFilterButton.applyFilter();
	}

	/**
	 * Builds the DTO that a search or a saved filter uses. Without a service the multi-service
	 * dialog writes the service values; with one, the map starts with that service's id and an
	 * empty ValueHolder, which the value button then fills.
	 */
	public Market2StopSearchDto createStopSearchDto() {
		Market2StopSearchDto stopSearchDto = new Market2StopSearchDto();
		ServiceModel service = serviceComboBox.getSelectedItem();
		if(service == null) {
			market2MultiServiceAttributeSearchDialog.modifyMarket2StopSearchDto(stopSearchDto);
		} 
		else {
			stopSearchDto.setServiceValues(Collections.singletonMap(service.getId(), new ValueHolder()));
			market2StopServiceValueSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
		}
		// The field buttons and the addable pane add their criteria whatever the service choice.
		market2StopAddressSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
		market2StopStopSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
		market2StopTourSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
		market2StopDetailSearchFilterButton.modifyMarket2StopSearchDto(stopSearchDto);
		market2StopSearchAddableFilterPane.modifyMarket2StopSearchDto(stopSearchDto);
		return stopSearchDto;
	}
	
	/**
	 * Replaces the stops that the lower combo and its arrow buttons cycle through.
	 */
	public void setSelection(Collection<StopModel> stops) {
		mainSelection.setModels(stops, true);
	}
	
	/**
	 * Listeners receive item events when the chosen stop in the lower combo changes.
	 */
	public void addSelectionChangedListener(ItemListener itemListener) {
		mainSelection.addItemListener(itemListener);
	}
	
	public StopModel getSelectedStop() {
		return mainSelection.getSelectedItem();
	}
	
	/**
	 * Opens the addable search dialog, creating it on first use and only showing it when it is
	 * hidden.
	 */
	private class ShowAddableSearchAction extends AbstractAction {
		private static final long serialVersionUID = -6460261343070014162L;

		public ShowAddableSearchAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.stop.search.combo"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if(market2StopSearchAddableFilterDialog == null) {
				market2StopSearchAddableFilterDialog = new AddableSearchDialog(Market2StopSearchPane.this);
			}
			if(!market2StopSearchAddableFilterDialog.isVisible()) {
				market2StopSearchAddableFilterDialog.setVisible(true);
			}
		}
	}
	
	/**
	 * A modeless dialog around the shared addable filter pane; its OK action, labelled close,
	 * disposes it, and it has no cancel action.
	 */
	private class AddableSearchDialog extends CommonDialog {

		private static final long serialVersionUID = -1904113775475383053L;
		
		public AddableSearchDialog(Component parent) {
			super(parent, ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"),
					Dialog.ModalityType.MODELESS);
			buildLayout();
			pack();
		}

		@Override
		protected Action getOkAction() {
			return new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.close")) {
				private static final long serialVersionUID = -704465398297541262L;

				@Override
				public void actionPerformed(ActionEvent e) {
					AddableSearchDialog.this.dispose();
				}
			};
		}

		@Override
		protected Component getMainComponent() {
			return market2StopSearchAddableFilterPane;
		}

		@Override
		protected Action getCancelAction() {
			return null;
		}
		
	}

	/**
	 * Returns every search part to its empty state and sets the service combo to its first entry;
	 * the saved-filter combo is reset by the clear action's extension instead.
	 */
	public void resetSearchParameters() {
		serviceComboBox.setSelectedIndex(0);
		market2StopAddressSearchFilterButton.clear();
		market2StopStopSearchFilterButton.clear();
		market2StopTourSearchFilterButton.clear();
		market2StopDetailSearchFilterButton.clear();
		market2StopServiceValueSearchFilterButton.clear();
		market2MultiServiceAttributeSearchDialog.clear();
		market2StopSearchAddableFilterPane.clearSearchComponents();
	}

	/**
	 * Identifies a service value descriptor by its own key for the base class.
	 */
	@Override
	protected String getKey(ServiceValueDescriptorModel v) {
		return v.getKey();
	}

	@Override
	protected UserColumnSettingType getUserColumnSettingType() {
		// Column settings for this pane are stored under the STOP type.
		return UserColumnSettingType.STOP;
	}

	@Override
	protected Class<Market2StopColumns> getColumnClass() {
		return Market2StopColumns.class;
	}

	/**
	 * Gives the base class no attribute descriptors, so it adds no attribute columns of its own.
	 */
	@Override
	protected Collection<ServiceValueDescriptorModel> getAttributeDescriptors() {
		return Collections.emptyList();
	}
	
	

}
