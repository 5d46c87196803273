/*
 * Static helpers for the JAXB form model of a mobile input mask. A Widget holds its field as one
 * of twelve optional kinds. getField and getTypeForWidget probe these in the same fixed order and
 * take the first one present. The reflective getters and setters then read or write a named
 * property of that field by building a bean method name. Forms are read from a service's mask XML,
 * with an empty form named after the service as the fallback, and written back to XML through a
 * JAXBContext created anew for each call. checkValue tells whether a string suits a widget's value
 * type.
 */
package de.alrevio.peppergis.configuration.gui.service.mobilemask;

import de.alrevio.peppergis.client.model.base.ServiceModel;
import de.alrevio.peppergis.mobile.jaxb.Checkbox;
import de.alrevio.peppergis.mobile.jaxb.DateField;
import de.alrevio.peppergis.mobile.jaxb.DistributionOrderField;
import de.alrevio.peppergis.mobile.jaxb.FloatField;
import de.alrevio.peppergis.mobile.jaxb.Form;
import de.alrevio.peppergis.mobile.jaxb.ImageField;
import de.alrevio.peppergis.mobile.jaxb.IntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultiIntegerField;
import de.alrevio.peppergis.mobile.jaxb.MultipleChoiceList;
import de.alrevio.peppergis.mobile.jaxb.ObjectFactory;
import de.alrevio.peppergis.mobile.jaxb.PdfField;
import de.alrevio.peppergis.mobile.jaxb.StaticChoice;
import de.alrevio.peppergis.mobile.jaxb.StaticChoiceElement;
import de.alrevio.peppergis.mobile.jaxb.TextArea;
import de.alrevio.peppergis.mobile.jaxb.TextField;
import de.alrevio.peppergis.mobile.jaxb.Toggle;
import de.alrevio.peppergis.mobile.jaxb.Widget;
import de.alrevio.peppergis.type.AttributeValueType;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.StringUtil;

public final class MobileMaskUtil
{

    /**
     * Property names in the shape the reflective accessors take: lower-case names that get
     * capitalized and prefixed, so "enabled" maps to isEnabled or setEnabled.
     */
    public static final String PROPERTY_EDITABILITY = "enabled";
    public static final String PROPERTY_VALUE = "value";
    public static final String PROPERTY_ELEMENTS = "elements";
    public final static String PROPERTY_VISIBILITY = "visibility";

    /**
     * Private, so the class, which has only static members, cannot be instantiated.
     */
    private MobileMaskUtil()
    {
        super();
    }

    public final static ObjectFactory OBJECT_FACTORY = new ObjectFactory();

    /**
     * String values for the property named by PROPERTY_VISIBILITY.
     */
    public final static String GONE_VALUE = "GONE";

    public final static String VISIBLE_VALUE = "VISIBLE";

    /**
     * Returns the first non-null field of the widget, checking kinds in a fixed order from
     * checkbox to multi-integer field, or null if none is set. If several are set, every
     * reflective accessor sees only the first one in this order.
     */
    public static Object getField( Widget widget )
    {
        Object o = widget.getCheckbox();
        if ( o != null )
        {
            return o;
        }

        o = widget.getDateField();
        if ( o != null )
        {
            return o;
        }

        o = widget.getImageField();
        if ( o != null )
        {
            return o;
        }

        o = widget.getIntegerField();
        if ( o != null )
        {
            return o;
        }

        o = widget.getMultipleChoiceList();
        if ( o != null )
        {
            return o;
        }

        o = widget.getPdfField();
        if ( o != null )
        {
            return o;
        }

        o = widget.getStaticChoice();
        if ( o != null )
        {
            return o;
        }

        o = widget.getTextArea();
        if ( o != null )
        {
            return o;
        }

        o = widget.getTextField();
        if ( o != null )
        {
            return o;
        }

        o = widget.getFloatField();
        if ( o != null )
        {
            return o;
        }

        o = widget.getDistributionOrderField();
        if ( o != null )
        {
            return o;
        }

        o = widget.getMultiIntegerField();
        if ( o != null )
        {
            return o;
        }

        return null;
    }

    /**
     * Maps the widget's field kind to its attribute value type, probing in the same order as
     * getField; it returns null when no kind is set.
     */
    public static AttributeValueType getTypeForWidget( Widget widget )
    {
        Object o = widget.getCheckbox();
        if ( o != null )
        {
            return AttributeValueType.BOOLEAN;
        }

        o = widget.getDateField();
        if ( o != null )
        {
            DateField dateField = widget.getDateField();
            String edit = dateField.getEditType();
            // A date field needs an edit type. A blank one gives null at once, and "DATE" or
            // "TIME" picks the matching type. Any other text only leaves the switch, so the search
            // continues with the remaining kinds and ends in null if none of them is set.
            if ( StringUtil.isBlank( edit ) )
            {
                return null;
            }
            switch ( edit )
            {
                case "DATE":
                    return AttributeValueType.DATE;
                case "TIME":
                    return AttributeValueType.TIME;
                default:
                    break;
            }
        }

        o = widget.getImageField();
        if ( o != null )
        {
            return AttributeValueType.IMAGE;
        }

        o = widget.getIntegerField();
        if ( o != null )
        {
            return AttributeValueType.INTEGER;
        }

        o = widget.getMultipleChoiceList();
        if ( o != null )
        {
            return AttributeValueType.MULTIPLE_LIST_CHOICE;
        }

        o = widget.getPdfField();
        if ( o != null )
        {
            return AttributeValueType.PDF_DOWN;
        }

        o = widget.getStaticChoice();
        if ( o != null )
        {
            return AttributeValueType.STATIC_CHOICE;
        }

        o = widget.getTextArea();
        if ( o != null )
        {
            return AttributeValueType.TEXT;
        }

        o = widget.getTextField();
        if ( o != null )
        {
            return AttributeValueType.STRING;
        }

        o = widget.getFloatField();
        if ( o != null )
        {
            return AttributeValueType.FLOAT;
        }

        o = widget.getDistributionOrderField();
        if ( o != null )
        {
            return AttributeValueType.DISTRIBUTION_QUALITY;
        }

        o = widget.getMultiIntegerField();
        if ( o != null )
        {
            return AttributeValueType.MULTI_INTEGER;
        }

        return null;
    }

    /**
     * Gives the JAXB field class for a value type; DATE and TIME share DateField, and a type not
     * listed gives null. A null type throws NullPointerException at the switch.
     */
    public static Class<?> getClassForType( AttributeValueType type )
    {
        switch ( type )
        {
            case BOOLEAN:
                return Checkbox.class;

            case DATE:
                return DateField.class;

            case DISTRIBUTION_QUALITY:
                return DistributionOrderField.class;

            case FLOAT:
                return FloatField.class;

            case IMAGE:
                return ImageField.class;

            case INTEGER:
                return IntegerField.class;

            case MULTIPLE_LIST_CHOICE:
                return MultipleChoiceList.class;

            case MULTI_INTEGER:
                return MultiIntegerField.class;

            case PDF_DOWN:
                return PdfField.class;

            case STATIC_CHOICE:
                return StaticChoice.class;

            case STRING:
                return TextField.class;

            case TEXT:
                return TextArea.class;

            case TIME:
                return DateField.class;
        }

        return null;
    }

    public static String getVisibleFromField( Widget widget )
    {
        return (String) getObjectFromField( widget,
                                            "visibility" );
    }

    public static Boolean getEnabledFromField( Widget widget )
    {
        // The "is" prefix means the field's isEnabled method is called.
        return (Boolean) getObjectFromField( widget,
                                             "enabled",
                                             "is" );
    }

    /**
     * Ermittelt das Feld number.
     * 
     * @param widget
     * @return number
     */
    public static int getNumberFromField( Widget widget )
    {
        // The reflective result is unboxed by the int cast, so this throws when the widget has no
        // field and the lookup returns null.
        return (int) getObjectFromField( widget,
                                         "number" );
    }

    public static List<Toggle> getTogglesFromField( Widget widget )
    {
        // Unchecked cast of whatever the field's getToggle method returns.
        return (List<Toggle>) getObjectFromField( widget,
                                                  "toggle" );
    }

    public static Object getObjectFromField( Widget widget,
                                             String property )
    {
        return getObjectFromField( widget,
                                   property,
                                   "get" );
    }

    /**
     * Builds the accessor name from prefix and capitalized property, for example "get" and "key"
     * give getKey, and invokes that public no-argument method on the widget's field. It returns
     * null when the widget has no field. A field kind without the method, or an accessor that
     * throws, ends in a RuntimeException wrapping the cause.
     */
    public static Object getObjectFromField( Widget widget,
                                             String property,
                                             String getter )
    {
        Object value = null;
        Object field = getField( widget );
        if ( field != null )
        {
            Class<?> clazz = field.getClass();
            try
            {
                Method method = clazz.getMethod( getter + StringUtil.capitalize( property ) );
                value = method.invoke( field );
            }
            catch ( NoSuchMethodException | SecurityException | IllegalAccessException | IllegalArgumentException
                    | InvocationTargetException e )
            {
                throw new RuntimeException( e );
            }
        }
        return value;
    }

    public static String getKeyFromWidget( Widget widget )
    {
        return (String) getObjectFromField( widget,
                                            "key" );
    }

    /**
     * Parses the service's mask XML into a Form; malformed XML, or XML that JAXB cannot bind,
     * yields an empty form named after the service instead of an error.
     */
    public static Form getFormFromService( ServiceModel service )
    {
        JAXBContext jaxbContext = createJaxBContext();
        try
        {
            // Parser ohne DTDs und externe Entities
            XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
            xmlInputFactory.setProperty( XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES,
                                         false );
            xmlInputFactory.setProperty( XMLInputFactory.SUPPORT_DTD,
                                         false );
            return (Form) jaxbContext.createUnmarshaller()
                    .unmarshal( xmlInputFactory.createXMLStreamReader( new StringReader( service.getMobileInputMaskXml() ) ) );
        }
        catch ( JAXBException | XMLStreamException e )
        {
            return createEmptyForm( service );
        }
    }

    /**
     * Creates a context bound to Form alone on each call; a failure reaches callers as a
     * RuntimeException instead of a checked exception.
     */
    private static JAXBContext createJaxBContext()
    {
        try
        {
            return JAXBContext.newInstance( Form.class );
        }
        catch ( JAXBException e )
        {
            throw new RuntimeException( e );
        }
    }

    /**
     * Builds a fresh form carrying only the service's name and version, with a null version
     * becoming 0.
     */
    public static Form createEmptyForm( ServiceModel service )
    {
        Form form = OBJECT_FACTORY.createForm();
        form.setName( service.getName() );
        Long version = service.getVersion();
        form.setVersion( version == null ? 0l : version.longValue() );
        return form;
    }

    /**
     * Marshals the form to an XML string; JAXB or writer errors surface as RuntimeException.
     */
    public static String createFormXml( Form form )
    {
        JAXBContext jaxbContext = createJaxBContext();
        StringWriter sw = new StringWriter();
        try
        {
            jaxbContext.createMarshaller().marshal( form,
                                                    sw );
            sw.flush();
            sw.close();
        }
        catch ( JAXBException | IOException e )
        {
            throw new RuntimeException( e );
        }
        return sw.toString();
    }

    /**
     * Returns the XML of a fresh form with the given name and version 0, marshalled the same way
     * as in createFormXml.
     */
    public static String createDefaultForm( String newName )
    {
        Form form = OBJECT_FACTORY.createForm();
        form.setName( newName );
        form.setVersion( 0l );
        JAXBContext jaxbContext = createJaxBContext();
        StringWriter sw = new StringWriter();
        try
        {
            jaxbContext.createMarshaller().marshal( form,
                                                    sw );
            sw.flush();
            sw.close();
        }
        catch ( JAXBException | IOException e )
        {
            throw new RuntimeException( e );
        }
        return sw.toString();
    }

    /**
     * Sets number through the reflective setter below, so a missing field or setter is handled as
     * described there.
     */
    public static void setNumberForField( Widget widget,
                                          Integer i )
    {
        setObjectForField( widget,
                           "number",
                           i );
    }

    /**
     * Scans the field's public methods for the first one named set plus the capitalized property
     * that takes one parameter, and invokes it with o. With overloads, the pick depends on the
     * unspecified order of getMethods. Nothing happens when the widget has no field or no such
     * setter exists, and an argument of the wrong type ends in a RuntimeException.
     */
    private static void setObjectForField( Widget widget,
                                           String prop,
                                           Object o )
    {
        Object field = getField( widget );
        if ( field != null )
        {
            Class<?> clazz = field.getClass();
            Method[] methods = clazz.getMethods();
            String name = "set" + StringUtil.capitalize( prop );
            for ( Method m : methods )
            {
                if ( m.getName().equals( name ) && m.getParameterCount() == 1 )
                {
                    try
                    {
                        m.invoke( field,
                                  o );
                    }
                    catch ( IllegalAccessException | IllegalArgumentException | InvocationTargetException e )
                    {
                        throw new RuntimeException( e );
                    }
                    return;
                }
            }
            return;
        }
    }

    /**
     * Tells whether a string is an acceptable value for the widget's type; a widget with no
     * recognized type is rejected. A blank string passes for every type that accepts a value at
     * all.
     */
    public static boolean checkValue( Widget widget,
                                      String value )
    {
        AttributeValueType type = getTypeForWidget( widget );
        if ( type == null )
        {
            return false;
        }

        boolean blank = StringUtil.isBlank( value );
        switch ( type )
        {
            case BOOLEAN:
                // Blank counts as unset; otherwise the text must be one that StringUtil treats as
                // true or false.
                return blank || StringUtil.isTrue( value ) || StringUtil.isFalse( value );

            case DATE:
            case DISTRIBUTION_QUALITY:
            case IMAGE:
            case MULTIPLE_LIST_CHOICE:
            case MULTI_INTEGER:
            case PDF_DOWN:
                // Any string, even a blank one, is rejected for these types.
                return false;

            case FLOAT:
                if ( blank )
                {
                    return true;
                }
                try
                {
                    // Any text that Double.parseDouble accepts passes, for example "2.5" or "1e3",
                    // while "2,5" fails.
                    Double.parseDouble( value );
                    return true;
                }
                catch ( Exception ex )
                {
                    // Ignore
                }
                return false;

            case INTEGER:
            // TIME is checked as a whole number too: "930" passes, while "9:30" and "1.5" fail.
            case TIME:
                if ( blank )
                {
                    return true;
                }
                try
                {
                    Integer.parseInt( value );
                    return true;
                }
                catch ( Exception ex )
                {
                    // Ignore
                }
                return false;

            case STATIC_CHOICE:
                StaticChoice staticChoice = (StaticChoice) getField( widget );
                if ( blank )
                {
                    return true;
                }
                // A non-blank value must equal one choice's value, compared null-safely; with
                // choices "A" and "B", "B" passes and "b" fails.
                for ( StaticChoiceElement e : staticChoice.getStaticChoiceElement() )
                {
                    if ( new EqualsBuilder().append( value,
                                                     e.getValue() )
                            .isEquals() )
                    {
                        return true;
                    }
                }
                return false;

            case STRING:
            case TEXT:
                // Free text always passes, blank or not.
                return true;
        }
        return false;
    }

}
