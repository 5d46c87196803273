/*
 * Builds a PDF from chart images through the chartPair2pdf template and shows it to the user.
 * printChartPairs first calls setParameter, which fills a shared parameter map with the footer,
 * logo, address, font and page format, and returns the usable page box. It then rescales each
 * chart image to fit that box and passes the list to the PdfCreator. setFoot runs before the page
 * height is computed, because its footer height is taken off that height.
 */
package de.alrevio.peppergis.statistics.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.PdfCreator;
import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.pdf.printer.PrinterInformation;
import de.alrevio.pdf.printer.PrintingInformation;
import de.alrevio.pdf.printer.PrintingObject;
import de.alrevio.peppergis.client.communication.BaseCaller;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImageModel;
import de.alrevio.peppergis.client.util.PdfUtil;
import de.alrevio.peppergis.print.PrintPropertyKey;
import de.alrevio.peppergis.type.PrintParameterKey;
import de.alrevio.util.swing.ImagePosition;

import java.awt.Font;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ImageIcon;

import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tupel;

public class StatisticPrinter {
	private static final String CHART_PAIR_TEMPLATE = "fo/chartPair2pdf.vm";

	private PdfCreator pdfCreator;

	private ModelEnviroment modelEnviroment;

	public StatisticPrinter(ModelEnviroment modelEnviroment) {
		super();
		this.modelEnviroment = modelEnviroment;
		this.pdfCreator = new PdfCreatorImpl();
	};

	/**
	 * Changes the width and height strings of the passed objects in place. Objects without an
	 * image stay in the list but are not resized. Sizes must be numbers followed by "mm";
	 * otherwise parseDouble throws and the exception leaves the method.
	 */
	public void printChartPairs(List<PrintingObject> os) throws Exception {
		Map<String, Object> paras = new HashMap<String, Object>();
		Tupel<Double, Double> pageSize = setParameter(paras);

		os.stream().filter(o -> o.getImage() != null).forEach(o -> {
			double w = Double.parseDouble(o.getImageWidth().replace("mm", ""));

			double h = Double.parseDouble(o.getImageHeight().replace("mm", ""));

			// Scales the image to the full page width first, up or down, and shrinks it again only
			// if the height then overflows. With a 190 x 250 box, 100 x 80 becomes 190 x 152 and
			// stays. 100 x 200 becomes 190 x 380, and the factor 250/380 then gives about 125 x
			// 250.
			double factor = pageSize.getElement1() / w;
			w = w * factor;
			h = h * factor;

			factor = pageSize.getElement2() / h;
			if (factor < 1) {
				w = w * factor;
				h = h * factor;
			}
			o.setImageWidth(w + "mm");
			o.setImageHeight(h + "mm");
		});

		// Reads the format that setParameter stored, so setParameter must have run first.
		paras.put("charts", Collections.singleton(new PrintingInformation<PrintingObject>(os, null,
				(Format) paras.get("format"))));

		InputStream is = pdfCreator.createPdf(CHART_PAIR_TEMPLATE, paras, null, ModelEnviroment.getMessageResolver());

		PdfUtil.showPdf("", is, ModelEnviroment.getProperties());
	}

	/**
	 * setzt die Parameter mit dem Größe der Bilder
	 */
	protected Tupel<Double, Double> setParameter(Map<String, Object> paras) throws Exception {
		PrinterInformation pi = PrinterInformation.createDefault();

		// Runs first because its footer height shrinks the printable height computed below. It
		// always returns a value, so the null branch further down does not occur.
		Double footerHeight = setFoot(paras, pi);

		Tupel<Double, Double> dim = pi.getFormat().getSizes(pi.getDpi(), 10, 10);

		double width = dim.getElement1();

		// Takes a reserve off the height: a quarter of the dpi in vector mode, or an eighth
		// otherwise. The footer height is taken off as well, after being converted to pixels by
		// dpi / INCH_PER_CM.
		double lineHeight = pi.getDpi() / (pi.isUseVector() ? 4.0 : 8.0);
		double height = dim.getElement2() - lineHeight;
		double footerHeightInPixel = (footerHeight == null ? 0 : (footerHeight * (pi.getDpi() / (PdfCreatorImpl.INCH_PER_CM))));
		height -= footerHeightInPixel;

		// Divides pixels by dpi / INCH_PER_CM and multiplies by 10. The caller uses the returned
		// values as the "mm" box that the charts are fitted into.
		double widthMM = ((width) / (pi.getDpi() / PdfCreatorImpl.INCH_PER_CM)) * 10;
		double heightMM = ((height) / (pi.getDpi() / (PdfCreatorImpl.INCH_PER_CM))) * 10;

		setLogo(paras);
		// Overwrites the trimmed address that setFoot stored with an untrimmed one that has its
		// double quotes stripped.
		paras.put("address", getAddressString().replaceAll("\"", ""));

		paras.put("copyright", "Copyright"+"\u00A9"+" Example Maps Ltd, powered by OpenStreetMap");
		paras.put("font", pi.getFont());
		paras.put("underline", pi.isUnderline());
		paras.put("format", pi.getFormat());

		paras.put("imageScale", Math.round(100d / pi.getScale()));
		if (pi.isUseVector()) {
			String heightString = heightMM + "mm";
			paras.put("imageHeight", heightString);

			String widthString = widthMM + "mm";
			paras.put("imageWidth", widthString);
		}

		Map<PrintPropertyKey, Serializable> commonProperties = ModelEnviroment.getPrintProperties().getCommonProperties();

		pi.setLogoPosition(((ImagePosition) commonProperties.get(PrintParameterKey.LOGO_POSITION)));

		return new Tupel<Double, Double>(widthMM, heightMM);
	}

	/**
	 * setzt die Daten für den Footer
	 */
	private Double setFoot(Map<String, Object> inputDatas, PrinterInformation printerInformation) {
		Double footHeight = null;

		Font font = printerInformation.getFooterFont();
		// Line height is the footer font size plus one, times 0.0352778; for example, size 8 gives
		// 0.3175.
		double lineHeight = ((font.getSize() + 1) * 0.0352778);

		String footExtent = "0.2";
		String bodyMarginBottom = "0.2";

		String address = getAddressString().trim();
		int lineCount = StringUtil.countChar(address, '\n');
		// Reserves at least four lines, even for a one-line address.
		lineCount = Math.max(4, Math.max(StringUtil.countChar("Copyright"+"\u00A9"+" Example Maps Ltd, powered by OpenStreetMap", '\n'), lineCount));
		footHeight = (lineHeight * lineCount);

		// Rounds footHeight + 0.5 up to one decimal and writes it with a point before the last
		// digit. With 4 lines of 0.3175, 1.27 + 0.5 gives 18, which becomes "1.8". A one-digit
		// result such as 7 becomes ".7". The two starting "0.2" values are always replaced.
		String baseRegionFootD = Long.toString(Math.round(Math.ceil((footHeight + 0.5) * 10d)));

		footExtent = baseRegionFootD.substring(0, baseRegionFootD.length() - 1) + "." + baseRegionFootD.charAt(baseRegionFootD.length() - 1);

		// Uses the same computation as footExtent, so the body's bottom margin always equals the
		// footer extent.
		String baseMarginBottomD = Long.toString(Math.round(Math.ceil((footHeight + 0.5) * 10d)));

		bodyMarginBottom = baseMarginBottomD.substring(0, baseMarginBottomD.length() - 1) + "."
				+ baseMarginBottomD.charAt(baseMarginBottomD.length() - 1);

		inputDatas.put("address", address);
		inputDatas.put("footExtent", footExtent);
		inputDatas.put("bodyMarginBottom", bodyMarginBottom);
		inputDatas.put("footMarginTop", "0");

		return footHeight;
	}

	/**
	 * setzt die Daten für das Logo
	 */
	private void setLogo(Map<String, Object> inputDatas) {
		Map<PrintPropertyKey, Serializable> commonProperties = ModelEnviroment.getPrintProperties().getCommonProperties();

		BaseCaller baseCaller = modelEnviroment.getAllCaller().getBaseCaller();
		byte[] imageByte = null;
		String logoName = (String) commonProperties.get(PrintParameterKey.LOGO_IMAGE);
		// Falls back to the default image from the base caller both when no logo name is set and
		// when the name finds no stored image.
		if (logoName != null) {
			ImageModel logo =  baseCaller.getImageByName(logoName);
			if(logo == null){
				imageByte = baseCaller.getDefaultImage();
			}else{
				imageByte = logo.getData();
			}
		} else {
			imageByte = baseCaller.getDefaultImage();
		}
		if (imageByte != null) {
			ImageIcon logoImage = new ImageIcon(imageByte);

			inputDatas.put("logoImage", logoImage.getImage());
			// If the temporary copy cannot be made, "logo" is null while "logoImage" still holds
			// the image.
			try {
				inputDatas.put("logo", PdfCreatorImpl.saveImageToTempString(logoImage.getImage()));
			} catch (Exception e) {
				inputDatas.put("logo", null);
			}

			Serializable logoWidthProperty = commonProperties.get(PrintParameterKey.LOGO_WIDTH);
			String logoWidth = logoWidthProperty == null ? null : String.valueOf(logoWidthProperty);
			if (logoWidth == null) {// pixel
				logoWidth = Integer.toString(logoImage.getImage().getWidth(null));
			}
			inputDatas.put("logoWidth", logoWidth);
			Serializable logoHeightProperty = commonProperties.get(PrintParameterKey.LOGO_HEIGHT);
			String logoHeight = logoHeightProperty == null ? null : String.valueOf(logoHeightProperty);
			if (logoHeight == null) {
				logoHeight = Integer.toString(logoImage.getImage().getHeight(null));
			}
			inputDatas.put("logoHeight", logoHeight);
		} else {
			// Without image bytes, no "logo" key is put at all, and both size keys are "0".
			inputDatas.put("logoImage", null);
			inputDatas.put("logoWidth", "0");
			inputDatas.put("logoHeight", "0");
		}
	}

	/**
	 * fragt die Adresse für den Footer ab
	 */
	private String getAddressString() {
		// The company address print property comes first, then the "alrevio.address" application
		// property. Never returns null.
		Map<PrintPropertyKey, Serializable> commonProperties = ModelEnviroment.getPrintProperties().getCommonProperties();

		Serializable companyAddress = commonProperties.get(PrintParameterKey.COMPANY_ADDRESS);
		String address = companyAddress == null ? null : String.valueOf(companyAddress);
		if (address == null) {
			address = ModelEnviroment.getProperties().getProperty("alrevio.address");
		}
		return address == null ? "" : address;
	}
}
