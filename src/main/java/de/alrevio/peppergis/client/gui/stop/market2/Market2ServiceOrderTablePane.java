/*
 * Table of stop and service order rows used by the market panel. It builds the popup menu from the
 * current selection: two duplicate actions for a single service order, then stop actions,
 * recurring-stop creation and export actions when every selected row has a stop. Opening a row
 * shows a StopDialog for the selected stops, or for the clicked row when nothing is selected.
 * setModelsById loads stops from the server and keeps the order of the given ids. Export
 * availability is fetched once per module and then reused from a map.
 */
package de.alrevio.peppergis.client.gui.stop.market2;

import de.alrevio.peppergis.client.action.tour.CommonStopPopupMenu;
import de.alrevio.peppergis.client.action.tour.CreateRecurringStopFromStopAction;
import de.alrevio.peppergis.client.action.tour.DuplicateServiceOrderAction;
import de.alrevio.peppergis.client.action.tour.MoveStopsToMarket2Action;
import de.alrevio.peppergis.client.action.tour.StopAction;
import de.alrevio.peppergis.client.common.DateProvider;
import de.alrevio.peppergis.client.export.ExportStopAction;
import de.alrevio.peppergis.client.gui.customer.market2.AbstractMarket2TablePane;
import de.alrevio.peppergis.client.gui.customer.market2.Market2TableModel;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.stop.StopDialog;
import de.alrevio.peppergis.client.model.UndoManager;
import de.alrevio.peppergis.client.model.base.ServiceValueDescriptorModel;
import de.alrevio.peppergis.client.model.service.ServiceOrderModel;
import de.alrevio.peppergis.client.model.tour.StopModel;
import de.alrevio.peppergis.client.util.StopModelUtil;
import de.alrevio.peppergis.dto.market2.search.Market2StopSearchDto;
import de.alrevio.peppergis.export.StopExportParameter;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.peppergis.type.user.UserColumnSettingType;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.comparator.ComparatorBuilder;
import de.alrevio.util.swing.SwingUtils;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Action;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.ralsarix.util.datatypes.Tupel;

public class Market2ServiceOrderTablePane extends AbstractMarket2TablePane<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, Object, Object, ServiceValueDescriptorModel, Market2StopSearchDto>
{

    private static final long serialVersionUID = 4279633818130410372L;

    /**
     * Export flags per module. Element 1 enables the local export and element 2 the export to the
     * server. Each module's flags are filled in the first time a popup is built for it and kept
     * for the life of this pane.
     */
    private Map<PeppergisModule, Tupel<Boolean, Boolean>> exportToServerActive = new HashMap<PeppergisModule, Tupel<Boolean, Boolean>>();

    private CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler;

    public Market2ServiceOrderTablePane( ModelEnviroment modelEnviroment, CommonStopPopupMenu.AfterSuccessHandler afterSuccessHandler, PeppergisModule module )
    {
        super( modelEnviroment, false, DateProvider.NOW_DATE_PROVIDER, module );
        this.afterSuccessHandler = afterSuccessHandler;

    }

    @Override
    protected Market2TableModel<Market2ServiceOrderModelObject, Market2ServiceOrderColumns, ServiceValueDescriptorModel, Market2StopSearchDto> createTableModel( JTable table,
            Object context, DateProvider dateProvider )
    {
        // context and dateProvider are not used by this table model.
        return new Market2ServiceOrderTableModel( table, getModelEnviroment() );
    }

    @Override
    protected List<Action> getPopupActions( List<Market2ServiceOrderModelObject> models, PeppergisModule module )
    {

        List<Action> eActions = new ArrayList<Action>();
        ModelEnviroment modelEnviroment = getModelEnviroment();

        // The duplicate actions are offered only when exactly one row is selected and that row has
        // a service order.
        ServiceOrderModel so = models.size() == 1 ? models.get( 0 ).getServiceOrder() : null;
        if ( so != null )
        {
            // Each action gets its own creator, so the copy with a stop and the copy without one
            // are built separately.
            eActions.add( new DuplicateServiceOrderAction( ModelEnviroment.getMessageResolver().resolveMessage( "serviceOrder.duplicate.withStop" ), this, modelEnviroment,
                    new ServiceOrderCreator( so, true ) ) );
            eActions.add( new DuplicateServiceOrderAction( ModelEnviroment.getMessageResolver().resolveMessage( "serviceOrder.duplicate.withoutStop" ), this, modelEnviroment,
                    new ServiceOrderCreator( so, false ) ) );
        }

        // Rows without a stop are dropped here. The size comparison below detects whether any row
        // was dropped.
        List<StopModel> stops = models.stream().map( m -> {
            return m.getStop();
        } ).filter( s -> {
            return s != null;
        } ).collect( Collectors.toList() );

        // Stop actions appear only when every row has a stop. For example, with 3 rows and 2 stops
        // the sizes differ and this block is skipped. An empty selection also passes, because both
        // sizes are 0.
        boolean allStopServiceOrders = models.size() == stops.size();
        if ( allStopServiceOrders )
        {

            // These two actions are left out of the common list. The recurring-stop action is
            // added below only when isAllowedForPopup allows it.
            Collection<Class<? extends Action>> not = CollectionUtil.buildHashSet( MoveStopsToMarket2Action.class,
                    CreateRecurringStopFromStopAction.class );
            // The callback closes the dialog that contains this table, if there is one.
            List<Action> actions = CommonStopPopupMenu.getActionList( this, modelEnviroment, stops, StopAction.StopCheckType.NONE, not, new Function<ActionEvent, Void>()
            {

                @Override
                public Void apply( ActionEvent t )
                {
                    JDialog d = SwingUtils.findParentWithClass( Market2ServiceOrderTablePane.this, JDialog.class );
                    if ( d != null )
                    {
                        d.dispose();
                    }
                    return null;
                }
            }, afterSuccessHandler );
            eActions.addAll( actions );

            CreateRecurringStopFromStopAction crs = new CreateRecurringStopFromStopAction( this, modelEnviroment, stops );
            if ( crs.isAllowedForPopup() )
            {
                eActions.add( crs );
            }

            // export availability is cached per module
            Tupel<Boolean, Boolean> export = exportToServerActive.get( module );
            // A missing entry means this module has not been asked yet, so the server is called
            // once and the answer is stored.
            if ( export == null )
            {
                export = getModelEnviroment().getAllCaller().getExportCaller().getExportEnable( module );
                exportToServerActive.put( module, export );
            }
            if ( export.getElement1() )
            {
                eActions.add( new Market2ExportStopAction( ModelEnviroment.getMessageResolver().resolveMessage( "messages.exporter.exportLocal" ),
                        StopExportParameter.StopExportType.DEFAULT, module, stops ) );
            }
            if ( export.getElement2() )
            {
                eActions.add( new Market2ExportStopAction( ModelEnviroment.getMessageResolver().resolveMessage( "messages.exporter.exportRemote" ),
                        StopExportParameter.StopExportType.TO_SERVER, module, stops ) );
            }
        }

        return eActions;
    }

    @Override
    protected JDialog createDialog( Window parent, Market2ServiceOrderModelObject model, List<Market2ServiceOrderModelObject> selectedModels, ModelEnviroment modelEnviroment,
            Object isNewForced )
    {
        List<StopModel> toOpen;
        // Without a selection, only the clicked row's stop is opened, and only if it has one.
        if ( selectedModels == null || selectedModels.isEmpty() )
        {
            StopModel stop = model.getStop();
            toOpen = stop == null ? Collections.emptyList() : Collections.singletonList( stop );
        }
        else
        {
            toOpen = selectedModels.stream().map( m -> {
                return m.getStop();
            } ).filter( s -> {
                return s != null;
            } ).collect( Collectors.toList() );
        }
        // Returns null when no stop is available to open.
        if ( !toOpen.isEmpty() )
        {
            return new StopDialog( parent, toOpen, modelEnviroment )
            {
                private static final long serialVersionUID = -3781306036868019321L;

                @Override
                protected boolean canBeOpenedInMarket2()
                {
                    // Opening in the market panel is allowed only when both the dialog's own check
                    // and this pane's hook allow it.
                    return super.canBeOpenedInMarket2() && Market2ServiceOrderTablePane.this.canBeOpenedInMarket2();
                }
            };
        }
        return null;
    }

    protected boolean canBeOpenedInMarket2()
    {
        return true;
    }

    public void setModelsById( Collection<Long> stopIds )
    {
        // Fetched stops may come back in any order, so they are re-sorted by the position of their
        // id in stopIds.
        Collection<StopModel> stops = getModelEnviroment().getAllCaller().getCommonCaller().fetchModelsById( StopModel.class, stopIds );

        // keep the order of the given ids
        List<StopModel> stopList = new ArrayList<StopModel>( stops );
        // Maps each id to its position. With ids [7, 3], stop 7 gets 0 and stop 3 gets 1, so a
        // fetched order [3, 7] becomes [7, 3]. If an id repeats, its last position wins.
        final Map<Long, Integer> indexMap = new HashMap<Long, Integer>();
        int index = 0;
        for ( Long id : stopIds )
        {
            indexMap.put( id, index++ );
        }
        Collections.sort( stopList, new Comparator<StopModel>()
        {

            @Override
            public int compare( StopModel o1, StopModel o2 )
            {
                Integer index1 = indexMap.get( o1.getId() );
                Integer index2 = indexMap.get( o2.getId() );

                return new ComparatorBuilder().append( index1, index2 ).compare();
            }
        } );

        List<Market2ServiceOrderModelObject> models = new ArrayList<Market2ServiceOrderModelObject>( stopList.size() );
        stopList.forEach( s -> {
            models.add( new Market2ServiceOrderModelObject( s.getServiceOrder(), s ) );
        } );
        // setModels can be overridden; the anonymous subclass in Market2ServiceOrderPane also
        // passes these rows to its setModelsList hook.
        setModels( models );
    }

    @Override
    protected boolean isOpenPossible()
    {
        return false;
    }

    /**
     * Exports the stop list fixed when the popup was built, not the selection at the time the
     * export runs.
     */
    private class Market2ExportStopAction extends ExportStopAction
    {

        private static final long serialVersionUID = -5534406649836734031L;
        private Collection<StopModel> models;

        public Market2ExportStopAction( String title, StopExportParameter.StopExportType type, PeppergisModule module, Collection<StopModel> models )
        {
            // The parent window or internal frame is looked up when the action is constructed.
            super( title, SwingUtils.findWindowOrInternalFrameParent( Market2ServiceOrderTablePane.this ), Market2ServiceOrderTablePane.this.getModelEnviroment(), type, module );
            this.models = models;
        }

        @Override
        protected Collection<StopModel> createContext()
        {
            return models;
        }
    }

    @Override
    protected Class<Market2ServiceOrderColumns> getColumnClass()
    {
        return Market2ServiceOrderColumns.class;
    }

    @Override
    protected UserColumnSettingType getUserColumnSettingType()
    {
        return UserColumnSettingType.STOP;
    }

    @Override
    public Market2ServiceOrderTableModel getTableModel()
    {
        return (Market2ServiceOrderTableModel) super.getTableModel();
    }

    public void setPrivacyMode( boolean privacyMode )
    {
        getTableModel().setPrivacyMode( privacyMode );
    }

    /**
     * No attribute descriptors, so no attribute-based columns are produced.
     */
    @Override
    protected Collection<ServiceValueDescriptorModel> getAttributeDescriptors()
    {
        return Collections.emptyList();
    }

    @Override
    protected String getKeyFromAttributeDescriptor( ServiceValueDescriptorModel v )
    {
        return null;
    }

    /**
     * Lazily clones the origin service order, optionally with a newly numbered stop.
     */
    private class ServiceOrderCreator implements Supplier<ServiceOrderModel>
    {
        /**
         * true makes the copy with a newly numbered stop.
         */
        private boolean withStop;
        private ServiceOrderModel origin;
        /**
         * The cached copy. It stays null until get succeeds.
         */
        private ServiceOrderModel serviceOrder;
        /**
         * Validates the origin before cloning and shows a message when the origin cannot be
         * copied.
         */
        Predicate<Boolean> checker;

        private ServiceOrderCreator( ServiceOrderModel origin, boolean withStop )
        {

            this.origin = origin;
            this.withStop = withStop;
            checker = new Predicate<Boolean>()
            {

                @Override
                public boolean test( Boolean withStop )
                {

                    // Checks run only for the copy with a stop. The copy without a stop always
                    // passes.
                    String errKey = null;

                    if ( withStop )
                    {
                        if ( !StopModelUtil.isDuplicable( origin ) )
                        {
                            errKey = "serviceOrder.unduplicable";
                        }
                        else if ( origin.getStop() == null )
                        {
                            errKey = "serviceOrder.noStop";
                        }
                    }

                    if ( errKey != null )
                    {
                        JOptionPane.showMessageDialog( Market2ServiceOrderTablePane.this, ModelEnviroment.getMessageResolver().resolveMessage( errKey ) );
                        return false;
                    }
                    return true;
                }
            };
        }

        @Override
        public ServiceOrderModel get()
        {
            // A successful clone is cached, so later calls return the same copy. If the check
            // failed, the field stays null and the next call tries again.
            if ( serviceOrder == null )
            {
                String stopName = null;
                if ( withStop )
                {
                    // The stop number is requested before the check runs, so a number is generated
                    // even when the check then rejects the origin.
                    stopName = getModelEnviroment().getAllCaller().getTourCaller().generateStopNumber( null );
                }

                UndoManager um = getModelEnviroment().getUndoManager();
                // The clone runs inside its own undo transaction, finished with an empty label. A
                // new transaction is opened right after, so one is still open when get returns.
                um.startTransaction();
                serviceOrder = checker.test( withStop ) ? StopModelUtil.cloneServiceOrder( origin, stopName ) : null;
                um.finishTransaction( "" );
                um.startTransaction();
            }
            return serviceOrder;

        }
    }

}
