/*
 * Writes the CSV variant of the order list from DistributionOrderListDataCreator into a byte
 * array: first the header line, then one line per group row in the creator's sorted order.
 */
package de.alrevio.peppergis.client.gui.distributionorder.print;

import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.distributionorder.DistributionOrderModel;
import de.alrevio.peppergis.client.util.distributionorder.DistributionOrderModelUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.io.CsvWriter;

public class DistributionOrderMirrorCsvCreator {


    /**
     * erzeugt ein Byte Array mit den CSV-Daten (ISO-8859-1, Semikolon als Trennzeichen)
     * @throws IOException
     */
    public static byte[] createDistributionOrderMirrorCsv(DistributionOrderModel distributionOrder,
            ModelEnviroment modelEnviroment, DistributionOrderModelUtil.CountCache countCache) throws IOException {

        DistributionOrderListDataCreator.OrderListData orderListData = DistributionOrderListDataCreator.createListDataCsv(distributionOrder, modelEnviroment, countCache);

        // Erzeuge mit einem ByteArrayOutputStream
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        CsvWriter csvWriter = new CsvWriter(baos, "ISO-8859-1");
         csvWriter.setDelim(';');




        csvWriter.writeLine(orderListData.getHeaders());


        for (List<DistributionOrderListDataCreator.OrderListDataCell> r : orderListData.getRows()) {
            // Only each cell's text is written, so the alignment set by the creator has no effect
            // on CSV output.
            csvWriter.writeLine(r.stream().map(d->d.getText()).collect(Collectors.toList()));
        }

        // Flushing before the bytes are read moves any output the writer still buffers into the
        // stream.
        csvWriter.flush();
        baos.flush();
        csvWriter.close();
        baos.close();


        return baos.toByteArray();


    }


}
