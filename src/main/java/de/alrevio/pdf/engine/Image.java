package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * Only anchor and imageMask are child elements, in that order. All other properties are
 * attributes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Image", propOrder = {
    "anchor",
    "imageMask"
})
public class Image
    extends Rectangle
{

    protected Anchor anchor;
    // imageMask is itself an Image, so a mask may carry its own anchor, mask and settings.
    protected Image imageMask;
    @XmlAttribute
    protected Float absoluteX;
    @XmlAttribute
    protected Float absoluteY;
    @XmlAttribute
    protected ImageAlignment alignment;
    @XmlAttribute
    protected String altText;
    @XmlAttribute
    protected Integer compressionLevel;
    @XmlAttribute
    protected Boolean deflated;
    @XmlAttribute
    protected String imageFormat;
    @XmlAttribute
    protected Float initialRotationDegrees;
    @XmlAttribute
    protected Boolean inverted;
    @XmlAttribute
    protected Float offsetX;
    @XmlAttribute
    protected Float offsetY;
    @XmlAttribute
    protected Float plainHeight;
    @XmlAttribute
    protected Float plainWidth;
    @XmlAttribute
    protected Float rotationDegrees;
    @XmlAttribute
    protected Float scalePercent;
    @XmlAttribute
    protected Float scaledHeight;
    @XmlAttribute
    protected Float scaledWidth;
    @XmlAttribute
    protected String url;
    @XmlAttribute
    protected Float spacingAfter;
    @XmlAttribute
    protected Float spacingBefore;
    // Free text with no check, read together with spacingBefore and spacingAfter.
    @XmlAttribute
    protected String spacingUnitType;

    /**
     * @return the anchor
     */
    public Anchor getAnchor() {
        return this.anchor;
    }

    /**
     * @param value
     *            the anchor to set
     */
    public void setAnchor(Anchor value) {
        this.anchor = value;
    }

    /**
     * @return the imageMask
     */
    public Image getImageMask() {
        return this.imageMask;
    }

    /**
     * @param value
     *            the imageMask to set
     */
    public void setImageMask(Image value) {
        this.imageMask = value;
    }

    /**
     * @return the absoluteX
     */
    public Float getAbsoluteX() {
        // The Float getters of this class return null when the attribute is absent. Callers must
        // check before unboxing.
        return this.absoluteX;
    }

    /**
     * @param value
     *            the absoluteX to set
     */
    public void setAbsoluteX(Float value) {
        this.absoluteX = value;
    }

    /**
     * @return the absoluteY
     */
    public Float getAbsoluteY() {
        return this.absoluteY;
    }

    /**
     * @param value
     *            the absoluteY to set
     */
    public void setAbsoluteY(Float value) {
        this.absoluteY = value;
    }

    /**
     * @return the alignment
     */
    public ImageAlignment getAlignment() {
        // An absent alignment reads as null, not as ImageAlignment.DEFAULT.
        return this.alignment;
    }

    /**
     * @param value
     *            the alignment to set
     */
    public void setAlignment(ImageAlignment value) {
        this.alignment = value;
    }

    /**
     * @return the altText
     */
    public String getAltText() {
        // An absent altText reads as an empty string, so absent and empty look the same.
        if (this.altText == null) {
            return "";
        } else {
            return this.altText;
        }
    }

    /**
     * @param value
     *            the altText to set
     */
    public void setAltText(String value) {
        this.altText = value;
    }

    /**
     * @return the compressionLevel
     */
    public int getCompressionLevel() {
        // An absent compressionLevel reads as -1, which callers can tell apart from any level set
        // explicitly at 0 or above.
        if (this.compressionLevel == null) {
            return -1;
        } else {
            return this.compressionLevel;
        }
    }

    /**
     * @param value
     *            the compressionLevel to set
     */
    public void setCompressionLevel(Integer value) {
        this.compressionLevel = value;
    }

    /**
     * @return the deflated
     */
    public boolean isDeflated() {
        // An absent deflated or inverted flag reads as false.
        if (this.deflated == null) {
            return false;
        } else {
            return this.deflated;
        }
    }

    /**
     * @param value
     *            the deflated to set
     */
    public void setDeflated(Boolean value) {
        this.deflated = value;
    }

    /**
     * @return the imageFormat
     */
    public String getImageFormat() {
        return this.imageFormat;
    }

    /**
     * @param value
     *            the imageFormat to set
     */
    public void setImageFormat(String value) {
        this.imageFormat = value;
    }

    /**
     * @return the initialRotationDegrees
     */
    public Float getInitialRotationDegrees() {
        return this.initialRotationDegrees;
    }

    /**
     * @param value
     *            the initialRotationDegrees to set
     */
    public void setInitialRotationDegrees(Float value) {
        this.initialRotationDegrees = value;
    }

    /**
     * @return the inverted
     */
    public boolean isInverted() {
        if (this.inverted == null) {
            return false;
        } else {
            return this.inverted;
        }
    }

    /**
     * @param value
     *            the inverted to set
     */
    public void setInverted(Boolean value) {
        this.inverted = value;
    }

    /**
     * @return the offsetX
     */
    public Float getOffsetX() {
        return this.offsetX;
    }

    /**
     * @param value
     *            the offsetX to set
     */
    public void setOffsetX(Float value) {
        this.offsetX = value;
    }

    /**
     * @return the offsetY
     */
    public Float getOffsetY() {
        return this.offsetY;
    }

    /**
     * @param value
     *            the offsetY to set
     */
    public void setOffsetY(Float value) {
        this.offsetY = value;
    }

    /**
     * @return the plainHeight
     */
    public Float getPlainHeight() {
        return this.plainHeight;
    }

    /**
     * @param value
     *            the plainHeight to set
     */
    public void setPlainHeight(Float value) {
        this.plainHeight = value;
    }

    /**
     * @return the plainWidth
     */
    public Float getPlainWidth() {
        return this.plainWidth;
    }

    /**
     * @param value
     *            the plainWidth to set
     */
    public void setPlainWidth(Float value) {
        this.plainWidth = value;
    }

    /**
     * @return the rotationDegrees
     */
    public Float getRotationDegrees() {
        return this.rotationDegrees;
    }

    /**
     * @param value
     *            the rotationDegrees to set
     */
    public void setRotationDegrees(Float value) {
        this.rotationDegrees = value;
    }

    /**
     * @return the scalePercent
     */
    public float getScalePercent() {
        // An absent scalePercent reads as 0.0, the same as an explicit 0, so callers cannot tell
        // the two apart.
        if (this.scalePercent == null) {
            return 0.0F;
        } else {
            return this.scalePercent;
        }
    }

    /**
     * @param value
     *            the scalePercent to set
     */
    public void setScalePercent(Float value) {
        this.scalePercent = value;
    }

    /**
     * @return the scaledHeight
     */
    public Float getScaledHeight() {
        return this.scaledHeight;
    }

    /**
     * @param value
     *            the scaledHeight to set
     */
    public void setScaledHeight(Float value) {
        this.scaledHeight = value;
    }

    /**
     * @return the scaledWidth
     */
    public Float getScaledWidth() {
        return this.scaledWidth;
    }

    /**
     * @param value
     *            the scaledWidth to set
     */
    public void setScaledWidth(Float value) {
        this.scaledWidth = value;
    }

    /**
     * @return the url
     */
    public String getUrl() {
        return this.url;
    }

    /**
     * @param value
     *            the url to set
     */
    public void setUrl(String value) {
        this.url = value;
    }

    /**
     * @return the spacingAfter
     */
    public Float getSpacingAfter() {
        return this.spacingAfter;
    }

    /**
     * @param value
     *            the spacingAfter to set
     */
    public void setSpacingAfter(Float value) {
        this.spacingAfter = value;
    }

    /**
     * @return the spacingBefore
     */
    public Float getSpacingBefore() {
        return this.spacingBefore;
    }

    /**
     * @param value
     *            the spacingBefore to set
     */
    public void setSpacingBefore(Float value) {
        this.spacingBefore = value;
    }

    /**
     * @return the spacingUnitType
     */
    public String getSpacingUnitType() {
        return this.spacingUnitType;
    }

    /**
     * @param value
     *            the spacingUnitType to set
     */
    public void setSpacingUnitType(String value) {
        this.spacingUnitType = value;
    }

}
