/*
 * Builds a search panel for stops with two parts: a row of filter controls and a combo box that
 * holds the stops found by the last search. The filter row has a service combo, address, stop,
 * tour and service-value filter buttons, any components a subclass adds, and Search, Clear and
 * Save buttons. On Search, createSearchDto collects each filter's settings into one
 * Market2StopSearchDto. An AbstractSearchAction then starts the server search and fetches the
 * result by token, and the stops it returns go to the subclass through fireSearch. Clear resets
 * the filters and reports an empty list through the same fireSearch.
 */
package de.alrevio.peppergis.client.gui.stop;

import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.action.ExtendableAbstractAction;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.service.ServiceComboBox;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopColumns;
import de.alrevio.peppergis.client.gui.stop.market2.Market2StopTableModel;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopAddressSearchFilterButton;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopDetailSearchFilterButton;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchFilters;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopServiceValueSearchFilterButton;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopStopSearchFilterButton;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopTourSearchFilterButton;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;

public abstract class StopSearchParameterPane extends JPanel {
	private static final long serialVersionUID = 5900544807545605715L;

	/**
	 * Holds the stops shown for selection; setSelection replaces its content, and the arrow
	 * buttons step through it.
	 */
	private AbstractModelComboBox<StopModel> stops;
	private JButton backwardButton;
	private JButton forwardButton;

	private ServiceComboBox serviceFilter;
	private Market2StopAddressSearchFilterButton addressFilter;
	private Market2StopStopSearchFilterButton stopFilter;
	private Market2StopTourSearchFilterButton tourFilter;
	private Market2StopServiceValueSearchFilterButton serviceValueFilter;

	/**
	 * Supplies the callers, the undo manager's save action and the environment handed to every
	 * filter button.
	 */
	private ModelEnviroment modelEnviroment;

	public StopSearchParameterPane(ModelEnviroment modelEnviroment, JLayeredPane layeredPane,
			Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> tableModel) {
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		buildLayout(layeredPane, tableModel);
		// Deferred to a later turn of the event queue, so the tour filter's details pane is closed
		// only after construction and any events already queued.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				tourFilter.closeDetailsPane();
			}
		});
	}

	/**
	 * Receives the stops returned by a search, or an empty list after Clear.
	 */
	protected abstract void fireSearch(List<StopModel> selectedStops);

	/**
	 * Called synchronously from the constructor through createFilterPane, so an override runs
	 * before the subclass's own fields are initialised.
	 */
	protected List<ServiceModel> getServices() {
		return modelEnviroment.getAllCaller().getTourCaller().fetchAllServices();
	}

	private void buildLayout(JLayeredPane layeredPane,
			Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> tableModel) {
		JPanel filterPane = createFilterPane(layeredPane, tableModel);
		JPanel selectionPane = createSelectionPane();
		JPanel panel = new JPanel(new SpringLayout());
		panel.add(filterPane);
		panel.add(selectionPane);
		SpringUtilities.makeCompactGrid(panel, 1, 5);
		add(panel, BorderLayout.NORTH);
	}

	/**
	 * The arrow buttons beside the combo call changeSelectIndex with -1 and +1 and wrap around at
	 * both ends.
	 */
	private JPanel createSelectionPane() {
		JPanel panel = new JPanel(new BorderLayout());
		stops = new AbstractModelComboBox<StopModel>(false) {
			private static final long serialVersionUID = -9099447461835414903L;

			@Override
			protected String getStringRepresentation(StopModel t) {
				return StopModelUtil.getDisplayString(t);
			}
		};
		panel.add(stops, BorderLayout.CENTER);
		backwardButton = new BasicArrowButton(SwingConstants.WEST);
		backwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeSelectIndex(-1);
			}
		});
		forwardButton = new BasicArrowButton(SwingConstants.EAST);
		forwardButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				changeSelectIndex(1);
			}
		});
		JPanel east = new JPanel(new SpringLayout());
		east.add(backwardButton);
		east.add(forwardButton);
		SpringUtilities.makeCompactGrid(east, 2, 5);
		panel.add(east, BorderLayout.EAST);
		return panel;
	}

	/**
	 * Adding count before the modulo keeps the sum non-negative, because Java's % keeps the
	 * dividend's sign. With count 3 and nothing selected (index -1), forward gives (-1+1+3)%3 = 0,
	 * the first stop, and backward clamps -1 to 0 and gives (0-1+3)%3 = 2, the last stop. Forward
	 * from index 2 wraps to 0. An empty combo is left untouched.
	 */
	private void changeSelectIndex(int delta) {
		int count = stops.getItemCount();
		if (count > 0) {
			int oldIndex = 0 <= delta ? stops.getSelectedIndex() : Math.max(stops.getSelectedIndex(), 0);
			int newIndex = (oldIndex + delta + count) % count;
			stops.setSelectedIndex(newIndex);
		}
	}

	private JPanel createFilterPane(JLayeredPane layeredPane,
			Market2TableModel<StopModel, Market2StopColumns, ServiceValueDescriptorModel, Market2StopSearchDto> tableModel) {
		JPanel west = new JPanel(new FlowLayout());
		serviceFilter = new ServiceComboBox(getServices(), true);
		west.add(serviceFilter);
		addressFilter = new Market2StopAddressSearchFilterButton(layeredPane, tableModel, modelEnviroment);
		west.add(addressFilter);
		stopFilter = new Market2StopStopSearchFilterButton(layeredPane, tableModel, modelEnviroment);
		west.add(stopFilter);
		tourFilter = new Market2StopTourSearchFilterButton(layeredPane, tableModel, modelEnviroment);
		west.add(tourFilter);
		serviceValueFilter = new Market2StopServiceValueSearchFilterButton(modelEnviroment, layeredPane, tableModel);
		// Stays disabled until the service combo's listener receives a selected service.
		serviceValueFilter.setEnabled(false);
		west.add(serviceValueFilter);

		// Called during construction, like getServices, and its components are placed after the
		// service-value filter button.
		List<Component> additionalWestComponents = getAdditionalWestComponents();
		additionalWestComponents.forEach(component -> west.add(component));

		EnumSet<Market2StopSearchFilters.AddressFields> addressE = EnumSet
				.noneOf(Market2StopSearchFilters.AddressFields.class);
		EnumSet<Market2StopSearchFilters.StopFields> stopE = EnumSet.noneOf(Market2StopSearchFilters.StopFields.class);
		EnumSet<Market2StopSearchFilters.TourFields> tourE = EnumSet.noneOf(Market2StopSearchFilters.TourFields.class);
		EnumSet<Market2StopSearchFilters.DetailFields> detailsE = EnumSet
				.noneOf(Market2StopSearchFilters.DetailFields.class);

		// Each default column goes to the first filter whose COLUMN_MAPPING contains it, tried in
		// the order address, stop, tour, detail. A column that no mapping contains is skipped.
		Market2StopTableModel.DEFAULT_COLUMNS.forEach((column) -> {
			Market2StopSearchFilters.AddressFields addressField = Market2StopAddressSearchFilterButton.COLUMN_MAPPING
					.get(column);
			if (addressField != null) {
				addressE.add(addressField);
			} else {
				Market2StopSearchFilters.StopFields stopField = Market2StopStopSearchFilterButton.COLUMN_MAPPING
						.get(column);
				if (stopField != null) {
					stopE.add(stopField);
				} else {
					Market2StopSearchFilters.TourFields tourField = Market2StopTourSearchFilterButton.COLUMN_MAPPING
							.get(column);
					if (tourField != null) {
						tourE.add(tourField);
					} else {
						Market2StopSearchFilters.DetailFields detailField = Market2StopDetailSearchFilterButton.COLUMN_MAPPING
								.get(column);
						if (detailField != null) {
							detailsE.add(detailField);
						}
					}
				}
			}
		});
		// Each filter body is cleared with the fields derived from the default columns, so the
		// address, stop and tour filters start out matching the default table columns.
		addressFilter.getBody().clear(addressE);
		stopFilter.getBody().clear(stopE);
		tourFilter.getBody().clear(tourE);
		// Both selection and deselection trigger this. A null service disables the service-value
		// filter; otherwise setService runs before setEnabled, so the filter is enabled only once
		// it knows its service.
		serviceFilter.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				ServiceModel service = serviceFilter.getSelectedItem();
				if (service == null) {
					serviceValueFilter.setEnabled(false);
				} else {
					serviceValueFilter.setService(service);
					serviceValueFilter.setEnabled(true);
				}
			}
		});

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(west, BorderLayout.WEST);
		JPanel east = new JPanel(new FlowLayout());
		east.add(new JButton(new SearchAction()));
		east.add(new JButton(new ClearAction()));
		// The third button is the undo manager's save action, shared with the rest of the
		// environment.
		east.add(new JButton(modelEnviroment.getUndoManager().getSaveAction()));
		panel.add(east, BorderLayout.EAST);
		return panel;
	}

	/**
	 * Hook for subclasses; the default adds nothing. It is invoked while the superclass is still
	 * being constructed.
	 */
	protected List<Component> getAdditionalWestComponents() {
		return Collections.emptyList();
	}

	/**
	 * When a service is selected, serviceValues gets a single entry keyed by the service id with
	 * an empty ValueHolder, and the service-value filter then writes into that DTO. Without a
	 * service, that filter is never consulted. The address, stop and tour filters add their
	 * settings in that order after it.
	 */
	protected Market2StopSearchDto createSearchDto() {
		Market2StopSearchDto result = new Market2StopSearchDto();
		ServiceModel service = serviceFilter.getSelectedItem();
		if (service != null) {
			result.setServiceValues(Collections.singletonMap(service.getId(), new Market2StopSearchDto.ValueHolder()));
			serviceValueFilter.modifyMarket2StopSearchDto(result);
		}
		addressFilter.modifyMarket2StopSearchDto(result);
		stopFilter.modifyMarket2StopSearchDto(result);
		tourFilter.modifyMarket2StopSearchDto(result);
		return result;
	}

	/**
	 * Replaces the stops offered in the selection combo.
	 */
	public void setSelection(Collection<StopModel> stops) {
		this.stops.setModels(stops, true);
	}

	private void resetSearchParameters() {
		// Returns the service combo to its first entry, which fires the item listener and updates
		// the service-value filter before that filter is cleared.
		serviceFilter.setSelectedIndex(0);
		addressFilter.clear();
		stopFilter.clear();
		tourFilter.clear();
		serviceValueFilter.clear();
	}

	/**
	 * Empties the stop selection and resets every filter, then calls fireSearch with an empty list
	 * so the subclass also drops its results.
	 */
	private class ClearAction extends ExtendableAbstractAction {
		private static final long serialVersionUID = -7835385736309837536L;

		public ClearAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear"));
		}

		@Override
		protected void actionPerformedInternal(ActionEvent e) {
			setSelection(Collections.emptyList());
			resetSearchParameters();
			fireSearch(Collections.emptyList());
		}
	}

	/**
	 * Each press creates a new AbstractSearchAction. Its start method sends the DTO and returns a
	 * token, and its search method fetches the result for that token. The result of execute is
	 * cast without a check to a stop list and passed to fireSearch on the thread that handled the
	 * press.
	 */
	private class SearchAction extends AbstractAction {
		private static final long serialVersionUID = 2938432095765898710L;

		public SearchAction() {
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.search"));
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			AsynchronousCaller ac = modelEnviroment.getAllCaller().getAsynchronousCaller();
			AbstractSearchAction<Market2StopSearchDto, SearchResultDto<? extends Model>> sa = new AbstractSearchAction<Market2StopSearchDto, SearchResultDto<? extends Model>>(
					StopSearchParameterPane.this, modelEnviroment) {
				@Override
				protected String start(Market2StopSearchDto s) {
					return ac.searchMarket2Stops(s);
				}

				@Override
				protected AsynchronousDto<SearchResultDto<? extends Model>> search(String token) {
					return ac.getSearchResultDto(token);
				}
			};
			fireSearch((List<StopModel>) sa.execute(createSearchDto()).getResult());
		}
	}
}
