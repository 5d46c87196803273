/*
 * Delivers PDF data to the user in one of two ways, chosen by the "print.mode" property from
 * ModelEnviroment: it sends the stream to a printer picked in a print dialog, or it writes the
 * stream to a file in the temp directory and opens it. Opening uses the desktop's default viewer
 * and falls back to cmd or evince. The file name comes from createTemporaryFile, either random
 * through File.createTempFile or fixed with an optional counter. Other helpers merge several PDFs
 * in memory with PDFBox, show a chooser limited to .pdf files, and turn image bytes into a string
 * plus pixel size for the PDF engine.
 */
package de.alrevio.peppergis.client.util;

import de.alrevio.pdf.engine.PdfCreatorImpl;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.base.ImageModel;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.Image;
import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;

import javax.print.Doc;
import javax.print.DocFlavor;
import javax.print.DocPrintJob;
import javax.print.SimpleDoc;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.pdfbox.io.MemoryUsageSetting;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.ralsarix.util.datatypes.Tripel;

public final class PdfUtil {

    /**
     * Value of "print.mode" that selects direct printing; any other value, or no value, opens the
     * PDF in a viewer instead.
     */
    private final static String PRINT = "DIRECT";

    private PdfUtil() {}

    public static void showPdf(String jobname, InputStream in, Properties properties) throws Exception {
        showPdf(jobname, in, properties, "peppergis", true, false);
    }

    public static void showPdf(String jobname, InputStream in, Properties properties, String fileNamePrefix, boolean withRandomNumber,
            boolean addCountIfFileExists) throws Exception {
        try {
            String printProp = ModelEnviroment.getProperties().getProperty("print.mode");
            if (PRINT.equals(printProp)) {

                PrinterJob pj = PrinterJob.getPrinterJob();
                pj.setJobName(jobname);
                // printDialog returns false when the user cancels; then nothing is printed and the
                // stream is left unread.
                boolean confirmed = pj.printDialog();

                if (confirmed) {
                    // Uses the print service the user picked in the dialog and passes the raw
                    // bytes with the PDF flavor, so no rendering happens on the client.
                    DocPrintJob docPrintJob = pj.getPrintService().createPrintJob();
                    Doc document = new SimpleDoc(in, DocFlavor.INPUT_STREAM.PDF, null);
                    docPrintJob.print(document, null);
                }
            } else {
                showPdf(in, fileNamePrefix, withRandomNumber, addCountIfFileExists);
            }
        } catch (IOException e) {
            // Only IOException is wrapped here, and only its message is kept; other exceptions,
            // for example from the print job, pass through unchanged.
            throw new Exception("Could not open pdf: " + e.getMessage());
        }
    }

    public static File showPdf(InputStream in) throws Exception {
        return showPdf(in, "peppergis", true, false);
    }

    /**
     * A null prefix becomes "peppergis" and '#' characters are removed before naming. The stream
     * is then copied into the file, the file is opened, and it is returned.
     */
    public static File showPdf(InputStream in, String prefix, boolean withRandomNumber, boolean addCountIfFileExists) throws Exception {
        try {
            prefix = (prefix == null) ? "peppergis" : prefix;
            prefix = prefix.replace("#", "");

            File file = createTemporaryFile(prefix, ".pdf", withRandomNumber, addCountIfFileExists);
            FileOutputStream fos = new FileOutputStream(file);
            IOUtils.copy(in, fos);
            fos.flush();
            fos.close();
            // deleteOnExit only registers removal at JVM shutdown, so the viewer can keep reading
            // the file while the application runs.
            file.deleteOnExit();
            showPdf(file);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("Could not open pdf: " + e.getMessage());
        }
    }

    /**
     * Writes to exactly this name in the temp directory with no counter or random part;
     * FileOutputStream truncates any existing file of that name.
     */
    public static File showPdf(InputStream in, String fileName) throws Exception {
        try {
            String tmpDirString = System.getProperty("java.io.tmpdir");
            File tmpdir = new File(tmpDirString);

            File file = new File(tmpdir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            IOUtils.copy(in, fos);
            fos.flush();
            fos.close();
            file.deleteOnExit();
            showPdf(file);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            throw new Exception("Could not open pdf: " + e.getMessage());
        }
    }

    /**
     * The retry flag is set when Desktop is unsupported or when open throws. Windows then starts
     * the file through "cmd /c", which opens it with the associated program, and every other OS
     * runs evince. The started process is not waited for, but an IOException from starting it
     * propagates.
     */
    private static void showPdf(File file) throws IOException {
        boolean retry = true;

        if (Desktop.isDesktopSupported()) {
            retry = false;
            try {
                Desktop desktop = Desktop.getDesktop();
                desktop.open(file);
            } catch (Exception ex) {
                retry = true;
            }
        }
        if (retry) {
            String os = System.getProperty("os.name").trim().toLowerCase();
            if (os.startsWith("win")) {
                Runtime.getRuntime().exec(new String[] { "cmd", "/c", file.getAbsolutePath() });
            } else {
                Runtime.getRuntime().exec(new String[] { "evince", file.getAbsolutePath() });
            }
        }

    }

    private static File createTemporaryFile(String prefix, String suffix, boolean withRandomNumber, boolean addCountIfFileExists) throws IOException {
        if (withRandomNumber) {
            // File.createTempFile rejects prefixes shorter than three characters, so "ab" becomes
            // "peppergis_ab". A trailing "_" is then added, and a suffix without a leading dot
            // gets "_" in front, giving for example "peppergis_ab_<random>.pdf".
            if (prefix.length() < 3)
                prefix = "peppergis" + ((prefix.length() == 0) ? "" : "_" + prefix);
            return File.createTempFile(prefix + ((prefix.endsWith("_")) ? "" : "_"), ((suffix.startsWith(".")) ? "" : "_") + suffix);
        } else {
            String tmpDirString = System.getProperty("java.io.tmpdir");
            File tmpdir = new File(tmpDirString);
            // Keeps only the last path element, so "x/report" becomes "report" and the file lands
            // directly in the temp directory.
            prefix = new File(prefix).getName();
            String name = prefix + suffix;
            File file = new File(tmpdir, name);
            // If File resolves the combined name differently, for example because the suffix
            // contains a separator, the name is rejected with an IOException.
            if (name.equals(file.getName())) {
                int count = 0;
                // If "report.pdf" exists, this tries "report_000.pdf", then "report_001.pdf" and
                // so on; leftPad only pads to three digits, so count 1000 gives "report_1000.pdf".
                // Without the flag, the existing file is returned and will be overwritten.
                while (addCountIfFileExists && file.exists()) {
                    name = prefix + "_" + StringUtils.leftPad(Integer.toString(count), 3, '0') + suffix;
                    file = new File(tmpdir, name);
                    if (!name.equals(file.getName())) {
                        throw new IOException("Unable to create temporary file");
                    }
                    count++;
                }
                return file;
            } else {
                throw new IOException("Unable to create temporary file");
            }

        }
    }

    /**
     * Collection iteration order becomes the page order of the merged document.
     */
    public static InputStream mergePdfs(Collection<byte[]> pdfs) throws IOException {
        List<InputStream> ins = new ArrayList<>(pdfs.size());
        for (byte[] pdf : pdfs) {
            ins.add(new ByteArrayInputStream(pdf));
        }
        return mergePdfs(ins);
    }

    /**
     * Merges the sources in list order entirely in main memory, with no scratch files, and returns
     * the result as a new in-memory stream; the input streams are not closed here.
     */
    public static InputStream mergePdfs(List<InputStream> ins) throws IOException {
        PDFMergerUtility mergePdf = new PDFMergerUtility();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        mergePdf.setDestinationStream(baos);
        for (InputStream in : ins) {
            mergePdf.addSource(in);
        }
        mergePdf.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
        baos.flush();
        baos.close();
        return new ByteArrayInputStream(baos.toByteArray());
    }

    /**
     * Returns the chosen file, or null when the dialog is cancelled or closed.
     */
    public static File openFileWithChooser(Component parent) {
        // Create a file chooser
        final JFileChooser fc = new JFileChooser();
        FileFilter filter = new FileFilter() {
            @Override
            public String getDescription() {
                return "*.pdf";
            }

            @Override
            public boolean accept(File f) {
                String ext = null;
                String s = f.getName();
                // An extension is only taken when the dot is neither the first nor the last
                // character, so ".pdf" and "report." are rejected while "A.PDF" passes through the
                // lower-casing.
                int i = s.lastIndexOf('.');

                if (i > 0 && i < s.length() - 1) {
                    ext = s.substring(i + 1).toLowerCase();
                }

                return f.isDirectory() || (ext != null && ext.equals("pdf"));
            }
        };

        fc.addChoosableFileFilter(filter);
        // Removes the "all files" choice so the pdf filter is the only one offered.
        fc.setAcceptAllFileFilterUsed(false);
        int returnVal = fc.showOpenDialog(parent);
        File file = null;

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            file = fc.getSelectedFile();
        }
        return file;
    }

    public static Tripel<String, Integer, Integer> prepareImageForPrint(ImageModel image) {
        // A null image, like null data below, yields a triple of three nulls.
        if (image == null) {
            return new Tripel<String, Integer, Integer>(null, null, null);
        }
        byte[] data = image.getData();
        return perpareImageForPrint(data);
    }

    /**
     * Decodes the bytes through ImageIcon, stores the image with
     * PdfCreatorImpl.saveImageToTempString and returns that string together with the width and
     * height in pixels.
     */
    public static Tripel<String, Integer, Integer> perpareImageForPrint(byte[] data) {
        if (data == null) {
            return new Tripel<String, Integer, Integer>(null, null, null);
        }

        ImageIcon imageIcon = new ImageIcon(data);

        String imageText = null;
        Image rImage = null;
        try {
            rImage = imageIcon.getImage();
            imageText = PdfCreatorImpl.saveImageToTempString(rImage);
        } catch (Exception e) {

        }
        Integer width = null;
        Integer height = null;
        if (rImage != null) {
            // getWidth(null) and getHeight(null) return -1 while the size is unknown, so
            // undecodable bytes can give -1 here rather than null.
            width = rImage.getWidth(null);
            height = rImage.getHeight(null);
        }
        return new Tripel<String, Integer, Integer>(imageText, width, height);

    }

}
