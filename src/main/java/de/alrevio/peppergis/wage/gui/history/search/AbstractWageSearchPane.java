/*
 * Builds a search form for history area tours, runs the search in a progress dialog and hands the
 * matching tours to a subclass through doSearchResult. The constructor maps each layer name found
 * in history tours to a layer model, and buildLayout then creates the filter widgets. Changing the
 * layer or either date refills the area list through fillAreaName. The branch combo narrows the
 * deliverer list, and the track combo writes a shared Holder that is read at search time.
 * SearchAction gathers every filter value into one search DTO, runs it asynchronously, converts
 * the returned DTOs to models and passes them on.
 */
package de.alrevio.peppergis.wage.gui.history.search;

import de.alrevio.peppergis.client.communication.AbstractCaller;
import de.alrevio.peppergis.client.communication.AreaCaller;
import de.alrevio.peppergis.client.communication.WageCaller;
import de.alrevio.peppergis.client.gui.AbstractListCellRenderer;
import de.alrevio.peppergis.client.gui.area.AreaHelper;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.AbstractModelComboBox;
import de.alrevio.peppergis.client.gui.common.BranchComboBox;
import de.alrevio.peppergis.client.gui.common.FilteredListSelectorPane;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarDatePicker;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.base.BranchModel;
import de.alrevio.peppergis.client.model.tour.AreaDelivererModel;
import de.alrevio.peppergis.client.model.tour.DeliveryRoundModel;
import de.alrevio.peppergis.client.model.wage.HistoryAreaTourModel;
import de.alrevio.peppergis.client.util.DelivererModelUtil;
import de.alrevio.peppergis.dto.Dto;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.tour.AreaDelivererDto;
import de.alrevio.peppergis.dto.tour.DeliveryRoundDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaStopDto;
import de.alrevio.peppergis.dto.wage.HistoryAreaTourDto;
import de.alrevio.peppergis.dto.wage.TrackWatchDataDto;
import de.alrevio.peppergis.dto.wage.WageExportDto;
import de.alrevio.peppergis.dto.wage.WageTimeDifferenceInformationDto;
import de.alrevio.peppergis.type.BranchType;
import de.alrevio.peppergis.wage.HistoryAreaTourSearchDto;
import de.alrevio.util.collection.CollectionUtil;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.swing.ExceptionMessageDialog;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;
import de.alrevio.util.time.TimeUtil;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;

import org.ralsarix.util.datatypes.Holder;
import org.ralsarix.util.datatypes.Tupel;

public abstract class AbstractWageSearchPane extends JPanel{

    private static final long serialVersionUID = -5112580042697273634L;

    /**
     * Three localized labels for the track filter: index 0 means no filter, 1 means with track and
     * 2 means without. The track combo's listener matches its selection against these entries by
     * equality, so their order decides what is stored in track.
     */
    private static final String[] TRACK_ITEMS;

    /**
     * DTO classes sent as the "load" parameter with every search: the wage load set plus time
     * differences, stops and track watch data.
     */
    private static final Collection<Class<? extends Dto>> DEFAULT_LOAD;

    static{
        final MessageResolver mr = ModelEnviroment.getMessageResolver();
        TRACK_ITEMS = new String[] { mr.resolveMessage("messages.default.all"), mr.resolveMessage("wage.historyTour.withTrack"),
                mr.resolveMessage("wage.historyTour.withoutTrack") };

        // The contents of AbstractCaller.LOAD_WAGE are copied into a new HashSet, so the addAll
        // below changes only this copy.
        DEFAULT_LOAD = new HashSet<>(AbstractCaller.LOAD_WAGE);
        DEFAULT_LOAD.addAll(CollectionUtil.buildHashSet(WageTimeDifferenceInformationDto.class, HistoryAreaStopDto.class,
                TrackWatchDataDto.class));
    }

    private ModelEnviroment modelEnviroment;

    private JComboBox<String> layer;
    private FilteredListSelectorPane<String> area;
    private CalendarDatePicker startDate;
    private CalendarDatePicker endDate;
    private FilteredListSelectorPane<AreaDelivererModel> delivererSelector;
    /**
     * Layer name mapped to the first area layer model with that name, or to null when none exists;
     * a null value makes fillAreaName skip the geometry filter.
     */
    private Map<String, AreaLayerModel> layerMap;
    private AbstractModelComboBox<DeliveryRoundModel> deliveryRound;
    private BranchComboBox branchs;
    /**
     * Null means all tours, true means only tours with a track and false means only tours without
     * one; the Holder lets the combo listener change the value that SearchAction reads.
     */
    private Holder<Boolean> track = new Holder<>(null);
    /**
     * Full deliverer list, loaded once; the branch filter always starts from this list rather than
     * from the last filtered result, so selecting another branch can bring entries back.
     */
    private List<AreaDelivererModel> deliverers;

    private AreaHelper areaHelper;

    public AbstractWageSearchPane(final ModelEnviroment modelEnviroment)
    {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        this.areaHelper = new AreaHelper(modelEnviroment);
        this.layerMap = new HashMap<>();
        // The null key becomes an empty combo entry meaning that no layer is chosen; HashMap
        // accepts a null key.
        this.layerMap.put(null, null);

        final WageCaller wageCaller = modelEnviroment.getAllCaller().getWageCaller();
        final AreaCaller ac = modelEnviroment.getAllCaller().getAreaCaller();
        final Collection<String> layerNames = wageCaller.fetchAreaLayersFromHistoryAreaTour();
        for(final String layerName : layerNames)
        {
            final Collection<AreaLayerModel> als = ac.getAreaLayer(layerName);
            // When several layers share a name only the first one returned is kept, and an empty
            // result stores null for that name.
            this.layerMap.put(layerName, als.isEmpty() ? null : als.iterator().next());
        }

        // Must run after layerMap is filled, because the layer combo is built from its key set.
        buildLayout();
    }

    private void buildLayout()
    {
        final JPanel sPanel = new JPanel(new SpringLayout());
        final MessageResolver mr = ModelEnviroment.getMessageResolver();

        sPanel.add(new JLabel(mr.resolveMessage("messages.area.layer")));

        // The combo items are a snapshot of the map's keys at this point, in the HashMap's
        // iteration order.
        this.layer = new JComboBox<>(new Vector<String>(this.layerMap.keySet()));
        this.layer.setRenderer(new AbstractListCellRenderer<String>(){

            @Override
            protected String getStringFromValue(final String object, final Date date)
            {
                // The null "no layer" entry is rendered as empty text.
                return object == null ? "" : object;
            }
        });
        this.layer.addItemListener(new ItemListener(){

            @Override
            public void itemStateChanged(final ItemEvent e)
            {
                // SELECTED is handled, and DESELECTED only when the new item is the null entry,
                // because the combo fires no SELECTED event for null. A change between two named
                // layers fires both events, so handling both would fetch the area names twice.
                if(e.getStateChange() == ItemEvent.SELECTED || layer.getSelectedItem() == null)
                {
                    fillAreaName();
                }
            }
        });
        sPanel.add(this.layer);

        sPanel.add(new JLabel(mr.resolveMessage("messages.area.area")));
        // Starts empty and is only filled by fillAreaName when the layer or a date changes.
        this.area = new FilteredListSelectorPane<String>(new ArrayList<String>(), true, 10){

            private static final long serialVersionUID = -5837262086589639843L;

            @Override
            protected String getString(final String t)
            {
                return t == null ? "" : t;
            }
        };
        sPanel.add(this.area);

        // delivery round

        sPanel.add(new JLabel(mr.resolveMessage("messages.areaadministration.deliveryround")));
        final Collection<DeliveryRoundModel> deliveryRounds = modelEnviroment.getAllCaller().getTourCaller().fetchAllDeliveryRounds(true);
        this.deliveryRound = new AbstractModelComboBox<DeliveryRoundModel>(deliveryRounds, true){

            private static final long serialVersionUID = -207193781677295402L;

            @Override
            protected String getStringRepresentation(final DeliveryRoundModel t)
            {
                return t.getName();
            }

        };
        sPanel.add(this.deliveryRound);

        // start date

        sPanel.add(new JLabel(mr.resolveMessage("messages.default.startDate")));
        this.startDate = new CalendarDatePicker();
        this.startDate.addDateSelectionListener(new CalendarGui.DateSelectionListener(){

            @Override
            public void dateChanged(final CalendarGui.DateSelectionChangedEvent e)
            {
                // fillAreaName does not read the dates, so the refreshed list depends only on the
                // selected layer.
                fillAreaName();
            }
        });
        sPanel.add(this.startDate);

        // end date

        sPanel.add(new JLabel(mr.resolveMessage("messages.default.endDate")));
        this.endDate = new CalendarDatePicker();
        this.endDate.addDateSelectionListener(new CalendarGui.DateSelectionListener(){

            @Override
            public void dateChanged(final CalendarGui.DateSelectionChangedEvent e)
            {
                fillAreaName();
            }
        });
        sPanel.add(this.endDate);

        // branch

        sPanel.add(new JLabel(mr.resolveMessage("messages.default.group")));
        // Only branches of type AREA_TOUR_DELIVERER are offered.
        final List<BranchModel> bs = modelEnviroment.getAllCaller().getTourCaller().fetchAllBranchs().stream().filter(b -> b.getBranchType() == BranchType.AREA_TOUR_DELIVERER).collect(Collectors.toList());
        this.branchs = new BranchComboBox(bs, true);
        this.branchs.addActionListener(new AbstractAction(){

            private static final long serialVersionUID = 4921379812599435273L;

            @Override
            public void actionPerformed(final ActionEvent e)
            {
                final BranchModel sel = branchs.getSelectedItem();

                // A null branch shows every deliverer; otherwise only deliverers whose branches
                // contain the selected one are shown. This listener reads delivererSelector and
                // deliverers, which are assigned further down in buildLayout, so it relies on both
                // being set before the first event arrives.
                delivererSelector.setValues(deliverers.stream().filter(o -> sel == null || DelivererModelUtil.getBranchs(o).contains(sel)).collect(Collectors.toList()));
            }
        });
        sPanel.add(this.branchs);

        // deliverers

        sPanel.add(new JLabel(mr.resolveMessage("gui.deliverer.deliverer1")));
        // Only deliverers attached to history area tours are listed.
        this.deliverers = modelEnviroment.getAllCaller().getTourCaller().getDeliverersAttachedToHistoyAreaTour();
        this.delivererSelector = new FilteredListSelectorPane<AreaDelivererModel>(deliverers, true, 10){

            private static final long serialVersionUID = -867172516085938850L;

            @Override
            protected String getString(final AreaDelivererModel t)
            {
                return DelivererModelUtil.getDisplayStringWithoutBranch(t);
            }
        };
        sPanel.add(this.delivererSelector);

        // tracking
        sPanel.add(new JLabel(mr.resolveMessage("messages.trackWatch.trackings.map")));
        final JComboBox<String> trackCb = new JComboBox<>(TRACK_ITEMS);
        trackCb.addActionListener(new AbstractAction(){

            private static final long serialVersionUID = 5449675490258352666L;

            @Override
            public void actionPerformed(final ActionEvent e)
            {
                final String sel = (String) trackCb.getSelectedItem();

                // Matching is by text, so if two resolved labels were equal, the earlier branch
                // would win. Choosing TRACK_ITEMS[2] stores false, and the search then asks for
                // tours without a track.
                if(sel.equals(TRACK_ITEMS[0]))
                {
                    track.setElement(null);
                }
                else if(sel.equals(TRACK_ITEMS[1]))
                {
                    track.setElement(true);
                }
                else if(sel.equals(TRACK_ITEMS[2]))
                {
                    track.setElement(false);

                }

            }
        });
        sPanel.add(trackCb);
        // An empty placeholder cell is inserted before the panel holding the search button.
        sPanel.add(new JLabel(""));

        // action
        final JPanel bPanel = new JPanel(new BorderLayout());
        final JButton button = new JButton(new SearchAction());
        button.setText(mr.resolveMessage("messages.default.search"));
        bPanel.add(button, BorderLayout.EAST);
        sPanel.add(bPanel);

        SpringUtilities.makeCompactGrid(sPanel, 2, 5);
        add(sPanel, BorderLayout.NORTH);
    }

    /**
     * Fetches the area shortcuts used in history tours for the selected layer name. When that
     * layer has a model, the list is rebuilt from the layer's area objects, keeping only those
     * whose shortcut was fetched and that have a parcel according to areaHelper. Example: fetched
     * {B, A, C}, layer areas A, B and D, with a parcel only on A, gives [A]; without a model the
     * result is [A, B, C].
     */
    private void fillAreaName()
    {
        final String layerName = (String) this.layer.getSelectedItem();
        final AreaLayerModel al = this.layerMap.get(layerName);

        final WageCaller wageCaller = this.modelEnviroment.getAllCaller().getWageCaller();

        final Collection<String> ass = wageCaller.fetchAreaShortcutsFromHistoryAreaTour(layerName);
        List<String> areaNames = new ArrayList<>(ass);

        if(al != null)
        {
            // Shortcuts in the history that have no area object in the layer model are dropped
            // here.
            areaNames = StreamSupport.stream(al.iterableAreaObjects().spliterator(), false).filter(o -> ass.contains(o.getShortcut()) ? this.areaHelper.hasParcel(o, null) : false).map(o -> o.getShortcut()).collect(
                            Collectors.toList());
        }

        // The list is sorted in natural String order, which is case sensitive.
        Collections.sort(areaNames);

        this.area.setValues(areaNames);
    }

    /**
     * Called from SearchAction after a finished search, even with an empty list, so a subclass can
     * clear what it shows.
     */
    protected abstract void doSearchResult(List<HistoryAreaTourModel> models);

    private class SearchAction extends AbstractAction{

        private static final long serialVersionUID = 5074138350822686562L;

        @Override
        public void actionPerformed(final ActionEvent e)
        {
            // Null entries in the selection are skipped, and every other deliverer is sent as its
            // DTO proxy.
            final List<AreaDelivererModel> selectedDelivererModels = delivererSelector.getSelectedValues(true);
            final List<AreaDelivererDto> selectedDelivererDtos = new ArrayList<>(selectedDelivererModels.size());
            for(final AreaDelivererModel model : selectedDelivererModels)
            {
                if(model != null)
                {
                    selectedDelivererDtos.add((AreaDelivererDto) model.createProxy());
                }
            }

            final Date start = TimeUtil.normalize(startDate.getValue());
            // The time of day is moved to the end of the day so that the whole end day is
            // included; an end date of the 10th becomes the 10th at 23:59:59.
            final Date end = TimeUtil.setTime(endDate.getValue(), 23, 59, 59);
            final String selectedlayerName = (String) layer.getSelectedItem();
            final List<String> selectedAreaNames = area.getSelectedValues(true);
            final DeliveryRoundModel deliveryRound = AbstractWageSearchPane.this.deliveryRound.getSelectedItem();
            final DeliveryRoundDto deliveryRoundDto = deliveryRound == null ? null : (DeliveryRoundDto) deliveryRound.createProxy();

            // The branch is sent only as its id, or as null when no branch is selected.
            final Long branch = branchs.getSelectedItem() == null ? null : branchs.getSelectedItem().getId();
            final HistoryAreaTourSearchDto historyAreaTourSearchDto = new HistoryAreaTourSearchDto(selectedlayerName, selectedAreaNames, start, end, selectedDelivererDtos, deliveryRoundDto);
            historyAreaTourSearchDto.setBranch(branch);
            historyAreaTourSearchDto.setTrack(track.getElement());

            final Window w = SwingUtils.findWindowParent(AbstractWageSearchPane.this);
            final String s = ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search");
            // startAsynchronous submits the search with DEFAULT_LOAD and returns a token string;
            // getAsynchronousDto fetches the search result for a given token.
            final AbstractAsynchronousDialog<WageExportDto> dialog = new AbstractAsynchronousDialog<WageExportDto>(w, "", s, 2, true, modelEnviroment){

                private static final long serialVersionUID = 5159407949572794480L;

                @Override
                protected AsynchronousDto<WageExportDto> getAsynchronousDto(final String token)
                {
                    return getModelEnviroment().getAllCaller().getAsynchronousCaller().getSearchHistoryToursResult(token);
                }

                @Override
                protected String startAsynchronous()
                {
                    final Map<String, Object> paras = new HashMap<>();
                    paras.put("load", DEFAULT_LOAD);
                    return getModelEnviroment().getAllCaller().getAsynchronousCaller().searchHistoryTours(historyAreaTourSearchDto, paras);
                }
            };

            try
            {
                final Tupel<WageExportDto, Boolean> result = dialog.run();

                // Results are used only when the second element of the tuple is false; otherwise
                // nothing is shown and doSearchResult is not called.
                if(!result.getElement2())
                {
                    final Collection<HistoryAreaTourDto> dtos = result.getElement1().getDtos();
                    final List<HistoryAreaTourModel> hats = AbstractWageSearchPane.this.modelEnviroment.getAllCaller().convertDtosToModels(dtos);

                    // The "no tour found" message is only informative; doSearchResult still
                    // receives the empty list afterwards.
                    if(hats.isEmpty()){
                        JOptionPane.showMessageDialog(SwingUtils.findWindowOrInternalFrameParent(AbstractWageSearchPane.this),
                                ModelEnviroment.getMessageResolver().resolveMessage("gui.wage.foundNoTour"));
                    }

                    doSearchResult(hats);
                }
            }
            catch(final Exception ex)
            {
                // Any exception, including one thrown from doSearchResult, is shown in an error
                // dialog owned by the pane's window.
                final ExceptionMessageDialog d = new ExceptionMessageDialog(w, ex, null);
                d.setVisible(true);
            }
        }

    }

}
