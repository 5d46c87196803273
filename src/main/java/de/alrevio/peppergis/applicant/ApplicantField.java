package de.alrevio.peppergis.applicant;

import de.alrevio.peppergis.type.DelivererDocumentType;
import de.alrevio.peppergis.util.StringComparator;
import de.alrevio.util.common.EnumUtil;
import de.alrevio.util.message.MessageResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.ralsarix.util.StringUtil;

/**
 * ApplicantField.
 * 
 */
public class ApplicantField implements Comparable<ApplicantField> {

  /** Feldeigenschaften. */
  private String key;

  /** Feldeigenschaften. */
  private String name;

  /** type. */
  private Type type;

  /** keys. */
  public enum Key {
    /** SALUTATION. */
    SALUTATION,
    /** FIRST_NAME. */
    FIRST_NAME,
    /** LAST_NAME. */
    LAST_NAME,
    /** BIRTHDAY. */
    BIRTHDAY,
    /** MOBILE. */
    MOBILE,
    /** EMAIL. */
    EMAIL,
    /** ADDRESS. */
    ADDRESS,
    /** DESCRIPTION. */
    DESCRIPTION,
    /** CONFIRM_TYPE. */
    CONFIRM_TYPE,
    /** WORKING_TYPE. */
    WORKING_TYPE
  }

  /** types. */
  public enum Type {
    /** ADDRESS. */
    ADDRESS,
    /** EMAIL. */
    EMAIL,
    /** TEXT. */
    TEXT,
    /** EDITOR. */
    EDITOR,
    /** DATE. */
    DATE,
    /** NUMBER. */
    NUMBER,
    /** SALUTATION. */
    SALUTATION,
    /** FILE. */
    FILE,
    /** IMAGE. */
    IMAGE,
    /** CONFIRM_TYPE. */
    CONFIRM_TYPE,
    /** WORKING_TYPE. */
    WORKING_TYPE,
    /** CHOICE. */
    CHOICE
  }

  /** Feldeigenschaften. */
  private Boolean required = false;

  /** Feldeigenschaften. */
  private Object value;

  /** Feldeigenschaften. */
  private Boolean editable = true;

  /** Choices. */
  private List<Choice> choices;

  /**
   * Ctor.
   */
  public ApplicantField() {
    // Creates an empty field. Choices and type stay null, required is false and editable is true.
    super();
  }

  /**
   * Ctor.
   * 
   * @param key bean
   * @param required bean
   * @param type bean
   * @param name bean
   */
  public ApplicantField(String key, boolean required, Type type, String name) {
    // Delegates with null choices, so getChoices() returns null for fields built this way.
    this(key, required, type, name, null);
  }

  /**
   * Ctor.
   * 
   * @param key bean
   * @param required bean
   * @param type bean
   * @param name bean
   * @param choices choices
   */
  public ApplicantField(String key, boolean required, Type type, String name, List<Choice> choices) {
    super();
    setKey(key);
    setName(name);
    setRequired(required);
    setType(type);
    this.choices = choices;
  }

  /**
   * Ctor.
   * 
   * @param key bean
   * @param required bean
   * @param messageResolver bean
   */
  public ApplicantField(String key, boolean required, MessageResolver messageResolver) {
    super();
    setKey(key);
    String name = key;
    // A key that names a DelivererDocumentType wins over a Key of the same name. setTypeFromKey
    // checks in the same order, so label and type stay consistent. A key in neither enum keeps the
    // raw key as its name.
    if (EnumUtil.isExists(DelivererDocumentType.class, key)) {
      name = messageResolver.resolveMessageForEnum(DelivererDocumentType.valueOf(key));
    } else if (EnumUtil.isExists(Key.class, key)) {
      name = messageResolver.resolveMessageForEnum(Key.valueOf(key));
    }
    setName(name);
    // The type comes from the key, not from a parameter.
    setTypeFromKey(getKey());
    setRequired(required);
  }

  /**
   * Parser.
   * 
   * @param s string
   * @param messageResolver messageResolver
   * @return result
   */
  public static List<ApplicantField> parse(String s, MessageResolver messageResolver) {
    // Input is a list of entries split by ';', each written as 'key,required', e.g.
    // "EMAIL,true;MOBILE,false". Null input yields an empty list.
    List<ApplicantField> result = new ArrayList<ApplicantField>();

    String[] fieldStrings = StringUtil.getNotNull(s).split(";");
    for (String fieldString : fieldStrings) {
      String[] parts = fieldString.split(",");
      // Entries with fewer than two comma parts, such as the empty text after a trailing ';', are
      // skipped, and parts after the second are ignored. Any required text other than "true" in
      // any case reads as false.
      if (parts.length >= 2) {
        result.add(new ApplicantField(parts[0], Boolean.parseBoolean(parts[1]), messageResolver));
      }
    }

    return result;
  }

  /**
   * Serializer.
   * 
   * @param fields bean
   * @return result
   */
  public static String flat(Collection<ApplicantField> fields) {
    // Writes the format parse() reads, ordered by name. Non-editable fields are dropped, and parse
    // rebuilds names and types from the keys only, so a flat/parse round trip loses both.
    List<String> entries =
        fields.stream().sorted(new StringComparator<ApplicantField>(true) {
          @Override
          protected String getString(ApplicantField o) {
            return o.getName();
          }
        }).filter(o -> o.getEditable()).map(o -> o.getKey() + "," + o.getRequired()).collect(Collectors.toList());

    return StringUtil.implode(entries, ";");
  }

  /**
   * Getter.
   * 
   * @return the key
   */
  public String getKey() {
    return key;
  }

  /**
   * Setter.
   * 
   * @param key the key to set
   */
  public void setKey(String key) {
    this.key = key;
  }

  /**
   * Getter.
   * 
   * @return the name
   */
  public String getName() {
    return name;
  }

  /**
   * Setter.
   * 
   * @param name the name to set
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * Setter.
   * 
   * @param key bean
   */
  public void setTypeFromKey(String key) {
    // Document-type keys are checked first and always map to FILE.
    if (EnumUtil.isExists(DelivererDocumentType.class, key)) {
      this.type = Type.FILE;
    } else if (EnumUtil.isExists(Key.class, key)) {
      switch (Key.valueOf(key)) {
        case ADDRESS:
        case EMAIL:
        case CONFIRM_TYPE:
        case SALUTATION:
        case WORKING_TYPE: {
          // These five Key names must also exist in Type, because Type.valueOf throws
          // IllegalArgumentException for a name it lacks.
          this.type = Type.valueOf(key);
          break;
        }
        case BIRTHDAY: {
          this.type = Type.DATE;
          break;
        }
        case DESCRIPTION: {
          this.type = Type.EDITOR;
          break;
        }
        case FIRST_NAME:
        case LAST_NAME:
        case MOBILE: {
          this.type = Type.TEXT;
          break;
        }
      }
    } else {
      new RuntimeException("invalid key - " + key);
    }

  }

  /**
   * Getter.
   * 
   * @return the type
   */
  public Type getType() {
    return type;
  }

  /**
   * Setter.
   * 
   * @param type the type to set
   */
  public void setType(Type type) {
    this.type = type;
  }

  /**
   * Getter.
   * 
   * @return the required
   */
  public Boolean getRequired() {
    return required;
  }

  /**
   * Setter.
   * 
   * @param required the required to set
   */
  public void setRequired(boolean required) {
    this.required = required;
  }

  /**
   * Getter.
   * 
   * @return the value
   */
  public Object getValue() {
    return value;
  }

  /**
   * Setter.
   * 
   * @param value the value to set
   */
  public void setValue(Object value) {
    this.value = value;
  }

  /**
   * Getter.
   * 
   * @return the editable
   */
  public Boolean getEditable() {
    return editable;
  }

  /**
   * Setter.
   * 
   * @param editable the editable to set
   */
  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  /**
   * Getter.
   * 
   * @return choices
   */
  public List<Choice> getChoices() {
    return choices;
  }

  /**
   * Setter.
   * 
   * @param choices the choices to set
   */
  public void setChoices(List<Choice> choices) {
    this.choices = choices;
  }

  @Override
  public int compareTo(ApplicantField o) {
    // A null argument ranks after this field, and a null name on this side compares as an empty
    // string.
    return o == null ? -1 : StringUtil.getNotNull(this.name).compareTo(o.name);
  }

  /**
   * Choice.
   * 
   * 
   */
  public static class Choice {

    /** value. */
    private String value;

    /** name. */
    private String name;

    /**
     * C'tor.
     */
    public Choice() {
      super();
    }

    /**
     * C'tor.
     * 
     * @param value bean
     * @param name bean
     */
    public Choice(String value, String name) {
      super();
      this.value = value;
      this.name = name;
    }

    /**
     * Getter.
     * 
     * @return the value
     */
    public String getValue() {
      return value;
    }

    /**
     * getter.
     * 
     * @return the name
     */
    public String getName() {
      return name;
    }

    /**
     * Setter.
     * 
     * @param value the value to set
     */
    public void setValue(String value) {
      this.value = value;
    }

    /**
     * setter.
     * 
     * @param name the name to set
     */
    public void setName(String name) {
      this.name = name;
    }
  }
}
