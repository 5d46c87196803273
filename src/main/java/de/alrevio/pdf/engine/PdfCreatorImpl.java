/*
 * Renders a named Velocity template into a PDF. Caller data, images and message lookups go into a
 * VelocityContext, PdfVelocityEmitter turns the template into XSL-FO text, and Apache FOP converts
 * that FO into PDF bytes returned as an InputStream. The public createPdf overloads only fill in
 * defaults (150 DPI, in-memory output, no clearing, no image collections) and lead into two paths,
 * both calling createFoStringReader and then convertFo2Pdf. One FopFactory is cached per instance
 * and rebuilt whenever the requested DPI differs from the last one, each rebuild copying the
 * bundled fonts into a fresh temp directory its config points at.
 */
package de.alrevio.pdf.engine;

import de.alrevio.pdf.engine.processors.PdfVelocityEmitter;
import de.alrevio.util.message.MessageResolver;
import de.alrevio.util.message.XmlMessageResolverImpl;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopConfParser;
import org.apache.fop.apps.FopFactory;
import org.apache.fop.apps.FopFactoryBuilder;
import org.apache.velocity.VelocityContext;
import org.xml.sax.SAXException;

public class PdfCreatorImpl implements PdfCreator {

  /**
   * Default resolution handed to FOP by the overloads without a dpi argument, and the factor used
   * for the pixel page sizes below.
   */
  public final static Integer DPI = 150;
  public final static Double INCH_PER_CM = 2.54;

  public final static Double MARGIN_X = 1.0;
  public final static Double MARGIN_Y = 1.0;

  public final static Double A4_LANDSCAPE_PAGEWIDTH = 21.0;
  public final static Double A4_LANDSCAPE_PAGEHEIGHT = 29.7;

  /**
   * Page size in centimetres minus one margin on each axis: 21.0 - 1.0 = 20.0 wide and 29.7 - 1.0
   * = 28.7 high.
   */
  public final static Double A4_PORTRAIT_PAGEWIDTH_CM = A4_LANDSCAPE_PAGEWIDTH - MARGIN_X;
  public final static Double A4_PORTRAIT_PAGEHEIGHT_CM = A4_LANDSCAPE_PAGEHEIGHT - MARGIN_Y;

  /**
   * Centimetres turned into pixels at DPI by dividing by 2.54: 20.0 * 150 / 2.54 ≈ 1181.1 wide and
   * 28.7 * 150 / 2.54 ≈ 1694.9 high.
   */
  public final static Double A4_PORTRAIT_PAGEWIDTH = A4_PORTRAIT_PAGEWIDTH_CM * DPI / INCH_PER_CM;
  public final static Double A4_PORTRAIT_PAGEHEIGHT = A4_PORTRAIT_PAGEHEIGHT_CM * DPI / INCH_PER_CM;

  /**
   * Classpath resources copied into the FOP temp directory; the array index is what getFopFactory
   * passes to createFopConfig to identify each font.
   */
  private final static String[] FONTS = new String[] { "/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf" };

  /**
   * Cached factory and the DPI it was built for; both are read and written only inside the
   * synchronized getFopFactory.
   */
  private FopFactory fopFactory;
  private Integer lastDpi;
  // insertion order matters: "&" must be escaped before the other entities are inserted
  private static final Map<String, String> ESCAPE_CHAR_MAP = new LinkedHashMap<>();
  static {
    // Maybe not the &, but sometimes this occurs in "bad" strings
    ESCAPE_CHAR_MAP.put("&", " &amp;");

    // None of the remaining entities contains a character that a later entry replaces, so their
    // order among themselves does not matter.
    ESCAPE_CHAR_MAP.put("\"", "&quot;");
    ESCAPE_CHAR_MAP.put("'", "&apos;");
    ESCAPE_CHAR_MAP.put("<", "&lt;");
    ESCAPE_CHAR_MAP.put(">", "&gt;");
  }

  /**
   * Defaults to in-memory output without clearing the input maps.
   */
  @Override
  public InputStream createPdf(String templateName, Map<String, Object> inputData,
      Map<String, Image> inputImages, MessageResolver messageResolver, int dpi) throws Exception {
    return createPdf(templateName, inputData, inputImages, messageResolver, dpi, false);
  }

  /**
   * Same as the full variant with clearMap false.
   */
  @Override
  public InputStream createPdf(String templateName, Map<String, Object> inputData,
      Map<String, Image> inputImages, MessageResolver messageResolver, int dpi, boolean useFile)
      throws Exception {
    return createPdf(templateName, inputData, inputImages, messageResolver, dpi, useFile, false);
  }

  /**
   * Only variant that can empty the caller's maps; it passes an empty image-collection map because
   * this signature takes none.
   */
  @Override
  public InputStream createPdf(String templateName, Map<String, Object> inputData,
      Map<String, Image> inputImages, MessageResolver messageResolver, int dpi, boolean useFile,
      boolean clearMap) throws Exception {
    Map<String, Collection<Image>> emptyMap = Collections.emptyMap();
    Reader foStringReader =
        createFoStringReader(templateName, inputData, inputImages, emptyMap, messageResolver,
            useFile);
    // Clearing runs after createFoStringReader has returned; inputData is cleared unconditionally,
    // while inputImages is checked for null first.
    if (clearMap) {
      System.err.println("Fop created");
      inputData.clear();
      if (inputImages != null) {
        inputImages.clear();
      }
    }
    return convertFo2Pdf(foStringReader, dpi, useFile);
  }

  /**
   * Uses the default DPI of 150.
   */
  @Override
  public InputStream createPdf(String templateName, Map<String, Object> inputData,
      Map<String, Image> inputImages, MessageResolver messageResolver) throws Exception {
    return createPdf(templateName, inputData, inputImages, messageResolver, DPI);
  }

  /**
   * Image-collection variant: output is always kept in memory and the input maps are never
   * cleared.
   */
  @Override
  public InputStream createPdf(String templateName, Map<String, ? extends Object> inputData,
      Map<String, Image> inputImages, Map<String, Collection<Image>> inputImageCollections,
      MessageResolver messageResolver, int dpi) throws Exception {
    Reader foStringReader =
        createFoStringReader(templateName, inputData, inputImages, inputImageCollections,
            messageResolver, false);
    return convertFo2Pdf(foStringReader, dpi, false);
  }

  /**
   * Uses the default DPI of 150.
   */
  @Override
  public InputStream createPdf(String templateName, Map<String, ? extends Object> inputData,
      Map<String, Image> inputImages, Map<String, Collection<Image>> inputImageCollections,
      MessageResolver messageResolver) throws Exception {
    return createPdf(templateName, inputData, inputImages, inputImageCollections, messageResolver,
        DPI);
  }

  /**
   * Streams the FO text through FOP and returns the finished PDF. With useFile the PDF goes to a
   * temp file deleted at JVM exit and the returned stream reads that file; otherwise it is
   * buffered in memory. The caller owns the returned stream.
   */
  private InputStream convertFo2Pdf(Reader foStringReader, int dpi, boolean useFile)
      throws FOPException, TransformerFactoryConfigurationError, TransformerException, IOException {
    FopFactory fopFactory = getFopFactory(dpi);

    FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
    ByteArrayOutputStream byteArraytempPdfFileOutputStream = null;
    File file = null;
    OutputStream tempPdfFileOutputStream;
    if (useFile) {
      file = File.createTempFile("out", ".pdf.peppergis");
      file.deleteOnExit();
      tempPdfFileOutputStream = new FileOutputStream(file);
    } else {
      tempPdfFileOutputStream = byteArraytempPdfFileOutputStream = new ByteArrayOutputStream();
    }
    // FOP writes PDF to the output stream as it receives SAX events through its default handler.
    Fop fop = fopFactory.newFop("application/pdf", foUserAgent, tempPdfFileOutputStream);
    Result tempPdfFileResult = new SAXResult(fop.getDefaultHandler());

    // Setup input
    Source tempFoFileSource = new StreamSource(foStringReader);

    // Start Transformation
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    // With no stylesheet the transformer is an identity copy, so this call just feeds the FO
    // document into FOP's handler and thereby performs the whole rendering.
    transformer.transform(tempFoFileSource, tempPdfFileResult);

    // Clean up
    foStringReader.close();
    // The output is finished and closed before the result is reopened as the returned stream; the
    // FO reader is closed here too, so callers need not close it.
    tempPdfFileOutputStream.flush();
    tempPdfFileOutputStream.close();

    return useFile ? new FileInputStream(file) : new ByteArrayInputStream(
        byteArraytempPdfFileOutputStream.toByteArray());
  }

  /**
   * Returns the cached factory unless none exists yet or dpi differs from the last build.
   * Alternating between two dpi values rebuilds on every call, and each rebuild creates another
   * temp directory and registers another shutdown hook.
   */
  private synchronized FopFactory getFopFactory(int dpi) {
    boolean create = (fopFactory == null || lastDpi == null || dpi != lastDpi);
    if (create) {
      File tmpDir;
      try {
        // createTempFile reserves a unique name; deleting that file and creating a directory under
        // the same name yields a fresh font directory.
        tmpDir = File.createTempFile("fonts", "fop");
      } catch (IOException e) {
        throw new RuntimeException(e);
      }
      tmpDir.delete();
      tmpDir.mkdirs();

      // The directory has to outlive this method because the config's font paths point into it, so
      // it is removed only at JVM shutdown and deletion errors are ignored.
      Runtime.getRuntime().addShutdownHook(
          new Thread(() -> {
            try {
              FileUtils.deleteDirectory(tmpDir);
            } catch (IOException e) {
            }
          }, "PdfCreateor-Shutdown-Hook-Thread"));

      // Collects the index of each font that was copied; any copy failure throws instead, so after
      // the loop it holds every index of FONTS.
      List<Integer> fontIndices = new ArrayList<>(FONTS.length);

      for (int i = 0; i < FONTS.length; i++) {
        String fontResource = FONTS[i];
        // For example <tmpDir>/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf. Keeping
        // the resource path lets the relative embed-url in the config resolve against tmpDir.
        File fontFile = new File(tmpDir.getAbsolutePath() + fontResource);
        fontFile.getParentFile().mkdirs();
        try {
          IOUtils.copy(PdfCreatorImpl.class.getResourceAsStream(fontResource),
              new FileOutputStream(fontFile));
          fontIndices.add(i);
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      }

      FopConfParser fopConfParser;
      try {
        // The config's relative embed-url paths are resolved against tmpDir's URI, the base passed
        // here.
        fopConfParser =
            new FopConfParser(
                IOUtils.toInputStream(createFopConfig(fontIndices), "UTF-8"),
                tmpDir.toURI());
      } catch (SAXException | IOException e) {
        throw new RuntimeException(e);
      }
      FopFactoryBuilder fopFactoryBuilder = fopConfParser.getFopFactoryBuilder();
      // Both resolutions are set to the requested dpi, the value later calls compare against
      // lastDpi.
      fopFactoryBuilder.setTargetResolution(dpi);
      fopFactoryBuilder.setSourceResolution(dpi);
      fopFactory = fopFactoryBuilder.build();
      // Assigned only after build succeeds, so a failed build leaves the previous cache state for
      // the next call.
      lastDpi = dpi;
    }

    return fopFactory;
  }

  /**
   * Builds FOP's XML config with a PDF renderer that embeds each listed font under a normal-style,
   * normal-weight triplet named after the file; the parameter holds indices into FONTS, not files.
   */
  private String createFopConfig(List<Integer> fontFiles) {
    StringBuilder sb =
        new StringBuilder(
            "<?xml version=\"1.0\" encoding=\"utf-8\" ?>\n<fop>\n\t<renderers>\n\t\t"
                + "<renderer mime=\"application/pdf\">\n\t\t\t<fonts>\n");

    fontFiles
        .forEach(i -> {
          String font = FONTS[i];
          int dotIndex = font.lastIndexOf('.');
          int slashIndex = font.lastIndexOf('/');
          // For ".../LiberationSans-Regular.ttf" the triplet name is "LiberationSans-Regular".
          String name = font.substring(slashIndex + 1, dotIndex);
          // The leading slash is removed so embed-url is relative and resolves against the temp
          // directory passed to FopConfParser.
          if (font.startsWith("/")) {
            font = font.substring(1);
          }
          sb.append("\t\t\t\t<font kerning=\"yes\" embed-url=\"").append(font)
              .append("\" encoding-mode=\"auto\">\n\t\t\t\t\t<font-triplet name=\"").append(name)
              .append("\" style=\"normal\" weight=\"normal\" />\n\t\t\t\t</font>\n");
        });
    sb.append("\t\t\t</fonts>\n\t\t</renderer>\n\t</renderers>\n</fop>\n");
    return sb.toString();
  }

  /**
   * Fills a fresh VelocityContext from the inputs and lets PdfVelocityEmitter render templateName
   * into FO text. String values are entity-escaped, other values pass through unchanged, and
   * images become PNG data URIs under their own keys. Any null or empty map is skipped.
   */
  private Reader createFoStringReader(String templateName,
      Map<String, ? extends Object> inputData, Map<String, Image> inputImages,
      Map<String, Collection<Image>> inputImageCollections,
      MessageResolver messageResolver, boolean useFile) throws Exception {
    VelocityContext velocityContext = new VelocityContext();
    if (inputData != null && !inputData.isEmpty()) {
      for (Map.Entry<String, ? extends Object> dataEntry : inputData.entrySet()) {
        Object value = dataEntry.getValue();
        if (value instanceof String) {
          value = replaceEscapeChars((String) value);
        }
        velocityContext.put(dataEntry.getKey(), value);
      }
    }
    if (inputImages != null && !inputImages.isEmpty()) {
      for (Map.Entry<String, Image> imageEntry : inputImages.entrySet()) {
        velocityContext.put(imageEntry.getKey(), saveImageToTempString(imageEntry.getValue()));
      }
    }
    if (inputImageCollections != null && !inputImageCollections.isEmpty()) {
      for (Map.Entry<String, Collection<Image>> imageCollectionEntry : inputImageCollections
          .entrySet()) {
        velocityContext.put(imageCollectionEntry.getKey(),
            createImagePathCollection(imageCollectionEntry));
      }
    }
    // The three helper entries are put last, so they replace any input entry using the keys
    // messageResolver, velocityUtils or velocityPdfUtils.
    velocityContext.put("messageResolver", new XmlMessageResolverImpl(messageResolver));

    velocityContext.put("velocityUtils", new VelocityUtils());
    velocityContext.put("velocityPdfUtils", new VelocityPdfUtils());
    PdfVelocityEmitter pdfVelocityEmitter = new PdfVelocityEmitter(velocityContext, templateName);
    return pdfVelocityEmitter.callVelocity(useFile);
  }

  /**
   * Applies the replacements in map order. The keys go through replaceAll as regex patterns, so
   * only characters with no regex meaning fit as keys. For example "x" < y becomes &quot;x&quot;
   * &lt; y.
   */
  private String replaceEscapeChars(String s) {
    for (String k : ESCAPE_CHAR_MAP.keySet()) {
      s = s.replaceAll(k, ESCAPE_CHAR_MAP.get(k));
    }

    return s;
  }

  /**
   * Despite its name, returns one base64 PNG data URI per image, in the collection's iteration
   * order.
   */
  private List<String> createImagePathCollection(Map.Entry<String, Collection<Image>> imageCollectionEntry)
      throws IOException {
    List<String> imagePaths = new ArrayList<String>(imageCollectionEntry.getValue().size());
    for (Image image : imageCollectionEntry.getValue()) {
      imagePaths.add(saveImageToTempString(image));
    }
    return imagePaths;
  }

  /**
   * Writes the image as PNG to a temp file removed at JVM exit and returns that file's absolute
   * path.
   */
  public static String saveImageToTempFile(Image image) throws IOException {
    File file = File.createTempFile("pdfimage", ".png");
    FileOutputStream fos = new FileOutputStream(file);

    streamImage(image, fos);

    fos.flush();
    IOUtils.closeQuietly(fos);
    file.deleteOnExit();
    return file.getAbsolutePath();
  }

  /**
   * Returns the image as a PNG data URI, the prefix data:image/png;base64, followed by the encoded
   * bytes; Base64 output is pure ASCII, so decoding it as ISO-8859-1 loses nothing.
   */
  public static String saveImageToTempString(Image image) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    streamImage(image, baos);

    StringBuilder builder = new StringBuilder();
    builder.append("data:image/png;base64,");
    builder.append(new String(Base64.encodeBase64(baos.toByteArray()), "ISO-8859-1"));

    return builder.toString();
  }

  private static void streamImage(Image image, OutputStream baos) throws IOException {
    // With a null observer, getWidth and getHeight return -1 while the size is not yet known, and
    // BufferedImage rejects a non-positive size, so the image must already be fully loaded.
    int origWidth = image.getWidth(null);
    int origHeight = image.getHeight(null);
    // The resized size equals the original, so the image is redrawn at its own size without
    // scaling.
    int resizedWidth = origWidth;
    int resizedHeight = origHeight;

    // Create a buffered image with transparency
    BufferedImage bi = new BufferedImage(resizedWidth, resizedHeight, BufferedImage.TYPE_INT_ARGB);

    // Draw the image on to the buffered image
    Graphics gc = bi.createGraphics();
    // Drawing into an ARGB buffer keeps transparency and turns any Image kind into a BufferedImage
    // that ImageIO can encode.
    gc.drawImage(image, 0, 0, resizedWidth, resizedHeight, null);
    gc.dispose();

    // Save as PNG
    ImageIO.write(bi, "PNG", baos);
    // Once the PNG is written, flush releases the cached pixel resources of both the source image
    // and the buffer.
    image.flush();
    bi.flush();
  }

}
