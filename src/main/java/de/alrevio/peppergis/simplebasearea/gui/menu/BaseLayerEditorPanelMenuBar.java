/*
 * Builds the Swing menu bar of the base layer editor from whatever actions and filter menus a
 * BaseLayerMenuProvider offers, and puts a menu on the bar only when at least one entry went into
 * it. The constructor calls the initializers in a fixed order, and that order is the left-to-right
 * order of the menus: edit, view and search, then the filter pattern menus, then area marking,
 * point marking, cover, print, export and PMD. Write permission and the provider's mark type
 * decide whether the editing menus and entries appear. After construction the bar keeps the filter
 * menus and the delivery-round submenu, so the refresh, legend and dialog-closing methods can
 * forward to them, and createDeliveryPoiMenu can refill that submenu later.
 */
package de.alrevio.peppergis.simplebasearea.gui.menu;

import de.alrevio.peppergis.client.action.ChooseParcelsOnMapAction;
import de.alrevio.peppergis.client.action.ChoosePoiOnMapAction;
import de.alrevio.peppergis.client.action.search.CommonSearchAction;
import de.alrevio.peppergis.client.action.search.CommonSetSearchCoordinateAction;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.gui.renderer.area.AreaLayerRenderer;
import de.alrevio.peppergis.client.gui.subscription.SubscriptionLayerRenderer;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.model.area.AreaObjectModel;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.action.ShowAreaLayerAction;
import de.alrevio.util.geo.ImmutablePolygonKind;
import de.alrevio.util.geo.model.GeoObjectBucketsModel;
import de.alrevio.util.swing.MenuScroller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;

import org.ralsarix.swing.AbstractToggleAction;
import org.ralsarix.swing.ToggleAction;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;

/**
 * A JMenuBar whose content is fixed at construction, except for the delivery-round submenu, which
 * createDeliveryPoiMenu can rebuild in place.
 */
public class BaseLayerEditorPanelMenuBar extends JMenuBar {

    private static final long serialVersionUID = 1159077318864389908L;

    /**
     * Area filter menus keyed by their layer. The constructor puts in at most the main area
     * layer's menu. Lookups for any other layer fall back to the provider's single area filter
     * menu.
     */
    private Map<AreaLayerModel, AreaFilterPatternMenu> areaFilterPatternMenus;
    /**
     * These filter menus are taken from the provider at construction. Each is null when the
     * provider offers none, and the forwarding methods below expect the menu they use to be
     * present.
     */
    private SubscriptionFilterPatternMenu subscriptionFilterPatternMenu;
    private PoiFilterPatternMenu poiFilterPatternMenu;
    private ParcelFilterPatternMenu parcelFilterPatternMenu;
    private LetterFilterPatternMenu letterFilterPatternMenu;
    private CustomerFilterPatternMenu customerFilterPatternMenu;
    /**
     * Kept so the single area filter menu is requested from the provider each time it is needed,
     * instead of being stored here.
     */
    private BaseLayerMenuProvider baseLayerMenuProvider;

    /**
     * Delivery-round POI submenu. initializeViewMenu creates it and places it in the view menu,
     * and createDeliveryPoiMenu refills it without replacing it.
     */
    private JMenu deliveryPoiMenu;

    /**
     * Derives write permission from the user's context area-layer ids and takes the panel's model
     * environment, then builds a bar without the single area filter mode.
     */
    public BaseLayerEditorPanelMenuBar(final BaseLayerEditorPanel baseLayerEditorPanel) {
        this(baseLayerEditorPanel, BaseLayerEditorPanelMenuBar.isCanWrite(baseLayerEditorPanel), baseLayerEditorPanel
            .getModelEnviroment());
    }

    /**
     * The layer is writable only when the id of the panel's edit base layer is among the
     * area-layer ids that the user information returns for the panel's module context with the
     * flag true.
     */
    private static boolean isCanWrite(final BaseLayerEditorPanel baseLayerEditorPanel) {
        return ModelEnviroment.getUserInformation()
            .getContextAreaLayerIds(baseLayerEditorPanel.getModelEnviroment().getPeppergisModuleContext(), true)
            .contains(baseLayerEditorPanel.getEditBaseLayer().getId());
    }

    /**
     * Fixes singleAreaFilterMenu to false. The area filter is then the main area layer's menu or
     * nothing, and the layer entries in the view menu become SubAreaFilterPatternMenus.
     */
    private BaseLayerEditorPanelMenuBar(final BaseLayerMenuProvider baseLayerEditorPanel, final boolean canWrite, final ModelEnviroment modelEnviroment) {
        this(baseLayerEditorPanel, canWrite, modelEnviroment, false);
    }

    /**
     * @param singleAreaFilterMenu Einzelmenu
     */
    public BaseLayerEditorPanelMenuBar(final BaseLayerMenuProvider baseLayerEditorPanel, final boolean canWrite, final ModelEnviroment modelEnviroment,
        final boolean singleAreaFilterMenu) {
        // Builds every menu from the provider in one pass. With singleAreaFilterMenu true, the
        // provider's single area filter menu stands in when there is no main area layer, and layer
        // entries in the view menu become plain items instead of submenus.
        baseLayerMenuProvider = baseLayerEditorPanel;
        // Maps F10 in the window-wide input map to the key none, which has no action. This
        // overrides the look-and-feel binding, so F10 no longer moves focus into this menu bar.
        this.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
            "none");
        // Each initializer adds its menu to the bar as it runs, so this sequence is the on-screen
        // order; moving a call moves its menu.
        this.initializeEditMenu(baseLayerEditorPanel, canWrite);
        this.initializeViewMenu(baseLayerEditorPanel, modelEnviroment, singleAreaFilterMenu);
        this.initializeSearchMenu(baseLayerEditorPanel);
        final AreaLayerModel mainAreaLayer = baseLayerEditorPanel.getMainAreaLayer();
        // Assigned only after the edit, view and search menus exist; none of those initializers
        // reads this map.
        areaFilterPatternMenus = new HashMap<>();
        // The main area layer takes precedence: when it exists, the single area filter menu is not
        // added even if singleAreaFilterMenu is true.
        if (mainAreaLayer != null) {
            final AreaFilterPatternMenu areaFilterPatternMenu = new AreaFilterPatternMenu(modelEnviroment,
                baseLayerEditorPanel, mainAreaLayer);
            areaFilterPatternMenus.put(mainAreaLayer, areaFilterPatternMenu);
            this.add(areaFilterPatternMenu);
        } else if (singleAreaFilterMenu) {
            final AbstractAreaFilterPatternMenu areaFilterPatternMenu = baseLayerEditorPanel
                    .getSingleAreaFilterMenu();
            if (areaFilterPatternMenu != null) {
                this.add(areaFilterPatternMenu);
            }
        }
        // Each provider filter menu is stored even when it is null, and is added to the bar only
        // when present.
        subscriptionFilterPatternMenu = baseLayerEditorPanel.getSubscriptionFilterPatternMenu();
        if (subscriptionFilterPatternMenu != null) {
            this.add(subscriptionFilterPatternMenu);
        }
        poiFilterPatternMenu = baseLayerEditorPanel.getPoiFilterPatternMenu();
        if (poiFilterPatternMenu != null) {
            this.add(poiFilterPatternMenu);
        }
        parcelFilterPatternMenu = baseLayerEditorPanel.getParcelFilterPatternMenu();
        if (parcelFilterPatternMenu != null) {
            this.add(parcelFilterPatternMenu);
        }

        letterFilterPatternMenu = baseLayerEditorPanel.getLetterFilterPatternMenu();
        if (letterFilterPatternMenu != null) {
            this.add(letterFilterPatternMenu);
        }
        customerFilterPatternMenu = baseLayerEditorPanel.getCustomerFilterPatternMenu();
        if (customerFilterPatternMenu != null) {
            this.add(customerFilterPatternMenu);
        }

        // The marking, cover, print, export and PMD menus follow the filter menus. The
        // area-marking and cover menus also require write access.
        this.initializeMarkAreaMenu(baseLayerEditorPanel, canWrite);
        this.initializeMarkPointsMenu(baseLayerEditorPanel, canWrite);
        this.initializeCoverMenu(baseLayerEditorPanel, canWrite);
        this.initializePrintMenu(baseLayerEditorPanel);
        this.initializeExportMenu(baseLayerEditorPanel);
        this.initializePmdMenu(baseLayerEditorPanel);
    }

    /**
     * Adds the cover menu only for writable layers whose mark type is not NONE, and only when at
     * least one of the seven cover actions exists. addAction reports each non-null action, and
     * those results are OR-ed into added.
     */
    private void initializeCoverMenu(final BaseLayerMenuProvider baseLayerEditorPanel, final boolean canWrite) {
        final BaseLayerMenuProvider.MarkType markType = baseLayerEditorPanel.getMarkType();
        if (canWrite && markType != BaseLayerMenuProvider.MarkType.NONE) {
            final JMenu cover = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.cover.menu"));
            boolean added = false;
            added |= this.addAction(cover, baseLayerEditorPanel.getCreateCoverAction());
            added |= this.addAction(cover, baseLayerEditorPanel.getClearCoverAction());
            added |= this.addAction(cover, baseLayerEditorPanel.getCreateNewAreaFromCoverAction());
            added |= this.addAction(cover, baseLayerEditorPanel.getMarkCoveredParcelsAction());
            added |= this.addAction(cover, baseLayerEditorPanel.getMarkCoveredSubscriptionsAction());
            added |= this.addAction(cover, baseLayerEditorPanel.getSmoothAreaAction());
            added |= this.addAction(cover, baseLayerEditorPanel.getRemoveSmoothAction());
            if (added) {
                this.add(cover);
            }
        }
    }

    /**
     * Each PMD action is offered only when its property passes StringUtil.isTrue:
     * pmd.export.enabled guards the upload action and pmd.import.enabled guards the download
     * action. When neither passes, the menu is left out.
     */
    private void initializePmdMenu(final BaseLayerMenuProvider baseLayerEditorPanel) {
        final JMenu pmd = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.pmd.menu"));
        boolean added = false;
        final String exportEnabled = ModelEnviroment.getProperties().getProperty("pmd.export.enabled");
        if (StringUtil.isTrue(exportEnabled)) {
            added |= this.addAction(pmd, baseLayerEditorPanel.getUploadPmdAction());
        }
        final String importEnabled = ModelEnviroment.getProperties().getProperty("pmd.import.enabled");
        if (StringUtil.isTrue(importEnabled)) {
            added |= this.addAction(pmd, baseLayerEditorPanel.getDownloadPmdAction());
        }
        if (added) {
            this.add(pmd);
        }
    }

    /**
     * Builds the points menu in up to three groups divided by separators: the selection tools and
     * clear actions, the mark-mode radio items, and, when writable, the parcel add and remove
     * actions.
     */
    private void initializeMarkPointsMenu(final BaseLayerMenuProvider baseLayerEditorPanel, boolean canWrite) {
        final JMenu mark = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.points"));
        boolean added = false;
        final Action chooseAreaOnMap = baseLayerEditorPanel.getChooseAreaOnMapAction();
        if (chooseAreaOnMap != null) {
            mark.add(new JRadioButtonMenuItem(chooseAreaOnMap));
            added = true;
        }
        final BaseLayerMenuProvider.MarkType markType = baseLayerEditorPanel.getMarkType();
        // Narrows the parameter: parcel editing needs both write access and a mark type other than
        // NONE. The non-short-circuit & gives the same result as && here, because both operands
        // are plain booleans.
        canWrite = canWrite & markType != BaseLayerMenuProvider.MarkType.NONE;
        // The returned iterable must not be null. No ButtonGroup is created here, so these radio
        // items do not deselect one another by themselves.
        for (final ToggleAction action : baseLayerEditorPanel.getPointMarkerActions()) {
            mark.add(new JRadioButtonMenuItem(action));
            added = true;
        }
        added |= this.addAction(mark, baseLayerEditorPanel.getClearAreaSelectionAction());
        added |= this.addAction(mark, baseLayerEditorPanel.getClearParcelSelectionAction());
        added |= this.addAction(mark, baseLayerEditorPanel.getClearSubscriptionSelectionAction());
        added |= this.addAction(mark, baseLayerEditorPanel.getClearLetterSelectionAction());
        added |= this.addAction(mark, baseLayerEditorPanel.getClearCustomerSelectionAction());
        added |= this.addAction(mark, baseLayerEditorPanel.getClearObjectionSelectionAction());
        // Example: with only the clear-parcel action present, added is true, and a separator
        // follows that action before the mark modes.
        if (added) {
            mark.addSeparator();
        }
        // addedMode tracks the mode group alone, so the separator after it depends only on whether
        // a mode item exists.
        boolean addedMode = false;
        ToggleAction markAction = baseLayerEditorPanel.getSetPointMarkModeRectangleWithinAction();
        if (markAction != null) {
            mark.add(new JRadioButtonMenuItem(markAction));
            addedMode = true;
        }
        markAction = baseLayerEditorPanel.getSetPointMarkModeCircleWithinAction();
        if (markAction != null) {
            mark.add(new JRadioButtonMenuItem(markAction));
            addedMode = true;
        }
        markAction = baseLayerEditorPanel.getSetPointMarkModeFreehandWithinAction();
        if (markAction != null) {
            mark.add(new JRadioButtonMenuItem(markAction));
            addedMode = true;
        }
        // Mode items count toward showing the menu even when nothing came before them; in that
        // case no leading separator was added.
        added |= addedMode;
        if (canWrite) {
            // The flag is reused for the parcel group. A separator goes before that group only
            // when mode items precede it.
            if (addedMode) {
                mark.addSeparator();
            }
            addedMode = false;
            addedMode |= this.addAction(mark, baseLayerEditorPanel.getAddParcelsToAreaAction());
            addedMode |= this.addAction(mark, baseLayerEditorPanel.getRemoveParcelsToAreaAction());
            added |= addedMode;
        }
        if (added) {
            this.add(mark);
        }
    }

    /**
     * Shown only for writable layers with real freehand editing. Once that holds, the menu and its
     * separator are always added, whether or not any source layer or mark-set action exists,
     * because addAction's results are not used here.
     */
    private void initializeMarkAreaMenu(final BaseLayerMenuProvider baseLayerEditorPanel, final boolean canWrite) {
        if (canWrite && baseLayerEditorPanel.isRealFreehand()) {
            final JMenu mark = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.surface"));
            final List<? extends ToggleAction> chooseSourceBaseLayerActions = baseLayerEditorPanel
                    .getChooseSourceBaseLayerActions();
            // The list must not be null; each source base layer becomes a radio item.
            for (final ToggleAction action : chooseSourceBaseLayerActions) {
                mark.add(new JRadioButtonMenuItem(action));
            }
            mark.addSeparator();
            this.addAction(mark, baseLayerEditorPanel.getAddMarkSetAction());
            this.addAction(mark, baseLayerEditorPanel.getRemoveMarkSetAction());
            this.addAction(mark, baseLayerEditorPanel.getReplaceWithMarkSetAction());
            this.addAction(mark, baseLayerEditorPanel.getDropMarkAction());
            this.addAction(mark, baseLayerEditorPanel.getRemoveHoleAction());
            this.addAction(mark, baseLayerEditorPanel.getSplitFreeHandAction());
            this.add(mark);
        }
    }

    /**
     * The print menu appears when the provider offers at least one of its two print actions.
     */
    private void initializePrintMenu(final BaseLayerMenuProvider baseLayerEditorPanel) {
        final JMenu print = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.print"));
        boolean added = false;
        added |= this.addAction(print, baseLayerEditorPanel.getPrintCurrentWindowAction());
        added |= this.addAction(print, baseLayerEditorPanel.getPrintAreaObjectsAction());
        if (added) {
            this.add(print);
        }
    }

    /**
     * Collects the search actions in two groups divided by a separator. The coordinate actions
     * depend on the search action being a CommonSearchAction, because only then is the provider
     * asked for the matching set-coordinate action.
     */
    private void initializeSearchMenu(final BaseLayerMenuProvider baseLayerEditorPanel) {
        final JMenu search = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.search"));
        boolean added = false;
        final Action searchAction = baseLayerEditorPanel.getSearchActionMenu();
        added |= this.addAction(search, searchAction);
        added |= this.addAction(search, baseLayerEditorPanel.getSearchAreaAction());
        added |= this.addAction(search, baseLayerEditorPanel.getSubscriptionSearchAction());
        added |= this.addAction(search, baseLayerEditorPanel.getPoiSearchAction());
        final Action circleSearchingAction = baseLayerEditorPanel.getCircleSearchingAction();
        CommonSetSearchCoordinateAction commonSetSearchCoordinateAction = null;
        if (searchAction instanceof CommonSearchAction) {
            final CommonSearchAction commonSearchAction = (CommonSearchAction) searchAction;
            commonSetSearchCoordinateAction = baseLayerEditorPanel
                    .getCommonSetSearchCoordinateAction(commonSearchAction);
        }
        // When both actions exist they are added directly, so each becomes a plain item even if it
        // is a ToggleAction. When only one exists, addAction is used, and a ToggleAction then gets
        // a check box.
        if (circleSearchingAction != null && commonSetSearchCoordinateAction != null) {
            search.add(commonSetSearchCoordinateAction);
            search.add(circleSearchingAction);
            added = true;
        } else {
            added |= this.addAction(search, commonSetSearchCoordinateAction);
            added |= this.addAction(search, circleSearchingAction);
        }
        // Example: with only the area search present, added is true, and the separator divides
        // that entry from the centering entry below.
        if (added) {
            search.addSeparator();
        }
        added |= this.addAction(search, baseLayerEditorPanel.getCenterSelectedAreaObjectsAction());
        // The remove-coordinate entry is added for any non-null search action. It only has an
        // effect when that action is a CommonSearchAction; for any other action, clicking it does
        // nothing.
        if (searchAction != null) {
            search.add(new AbstractAction(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.default.searchAddress.removeCoordinate")) {

                private static final long serialVersionUID = 146427223919594767L;

                @Override
                public void actionPerformed(final ActionEvent e) {
                    if (searchAction instanceof CommonSearchAction) {
                        ((CommonSearchAction) searchAction).clearCoordinate();
                    }
                }

            });
            added = true;
        }
        if (added) {
            this.add(search);
        }
    }

    /**
     * The export menu appears only when the selected-area export or the legend export is offered.
     */
    private void initializeExportMenu(final BaseLayerMenuProvider baseLayerEditorPanel) {
        final JMenu export = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.export"));
        boolean added = false;
        added |= this.addAction(export, baseLayerEditorPanel.getExportSelectedAreaAction());
        added |= this.addAction(export, baseLayerEditorPanel.getExportLegendAction());
        if (added) {
            this.add(export);
        }
    }

    /**
     * Assembles the view menu from the visibility toggles, then adds the area layer entries after
     * a separator, and installs a scroller when the result grows long. The number of entries
     * before the layer list is kept in regularCount for the scroller.
     */
    private void initializeViewMenu(final BaseLayerMenuProvider baseLayerEditorPanel, final ModelEnviroment modelEnviroment,
            final boolean singleAreaFilterMenu) {
        final JMenu viewMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.view"));
        boolean added = false;
        final ChoosePoiOnMapAction showPoi = baseLayerEditorPanel.getShowPoiAction();
        // The POI submenu holds check boxes for the four deliverer location kinds that the
        // ChoosePoiOnMapAction exposes.
        if (showPoi != null) {
            final JMenu poiMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.poi.delivererLocation"));
            poiMenu.add(new JCheckBoxMenuItem(showPoi.getMainDelivererLocationAction()));
            poiMenu.add(new JCheckBoxMenuItem(showPoi.getBranchDelivererLocationAction()));
            poiMenu.add(new JCheckBoxMenuItem(showPoi.getDelivererDelivererLocationAction()));
            poiMenu.add(new JCheckBoxMenuItem(showPoi.getAreaDelivererDelivererLocationAction()));
            viewMenu.add(poiMenu);
            added = true;
        }

        // Menü-Eintrag für die POIs der Zustellbereiche
        final String deliveryPoiString = ModelEnviroment.getMessageResolver().resolveMessage("messages.poi.pois")
            + " " + ModelEnviroment.getMessageResolver().resolveMessage("messages.areaadministration.deliveryround");
        // The delivery submenu is created and added to the view menu unconditionally, and it is
        // stored in the field before filling, because createDeliveryPoiMenu works only on the
        // field. If it stays empty, it remains in the menu disabled.
        deliveryPoiMenu = new JMenu(deliveryPoiString);
        viewMenu.add(deliveryPoiMenu);
        added |= createDeliveryPoiMenu(baseLayerEditorPanel);

        final JMenu parcelSubMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.parcels"));
        boolean parcelSubAdded = false;
        final ToggleAction showParcel = baseLayerEditorPanel.getShowParcelAction();
        final ToggleAction showVirtualParcel = baseLayerEditorPanel.getShowVirtualParcelAction();
        final ToggleAction showAllParcel = baseLayerEditorPanel.getShowAllParcelAction();
        final ToggleAction showParcelSpecificArea = baseLayerEditorPanel.getShowParcelLocationSpecificArea();

        // These items start as null and are assigned conditionally, so they are not effectively
        // final. The f-prefixed copies below let the anonymous listeners capture them.
        JCheckBoxMenuItem showAllParcelItem = null;
        JCheckBoxMenuItem showParcelItem = null;
        JCheckBoxMenuItem showVirtualParcelItem = null;
        JCheckBoxMenuItem showParcelSpecificAreaItem = null;
        if (showAllParcel != null) {
            showAllParcelItem = new JCheckBoxMenuItem(showAllParcel);
            parcelSubMenu.add(showAllParcelItem);
            parcelSubAdded = true;
        }
        if (showParcel != null) {
            showParcelItem = new JCheckBoxMenuItem(showParcel);
            parcelSubMenu.add(showParcelItem);
            parcelSubAdded = true;
        }

        if (showVirtualParcel != null) {
            showVirtualParcelItem = new JCheckBoxMenuItem(showVirtualParcel);
            parcelSubMenu.add(showVirtualParcelItem);
            parcelSubAdded = true;
        }
        if (showParcelSpecificArea != null) {
            showParcelSpecificAreaItem = new JCheckBoxMenuItem(showParcelSpecificArea);
            parcelSubMenu.add(showParcelSpecificAreaItem);
            parcelSubAdded = true;
        }
        final JCheckBoxMenuItem fShowAllParcelItem = showAllParcelItem;
        final JCheckBoxMenuItem fShowParcelItem = showParcelItem;
        final JCheckBoxMenuItem fShowVirtualParcelItem = showVirtualParcelItem;
        final JCheckBoxMenuItem fShowParcelSpecificAreaItem = showParcelSpecificAreaItem;

        // The four parcel views are made mutually exclusive: clicking one clears the other three,
        // both the menu item and its ToggleAction, so the actions and the check marks agree.
        if (showParcelItem != null) {
            showParcelItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    // A non-null item means its action was non-null, so the action call needs no
                    // separate check.
                    if (fShowVirtualParcelItem != null) {
                        fShowVirtualParcelItem.setSelected(false);
                        showVirtualParcel.setSelected(false);
                    }
                    if (fShowAllParcelItem != null) {
                        fShowAllParcelItem.setSelected(false);
                        showAllParcel.setSelected(false);
                    }
                    if (fShowParcelSpecificAreaItem != null) {
                        fShowParcelSpecificAreaItem.setSelected(false);
                        showParcelSpecificArea.setSelected(false);
                    }
                }
            });
        }

        if (showVirtualParcelItem != null) {
            // Example: clicking the virtual parcel item while all parcels is checked clears the
            // all-parcel item and calls setSelected(false) on showAllParcel, and likewise for the
            // plain and location-specific parcel views.
            showVirtualParcelItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    if (fShowParcelItem != null) {
                        fShowParcelItem.setSelected(false);
                        showParcel.setSelected(false);
                    }
                    if (fShowAllParcelItem != null) {
                        fShowAllParcelItem.setSelected(false);
                        showAllParcel.setSelected(false);
                    }
                    if (fShowParcelSpecificAreaItem != null) {
                        fShowParcelSpecificAreaItem.setSelected(false);
                        showParcelSpecificArea.setSelected(false);
                    }

                }
            });
        }
        if (showAllParcelItem != null) {
            showAllParcelItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    if (fShowParcelItem != null) {
                        fShowParcelItem.setSelected(false);
                        showParcel.setSelected(false);
                    }
                    if (fShowVirtualParcelItem != null) {
                        fShowVirtualParcelItem.setSelected(false);
                        showVirtualParcel.setSelected(false);
                    }
                    if (fShowParcelSpecificAreaItem != null) {
                        fShowParcelSpecificAreaItem.setSelected(false);
                        showParcelSpecificArea.setSelected(false);
                    }

                }
            });
        }
        if (showParcelSpecificAreaItem != null) {
            showParcelSpecificAreaItem.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(final ActionEvent e) {
                    if (fShowParcelItem != null) {
                        fShowParcelItem.setSelected(false);
                        showParcel.setSelected(false);
                    }
                    if (fShowVirtualParcelItem != null) {
                        fShowVirtualParcelItem.setSelected(false);
                        showVirtualParcel.setSelected(false);
                    }
                    if (fShowAllParcelItem != null) {
                        fShowAllParcelItem.setSelected(false);
                        showAllParcel.setSelected(false);
                    }

                }
            });
        }

        // The parcel submenu is added only when at least one of the four parcel toggles exists.
        if (parcelSubAdded) {
            viewMenu.add(parcelSubMenu);
            added = true;
        }

        // The subscription submenu is built only when the provider asks for it.
        if (baseLayerEditorPanel.isShowSubscriptionMenu()) {
            final JMenu subscriptionSubMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.subscription.subscriptions"));
            boolean subscriptionAdded = false;

            final ToggleAction showSubscription = baseLayerEditorPanel.getShowSubscriptionAction();
            if (showSubscription != null) {
                // Turning the subscription view on also selects each source-base-layer action that
                // is a SubscriptionLayerRenderer, so the subscription layer becomes a source as
                // well. The listener never vetoes. The new value is compared by identity with
                // Boolean.TRUE.
                showSubscription.addVetoableChangeListener(new VetoableChangeListener() {

                    @Override
                    public void vetoableChange(final PropertyChangeEvent event) throws PropertyVetoException {
                        if (event.getNewValue() == Boolean.TRUE) {
                            for (final ToggleAction action : baseLayerEditorPanel.getChooseSourceBaseLayerActions()) {
                                if (action instanceof SubscriptionLayerRenderer) {
                                    action.setSelected(true);
                                }
                            }
                        }

                    }
                });
                subscriptionSubMenu.add(new JCheckBoxMenuItem(showSubscription));
                subscriptionAdded = true;
            }
            final ToggleAction showActiveSubscription = baseLayerEditorPanel.getShowActiveSubscriptionAction();
            if (showActiveSubscription != null) {
                // Same linkage as for all subscriptions: showing the active subscriptions selects
                // the subscription source layer.
                showActiveSubscription.addVetoableChangeListener(new VetoableChangeListener() {

                    @Override
                    public void vetoableChange(final PropertyChangeEvent event) throws PropertyVetoException {
                        if (event.getNewValue() == Boolean.TRUE) {
                            for (final ToggleAction action : baseLayerEditorPanel.getChooseSourceBaseLayerActions()) {
                                if (action instanceof SubscriptionLayerRenderer) {
                                    action.setSelected(true);
                                }
                            }
                        }
                    }
                });
                subscriptionSubMenu.add(new JCheckBoxMenuItem(showActiveSubscription));
                subscriptionAdded = true;
            }
            final ToggleAction showInactiveSubscription = baseLayerEditorPanel.getShowInactiveSubscriptionAction();
            if (showInactiveSubscription != null) {
                // Same linkage for the inactive subscriptions.
                showInactiveSubscription.addVetoableChangeListener(new VetoableChangeListener() {

                    @Override
                    public void vetoableChange(final PropertyChangeEvent event) throws PropertyVetoException {
                        if (event.getNewValue() == Boolean.TRUE) {
                            for (final ToggleAction action : baseLayerEditorPanel.getChooseSourceBaseLayerActions()) {
                                if (action instanceof SubscriptionLayerRenderer) {
                                    action.setSelected(true);
                                }
                            }
                        }
                    }
                });
                subscriptionSubMenu.add(new JCheckBoxMenuItem(showInactiveSubscription));
                subscriptionAdded = true;
            }
            // The submenu counts toward the view menu only when at least one of its three toggles
            // exists.
            if (subscriptionAdded) {
                viewMenu.add(subscriptionSubMenu);
                added = true;
            }
        }

        final Action showCustomerAction = baseLayerEditorPanel.getShowCustomerAction();
        final Action showCustomerMainAction = baseLayerEditorPanel.getCustomerShowMainAction();

        // A single customer submenu holds whichever of the two customer toggles exist, with main
        // customers first.
        if (showCustomerAction != null || showCustomerMainAction != null) {
            final JMenu customerMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage(
                "messages.customer.customers"));
            if (showCustomerMainAction != null) {
                customerMenu.add(new JCheckBoxMenuItem(showCustomerMainAction));
            }
            if (showCustomerAction != null) {
                customerMenu.add(new JCheckBoxMenuItem(showCustomerAction));
            }
            viewMenu.add(customerMenu);
            added = true;
        }
        final Action showLetterAction = baseLayerEditorPanel.getShowLetterAction();
        if (showLetterAction != null) {
            viewMenu.add(new JCheckBoxMenuItem(showLetterAction));
            added = true;
        }
        final Action showObjectionAction = baseLayerEditorPanel.getShowObjectionAction();
        if (showObjectionAction != null) {
            viewMenu.add(new JCheckBoxMenuItem(showObjectionAction));
            added = true;
        }
        final Action showPinDialogAction = baseLayerEditorPanel.getShowPinDialogAction();
        if (showPinDialogAction != null) {
            viewMenu.add(new JCheckBoxMenuItem(showPinDialogAction));
            added = true;
        }

        // The route action is added as a plain item, not as a check box.
        final Action routeAction = baseLayerEditorPanel.getRouteAction();
        if (routeAction != null) {
            viewMenu.add(routeAction);
            added = true;
        }

        // The additional renderer toggles become radio items without a ButtonGroup. An empty array
        // adds nothing and leaves added unchanged.
        final ToggleAction[] additonalRendererToggleActions = baseLayerEditorPanel.getAdditionalRendererToggleActions();
        if (additonalRendererToggleActions != null) {
            for (final ToggleAction toggleAction : additonalRendererToggleActions) {
                viewMenu.add(new JRadioButtonMenuItem(toggleAction));
            }
            added |= additonalRendererToggleActions.length > 0;
        }

        final Action showAreaLayerConfigurationDialogAction = baseLayerEditorPanel
                .getShowAreaLayerConfigurationDialogAction();
        if (showAreaLayerConfigurationDialogAction != null) {
            viewMenu.add(showAreaLayerConfigurationDialogAction);
            added = true;
        }

        // Counted before the separator and the layer entries, so it covers only the regular view
        // items. For example, eight regular items give regularCount 8 even after a separator and
        // twenty layers are added.
        final int regularCount = viewMenu.getItemCount();

        // The map must not be null. An empty map adds neither a separator nor any layer entries.
        final Map<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> showLayerActions = baseLayerEditorPanel
                .getShowLayerActions();
        if (!showLayerActions.isEmpty()) {
            // The separator is added only when regular items precede the layer list.
            if (added) {
                viewMenu.addSeparator();
            }
            // A missing property becomes an empty string, which selects the flat layout below.
            // Only the value initialletter, in any letter case, groups the layers by their
            // initial.
            final String style = StringUtil.nullToEmpty(ModelEnviroment.getProperties().getProperty(
                "baseLayerEditor.layerMenuStyle"));
            if (style.equalsIgnoreCase("initialletter")) {
                // Insertion order keeps the groups in the order in which each group's first layer
                // appears in showLayerActions.
                final Map<String, JMenu> menuMap = new LinkedHashMap<String, JMenu>();
                for (final Map.Entry<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> entry : showLayerActions
                        .entrySet()) {
                    final AreaLayerModel areaLayer = entry.getKey();
                    // Example: display names " Nord", "Ost", "neu" and a blank name yield the
                    // groups N, O, n and ?. The name is trimmed first, blank names map to ?, and
                    // the keys keep their case.
                    String capital = areaLayer.getDisplayname().trim();
                    capital = StringUtil.isBlank(capital) ? "?" : capital.substring(0, 1);
                    JMenu menu = menuMap.get(capital);
                    if (menu == null) {
                        menu = new JMenu(capital);
                        menuMap.put(capital, menu);
                    }
                    final ShowAreaLayerAction showLayerAction = entry.getValue().getElement1();
                    // In single mode the layer's show action is added directly into its letter
                    // group; otherwise each layer gets its own SubAreaFilterPatternMenu.
                    if (singleAreaFilterMenu) {
                        menu.add(showLayerAction);
                    } else {
                        final SubAreaFilterPatternMenu subAreaFilterPatternMenu = new SubAreaFilterPatternMenu(
                                modelEnviroment, baseLayerEditorPanel, areaLayer, showLayerAction);
                        menu.add(subAreaFilterPatternMenu);
                    }

                }
                // Letter groups are appended only after every layer has been sorted into one.
                for (final JMenu menu : menuMap.values()) {
                    viewMenu.add(menu);
                }
            } else {
                for (final Map.Entry<AreaLayerModel, Tripel<ShowAreaLayerAction, AreaLayerRenderer, ? extends GeoObjectBucketsModel<AreaObjectModel, ImmutablePolygonKind>>> entry : showLayerActions
                        .entrySet()) {
                    final ShowAreaLayerAction showLayerAction = entry.getValue().getElement1();
                    if (singleAreaFilterMenu) {
                        // Single mode uses an unchecked check box labelled with the action's Name
                        // value instead of binding the action to the item. The check mark is
                        // therefore kept by the item, and every click is forwarded to the action.
                        final JCheckBoxMenuItem checkBox = new JCheckBoxMenuItem((String) showLayerAction
                                .getValue("Name"), false);
                        checkBox.addActionListener(new ActionListener() {

                            @Override
                            public void actionPerformed(final ActionEvent e) {
                                showLayerAction.actionPerformed(e);

                            }
                        });
                        viewMenu.add(checkBox);
                    } else {
                        final SubAreaFilterPatternMenu subAreaFilterPatternMenu = new SubAreaFilterPatternMenu(
                                modelEnviroment, baseLayerEditorPanel, entry.getKey(), showLayerAction);
                        viewMenu.add(subAreaFilterPatternMenu);
                    }

                }

            }
            added = true;
        }
        // ab mehr als 25 Einträgen - Scrollen
        if (viewMenu.getItemCount() > 25) {
            // Example: 8 regular items, a separator and 20 layers make 29 items, which is above
            // 25, so the scroller is installed with the arguments 20, 1, regularCount 8 and 0.
            MenuScroller.setScrollerFor(viewMenu, 20, 1, regularCount, 0);
        }
        // The view menu is left out when neither regular items nor layer entries were added. The
        // delivery submenu alone counts only when createDeliveryPoiMenu reported it.
        if (added) {
            this.add(viewMenu);
        }
    }

    /**
     * Create the Zustellbereich Menu
     */
    public boolean createDeliveryPoiMenu(final BaseLayerMenuProvider baseLayerEditorPanel) {
        // Rebuilds the delivery-round submenu from the provider's static parcel action. It empties
        // and disables the menu first, so repeated calls do not duplicate items, then adds one
        // check box per delivery round and enables the menu only when there was at least one
        // round. Returns true whenever the static action exists, even with no rounds, and returns
        // false before initializeViewMenu has created the submenu.
        boolean added = false;

        if (deliveryPoiMenu != null) {
            deliveryPoiMenu.removeAll();
            deliveryPoiMenu.setEnabled(false);
            final ChooseParcelsOnMapAction showParcelsStatic = baseLayerEditorPanel.getShowParcelsStaticAction();
            if (showParcelsStatic != null) {

                final List<ToggleAction> deliveryRoundActions = showParcelsStatic.getDeliveryRoundActions();
                for (final ToggleAction toggle : deliveryRoundActions) {
                    deliveryPoiMenu.add(new JCheckBoxMenuItem(toggle));
                }
                deliveryPoiMenu.setEnabled(!deliveryRoundActions.isEmpty());
                added = true;

            }
        }
        return added;
    }

    /**
     * Writable layers get three groups, each followed by a separator: save, undo, redo and revert;
     * copy and insert; the create, discriminator-dependent and delete actions. Read-only layers
     * get only the add-clipboard-selection action. In both cases the toggles for edit layer, ruler
     * and overlap reduction follow, then any additional actions.
     */
    private void initializeEditMenu(final BaseLayerMenuProvider baseLayerEditorPanel, final boolean canWrite) {
        final JMenu editMenu = new JMenu(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.edit"));
        boolean added = false;
        if (canWrite) {
            added |= this.addAction(editMenu, baseLayerEditorPanel.getSaveAction());
            added |= this.addAction(editMenu, baseLayerEditorPanel.getUndoAction());
            added |= this.addAction(editMenu, baseLayerEditorPanel.getRedoAction());
            added |= this.addAction(editMenu, baseLayerEditorPanel.getRevertAction());
            if (added) {
                editMenu.addSeparator();
            }
            boolean addedGroup = false;
            addedGroup |= this.addAction(editMenu, baseLayerEditorPanel.getCopyAreaAction());
            addedGroup |= this.addAction(editMenu, baseLayerEditorPanel.getInsertAreaAction());
            if (addedGroup) {
                editMenu.addSeparator();
            }
            // Each group's flag is folded into added after its separator and then reset, so the
            // next group's separator depends only on that group's own entries.
            added |= addedGroup;
            addedGroup = false;
            addedGroup |= this.addAction(editMenu, baseLayerEditorPanel.getCreateNewAreaAction());
            final Action createStopAction = baseLayerEditorPanel.getCreateNewStopAction();
            if (createStopAction != null) {
                addedGroup |= this.addAction(editMenu, createStopAction);
            }

            // A null array is skipped, and addAction skips any null elements.
            final Action[] discriminatorDependentActions = baseLayerEditorPanel.getDiscriminatorDependentActions();
            if (discriminatorDependentActions != null) {
                for (final Action action : discriminatorDependentActions) {
                    addedGroup |= this.addAction(editMenu, action);
                }
            }
            addedGroup |= this.addAction(editMenu, baseLayerEditorPanel.getDeleteCurrentAreaAction());
            if (addedGroup) {
                editMenu.addSeparator();
            }
            added |= addedGroup;
        } else {
            added |= this.addAction(editMenu, baseLayerEditorPanel.getAddClipboardSelectionAction(true));
            if (added) {
                editMenu.addSeparator();
            }
        }
        final Action chooseEditLayer = baseLayerEditorPanel.getChooseEditLayerAction();
        if (chooseEditLayer != null) {
            editMenu.add(new JCheckBoxMenuItem(chooseEditLayer));
            added = true;
        }
        final Action rulerRenderer = baseLayerEditorPanel.getRulerRenderer();
        if (rulerRenderer != null) {
            editMenu.add(new JCheckBoxMenuItem(rulerRenderer));
            added = true;
        }
        final ToggleAction reduceOverlappingsAction = baseLayerEditorPanel.getReduceOverlappingsAction();
        if (reduceOverlappingsAction != null) {
            editMenu.add(new JCheckBoxMenuItem(reduceOverlappingsAction));
            added = true;
        }
        // This array must not be null, unlike the discriminator-dependent array above.
        final Action[] additionalEditActions = baseLayerEditorPanel.getAdditionalEditActions();
        for (final Action additionalEditAction : additionalEditActions) {
            added |= this.addAction(editMenu, additionalEditAction);
        }
        if (added) {
            this.add(editMenu);
        }
    }

    /**
     * Refreshes the stored area filter menus and then the single area filter menu, which is
     * fetched from the provider at call time and may be null.
     */
    public void refreshAreaFilterPatternMenu() {
        for (final AreaFilterPatternMenu menu : areaFilterPatternMenus.values()) {
            menu.refreshAreaFilterPatternMenu();
        }
        final AbstractAreaFilterPatternMenu menu = baseLayerMenuProvider.getSingleAreaFilterMenu();
        if (menu != null) {
            menu.refreshAreaFilterPatternMenu();
        }
    }

    /**
     * Expects the provider to have supplied a subscription filter menu at construction; the POI,
     * letter, customer and parcel forwarders below expect the same of their menus.
     */
    public void refreshSubscriptionFilterPatternMenu() {
        subscriptionFilterPatternMenu.refreshSubscriptionFilterPatternMenu();
    }

    public void refreshPoiFilterPatternMenu() {
        poiFilterPatternMenu.refreshPoiFilterPatternMenu();
    }

    /**
     * Notifies the menu stored for this layer, if there is one, and also notifies the single area
     * filter menu whatever the layer, so both kinds learn that the legend dialog is closing.
     */
    public void areaFilterLegendDialogClosing(final AreaLayerModel areaLayerModel) {
        final AreaFilterPatternMenu areaFilterPatternMenu = areaFilterPatternMenus.get(areaLayerModel);
        if (areaFilterPatternMenu != null) {
            areaFilterPatternMenu.areaFilterLegendDialogClosing();
        }
        final AbstractAreaFilterPatternMenu singleMenu = baseLayerMenuProvider.getSingleAreaFilterMenu();
        if (singleMenu != null) {
            singleMenu.areaFilterLegendDialogClosing();
        }
    }

    public void subscriptionFilterLegendDialogClosing() {
        subscriptionFilterPatternMenu.subscriptionFilterLegendDialogClosing();
    }

    public void letterFilterLegendDialogClosing() {
        letterFilterPatternMenu.letterFilterLegendDialogClosing();
    }

    public void poiFilterLegendDialogClosing() {
        poiFilterPatternMenu.poiFilterLegendDialogClosing();
    }

    public void customerFilterLegendDialogClosing() {
        customerFilterPatternMenu.customerFilterLegendDialogClosing();
    }

    /**
     * Returns the stored menu for the layer, or else the provider's single area filter menu, which
     * may be null.
     */
    protected JMenu getFilterAreaPatternMenu(final AreaLayerModel areaLayerModel) {
        final JMenu menu = areaFilterPatternMenus.get(areaLayerModel);
        if (menu != null) {
            return menu;
        }
        return baseLayerMenuProvider.getSingleAreaFilterMenu();
    }

    protected JMenu getFilterSubscriptionPatternMenu() {
        return subscriptionFilterPatternMenu;
    }

    protected JMenu getFilterPoiPatternMenu() {
        return poiFilterPatternMenu;
    }

    /**
     * Uses the same fallback as getFilterAreaPatternMenu and returns null when neither menu
     * exists.
     */
    public AbstractToggleAction getShowAreaLegend(final AreaLayerModel areaLayerModel) {
        final AreaFilterPatternMenu areaFilterPatternMenu = areaFilterPatternMenus.get(areaLayerModel);
        if (areaFilterPatternMenu != null) {
            return areaFilterPatternMenu.getShowAreaLegend();
        }
        final AbstractAreaFilterPatternMenu menu = baseLayerMenuProvider.getSingleAreaFilterMenu();
        return menu == null ? null : menu.getShowAreaLegend();
    }

    public AbstractToggleAction getShowPoiLegend() {
        return poiFilterPatternMenu.getShowPoiLegend();
    }

    public AbstractToggleAction getShowSubscriptionLegend() {
        return subscriptionFilterPatternMenu.getShowSubscriptionLegend();
    }

    public void refreshParcelFilterPatternMenu() {
        parcelFilterPatternMenu.refreshParcelFilterPatternMenu();
    }

    public void parcelFilterLegendDialogClosing() {
        parcelFilterPatternMenu.parcelFilterLegendDialogClosing();
    }

    /**
     * Reports whether an entry was added, so callers can OR the results and skip empty menus. A
     * ToggleAction gets a check box so its selected state shows; other actions get a plain item. A
     * null action adds nothing and returns false.
     */
    private boolean addAction(final JMenu menu, final Action action) {
        if (action != null) {
            if (action instanceof ToggleAction) {
                menu.add(new JCheckBoxMenuItem(action));
            } else {
                menu.add(action);
            }
            return true;
        }
        return false;

    }
}
