/*
 * Describes an annotation element as a set of optional XML attributes that JAXB binds to fields.
 * Most getters return the stored value as it is, or null when it is absent. getApplication,
 * getDefaultdir, getOperation and getParameters instead give an empty string, so those four can be
 * joined or passed on without null checks. Numeric attributes use BigInteger, so any XML integer
 * fits without overflow.
 */
package de.alrevio.pdf.engine;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Annotation")
public class Annotation extends Element {

    /**
     * BigInteger keeps the attribute's full value; narrowing it with intValue drops the high bits
     * for values beyond the int range.
     */
    @XmlAttribute
    protected BigInteger annotationType;
    @XmlAttribute
    protected String destination;
    @XmlAttribute
    protected String file;
    @XmlAttribute
    protected String mimeType;
    @XmlAttribute
    protected String moviePath;
    @XmlAttribute
    protected BigInteger page;
    @XmlAttribute
    protected Boolean showOnDisplay;
    @XmlAttribute
    protected String urlReference;
    @XmlAttribute
    protected String application;
    @XmlAttribute
    protected String defaultdir;
    @XmlAttribute
    protected String operation;
    @XmlAttribute
    protected String parameters;


    public BigInteger getAnnotationType() {
        return annotationType;
    }


    public void setAnnotationType(BigInteger value) {
        this.annotationType = value;
    }


    public String getDestination() {
        return destination;
    }


    public void setDestination(String value) {
        this.destination = value;
    }


    public String getFile() {
        return file;
    }


    public void setFile(String value) {
        this.file = value;
    }


    public String getMimeType() {
        return mimeType;
    }


    public void setMimeType(String value) {
        this.mimeType = value;
    }


    public String getMoviePath() {
        return moviePath;
    }


    public void setMoviePath(String value) {
        this.moviePath = value;
    }


    public BigInteger getPage() {
        return page;
    }


    public void setPage(BigInteger value) {
        this.page = value;
    }


    /**
     * Returns the wrapper rather than a primitive, so the result is null when the attribute was
     * absent, and unboxing it directly would throw NullPointerException.
     */
    public Boolean isShowOnDisplay() {
        return showOnDisplay;
    }

    public void setShowOnDisplay(Boolean value) {
        this.showOnDisplay = value;
    }


    public String getUrlReference() {
        return urlReference;
    }




    public void setUrlReference(String value) {
        this.urlReference = value;
    }




    /**
     * An absent attribute reads as "", the same as one given empty, so callers cannot tell the two
     * apart through this getter; the next three string getters behave the same way.
     */
    public String getApplication() {
        if (application == null) {
            return "";
        } else {
            return application;
        }
    }




    public void setApplication(String value) {
        this.application = value;
    }




    public String getDefaultdir() {
        if (defaultdir == null) {
            return "";
        } else {
            return defaultdir;
        }
    }




    public void setDefaultdir(String value) {
        this.defaultdir = value;
    }




    public String getOperation() {
        if (operation == null) {
            return "";
        } else {
            return operation;
        }
    }




    public void setOperation(String value) {
        this.operation = value;
    }




    public String getParameters() {
        if (parameters == null) {
            return "";
        } else {
            return parameters;
        }
    }




    public void setParameters(String value) {
        this.parameters = value;
    }

}
