package de.alrevio.pdf.engine;

import de.alrevio.pdf.printer.ImageInfoBox;
import de.alrevio.pdf.printer.PrintingInformation;
import de.alrevio.util.ValueChangeObservable;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.ralsarix.util.StringUtil;
import org.ralsarix.util.datatypes.Tripel;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Useful methods for 'funny' templates
 */
public class VelocityUtils {

  /**
   * Escapes the given string for XML.
   */
  public String escapeXml(String string) {
    // Uses commons-lang escaping, so a null string yields null rather than an empty string.
    return StringEscapeUtils.escapeXml(string);
  }
  
  /**
   * Produce XML code that preserves breakes and whitespaces in the string
   * and surrounds it with a given tag. Each line break closes and reopens the tag.
   * 
   * Example {@code makeFopBreaks("hello world", "<foo>", "</foo>")} 
   * produces {@code <foo>hello&#x20;world</foo>}
   */
  public String makeFopBreaks(String string, String openTag, String endTag) {
    if (string == null) {
      return openTag + endTag;
    }
    StringBuilder sb = new StringBuilder(openTag);
    
    for (int i = 0; i < string.length();i++) {
      char c = string.charAt(i);
      if (c == '\n' ) {
        sb.append(endTag).append(openTag);
      } else if (c == ' ') {
        sb.append("&#x20;");
      } else {
        sb.append(c);
      }
    }
    sb.append(endTag);
    
    return sb.toString();
  }
  
  /**
   * Same as makeFopBreaksPreserve(string, false), so the text is not XML-escaped.
   */
  public String makeFopBreaksPreserve(String string) {
    return makeFopBreaksPreserve(string, false);
  }
  
  /**
   * Formatted text fragment that is rendered as an {@code fo:inline} element by
   * {@link VelocityUtils#makeFopBreaksPreserve(List, boolean, Font, String)}.
   */
  public interface FopInline {
    boolean isBold();
    boolean isItalic();
    boolean isUnderLined();
    /**
     * Each component is written as two hex digits, so it is expected to lie in 0 to 255.
     */
    Tripel<Integer, Integer, Integer> getColor();
    String getText();
  }
  
  /**
   * Renders each inline as an {@code fo:inline} element with preserved breaks and whitespaces,
   * escaping the xml if given as parameter.
   */
  public String makeFopBreaksPreserve(List<? extends FopInline> inlines, boolean escapeXml, Font font) {
    return makeFopBreaksPreserve(inlines, escapeXml, font, "");
  }
  
  
  /**
   * Renders each inline as an {@code fo:inline} element with preserved breaks and whitespaces,
   * escaping the xml if given as parameter and adding the given additional attributes to each element.
   */
  public String makeFopBreaksPreserve(List<? extends FopInline> inlines, boolean escapeXml, Font font, String additionalAttributes) {
    StringBuilder sb = new StringBuilder();
    
    // Each inline becomes its own element, even when its text is empty. The text is converted
    // before the tag is opened.
    for (FopInline f : inlines) {
      String text = makeFopBreaksPreserve(f.getText(), escapeXml);

      sb.append("<fo:inline");
      if (f.isBold()) {
        sb.append(" font-weight=\"bold\""); 
      }
      if (f.isItalic()) {
        sb.append(" font-style=\"italic\"");
      }
      if (f.isUnderLined()) {
        sb.append(" border-bottom-color=\"black\" border-bottom-width=\"1pt\" border-bottom-style=\"solid\"");
      }
      Tripel<Integer, Integer, Integer> color = f.getColor();
      if (color != null) {
        sb.append(" color=\"#")
          .append(getHexColor(color.getElement1())).
          append(getHexColor(color.getElement2())).
          append(getHexColor(color.getElement3())).
          append("\"");
      }

      // Blank extra attributes are left out, so no stray space is written into the tag.
      if (!StringUtil.isBlank(additionalAttributes)) {
        sb.append(" ").append(additionalAttributes);
      }
      sb.append(">").
        append(text)
        .append("</fo:inline>");
    }
    return sb.toString();
  }
  
  /**
   * Pads to two uppercase digits; e.g. 10 gives "0A" and 255 gives "FF". Larger values are not
   * clipped, so 256 gives "100".
   */
  private static String getHexColor(int value) {
    String s = Integer.toString(value, 16).toUpperCase();
    return StringUtils.leftPad(s, 2, '0');
  }
  
  /**
   * Formats the number in decimal first; e.g. -5 becomes "-5".
   */
  public String makeFopBreaksPreserve(int string, boolean escapeXml) {
    return makeFopBreaksPreserve(Integer.toString(string), escapeXml);
  }
  
  /**
   * Produce XML code that preserves breakes and whitespaces.
   * 
   * Example {@code makeFopBreaksPreserve("hello world")} produces {@code hello&#x20;world}
   */
  public String makeFopBreaksPreserve(String string, boolean escapeXml) {
    if (string == null) {
      return "";
    }
    StringBuilder sb = new StringBuilder();
    List<String> parts = new LinkedList<String>();
    List<String> separators = new LinkedList<String>();
    for (int i = 0; i < string.length();i++) {
      char c = string.charAt(i);
      if (c == '\n' ) {
        parts.add(sb.toString());
        separators.add("&#xA;");
        sb = new StringBuilder();
      } else if (c == ' ') {
        parts.add(sb.toString());
        separators.add("&#x20;");
        sb = new StringBuilder();
        } else {
          sb.append(c);
        }
    }
    // The last part is added after the loop, so parts always holds exactly one entry more than
    // separators.
    parts.add(sb.toString());
    
    Iterator<String> partIter = parts.iterator();
    Iterator<String> sepIter = separators.iterator();
    sb = new StringBuilder();
    // Only the parts are escaped, never the separators. This keeps the entities from being escaped
    // a second time, and each separator lands between two parts.
    while(partIter.hasNext()) {
      String next = partIter.next();
      if (escapeXml) {
        next = escapeXml(next);
      }
      sb.append(next);
      if (sepIter.hasNext()) {
        if (partIter.hasNext()) {
          sb.append(sepIter.next());
        } else {
          throw new RuntimeException();
        }
      }
    }
    
    return sb.toString();
  }
  
  public String getDoubleQuote() {
    return "\"";
  }
  
  public String concatenate(String... strings) {
    StringBuilder sb = new StringBuilder();
    for (String string : strings) {
      // A null element is appended as the text "null".
      sb.append(string);
    }
    return sb.toString();
  }
  
  /**
   * Converts given {@link PrintingInformation} for a {@link ValueChangeObservable}
   * to an attribute string using {@link #escapeXml(String)}.
   * 
   * Each attribute of each observable is appended as an escaped {@code name: value} entry.
   */
  public String getAttributeString(PrintingInformation<ValueChangeObservable> printingInformation) {
    // Observables whose attribute list is null are skipped. Each entry, separator included, is
    // escaped as a whole.
    String s = "";
    for (ValueChangeObservable o : printingInformation.getOs()) {
      List<Tupel<String, String>> attributes = printingInformation.getAttributes(o);
      if (attributes != null) {
        for (Tupel<String, String> attribute : attributes) {
          s += escapeXml(attribute.getElement1() + ": " + attribute.getElement2() + "\n");
        }
      }
    }
    return s;
  }
  
  public String getFontStyle(Font font) {
    String style = "normal";
    // Font.BOLD + Font.ITALIC equals the combined style bits. Plain and bold-only fonts stay
    // "normal".
    switch (font.getStyle()) {
    case Font.ITALIC:
    case Font.BOLD + Font.ITALIC:
      style = "italic";
    }
    return style;
  }
  
  public String getFontWeight(Font font) {
    String weight = "400";
    // Numeric weights are used, so plain and italic fonts give 400, and bold or bold-italic fonts
    // give 700.
    switch (font.getStyle()) {
    case Font.BOLD:
    case Font.BOLD + Font.ITALIC:
      weight = "700";
    }
    return weight;
  }
  
  public String getFontAttributes(Font font) {
    
    return getFontAttributes(font, getFontWeight(font));
  }
  
  public String getFontAttributes(Font font, String weight) {
    int size = font.getSize();
    return getFontAttributes(font, weight, size);
  }
  
  
  /**
   * Scale by percent. Make f.i. a 8 pt font 
   * scale(-100) = 0pt
   * scale(0) = 8pt;
   * scale(100) = 16pt
   * scale(200) = 24pt
   */
  public String resizeFont(Font font, float percent) {
    // The percent is a relative change that is rounded half up; e.g. 10pt at 25 gives 12.5, which
    // becomes 13pt.
    float size = font.getSize();
    size += (size / 100)*percent;
    return getFontAttributes(font, getFontWeight(font), Math.round(size));
  }
  
  private String getFontAttributes(Font font, String weight, int size) {
    // Line height is always one point more than the size; e.g. size 10 gives line-height 11pt.
    return "font-size=\"" + size + "pt\" font-style=\"" + getFontStyle(font) +
           "\" font-weight=\"" + weight + "\" line-height=\"" + (size + 1) + "pt\"";
  }
  
  public String getBoldFontAttributes(Font font) {
    // Defaults to four points larger than the font; the style still comes from the font.
    return getBoldFontAttributes(font, 4);
  }
  
  
  public String getBoldFontAttributes(Font font, int incSize) {
    return getFontAttributes(font, "bold", font.getSize() + incSize);
  }
  
  
  public String getFontAttributes(Font font, String weight, int size, String style) {
    
    // The style is written as given, not derived from a font.
    return "font-size=\"" + size + "pt\" font-style=\"" + style +
           "\" font-weight=\"" + weight + "\" line-height=\"" + (size + 1) + "pt\"";
  }
  
  /**
   * Returns added fontAttributes for the given font
   * @param sizePercent desired font size in percent
   */
  public String getFontAttributesPercentSize(Font font, float sizePercent) {
    // The percent is an absolute share of the size, so 100 keeps it; e.g. 8pt at 150 gives 12pt.
    // By contrast, resizeFont adds the percent to the size.
    float oSize = font.getSize();
    float nSize = (oSize * sizePercent) / 100;
    int size = Math.round(nSize);
    return getFontAttributes(font, getFontWeight(font), size);
  }
  
  public String getImageInfoBoxAttributes(ImageInfoBox imageInfoBox, String imageWidthMM, String imageHeightMM) {
    final String unit = "mm";
    double top = 0.0;
    double left = 0.0;   
    // Every "mm" is removed before parsing; e.g. "40mm" gives 40.0. Any other text left over makes
    // parseDouble throw NumberFormatException.
    final double imageWidth = Double.parseDouble(imageWidthMM.replaceAll(unit, ""));   
    final double imageHeight = Double.parseDouble(imageHeightMM.replaceAll(unit, ""));

    switch (imageInfoBox.getPosition()) {
    case TOP_LEFT:
      // Top positions place the box 19.5 mm above the image's top edge.
      top -= 19.5;
      break;
    case TOP_RIGHT:
      top -= 19.5;
      // Right-aligns the box; e.g. image width 80 and box width 20 give left 60.
      left = imageWidth - imageInfoBox.getWidth();
      break;
    case BOTTOM_LEFT:
      // The box's bottom edge ends 3.5 mm above the image's bottom edge; e.g. image height 50 and
      // box height 10 give top 36.5.
      top = (imageHeight - imageInfoBox.getHeight()) - 3.5;
      break;
    case BOTTOM_RIGHT:
      top = (imageHeight - imageInfoBox.getHeight()) - 3.5;
      left = imageWidth - imageInfoBox.getWidth();
      break;
    // Any other position keeps both offsets at 0.
    default:
      break;
    }

    // Doubles are printed by Java's default formatting, e.g. "top=\"-19.5mm\"".
    return "top=\"" + top + unit + "\" height=\"" + imageInfoBox.getHeight() + unit + "\" left=\"" + left
        + unit + "\" width=\"" + imageInfoBox.getWidth() + unit + "\"";
  }
  
  public String getColorCode(Color c) {
    // Writes lowercase hex and ignores alpha, unlike the uppercase getHexColor.
    return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
  }
 
  public boolean isBlank(String string) {
    return StringUtil.isBlank(string);
  }
  
  public String attributize(String attr, String value) {
    // The value is inserted unchanged, so any quote or ampersand in it must already be escaped.
    return attr  + "=\"" + value + "\"";
  }
 
  public String multiply(String s, int times) {
    return StringUtil.multiply(s, times);
  }
}
