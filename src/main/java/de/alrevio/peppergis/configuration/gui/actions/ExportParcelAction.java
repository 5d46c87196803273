/*
 * Exports parcels as CSV through the base export-file action. After the base check passes,
 * checkConditions asks for a date, an ExportParcelType and an area layer in one confirm dialog,
 * and stores the choices in the ParcelExportContext that createContext supplies. getContent then
 * starts the asynchronous parcel export with those three values, waits in a progress dialog, and
 * returns the bytes and error messages. A single ModelEnviroment per action instance serves both
 * the layer lookup and the export.
 */
package de.alrevio.peppergis.configuration.gui.actions;

import de.alrevio.peppergis.PeppergisModuleContext;
import de.alrevio.peppergis.client.export.AbstractExportFileAction;
import de.alrevio.peppergis.client.gui.area.AreaLayerComboBox;
import de.alrevio.peppergis.client.gui.asynchronous.AbstractAsynchronousDialog;
import de.alrevio.peppergis.client.gui.common.EnumComboBox;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.CalendarGui;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.dto.asynchronous.AsynchronousDto;
import de.alrevio.peppergis.dto.exporter.DefaultExportDto;
import de.alrevio.peppergis.exception.ClientExportException;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.peppergis.type.export.ExportParcelType;
import de.alrevio.peppergis.type.user.PeppergisModule;
import de.alrevio.util.message.error.ErrorMessages;
import de.alrevio.util.swing.SpringUtilities;
import de.alrevio.util.swing.SwingUtils;

import java.awt.BorderLayout;
import java.awt.Window;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

public class ExportParcelAction extends
        AbstractExportFileAction<ExportParcelAction.ParcelExportContext, Object> {

    /**
     * Field initialisers run after the superclass constructor returns, so getParent() is called
     * only once the base constructor has finished. The environment is shared by every export run
     * of this action instance.
     */
    private ModelEnviroment modelEnviroment = new ModelEnviroment(getParent(),
            PeppergisModuleContext.create(PeppergisModule.DATE_MANAGER));

    private static final long serialVersionUID = -7386768988791061524L;

    public ExportParcelAction(Window parent) {
        super((ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels")), parent,
                "csv");
    }

    @Override
    protected Tripel<Map<String, byte[]>, ErrorMessages, Object> getContent(
            final ParcelExportContext parcelExportContext) throws ClientExportException {
        // The wait dialog starts the export with the values from the context and then fetches the
        // result using the token that startAsynchronous returned.
        AbstractAsynchronousDialog<DefaultExportDto> asynchronousDialog = new AbstractAsynchronousDialog<DefaultExportDto>(
                SwingUtils.findWindowParent(getParent()),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.parcel.parcels"),
                ModelEnviroment.getMessageResolver().resolveMessage("messages.default.pleaseWait"),
                1, modelEnviroment) {
            private static final long serialVersionUID = -9010756475037313167L;

            @Override
            protected AsynchronousDto<DefaultExportDto> getAsynchronousDto(String token) {
                return modelEnviroment.getAllCaller().getAsynchronousCaller().getExportParcelResult(token);
            }

            protected String startAsynchronous() {
                // Reads the type, layer and date that checkConditions stored in the context.
                return modelEnviroment.getAllCaller().getAsynchronousCaller().exportParcel(
                        parcelExportContext.getExportParcelType(), parcelExportContext.getAreaLayer(),
                        parcelExportContext.getDate());
            }
        };
        // Holds the one DTO produced by the run, so the return statement reads index 0.
        List<DefaultExportDto> exportDtos = new LinkedList<DefaultExportDto>();
        try {
            Tupel<DefaultExportDto, Boolean> parcelExportDto = asynchronousDialog.run();
            exportDtos.add(parcelExportDto.getElement1());
        } catch (Exception ex) {
            if (ex instanceof ClientExportException) {
                throw (ClientExportException) ex;
            } else if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else {
                throw new RuntimeException(ex);
            }
        }
        // Returns a single-entry map keyed "Parcels", with a null third element.
        return new Tripel<Map<String, byte[]>, ErrorMessages, Object>(Collections.singletonMap("Parcels",
                exportDtos.get(0).getContent()),
                exportDtos.get(0).getErrorMessages(), null);
    }

    @Override
    protected ParcelExportContext createContext() {
        // Each export starts from an empty context, and all three fields stay null until
        // checkConditions fills them.
        return new ParcelExportContext();
    }

    @Override
    protected boolean checkConditions(ParcelExportContext exportParcelContext) {
        // The question dialog appears only if the base conditions hold; otherwise false is
        // returned at once and the context is left untouched.
        boolean cond = super.checkConditions(exportParcelContext);
        if (cond) {
            EnumComboBox<ExportParcelType> exportParcelType = new EnumComboBox<>(
                    ExportParcelType.class, false);
            exportParcelType.setSelectedValue(ExportParcelType.DEFAULT);

            // A single-column grid of four rows: date, parcel type, area layer and the question
            // text. makeCompactGrid below must be given that row count.
            JPanel panel = new JPanel(new SpringLayout());
            JPanel panel2 = new JPanel(new BorderLayout());
            JLabel label = new JLabel(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.date"));
            // Top alignment keeps the date label level with the top edge of the calendar widget.
            label.setVerticalAlignment(SwingConstants.TOP);
            panel2.add(label, BorderLayout.WEST);
            CalendarGui calendarGui = new CalendarGui();
            panel2.add(calendarGui.createCalendarGui(), BorderLayout.EAST);
            panel.add(panel2);

            panel2 = new JPanel(new BorderLayout());
            panel2.add(
                    new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                            ExportParcelType.class.getName())), BorderLayout.WEST);
            panel2.add(exportParcelType, BorderLayout.EAST);
            panel.add(panel2);

            panel2 = new JPanel(new BorderLayout());
            // Added without a constraint, so BorderLayout places the label in CENTER while the
            // combo box takes EAST.
            panel2.add(new JLabel(
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.area.layer")));
            // Unlike the occupancy export, every discriminator is requested here, so area layers
            // of all kinds can be chosen.
            AreaLayerComboBox areaLayerComboBox = new AreaLayerComboBox(modelEnviroment.getAllCaller()
                    .getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values()), true);
            panel2.add(areaLayerComboBox, BorderLayout.EAST);
            panel.add(panel2);

            panel.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage(
                    "messages.parcel.export.question")));

            SpringUtilities.makeCompactGrid(panel, 4, 1, 5, 5, 5, 5);
            int choice = JOptionPane.showConfirmDialog(getParent(), panel,
                    ModelEnviroment.getMessageResolver().resolveMessage("messages.default.question"),
                    JOptionPane.YES_NO_OPTION);

            // The selections are stored whether the user answers yes or no; only the return value
            // tells the base action whether to go on.
            exportParcelContext.setExportParcelType(exportParcelType.getSelectedValue());
            exportParcelContext.setAreaLayer(areaLayerComboBox.getSelectedItem());
            exportParcelContext.setDate(calendarGui.getValue());

            // Any answer other than YES_OPTION, including closing the dialog, which yields
            // CLOSED_OPTION, gives false.
            cond = choice == JOptionPane.YES_OPTION;
        }
        return cond;

    }

    /**
     * A mutable holder for the user's choices, which getContent reads after checkConditions has
     * filled it. The setters accept any value, including null.
     */
    protected static class ParcelExportContext {
        private ExportParcelType exportParcelType;
        private AreaLayerModel areaLayer;
        private Date date;

        public ExportParcelType getExportParcelType() {
            return exportParcelType;
        }

        public void setExportParcelType(ExportParcelType exportParcelType) {
            this.exportParcelType = exportParcelType;
        }

        public AreaLayerModel getAreaLayer() {
            return areaLayer;
        }

        public void setAreaLayer(AreaLayerModel areaLayer) {
            this.areaLayer = areaLayer;
        }

        public Date getDate() {
            return date;
        }

        public void setDate(Date date) {
            this.date = date;
        }

    }

}
