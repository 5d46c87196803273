/*
 * Declares one stored value of a letter attribute, with a separate typed slot for each kind of
 * value: string, integer, long, boolean, text, image and PDF bytes, a Double float value, a static
 * choice model, and string forms of the multiple list choices and of the selected ones. It also
 * links the value to its LetterModel and its LetterAttributeValueDescriptorModel, and carries a
 * start-of-validity date, the creating user, the deleting user and the deletion date.
 */
package de.alrevio.peppergis.client.model.base;

import de.alrevio.peppergis.client.model.Model;
import de.alrevio.peppergis.client.model.admin.UserModel;
import de.alrevio.peppergis.client.model.interfaces.AttributeValueModel;

import java.util.Date;

public interface LetterAttributeValueModel
    extends Model, AttributeValueModel
{
    public String getStringValue();

    public void setStringValue(String stringValue);

    public Integer getIntegerValue();

    public void setIntegerValue(Integer integerValue);

    public Long getLongValue();

    public void setLongValue(Long longValue);

    public Boolean getBooleanValue();

    public void setBooleanValue(Boolean booleanValue);

    public String getTextValue();

    public void setTextValue(String textValue);

    public byte[] getImageValue();

    public void setImageValue(byte[] imageValue);

    public LetterStaticChoiceAttributeValueModel getStaticChoiceValue();

    public void setStaticChoiceValue(LetterStaticChoiceAttributeValueModel staticChoiceValue);

    /**
     * The multiple list choices and the selected ones are each held as a single string, not as a
     * collection.
     */
    public String getMultipleListChoiceValues();

    public void setMultipleListChoiceValues(String multipleListChoiceValues);

    public String getSelectedMultipleListChoiceValues();

    public void setSelectedMultipleListChoiceValues(String selectedMultipleListChoiceValues);

    public LetterModel getLetter();

    public void setLetter(LetterModel letter);

    public LetterAttributeValueDescriptorModel getLetterAttributeValueDescriptor();

    public void setLetterAttributeValueDescriptor(LetterAttributeValueDescriptorModel letterAttributeValueDescriptor);

    public Double getFloatValue();

    public void setFloatValue(Double floatValue);

    public byte[] getPdfValue();

    public void setPdfValue(byte[] pdfValue);

    public Date getValidFrom();

    public void setValidFrom(Date validFrom);

    public UserModel getUserCreate();

    public void setUserCreate(UserModel userCreate);

    public UserModel getUserDelete();

    public void setUserDelete(UserModel userDelete);

    public Date getDateDelete();

    public void setDateDelete(Date dateDelete);
}
