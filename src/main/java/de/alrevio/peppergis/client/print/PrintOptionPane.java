/*
 * Builds a Swing panel of print settings whose starting values come from properties keyed
 * "print.<prefix>.…", and hands the user's choices back through getters. The constructors chain
 * into buildLayout, which stacks option rows into one single-column grid: dpi, orientation and
 * paper size, bitmap output with object-print extras, vector output with margins, font settings,
 * an optional subclass component and an optional free-text message. Rows for object printing are
 * built only when objectPrint is set, so their fields stay null otherwise and the getters for them
 * check for null. A shared listener on the bitmap and vector buttons enables just the controls
 * that belong to the selected output kind. Subclasses customize the panel through isFontChoosable
 * and createSpecialComponent, both called during construction.
 */
package de.alrevio.peppergis.client.print;

import de.alrevio.pdf.engine.Format;
import de.alrevio.pdf.engine.Format.DinRow;
import de.alrevio.pdf.engine.Format.Type;
import de.alrevio.peppergis.client.gui.common.font.FontChooserComboBox;
import de.alrevio.peppergis.client.gui.common.font.FontResource;
import de.alrevio.peppergis.client.gui.main.ModelEnviroment;
import de.alrevio.peppergis.client.model.area.AreaLayerModel;
import de.alrevio.peppergis.type.AreaObjectGenInfoDiscriminator;
import de.alrevio.util.swing.SpringUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.SpinnerNumberModel;
import javax.swing.SpringLayout;

import org.ralsarix.util.StringUtil;

/**
 * The type parameter T only carries the options object handed to createSpecialComponent; the panel
 * itself never inspects it.
 */
public class PrintOptionPane<T> extends JPanel
{

    private static final long serialVersionUID = -550739282031359681L;

    /**
     * Paper sizes offered in the format combo box, filled once by the static block and read-only
     * afterwards; every entry is portrait because orientation is applied separately in getFormat.
     */
    private static final List<Format> ALLOWED_FORMATS;

    /**
     * Protected so subclasses can reach the environment; within this class only createStyleBox
     * reads it, for the area layer lookup.
     */
    protected ModelEnviroment modelEnviroment;

    /**
     * Null unless the constructor's specialMessage flag was set, in which case getSpecialMessage
     * returns null.
     */
    private JTextArea specialMessage;

    private JRadioButton portrait;

    private JRadioButton landscape;

    private FormatComboBox formatComboBox;

    /**
     * optimalZoom and the street, place and scale-background controls below are created only for
     * object printing and stay null otherwise.
     */
    private JCheckBox optimalZoom;

    private JSpinner dpi;

    private JRadioButton vector;

    private JRadioButton bitmap;

    /**
     * The margin spinners and fillupSpace exist only for object printing; they start disabled and
     * are enabled only while vector output is selected.
     */
    private JSpinner xMargin;

    private JSpinner yMargin;

    private JCheckBox fillupSpace;

    /**
     * Created, together with the size and style controls, only when objectPrint is set and
     * isFontChoosable returns true; getPrintFont and getFooterFont return null while it is null.
     */
    private FontChooserComboBox fontBox;

    private JSpinner fontSize;

    private JCheckBox fontBold;

    private JCheckBox fontItalic;

    private JCheckBox fontUnderline;

    private JCheckBox printStreets;

    private FontChooserComboBox streetFontBox;

    private JSpinner streetFontSize;

    private JCheckBox printPlaces;

    private FontChooserComboBox placeFontBox;

    private JSpinner placeFontSize;

    private JCheckBox whiteBackgroundForScale;

    /**
     * Created whenever fontBox is, but shown only when showFooterFontSize is set; when hidden it
     * keeps the default font size.
     */
    private JSpinner footerFontSize;

    /**
     * Builds row A formats for classes 0 through 5; the list is wrapped unmodifiable so this
     * shared static cannot be altered through any instance.
     */
    static
    {
        List<Format> formats = new ArrayList<Format>();
        formats.add(new Format(DinRow.A, Type.PORTRAIT, 0));
        formats.add(new Format(DinRow.A, Type.PORTRAIT, 1));
        formats.add(new Format(DinRow.A, Type.PORTRAIT, 2));
        formats.add(new Format(DinRow.A, Type.PORTRAIT, 3));
        formats.add(new Format(DinRow.A, Type.PORTRAIT, 4));
        formats.add(new Format(DinRow.A, Type.PORTRAIT, 5));
        ALLOWED_FORMATS = Collections.unmodifiableList(formats);
    }

    /**
     * Uses FontResource.FOP and hides the footer font size row.
     */
    public PrintOptionPane(ModelEnviroment modelEnviroment, boolean specialMessage, boolean objectPrint, boolean isAreaGen, String propertyPrefix,
            T specialComponentOptions)
    {
        this(modelEnviroment, specialMessage, objectPrint, isAreaGen, FontResource.FOP, propertyPrefix, specialComponentOptions);
    }

    /**
     * Same as the full constructor with showFooterFontSize false.
     */
    public PrintOptionPane(ModelEnviroment modelEnviroment, boolean specialMessage, boolean objectPrint, boolean isAreaGen, FontResource fontResource,
            String propertyPrefix, T specialComponentOptions)
    {
        this(modelEnviroment, specialMessage, objectPrint, isAreaGen, fontResource, propertyPrefix, false, specialComponentOptions);
    }

    /**
     * Defaults the font resource to FontResource.FOP.
     */
    public PrintOptionPane(ModelEnviroment modelEnviroment, boolean specialMessage, boolean objectPrint, boolean isAreaGen, String propertyPrefix,
            boolean showFooterFontSize, T specialComponentOptions)
    {
        this(modelEnviroment, specialMessage, objectPrint, isAreaGen, FontResource.FOP, propertyPrefix, showFooterFontSize, specialComponentOptions);
    }

    /**
     * The environment is stored before buildLayout runs, so hooks called during layout can already
     * read it.
     */
    public PrintOptionPane(ModelEnviroment modelEnviroment, boolean specialMessage, boolean objectPrint, boolean isAreaGen, FontResource fontResource,
            String propertyPrefix, boolean showFooterFontSize, T specialComponentOptions)
    {
        super(new BorderLayout());
        this.modelEnviroment = modelEnviroment;
        // buildLayout calls the overridable isFontChoosable and createSpecialComponent from inside
        // the constructor, so subclass overrides run before the subclass's own fields are
        // initialized and must not depend on them.
        buildLayout(specialMessage, objectPrint, isAreaGen, fontResource, propertyPrefix, showFooterFontSize, specialComponentOptions);
    }

    /**
     * Each option row is a BorderLayout panel with its SpringLayout grid at WEST, which keeps the
     * controls at preferred width instead of stretching them. Every row added to subSubPane
     * increments subSubRowCount, which must match the child count when the final one-column grid
     * is built.
     */
    private void buildLayout(boolean specialMessage, boolean objectPrint, boolean isAreaGen, FontResource fontResource, String propertyPrefix,
            boolean showFooterFontSize, T specialComponentOptions)
    {
        ButtonGroup buttonGroup;
        JPanel subPane = new JPanel(new BorderLayout());
        JPanel subSubPane = new JPanel(new SpringLayout());
        int subSubRowCount = 0;
        JPanel formatPane = new JPanel(new BorderLayout());
        JPanel subFormatPane = new JPanel(new SpringLayout());
        // The fallback 150 survives a missing or non-integer property, because parseInt throws
        // before the assignment. A parsed value is clamped to 72–300, e.g. 600 becomes 300 and 50
        // becomes 72, because SpinnerNumberModel rejects a start value outside its bounds.
        int defaultDpi = 150;
        try
        {
            defaultDpi = Integer.parseInt(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultDpi"));
            defaultDpi = Math.max(defaultDpi, 72);
            defaultDpi = Math.min(defaultDpi, 300);
        }
        catch (Exception e)
        {
            // Defaultfall
        }
        dpi = new JSpinner(new SpinnerNumberModel(defaultDpi, 72, 300, 1));
        subFormatPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.dpi")));
        subFormatPane.add(dpi);
        SpringUtilities.makeCompactGrid(subFormatPane, 1, 2, 2, 2, 2, 2);
        formatPane.add(subFormatPane, BorderLayout.WEST);
        subSubPane.add(formatPane);
        subSubRowCount++;

        formatPane = new JPanel(new BorderLayout());
        subFormatPane = new JPanel(new SpringLayout());
        buttonGroup = new ButtonGroup();
        // A missing property makes toUpperCase throw and an unknown name makes valueOf throw, both
        // leaving PORTRAIT; matching is case-insensitive, so "landscape" selects LANDSCAPE.
        Type defaultType = Type.PORTRAIT;
        try
        {
            defaultType = Type.valueOf(
                    ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultFormatType").toUpperCase());
        }
        catch (Exception e)
        {
            // Defaultfall
        }
        portrait = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.portrait"));
        buttonGroup.add(portrait);
        subFormatPane.add(portrait);
        landscape = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.landscape"));
        buttonGroup.add(landscape);
        subFormatPane.add(landscape);
        // Any other Type constant leaves both radio buttons unselected, and getFormat then falls
        // back to PORTRAIT.
        switch (defaultType)
        {
            case PORTRAIT:
                portrait.setSelected(true);
                break;
            case LANDSCAPE:
                landscape.setSelected(true);
                break;
            default:
                break;
        }
        // Expected as a row letter followed by a class number, e.g. "a3" gives row A, class 3,
        // since the letter is upper-cased before DinRow.valueOf. A missing property, an unknown
        // letter or a non-numeric remainder throws and leaves defaultFormat null.
        Format defaultFormat = null;
        String formatString = ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultFormat");
        try
        {
            char dinRowChar = Character.toUpperCase(formatString.charAt(0));
            int clazz = Integer.parseInt(formatString.substring(1).trim());
            // Parsed as PORTRAIT whatever the orientation default is, matching the portrait
            // entries of ALLOWED_FORMATS.
            defaultFormat = new Format(DinRow.valueOf(Character.toString(dinRowChar)), Type.PORTRAIT, clazz);
        }
        catch (Exception e)
        {
            // Defaultfall
        }
        formatComboBox = new FormatComboBox(ALLOWED_FORMATS);
        // Orientation comes from the radio buttons, so the combo box is told not to show the type.
        formatComboBox.setShowType(false);
        if (defaultFormat != null)
        {
            formatComboBox.setSelectedFormat(defaultFormat);
        }
        else
        {
            // Used when no usable default is configured: row A, class 4.
            formatComboBox.setSelectedFormat(new Format(DinRow.A, Type.PORTRAIT, 4));
        }
        subFormatPane.add(formatComboBox);
        SpringUtilities.makeCompactGrid(subFormatPane, 1, 3, 2, 2, 5, 2);
        formatPane.add(subFormatPane, BorderLayout.WEST);
        subSubPane.add(formatPane);
        subSubRowCount++;

        // Read here but applied only after the vector button exists and the listener is attached.
        String defaultImageType = ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultImageType");
        // This group is not replaced before the vector button is created, so bitmap and vector end
        // up mutually exclusive in it when vector output is active.
        buttonGroup = new ButtonGroup();
        formatPane = new JPanel(new BorderLayout());
        subFormatPane = new JPanel(new SpringLayout());
        bitmap = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.bitmap"));
        buttonGroup.add(bitmap);
        subFormatPane.add(bitmap);
        SpringUtilities.makeCompactGrid(subFormatPane, 1, 1, 2, 2, 2, 2);
        formatPane.add(subFormatPane, BorderLayout.WEST);
        subSubPane.add(formatPane);
        subSubRowCount++;

        // Object-printing extras form four rows of two cells: optimal zoom, streets, places and
        // the white scale background, each checkbox paired with either a font panel or an empty
        // filler label.
        if (objectPrint)
        {
            boolean defaultOptimalZoom = StringUtil
                    .isTrue(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultOptimalZoom"));
            formatPane = new JPanel(new BorderLayout());
            subFormatPane = new JPanel(new SpringLayout());
            int subFormatRowCount = 0;
            optimalZoom = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.optimalZoom"));
            optimalZoom.setSelected(defaultOptimalZoom);
            subFormatPane.add(optimalZoom);
            subFormatPane.add(new JLabel());
            subFormatRowCount++;

            double defaultBitmapScale = 1.2d;
            try
            {
                defaultBitmapScale = Double.parseDouble(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultBitmapScale"));
                defaultBitmapScale = Math.max(defaultBitmapScale, 0.1d);
                defaultBitmapScale = Math.min(defaultBitmapScale, 5d);
            }
            catch (Exception e)
            {
                // Defaultfall
            }
            printStreets =
                    new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.streets"));
            boolean defaultPrintStreets =
                    StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultPrintStreets"));
            printStreets.setSelected(defaultPrintStreets);
            subFormatPane.add(printStreets);
            JPanel printStreetPane = new JPanel(new FlowLayout());
            streetFontBox = new FontChooserComboBox(fontResource, ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultStreetFont"));
            // Defaults to 12 when missing or unparsable; a parsed value below 1 is raised to 1,
            // the spinner's minimum, and there is no upper bound because the model's maximum is
            // null.
            int defaultPrintStreetSize = 12;
            try
            {
                defaultPrintStreetSize = Integer
                        .parseInt(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultPrintStreetSize"));
                defaultPrintStreetSize = Math.max(defaultPrintStreetSize, 1);
            }
            catch (Exception e)
            {
                // Defaultfall
            }
            streetFontSize = new JSpinner(new SpinnerNumberModel(defaultPrintStreetSize, 1, null, 1));
            Dimension dim = streetFontSize.getPreferredSize();
            // Widens the spinner by 30% of its preferred width, e.g. 40 pixels become 52, and
            // keeps its height.
            streetFontSize.setPreferredSize(new Dimension((int) Math.round(dim.getWidth() * 1.3), (int) dim.getHeight()));
            printStreetPane.add(streetFontBox);
            printStreetPane.add(streetFontSize);
            subFormatPane.add(printStreetPane);
            subFormatRowCount++;

            printPlaces =
                    new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.places"));
            boolean defaultPrintPlaces =
                    StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultPrintPlaces"));
            printPlaces.setSelected(defaultPrintPlaces);
            subFormatPane.add(printPlaces);
            JPanel printPlacePane = new JPanel(new FlowLayout());
            placeFontBox = new FontChooserComboBox(fontResource, ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultPlacesFont"));
            // Same parsing and lower bound of 1 as the street size, read from its own property
            // key.
            int defaultPrintPlacetSize = 12;
            try
            {
                defaultPrintPlacetSize = Integer
                        .parseInt(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultPrintPlacetSize"));
                defaultPrintPlacetSize = Math.max(defaultPrintPlacetSize, 1);
            }
            catch (Exception e)
            {
                // Defaultfall
            }
            placeFontSize = new JSpinner(new SpinnerNumberModel(defaultPrintPlacetSize, 1, null, 1));
            dim = placeFontSize.getPreferredSize();
            placeFontSize.setPreferredSize(new Dimension((int) Math.round(dim.getWidth() * 1.3), (int) dim.getHeight()));
            printPlacePane.add(placeFontBox);
            printPlacePane.add(placeFontSize);
            subFormatPane.add(printPlacePane);
            subFormatRowCount++;
            // Its initial state is not read from properties, so it starts unchecked.
            whiteBackgroundForScale =
                    new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.area.print.whiteBackgroundForScale"));
            subFormatPane.add(whiteBackgroundForScale);
            subFormatPane.add(new JLabel());
            subFormatRowCount++;
            // The row count tallied in subFormatRowCount is 4 here, matching the eight children
            // added above.
            SpringUtilities.makeCompactGrid(subFormatPane, subFormatRowCount, 2, 30, 2, 10, 2);
            formatPane.add(subFormatPane, BorderLayout.WEST);
            subSubPane.add(formatPane);
            subSubRowCount++;
        }

        // Created even when vector output is inactive, because isVector and the action listener
        // read it unconditionally.
        vector = new JRadioButton(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.vector"));
        formatPane = new JPanel(new BorderLayout());
        subFormatPane = new JPanel(new SpringLayout());
        subFormatPane.add(vector);
        SpringUtilities.makeCompactGrid(subFormatPane, 1, 1, 2, 2, 2, 2);
        formatPane.add(subFormatPane, BorderLayout.WEST);
        // Only the unprefixed print.vector.active property decides whether the vector row and its
        // margin row are shown and whether vector joins the button group.
        boolean vectorActive = StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("print.vector.active"));
        if (vectorActive)
        {
            buttonGroup.add(vector);
            subSubPane.add(formatPane);
            subSubRowCount++;
        }

        // Vector extras form three rows of two cells: fillupSpace with a filler label, then each
        // margin spinner with its caption.
        if (objectPrint)
        {
            boolean defaultVectorFillUpSpace =
                    StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultVectorFillUpSpace"));
            formatPane = new JPanel(new BorderLayout());
            subFormatPane = new JPanel(new SpringLayout());
            fillupSpace = new JCheckBox(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.fillUpSpace"));
            fillupSpace.setEnabled(false);
            fillupSpace.setSelected(defaultVectorFillUpSpace);
            subFormatPane.add(fillupSpace);
            subFormatPane.add(new JLabel());
            // Margins default to 50 and are clamped to 0–1000 when parsed, e.g. 1500 becomes 1000;
            // missing or non-numeric values keep 50.
            int defaultVectorXMargin = 50;
            try
            {
                defaultVectorXMargin =
                        Integer.parseInt(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultVectorXMargin"));
                defaultVectorXMargin = Math.max(defaultVectorXMargin, 0);
                defaultVectorXMargin = Math.min(defaultVectorXMargin, 1000);
            }
            catch (Exception e)
            {
                // Defaultfall
            }
            xMargin = new JSpinner(new SpinnerNumberModel(defaultVectorXMargin, 0, 1000, 1));
            xMargin.setEnabled(false);
            subFormatPane.add(xMargin);
            subFormatPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.xMargin")));
            int defaultVectorYMargin = 50;
            try
            {
                defaultVectorYMargin =
                        Integer.parseInt(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultVectorYMargin"));
                defaultVectorYMargin = Math.max(defaultVectorYMargin, 0);
                defaultVectorYMargin = Math.min(defaultVectorYMargin, 1000);
            }
            catch (Exception e)
            {
                // Defaultfall
            }
            yMargin = new JSpinner(new SpinnerNumberModel(defaultVectorYMargin, 0, 1000, 1));
            yMargin.setEnabled(false);
            subFormatPane.add(yMargin);
            subFormatPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.print.yMargin")));
            SpringUtilities.makeCompactGrid(subFormatPane, 3, 2, 30, 2, 10, 2);
            formatPane.add(subFormatPane, BorderLayout.WEST);
            if (vectorActive)
            {
                subSubPane.add(formatPane);
                subSubRowCount++;
            }
        }

        // Enables optimalZoom only for bitmap output and fillupSpace and the margins only for
        // vector output; the null checks cover panels built without object printing. The event
        // argument is ignored, so the listener may be called with null.
        ActionListener bitmapVectorActionListener = new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                boolean bitMapSelected = bitmap.isSelected();
                if (optimalZoom != null)
                {
                    optimalZoom.setEnabled(bitMapSelected);
                }
                boolean vectorSelected = vector.isSelected();
                if (fillupSpace != null)
                {
                    fillupSpace.setEnabled(vectorSelected);
                }
                if (xMargin != null)
                {
                    xMargin.setEnabled(vectorSelected);
                }
                if (yMargin != null)
                {
                    yMargin.setEnabled(vectorSelected);
                }
            }
        };
        // setSelected does not fire action events, so after the initial selection below the
        // listener is invoked directly to sync the enabled states.
        bitmap.addActionListener(bitmapVectorActionListener);
        vector.addActionListener(bitmapVectorActionListener);
        // Only a case-insensitive "VECTOR" selects vector output; anything else, including a
        // missing property, selects bitmap.
        if (defaultImageType != null && defaultImageType.toUpperCase().equals("VECTOR"))
        {
            vector.setSelected(true);
        }
        else
        {
            bitmap.setSelected(true);
        }
        // Einstellen welche Felder aktiviert sein sollen.
        bitmapVectorActionListener.actionPerformed(null);
        // The font row appears only for object printing and when the hook allows it; otherwise
        // fontBox and its companions stay null.
        if (objectPrint && isFontChoosable())
        {
            formatPane = new JPanel(new BorderLayout());
            subFormatPane = new JPanel(new SpringLayout());
            fontBox = new FontChooserComboBox(fontResource, ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultFont"));
            JLabel fontLabel =
                    new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.font"));
            // The label's own font serves as the base for the bold and italic sample letters, so
            // they match the surrounding text size.
            Font font = fontLabel.getFont();
            subFormatPane.add(fontLabel);
            subFormatPane.add(fontBox);
            if (showFooterFontSize)
            {
                subFormatPane.add(
                        new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.fontSizeGraphic")));
            }
            else
            {
                subFormatPane.add(
                        new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.fontSize")));
            }
            JPanel subSubFormatPane = new JPanel(new SpringLayout());
            // Defaults to 11; a parsed value below 1 is raised to 1, with no upper limit.
            int defaultFontSize = 11;
            try
            {
                defaultFontSize = Integer.parseInt(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultFontSize"));
                defaultFontSize = Math.max(defaultFontSize, 1);
            }
            catch (Exception e)
            {
                // Defaultfall
            }
            fontSize = new JSpinner(new SpinnerNumberModel(defaultFontSize, 1, null, 1));
            subSubFormatPane.add(fontSize);
            fontBold = new JCheckBox();
            boolean defaultBold = StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultFontBold"));
            fontBold.setSelected(defaultBold);
            subSubFormatPane.add(fontBold);
            JLabel fontBoldLabel = new JLabel("A");
            fontBoldLabel.setFont(new Font(font.getFontName(), Font.BOLD, font.getSize()));
            subSubFormatPane.add(fontBoldLabel);
            fontItalic = new JCheckBox();
            boolean defaultItalic = StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultFontItalic"));
            fontItalic.setSelected(defaultItalic);
            subSubFormatPane.add(fontItalic);
            JLabel fontItalicLabel = new JLabel("A");
            fontItalicLabel.setFont(new Font(font.getFontName(), Font.ITALIC, font.getSize()));
            subSubFormatPane.add(fontItalicLabel);
            fontUnderline = new JCheckBox();
            boolean defaultUnderline =
                    StringUtil.isTrue(ModelEnviroment.getProperties().getProperty("print." + propertyPrefix + ".defaultFontUnderline"));
            fontUnderline.setSelected(defaultUnderline);
            subSubFormatPane.add(fontUnderline);
            // Underline is shown through HTML markup in the label rather than through a Font
            // style.
            JLabel fontUnderlineLabel = new JLabel("<html><u>A</u></html>");
            subSubFormatPane.add(fontUnderlineLabel);
            // One row of seven cells: the size spinner, then a checkbox and a sample letter each
            // for bold, italic and underline.
            SpringUtilities.makeCompactGrid(subSubFormatPane, 1, 7, 2, 2, 2, 2);
            subFormatPane.add(subSubFormatPane);
            // Created even when hidden so that getFooterFont always has a spinner to read; hidden,
            // it keeps defaultFontSize.
            footerFontSize = new JSpinner(new SpinnerNumberModel(defaultFontSize, 1, null, 1));
            // Wenn footerfontsize beim print gesetzt werden soll.
            if (showFooterFontSize)
            {
                subFormatPane.add(new JLabel(ModelEnviroment.getMessageResolver().resolveMessage("messages.default.footerFontSize")));
                footerFontSize = new JSpinner(new SpinnerNumberModel(defaultFontSize, 1, null, 1));
                subFormatPane.add(footerFontSize);
                // Three rows when the footer size row is added and two otherwise, matching the six
                // or four children of subFormatPane.
                SpringUtilities.makeCompactGrid(subFormatPane, 3, 2, 2, 2, 2, 2);
            }
            else
            {
                SpringUtilities.makeCompactGrid(subFormatPane, 2, 2, 2, 2, 2, 2);
            }
            formatPane.add(subFormatPane, BorderLayout.WEST);
            subSubPane.add(formatPane);
            subSubRowCount++;
        }
        // A null from the hook adds nothing and leaves the row count unchanged.
        Component specialComponent = createSpecialComponent(specialComponentOptions);
        if (specialComponent != null)
        {
            subSubPane.add(specialComponent);
            subSubRowCount++;
        }
        if (specialMessage)
        {
            // Five rows by thirty columns, wrapped in a scroll pane so longer text stays
            // reachable.
            this.specialMessage = new JTextArea(5, 30);
            subSubPane.add(new JScrollPane(this.specialMessage));
            subSubRowCount++;
        }
        // One column with as many rows as were added above; a row count that differs from the
        // number of children would break the grid.
        SpringUtilities.makeCompactGrid(subSubPane, subSubRowCount, 1, 5, 5, 2, 2);
        // Anchored WEST inside NORTH so the whole form keeps its preferred size in the panel's
        // top-left corner.
        subPane.add(subSubPane, BorderLayout.WEST);
        add(subPane, BorderLayout.NORTH);
    }

    /**
     * Hook for subclasses; returning false drops the font row, so getPrintFont and getFooterFont
     * return null and isUnderline returns false.
     */
    protected boolean isFontChoosable()
    {
        return true;
    }

    /**
     * Hook for subclasses to add one extra row built from the constructor's options object;
     * returning null adds nothing. It runs during construction.
     */
    protected Component createSpecialComponent(T specialComponentOptions)
    {
        return null;
    }

    /**
     * Lists a "Standard" entry with a null prefix first, then one entry per area layer keyed by
     * its id, then the numbered style entries from properties.
     */
    private JComboBox createStyleBox()
    {
        DefaultComboBoxModel model = new DefaultComboBoxModel();
        JComboBox styleBox = new JComboBox(model);
        model.addElement(new Style("Standard", null));
        Collection<AreaLayerModel> areaLayers =
                modelEnviroment.getAllCaller().getAreaCaller().getAreaLayersForType(AreaObjectGenInfoDiscriminator.values());
        for (AreaLayerModel areaLayerModel : areaLayers)
        {
            model.addElement(new Style(areaLayerModel.getDisplayname(), areaLayerModel.getId().toString()));
        }
        Properties properties = ModelEnviroment.getProperties();
        // Reads layerstyle.print.1.title, .2.title and so on up to the first missing index; e.g.
        // titles for 1, 2 and 4 give two entries, because index 3 ends the loop and 4 is never
        // read.
        for (int i = 1; true; i++)
        {
            String title = properties.getProperty("layerstyle.print." + i + ".title");
            if (title == null)
            {
                break;
            }
            else
            {
                model.addElement(new Style(title, "print." + i));
            }
        }
        return styleBox;
    }

    /**
     * Combo box item pairing a display name with a prefix; toString supplies the text the combo
     * box renders.
     */
    private class Style
    {

        private String name;

        private String prefix;

        public Style(String name, String prefix)
        {
            this.name = name;
            this.prefix = prefix;
        }

        public String getPrefix()
        {
            return prefix;
        }

        @Override
        public String toString()
        {
            return name;
        }

    }

    public String getSpecialMessage()
    {
        return specialMessage == null ? null : specialMessage.getText();
    }

    /**
     * Orientation comes from the radio buttons and row and class from the combo box; e.g. class 4
     * of row A with landscape selected yields Format(A, LANDSCAPE, 4). With neither button
     * selected the type stays PORTRAIT.
     */
    public Format getFormat()
    {
        Type type = Type.PORTRAIT;
        if (portrait.isSelected())
        {
            type = Type.PORTRAIT;
        }
        else if (landscape.isSelected())
        {
            type = Type.LANDSCAPE;
        }
        Format format = formatComboBox.getSelectedFormat();
        return new Format(format.getDinRow(), type, format.getClazz());
    }

    public boolean isOptimalZoom()
    {
        return optimalZoom != null && optimalZoom.isSelected();
    }

    /**
     * The spinner model was built with Integer values, so the cast holds.
     */
    public Integer getDpi()
    {
        return (Integer) dpi.getValue();
    }

    public Double getScale()
    {
        return 1.0;
    }

    public boolean isVector()
    {
        return vector.isSelected();
    }

    /**
     * 0 when the margin spinners were never built, that is, without object printing; the value is
     * returned even while the spinner is disabled.
     */
    public Integer getXMargin()
    {
        return xMargin == null ? 0 : ((Integer) xMargin.getValue()).intValue();
    }

    public Integer getYMargin()
    {
        return yMargin == null ? 0 : ((Integer) yMargin.getValue()).intValue();
    }

    public boolean isFillUpSpace()
    {
        return fillupSpace != null && fillupSpace.isSelected();
    }

    /**
     * Combines the chosen family with the bold and italic flags OR-ed into the style, e.g. both
     * checked give BOLD|ITALIC; underline is not part of the Font and is reported by isUnderline.
     * The style controls are created together with fontBox, so one null check covers them all.
     */
    public Font getPrintFont()
    {
        if (fontBox == null)
        {
            return null;
        }
        int style = 0;
        if (fontBold.isSelected())
        {
            style |= Font.BOLD;
        }
        if (fontItalic.isSelected())
        {
            style |= Font.ITALIC;
        }
        Integer size = (Integer) fontSize.getValue();
        return new Font(fontBox.getSelectedFontName(), style, size.intValue());
    }

    /**
     * Same family and style as getPrintFont; only the size differs, taken from footerFontSize.
     */
    public Font getFooterFont()
    {
        if (fontBox == null)
        {
            return null;
        }
        int style = 0;
        if (fontBold.isSelected())
        {
            style |= Font.BOLD;
        }
        if (fontItalic.isSelected())
        {
            style |= Font.ITALIC;
        }
        Integer size = (Integer) footerFontSize.getValue();
        return new Font(fontBox.getSelectedFontName(), style, size.intValue());
    }

    public boolean isUnderline()
    {
        return fontUnderline != null && fontUnderline.isSelected();
    }

    /**
     * Does nothing when the font row was not built; otherwise selects the named font and sets the
     * size spinner, so fontSize must be a non-null number because the spinner model rejects null.
     */
    public void setPreferredPrintFont(String fontName, Integer fontSize)
    {
        if (fontBox == null || this.fontSize == null)
        {
            return;
        }
        fontBox.setSelectedFont(fontName);
        this.fontSize.setValue(fontSize);
    }

    /**
     * Null when places are not printed or the controls were not built; place labels always use a
     * bold font.
     */
    public Font getPrintPlacesFont()
    {
        if (printPlaces == null || !printPlaces.isSelected() || placeFontBox == null)
        {
            return null;
        }
        Integer size = (Integer) placeFontSize.getValue();
        return new Font(placeFontBox.getSelectedFontName(), Font.BOLD, size.intValue());
    }

    /**
     * Null when streets are not printed or the controls were not built; street labels always use a
     * plain font sized from their own spinner.
     */
    public Font getPrintStreetsFont()
    {
        if (printStreets == null || !printStreets.isSelected() || streetFontBox == null)
        {
            return null;
        }
        Integer size = (Integer) streetFontSize.getValue();
        return new Font(streetFontBox.getSelectedFontName(), Font.PLAIN, size.intValue());
    }

    public boolean isWhiteBackgroundForScale()
    {
        return whiteBackgroundForScale != null && whiteBackgroundForScale.isSelected();
    }

}
