/*
 * Hosts the base layer editor as a desktop internal frame. The constructors pack their parameters
 * into a ConstructorArgs object for the abstract editor frame. createEditorPanel turns that object
 * into a BaseLayerEditorPanel bound to the MARKET_1 module, sets the window title and registers
 * the panel as a listener for this frame's events. Toolbar, menu bar and application messages are
 * all passed on to that panel. Closing goes through the superclass only while the panel has no
 * handler from getFreyHandler().
 */
package de.alrevio.peppergis.client.swing.baselayer;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.event.ApplicationMessage;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.client.swing.AbstractEditorInternalFrame;
import de.alrevio.peppergis.client.swing.PepperGisDesktopApplication;
import de.alrevio.peppergis.simplebasearea.BaseLayerEditorPanel;
import de.alrevio.peppergis.simplebasearea.gui.menu.BaseLayerEditorPanelMenuBar;
import de.alrevio.peppergis.type.user.PeppergisModule;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.swing.JToolBar;

import org.ralsarix.swing.InternalFrame;
import org.ralsarix.util.NameGenerator;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Holder;

public class BaseLayerEditorInternalFrame extends
        AbstractEditorInternalFrame<BaseLayerEditorInternalFrame.ConstructorArgs, BaseLayerEditorPanel> {

    private static final long serialVersionUID = 5949310542605651236L;


    private static Holder<Integer> windowCount = new Holder<Integer>(0);

    /**
     * Groups the editor settings into the single argument object that the superclass constructor
     * takes; createEditorPanel reads its fields directly. A null date and a null
     * areaObjectIdsNotToShow are both passed through unchanged.
     */
    public static class ConstructorArgs {
        private Long layerId;
        private Date date;
        private Long[] sourceIds;
        private Set<Long> areaObjectIdsNotToShow;
        private boolean centerShowingAreas;
        private boolean selectShowingAreas;
        private String titleAddOn;

        public ConstructorArgs(Long layerId, Date date, Long[] sourceIds, Set<Long> areaObjectIdsNotToShow, boolean centerShowingAreas, boolean selectShowingAreas, String titleAddOn) {
            super();
            this.layerId = layerId;
            this.date = date;
            this.sourceIds = sourceIds;
            this.areaObjectIdsNotToShow = areaObjectIdsNotToShow;
            this.centerShowingAreas = centerShowingAreas;
            this.selectShowingAreas = selectShowingAreas;
            this.titleAddOn = titleAddOn;
        }

    }

    private BaseLayerEditorPanelMenuBar baseLayerEditorPanelMenuBar;

    /**
     * Opens the editor without a date by forwarding null to the full constructor; sourceIds may be
     * empty, and the opener actions pass a zero-length array.
     */
    public BaseLayerEditorInternalFrame(PepperGisDesktopApplication application, Long layerId, 
            Set<Long> areaObjectsNotToShow, boolean centerShowingAreas, boolean selectShowingAreas,
            String titleAddOn, Long... sourceIds) throws IOException {
        this(application, layerId, null, areaObjectsNotToShow, centerShowingAreas, selectShowingAreas, titleAddOn, sourceIds);
    }

    public BaseLayerEditorInternalFrame(PepperGisDesktopApplication application, Long layerId, Date date,
            Set<Long> areaObjectsNotToShow, boolean centerShowingAreas, boolean selectShowingAreas, 
            String titleAddOn, Long... sourceIds) throws IOException {
        // The fixed "BaseLayer Editor" text and the three true flags go to the superclass;
        // createEditorPanel sets its own title via setTitle.
        super(application, new ConstructorArgs(layerId, date, sourceIds, areaObjectsNotToShow, centerShowingAreas, selectShowingAreas, titleAddOn),
                "BaseLayer Editor", true, true, true);
    }

    @Override
    protected void extendToolBar(JToolBar toolBar) {
        panel.extendToolBar(toolBar);
    }

    @Override
    protected BaseLayerEditorPanel createEditorPanel(ConstructorArgs constructorArgs) {

        BaseLayerEditorPanel baseLayerEditorPanel = new BaseLayerEditorPanel(constructorArgs.layerId, constructorArgs.date, constructorArgs.areaObjectIdsNotToShow, constructorArgs.centerShowingAreas, constructorArgs.selectShowingAreas, this, new PeppergisModuleContext(EnumSet.of(PeppergisModule.MARKET_1)),
                constructorArgs.sourceIds);

        List<AreaLayerModel> layerList = Arrays.asList(baseLayerEditorPanel.getEditBaseLayer());
        // The title is the resolved area editor message, a dash, then the display names of the
        // edited layers joined by commas, with a null name shown as empty; for one layer named
        // Roads this gives "<editor message> - Roads".
        String title = ModelEnviroment.getMessageResolver().resolveMessage("messages.area.areaEditor") + " - " + StringUtil.implode(layerList, ", ", new NameGenerator<AreaLayerModel>() {
            @Override
            public String getName(AreaLayerModel t) {
                return StringUtil.nullToEmpty(t.getDisplayname());
            }

        });
        String titleAddOn = constructorArgs.titleAddOn;
        // A null add-on leaves the title as is; otherwise it is appended after another dash, for
        // example "<editor message> - Roads - <add-on>".
        if(titleAddOn != null) {
            title = title+" - "+titleAddOn;
        }
        setTitle(title);
        // Registering the panel lets it receive this frame's internal frame events.
        addInternalFrameListener(baseLayerEditorPanel);
        return baseLayerEditorPanel;

    }

    @Override
    protected BaseLayerEditorPanelMenuBar createMenuBar() {
        // Reads the menu bar from panel, so the editor panel must already be set when this is
        // called; the result is also kept in a field.
        baseLayerEditorPanelMenuBar = panel.getMenuBar();
        return baseLayerEditorPanelMenuBar;
    }

    @Override
    public boolean consumeApplicationMessage(ApplicationMessage<?> message) {
        // Each message goes to the superclass handling first and then to the editor panel; the
        // result is always true whatever either of them does.
        super.consumeApplicationMessage(message);
        getEditorPanel().consumeApplicationMessage(message);
        return true;
    }

    @Override
    public InternalFrame.CloseType close() {
        BaseLayerEditorPanel editorPanel = getEditorPanel();
        // With no handler, the superclass decides how to close; with a handler present, CLOSE is
        // returned directly without calling super.close().
        if(editorPanel.getFreyHandler() == null) {
            return super.close();
        } else {
            return InternalFrame.CloseType.CLOSE;
        }
    }


}
