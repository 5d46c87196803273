/*
 * Combines a stop search form and a stop table into one BorderLayout panel and keeps the two in
 * step. The table pane is an anonymous subclass whose setModels, isOpenPossible and
 * canBeOpenedInMarket2 call back into this panel, so subclasses of this panel can override those
 * hooks. A search sends the form's DTO through an asynchronous search and loads the result into
 * the table, and each table selection is pushed back into the form. Stops can also be loaded by ID
 * through an application message, or set directly and sorted by name.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.common.action.ExtendableAbstractAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2StopSearchPane;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Market2StopPane extends JPanel
{
	private static final long serialVersionUID = -6970916525410661071L;

	private Market2StopSearchPane market2StopSearchPane;
	private Market2StopTablePane market2StopTablePane;
	private ModelEnviroment modelEnviroment;

	/**
	 * Builds the panel with a search DTO, so the search form is shown above the table; no module
	 * is passed.
	 */
	public Market2StopPane(ModelEnviroment modelEnviroment,
			JLayeredPane layeredPane,
			CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler,
			Market2StopSearchDto stopSearchDto)
	{
		this(modelEnviroment, layeredPane, afterSuccessHandler, stopSearchDto,
				null);
	}

	/**
	 * Passes a null search DTO, so the search form is built but never added to the panel, and no
	 * after-success handler reaches the table.
	 */
	public Market2StopPane(ModelEnviroment modelEnviroment,
			JLayeredPane layeredPane, PeppergisModule module)
	{
		this(modelEnviroment, layeredPane, null, null, module);
	}

	private Market2StopPane(ModelEnviroment modelEnviroment,
			JLayeredPane layeredPane,
			CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler,
			Market2StopSearchDto stopSearchDto, PeppergisModule module)
	{
		super(new BorderLayout());
		this.modelEnviroment = modelEnviroment;
		// modelEnviroment must be assigned before buildLayout, because the table, the form and
		// both actions read it.
		buildLayout(layeredPane, afterSuccessHandler, stopSearchDto, module);
	}

	private void buildLayout(JLayeredPane layeredPane,
			CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler,
			Market2StopSearchDto stopSearchDto, PeppergisModule module)
	{
		SearchAction searchAction = new SearchAction();
		ClearAction clearAction = new ClearAction();
		// The table pane is created before the search pane because the search pane is handed the
		// table's model.
		market2StopTablePane = new Market2StopTablePane(modelEnviroment,
				afterSuccessHandler, module) {
			private static final long serialVersionUID = 8500610412876846589L;

			@Override
			public void setModels(List<StopModel> models)
			{
				// Every table load (clear, search, load by ID or a direct set) reaches
				// setModelsList after the table already holds the new rows.
				super.setModels(models);
				Market2StopPane.this.setModelsList(models);
			}

			protected boolean isOpenPossible()
			{
				return Market2StopPane.this.isOpenPossible();
			}

			@Override
			protected boolean canBeOpenedInMarket2()
			{
				return Market2StopPane.this.canBeOpenedInMarket2();
			}
		};

		market2StopSearchPane = new Market2StopSearchPane(modelEnviroment,
				searchAction, clearAction, layeredPane,
				market2StopTablePane.getTableModel(), stopSearchDto);

		// Each selection change copies the table's current selection into the search form; the
		// listener reads both fields when it fires, so both must be assigned by then.
		market2StopTablePane
				.addTableSelectionListener(new ListSelectionListener() {
					public void valueChanged(ListSelectionEvent e)
					{
						List<StopModel> stops = market2StopTablePane
								.getSelectedModels();
						market2StopSearchPane.setSelection(stops);
					}
				});

		// Only panels built with a search DTO show the form; the table always fills the center.
		if (stopSearchDto != null)
		{
			add(market2StopSearchPane, BorderLayout.NORTH);
		}

		add(market2StopTablePane, BorderLayout.CENTER);
	}

	/**
	 * Hook consulted by the table pane and by the stop dialogs it opens; defaults to true.
	 */
	protected boolean canBeOpenedInMarket2()
	{
		return true;
	}

	private class ClearAction extends ExtendableAbstractAction
	{
		private static final long serialVersionUID = -8843782911020041166L;

		public ClearAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("buttons.clear")); //$NON-NLS-1$
		}

		@Override
		protected void actionPerformedInternal(ActionEvent e)
		{
			// Clearing empties the table first, then the form's selection, then the form's search
			// parameters.
			List<StopModel> emptyList = Collections.emptyList();
			market2StopTablePane.setModels(emptyList);
			market2StopSearchPane.setSelection(Collections.<StopModel> emptyList());
			market2StopSearchPane.resetSearchParameters();
		}
	}

	/**
	 * Hook behind the table pane's isOpenPossible; defaults to false.
	 */
	protected boolean isOpenPossible()
	{
		return false;
	}

	private class SearchAction extends AbstractAction
	{
		private static final long serialVersionUID = 1978860318780455032L;

		public SearchAction()
		{
			super(ModelEnviroment.getMessageResolver().resolveMessage("messages.search")); //$NON-NLS-1$
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// start hands the DTO to the asynchronous caller and gets back a token, and search
			// fetches the result for that token; execute combines the two for this panel.
			final AsynchronousCaller ac = modelEnviroment.getAllCaller()
					.getAsynchronousCaller();

			final AbstractSearchAction<Market2StopSearchDto, SearchResultDto<? extends Model>> sa = new AbstractSearchAction<Market2StopSearchDto, SearchResultDto<? extends Model>>(
					Market2StopPane.this, modelEnviroment) {
				@Override
				protected String start(Market2StopSearchDto s)
				{
					return ac.searchMarket2Stops(s);
				}

				@Override
				protected AsynchronousDto<SearchResultDto<? extends Model>> search(
						String token)
				{
					return ac.getSearchResultDto(token);
				}
			};

			Market2StopSearchDto sd = market2StopSearchPane
					.createStopSearchDto();

			// The result is cast unchecked to a stop list, and the DTO used for this search is
			// stored on the table along with the rows.
			List<StopModel> list = (List<StopModel>) sa.execute(sd)
					.getResult();
			market2StopTablePane.setSearchDto(sd);
			market2StopTablePane.setModels(list);
		}
	}

	@SuppressWarnings("unchecked")
	public boolean consumeApplicationMessage(ApplicationMessage<?> message)
	{
		// Only MARKET_2_LOAD_STOPS is handled: its payload is taken as a collection of stop IDs,
		// the table loads those stops in that order, and true marks the message consumed; any
		// other message returns false.
		switch (message.getMessage())
		{
			case MARKET_2_LOAD_STOPS:
				Collection<Long> stopIds = (Collection<Long>) message
						.getPayload();
				market2StopTablePane.setModelsById(stopIds);
				return true;
			default:
				break;
		}
		return false;
	}

	/**
	 * Empty hook, run after each table load with the list the table received; subclasses override
	 * it to follow the loaded stops.
	 */
	protected void setModelsList(List<StopModel> models)
	{

	}

	public List<StopModel> getSelectedModels()
	{
		return market2StopTablePane.getSelectedModels();
	}

	public void addSelectionListener(ListSelectionListener listSelectionListener)
	{
		market2StopTablePane.addTableSelectionListener(listSelectionListener);
	}

	public void setModels(Collection<StopModel> stops)
	{
		// Copies the collection so the caller's is not reordered, then sorts by name, e.g. "Mill",
		// "Zoo", "Bakery" become "Bakery", "Mill", "Zoo".
		List<StopModel> stopList = new ArrayList<StopModel>(stops);
		Collections.sort(stopList, new Comparator<StopModel>() {
			public int compare(StopModel o1, StopModel o2)
			{
				return new ComparatorBuilder().append(o1.getName(), o2.getName())
						.compare();
			}
		});
		market2StopTablePane.setModels(stopList);
	}

	public Market2StopSearchPane getMarket2StopSearchPane()
	{
		return market2StopSearchPane;
	}

	public void afterClosing()
	{
		market2StopTablePane.afterClosing();
	}
}
