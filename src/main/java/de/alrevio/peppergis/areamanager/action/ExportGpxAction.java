/*
 * Exports a map node's tour as a GPX file. On invocation it takes the node's logistic tour and
 * builds a GPX element via GpxHack. It marshals that element to XML in memory with a JAXB context
 * created once for the class, then hands the bytes to FileUtil to save under the gpx extension. A
 * node without a tour exports nothing.
 */
package de.alrevio.peppergis.areamanager.action;

import de.alrevio.logistic.dto.LogisticTourDto;
import de.alrevio.peppergis.areamanager.action.gpxhack.GpxType;
import de.alrevio.peppergis.client.file.FileUtil;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.AreaObjectTourMapNode;
import de.alrevio.peppergis.helper.PointEntityId;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

public class ExportGpxAction extends AbstractAction {

    private static final long serialVersionUID = 2901479101470991327L;
    /**
     * Created once in the static initializer because building a JAXB context is costly; a failure
     * there is rethrown unchecked, so the class fails to load.
     */
    private static final JAXBContext JAXB_CONTEXT;
    static {
        try {
            JAXB_CONTEXT = JAXBContext.newInstance(GpxType.class);
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }
    private AreaObjectTourMapNode<?> node;
    private Component parent;
    private ModelEnviroment modelEnviroment;

    public ExportGpxAction(Component parent, AreaObjectTourMapNode<?> node, ModelEnviroment modelEnviroment) {
        super("GPX");
        this.node = node;
        this.parent = parent;
        this.modelEnviroment = modelEnviroment;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        LogisticTourDto<PointEntityId> logisticTourDto = this.node.getLogisticTourDto();
        if (logisticTourDto != null) {
            JAXBElement<GpxType> gpxType = GpxHack.createGpx(logisticTourDto, modelEnviroment);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                // A new marshaller is created per call because JAXB marshallers are not
                // thread-safe, while the shared context is.
                JAXB_CONTEXT.createMarshaller().marshal(gpxType, baos);
                baos.flush();
                baos.close();
                FileUtil.saveFile(Collections.singletonMap("", baos.toByteArray()), this.parent, "gpx");
            } catch (JAXBException | IOException ex) {
                // Marshalling or stream errors leave the action as an unchecked exception.
                throw new RuntimeException(ex);
            }
        }
    }

}
