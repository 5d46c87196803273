/*
 * Builds the print data for a tour of logistic stops. initialize first adjusts the printer's line
 * grouping to fit the header type given at construction, then builds the table header and one
 * table row per legend object, using getStopRow and the base class helpers. It then fills one
 * PrintingObject according to the legend name print type and appends it to the inherited list of
 * printing objects. The header type is shared by every step: it selects the header columns,
 * decides whether grouping is lowered to NORMAL, and picks which print property map feeds each
 * row.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.logistic.dto.LogisticStopDto;
import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.manager.legend.LegendObject;
import de.alrevio.peppergis.helper.PointEntityId;
import de.alrevio.peppergis.print.LegendNamePrintType;
import de.alrevio.peppergis.print.PrintProperties;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.print.TableRowEntity;
import de.alrevio.peppergis.type.parcel.ParcelVipType;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.ralsarix.util.datatypes.Quad;
import org.ralsarix.util.datatypes.Tripel;

public class LogisticTourPrintingInformation
  extends DefaultPrintingInformation<LegendObject<LogisticStopDto<PointEntityId>>> {

  /**
   * Set once in the constructor and read by both initialize and getStopRow.
   */
  private HeaderType headerType;
  private String headInfo;

  public LogisticTourPrintingInformation(
    List<LegendObject<LogisticStopDto<PointEntityId>>> os,
    String imagePath,
    Format imageFormat,
    HeaderType headerType) {
    super(os, imagePath, imageFormat, null);
    this.headerType = headerType;
  }

  @Override
  public void initialize(PrinterInformation printerInformation, String info) {
    LegendNamePrintType legendNamePrintType =
      (LegendNamePrintType) printerInformation.getNamePrintType();
    PrintingObject printingObject = new PrintingObject(null, null);
    PrinterInformation.LineGroupType lineGroupType =
      printerInformation.getLineGroupType();
    // ADDRESS grouping is lowered to NORMAL for PARCEL or MIXED headers, and STREET grouping for
    // SUBSCRIPTION, LETTER or MIXED headers; every other pairing keeps the requested mode, e.g.
    // STREET with a STOP header stays STREET.
    switch (lineGroupType) {
    case ADDRESS: {
      if (
        headerType == HeaderType.PARCEL || headerType == HeaderType.MIXED
      ) {
        lineGroupType = PrinterInformation.LineGroupType.NORMAL;
      }
    }
    break;
    case STREET: {
      if (
        headerType == HeaderType.SUBSCRIPTION
          || headerType == HeaderType.LETTER
          || headerType == HeaderType.MIXED
      ) {
        lineGroupType = PrinterInformation.LineGroupType.NORMAL;
      }
    }
    break;
    default:
      break;
    }
    // The effective mode is written back before the header and group index are computed, so the
    // printer information, the header and every row all use the same grouping.
    printerInformation.setLineGroupType(lineGroupType);
    List<Tripel<Integer, String, Color>> header =
      super.getPrintingTableHeader(headerType, lineGroupType);
    DefaultPrintingInformation.LineGroupIndex streetGroupIndex =
      super.getLineGroupIndex(header, printerInformation, headerType);
    List<Quad<List<String>, List<String>, Color, String>> table =
      new ArrayList<>();
    // Starts at 1 and is replaced by whatever addRow returns, so the base class decides how
    // numbering advances from one row to the next.
    int objectIndex = 1;
    for (
      LegendObject<LogisticStopDto<PointEntityId>> legendObject
        : super.getOs()
    ) {
      Quad<List<String>, List<String>, Color, String> row =
        this.getStopRow(
          legendObject,
          lineGroupType,
          headerType,
          legendObject.getEstimatedTimeOfArrival());
      objectIndex =
        super.addRow(
          table, row,
          objectIndex, super.isPoi(legendObject),
          lineGroupType, streetGroupIndex,
          headerType);
      super.checkRow(header, row);
    }
    // TOP and DOWN differ only in which base flag they set. NONE clears the header and table and
    // sets no text, NO_LIST keeps only the text, and ONLY_LIST keeps the table without text; any
    // other value leaves the object as constructed.
    switch (legendNamePrintType) {
    case TOP: {
      super.setTop(true);
      printingObject.setText(info);
      printingObject.setHeader(header);
      printingObject.setTable(table);
    }
    break;
    case DOWN: {
      super.setDown(true);
      printingObject.setText(info);
      printingObject.setHeader(header);
      printingObject.setTable(table);
    }
    break;
    case NONE: {
      printingObject.setHeader(null);
      printingObject.setTable(null);
    }
    break;
    case NO_LIST: {
      printingObject.setText(info);
      printingObject.setHeader(null);
      printingObject.setTable(null);
    }
    break;
    case ONLY_LIST: {
      printingObject.setHeader(header);
      printingObject.setTable(table);
    }
    break;
    default:
      break;
    }
    // Appended for every print type, including NONE, so each call to initialize adds exactly one
    // more printing object.
    this.getPrintingObjects().add(printingObject);
  }

  /**
   * Builds one table row for a stop. The property map defaults to the parcel properties, which
   * PARCEL and any unlisted header type keep. The legend object then fills a TableRowEntity with
   * its color, grouping, properties and arrival date. Finally the stop's VIP property adds
   * decoration and marker text to the row.
   */
  private
  Quad
        <
          List<String>, List<String>,
          Color, String
        >
  getStopRow(
    LegendObject<LogisticStopDto<PointEntityId>> o,
    PrinterInformation.LineGroupType lineGroupType,
    HeaderType headerType,
    Date date) {
    LogisticStopDto<PointEntityId> s = o.getM();
    Color color = o.getColor();
    PrintProperties printProperties =
      ModelEnviroment.getPrintProperties();
    TableRowEntity row = new TableRowEntity();
    boolean mixed = headerType == HeaderType.MIXED;
    Map<PrintPropertyKey, Serializable> pps =
      printProperties.getParcelProperties();
    switch (headerType) {
    case LETTER: {
      pps = printProperties.getLetterProperties();
    }
    break;
    case MIXED: {
      pps = printProperties.getMixedProperties();
    }
    break;
    case STOP: {
      pps = printProperties.getTourProperties();
    }
    break;
    case SUBSCRIPTION: {
      pps = printProperties.getSubscriptionProperties();
    }
    break;
    default:
      break;
    }
    o.addPrintInfo(color, lineGroupType, row, pps, date);
    String decoration = null;
    String vipAddOn = null;
    ParcelVipType parcelVipType = null;
    // The VIP property may hold either the enum's name as a String or the enum itself; any other
    // type is ignored. A String that names no constant makes valueOf throw
    // IllegalArgumentException.
    Object pvo = s.getProperties().get(LogisticStopDto.PROP_KEY.PARCEL_VIP);
    if (pvo instanceof String) {
      parcelVipType = ParcelVipType.valueOf((String)pvo);
    } else if (pvo instanceof ParcelVipType) {
      parcelVipType = (ParcelVipType) pvo;
    }
    // Every VIP type sets the same decoration, but only ATTRIBUTE and OBJECTION_PERIOD add marker
    // text; any other type leaves vipAddOn null.
    if (parcelVipType != null) {
      decoration = "900";
      switch (parcelVipType) {
        case ATTRIBUTE: {
          vipAddOn = "VIP";
        }
        break;
        case OBJECTION_PERIOD: {
          vipAddOn = "!!!";
        }
        break;
        default:
          break;
      }
    }
    return row.getRow(color, decoration, vipAddOn);
  }

  public void setHeadInfo(String headInfo) {
    this.headInfo = headInfo;
  }

  public String getHeadInfo() {
    return headInfo;
  }

}
