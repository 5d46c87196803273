/*
 * Shows stops together with their service orders in a table, with an optional search pane above
 * it. The search action runs an asynchronous stop search and wraps each found stop with its
 * service order. It then groups the rows into chains and shows one row per chain. Selecting rows
 * in the table passes the selection to the search pane. Subclasses hook in through setModelsList,
 * isOpenPossible and canBeOpenedInMarket2, because the table pane is an anonymous subclass that
 * forwards those calls back to this panel.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.action.search.AbstractSearchAction;
import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.communication.AsynchronousCaller;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.common.action.ExtendableAbstractAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.market2.search.Market2ServiceOrderSearchPane;
import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.dto.search.SearchResultDto;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.util.TimeComparator;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class Market2ServiceOrderPane extends JPanel
{

    private static final long serialVersionUID = -6970916525410661071L;

    /**
     * Both panes are created once in buildLayout. The search pane writes into the table pane's
     * table model, so the table pane must exist first.
     */
    private Market2ServiceOrderSearchPane market2StopSearchPane;
    private Market2ServiceOrderTablePane market2StopTablePane;

    private ModelEnviroment modelEnviroment;

    public Market2ServiceOrderPane( ModelEnviroment modelEnviroment, JLayeredPane layeredPane, CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler,
            Market2StopSearchDto stopSearchDto )
    {
        // Passes no module, so the table pane gets a null module.
        this( modelEnviroment, layeredPane, afterSuccessHandler, stopSearchDto, null );
    }

    public Market2ServiceOrderPane( ModelEnviroment modelEnviroment, JLayeredPane layeredPane, PeppergisModule module )
    {
        // Without a search DTO, buildLayout creates the search pane but never adds it, so only the
        // table is visible.
        this( modelEnviroment, layeredPane, null, null, module );

    }

    private Market2ServiceOrderPane( ModelEnviroment modelEnviroment, JLayeredPane layeredPane, CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler,
            Market2StopSearchDto stopSearchDto, PeppergisModule module )
    {
        super( new BorderLayout() );
        this.modelEnviroment = modelEnviroment;
        // modelEnviroment must be assigned before buildLayout, because the table pane, the search
        // pane and both actions read it.
        buildLayout( layeredPane, afterSuccessHandler, stopSearchDto, module );
    }

    private void buildLayout( JLayeredPane layeredPane, CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler, Market2StopSearchDto stopSearchDto, PeppergisModule module )
    {

        SearchAction searchAction = new SearchAction();
        ClearAction clearAction = new ClearAction();

        // Every table update goes through this override, so setModelsList sees each new list,
        // including the empty one from ClearAction. The two open checks are routed to this panel's
        // own overridable methods.
        market2StopTablePane = new Market2ServiceOrderTablePane( modelEnviroment, afterSuccessHandler, module )
        {

            private static final long serialVersionUID = 8500610412876846589L;

            @Override
            public void setModels( List<Market2ServiceOrderModelObject> models )
            {
                super.setModels( models );
                Market2ServiceOrderPane.this.setModelsList( models );
            }

            @Override
            protected boolean isOpenPossible()
            {
                return Market2ServiceOrderPane.this.isOpenPossible();
            }

            @Override
            protected boolean canBeOpenedInMarket2()
            {
                return Market2ServiceOrderPane.this.canBeOpenedInMarket2();
            }

        };

        // The search pane receives the table's model and the two actions, so its buttons trigger
        // SearchAction and ClearAction of this panel.
        market2StopSearchPane = new Market2ServiceOrderSearchPane( modelEnviroment, searchAction, clearAction, layeredPane,
                market2StopTablePane.getTableModel(), stopSearchDto );

        // Keeps the search pane's selection equal to the table selection on every selection
        // change.
        market2StopTablePane.addTableSelectionListener( new ListSelectionListener()
        {

            @Override
            public void valueChanged( ListSelectionEvent e )
            {
                List<Market2ServiceOrderModelObject> stops = market2StopTablePane.getSelectedModels();
                market2StopSearchPane.setSelection( stops );
            }
        } );

        if ( stopSearchDto != null )
        {
            add( market2StopSearchPane, BorderLayout.NORTH );
        }
        add( market2StopTablePane, BorderLayout.CENTER );
    }

    /**
     * Default hook value, reached through the table pane's override.
     */
    protected boolean canBeOpenedInMarket2()
    {
        return true;
    }

    /**
     * Default hook value; a subclass can override it to allow opening.
     */
    protected boolean isOpenPossible()
    {
        return false;
    }

    /**
     * Resets the panel to its empty state: no rows, no selection, default search parameters.
     */
    private class ClearAction extends ExtendableAbstractAction
    {

        private static final long serialVersionUID = -8843782911020041166L;

        public ClearAction()
        {
            super( ModelEnviroment.getMessageResolver().resolveMessage( "buttons.clear" ) );
        }

        @Override
        protected void actionPerformedInternal( ActionEvent e )
        {
            List<Market2ServiceOrderModelObject> emptyList = Collections.emptyList();
            // Goes through the anonymous override, so setModelsList is also called with the empty
            // list.
            market2StopTablePane.setModels( emptyList );
            market2StopSearchPane.setSelection( Collections.emptyList() );
            market2StopSearchPane.resetSearchParameters();
        }

    }

    private class SearchAction extends AbstractAction
    {

        private static final long serialVersionUID = 1978860318780455032L;

        public SearchAction()
        {
            super( ModelEnviroment.getMessageResolver().resolveMessage( "messages.search" ) );
        }

        @Override
        public void actionPerformed( ActionEvent e )
        {
            // The caller is fetched on each click.
            AsynchronousCaller ac = modelEnviroment.getAllCaller().getAsynchronousCaller();
            // start submits the search and returns a token, and search polls the result by that
            // token. execute ties the two together and returns the result whose list is cast
            // below.
            AbstractSearchAction<Market2StopSearchDto, SearchResultDto<? extends Model>> sa = new AbstractSearchAction<Market2StopSearchDto, SearchResultDto<? extends Model>>(
                    Market2ServiceOrderPane.this, modelEnviroment )
            {
                @Override
                protected String start( Market2StopSearchDto s )
                {
                    return ac.searchMarket2Stops( s );
                }

                @Override
                protected AsynchronousDto<SearchResultDto<? extends Model>> search( String token )
                {
                    return ac.getSearchResultDto( token );
                }
            };

            Market2StopSearchDto sd = market2StopSearchPane.createStopSearchDto();

            // The search finds stops; each row holds a stop with its service order.
            @SuppressWarnings( "unchecked" )
            List<StopModel> stops = (List<StopModel>) sa.execute( sd ).getResult();
            // Each row pairs a stop with that stop's own service order, which may be null.
            List<Market2ServiceOrderModelObject> list = CollectionUtil.mapToList( stops, s -> new Market2ServiceOrderModelObject( s.getServiceOrder(), s ) );
            // The DTO used for this search is stored on the table pane before the rows are
            // replaced.
            market2StopTablePane.setSearchDto( sd );

            // only the first element of each chain is shown
            List<List<Market2ServiceOrderModelObject>> cs = findChains( list );
            // Every chain is non-empty because it is created with one element. Index 0 is
            // therefore the element that the creation-date sort in findChains puts first.
            market2StopTablePane.setModels( CollectionUtil.mapToList( cs, o -> o.get( 0 ) ) );
        }
    }

    /**
     * Groups the given models into chains and sorts each chain by the creation date of its service order.
     */
    private List<List<Market2ServiceOrderModelObject>> findChains( List<Market2ServiceOrderModelObject> os )
    {
        // Grouping: a model joins a chain whose first element's checkChain accepts it, and
        // otherwise it starts a new chain. Only the chain's first element is asked. For example,
        // if A accepts B but not C, input A, B, C gives [[A, B], [C]].
        List<List<Market2ServiceOrderModelObject>> result = new ArrayList<List<Market2ServiceOrderModelObject>>();
        os.forEach( o -> {
            List<Market2ServiceOrderModelObject> c = findChains( o, result );
            if ( c == null )
            {
                result.add( CollectionUtil.buildArrayList( o ) );
            }
            else
            {
                c.add( o );
            }
        } );
        // Sorting runs only after all models are grouped, so the element checked during grouping
        // is the first one inserted, not the earliest one.
        result.forEach( c -> {
            Collections.sort( c, new TimeComparator<Market2ServiceOrderModelObject>( true )
            {
                @Override
                protected Date getTime( Market2ServiceOrderModelObject o )
                {
                    return o.getServiceOrder().getCreationDate();
                }
            } );
        } );
        return result;
    }

    private List<Market2ServiceOrderModelObject> findChains( Market2ServiceOrderModelObject o, List<List<Market2ServiceOrderModelObject>> chains )
    {
        // Returns null when no chain accepts the model, which tells the caller to start a new
        // chain.
        return chains.stream().filter( c -> !c.isEmpty() && c.get( 0 ).checkChain( o ) ).findAny().orElse( null );
    }

    public boolean consumeApplicationMessage( ApplicationMessage<?> message )
    {
        // Returns true only for a message this panel handles, so callers can offer unhandled
        // messages to others.
        switch ( message.getMessage() )
        {
            case MARKET_2_LOAD_STOPS:
                @SuppressWarnings("unchecked")
                Collection<Long> stopIds = (Collection<Long>) message.getPayload();
                // The payload is taken as a collection of stop ids. The table pane fetches those
                // stops and keeps the ids' order.
                market2StopTablePane.setModelsById( stopIds );
                return true;

            default:
                return false;
        }
    }

    /**
     * Empty hook, called from the table pane's setModels override with each new row list.
     */
    protected void setModelsList( List<Market2ServiceOrderModelObject> models )
    {
    }

    public List<Market2ServiceOrderModelObject> getSelectedModels()
    {
        return market2StopTablePane.getSelectedModels();
    }

    public void addSelectionListener( ListSelectionListener listSelectionListener )
    {
        market2StopTablePane.addTableSelectionListener( listSelectionListener );
    }

    /**
     * Sorts a copy, so the caller's collection is not reordered. Rows are ordered by service order
     * name, or by stop name when a row has no service order.
     */
    public void setModels( Collection<Market2ServiceOrderModelObject> stops )
    {

        List<Market2ServiceOrderModelObject> stopList = new ArrayList<Market2ServiceOrderModelObject>( stops );
        Collections.sort( stopList, new Comparator<Market2ServiceOrderModelObject>()
        {

            @Override
            public int compare( Market2ServiceOrderModelObject o1, Market2ServiceOrderModelObject o2 )
            {
                ServiceOrderModel so1 = o1.getServiceOrder();
                String name1;
                if ( so1 != null )
                {
                    name1 = so1.getName();
                }
                else
                {
                    name1 = o1.getStop().getName();
                }
                ServiceOrderModel so2 = o2.getServiceOrder();
                String name2;
                if ( so2 != null )
                {
                    name2 = so2.getName();
                }
                else
                {
                    name2 = o2.getStop().getName();
                }
                return new ComparatorBuilder().append( name1, name2 ).compare();
            }
        } );

        // Goes through the table's override, so setModelsList also receives the sorted list.
        market2StopTablePane.setModels( stopList );
    }

    public Market2ServiceOrderSearchPane getMarket2StopSearchPane()
    {
        return market2StopSearchPane;

    }

    /**
     * Passes the closing notification on to the table pane.
     */
    public void afterClosing()
    {
        market2StopTablePane.afterClosing();
    }
}
