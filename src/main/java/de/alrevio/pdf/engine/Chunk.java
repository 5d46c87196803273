/*
 * Represents a run of content with its text-level settings: the content itself, any underline
 * entries, and optional attributes for scaling, stroke, rise, skew, extra background and link
 * targets. JAXB binds all of them to fields and writes content before the underline entries, as
 * propOrder sets. The getters for horizontal scaling, split character, text rise and the two skew
 * values give defaults when unset. getLocalGoto and getRemoteGotoFile give an empty string. The
 * other getters return null when absent. Content can hold a further Chunk, so chunks can nest.
 */
package de.alrevio.pdf.engine;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Chunk", propOrder = {
    "content",
    "underline"
})
public class Chunk
    extends ContentAbstractElement
{

    // required only shapes a generated schema; JAXB does not reject input that lacks it by
    // default, so getContent can still return null.
    @XmlElement(required = true)
    protected ChunkContent content;
    // Maps to repeated child elements named "underline"; getUnderline creates the list on first
    // use and returns it live, so entries are added to it directly.
    protected java.util.List<Underline> underline;
    @XmlAttribute
    protected String action;
    @XmlAttribute
    protected String anchor;
    @XmlAttribute
    protected String chunkType;
    @XmlAttribute
    protected String genericTag;
    @XmlAttribute
    protected Float horizontalScaling;
    @XmlAttribute
    protected Float imageOffsetX;
    @XmlAttribute
    protected Float imageOffsetY;


    @XmlAttribute
    protected String splitCharacter;
    @XmlAttribute
    protected String strokeColor;
    @XmlAttribute
    protected Float strokeWidth;


    @XmlAttribute
    protected String tag;
    @XmlAttribute
    protected String textRenderMode;
    @XmlAttribute
    protected Float textRise;
    @XmlAttribute
    protected Float extraBottomBackground;
    @XmlAttribute
    protected Float extraLeftBackground;
    @XmlAttribute
    protected Float extraRightBackground;
    @XmlAttribute
    protected Float extraTopBackground;
    @XmlAttribute
    protected Float textSkewBaseline;
    @XmlAttribute
    protected Float textSkewCharacter;
    @XmlAttribute
    protected String localDestination;
    @XmlAttribute
    protected String localGoto;
    @XmlAttribute
    protected String remoteGotoDestination;
    @XmlAttribute
    protected String remoteGotoFile;
    // Boxed, so an unset page is null and unboxing it without a check throws NullPointerException.
    @XmlAttribute
    protected Integer remoteGotoPage;


    public ChunkContent getContent() {
        return content;
    }


    public void setContent(ChunkContent value) {
        this.content = value;
    }


    public java.util.List<Underline> getUnderline() {
        if (underline == null) {
            underline = new ArrayList<Underline>();
        }
        return this.underline;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String value) {
        this.action = value;
    }


    public String getAnchor() {
        return anchor;
    }


    public void setAnchor(String value) {
        this.anchor = value;
    }


    public String getChunkType() {
        return chunkType;
    }


    public void setChunkType(String value) {
        this.chunkType = value;
    }


    public String getGenericTag() {
        return genericTag;
    }


    public void setGenericTag(String value) {
        this.genericTag = value;
    }


    // An unset value reads as 100F, and only an explicit attribute or setter call changes it.
    public float getHorizontalScaling() {
        if (horizontalScaling == null) {
            return 100F;
        } else {
            return horizontalScaling;
        }
    }


    public void setHorizontalScaling(Float value) {
        this.horizontalScaling = value;
    }

    public Float getImageOffsetX() {
        return imageOffsetX;
    }

    public void setImageOffsetX(Float value) {
        this.imageOffsetX = value;
    }


    public Float getImageOffsetY() {
        return imageOffsetY;
    }


    public void setImageOffsetY(Float value) {
        this.imageOffsetY = value;
    }

    // An unset value reads as "-"; setting the field to null restores that default rather than
    // clearing it.
    public String getSplitCharacter() {
        if (splitCharacter == null) {
            return "-";
        } else {
            return splitCharacter;
        }
    }


    public void setSplitCharacter(String value) {
        this.splitCharacter = value;
    }


    public String getStrokeColor() {
        return strokeColor;
    }

    public void setStrokeColor(String value) {
        this.strokeColor = value;
    }


    public Float getStrokeWidth() {
        return strokeWidth;
    }


    public void setStrokeWidth(Float value) {
        this.strokeWidth = value;
    }

    public String getTag() {
        return tag;
    }


    public void setTag(String value) {
        this.tag = value;
    }


    public String getTextRenderMode() {
        return textRenderMode;
    }


    public void setTextRenderMode(String value) {
        this.textRenderMode = value;
    }

    // This getter and the two skew getters below unbox to float and use 0 when unset, so callers
    // get a number even for chunks that never set them.
    public float getTextRise() {
        if (textRise == null) {
            return 0F;
        } else {
            return textRise;
        }
    }


    public void setTextRise(Float value) {
        this.textRise = value;
    }

    // Unlike the rise and skew values, the four extra background values are returned boxed and may
    // be null.
    public Float getExtraBottomBackground() {
        return extraBottomBackground;
    }


    public void setExtraBottomBackground(Float value) {
        this.extraBottomBackground = value;
    }

    public Float getExtraLeftBackground() {
        return extraLeftBackground;
    }


    public void setExtraLeftBackground(Float value) {
        this.extraLeftBackground = value;
    }

    public Float getExtraRightBackground() {
        return extraRightBackground;
    }


    public void setExtraRightBackground(Float value) {
        this.extraRightBackground = value;
    }

    public Float getExtraTopBackground() {
        return extraTopBackground;
    }


    public void setExtraTopBackground(Float value) {
        this.extraTopBackground = value;
    }

    public float getTextSkewBaseline() {
        if (textSkewBaseline == null) {
            return 0F;
        } else {
            return textSkewBaseline;
        }
    }


    public void setTextSkewBaseline(Float value) {
        this.textSkewBaseline = value;
    }

    public float getTextSkewCharacter() {
        if (textSkewCharacter == null) {
            return 0F;
        } else {
            return textSkewCharacter;
        }
    }


    public void setTextSkewCharacter(Float value) {
        this.textSkewCharacter = value;
    }

    public String getLocalDestination() {
        return localDestination;
    }

    public void setLocalDestination(String value) {
        this.localDestination = value;
    }

    // Absent reads as "", so a check for a local jump must test for emptiness rather than null;
    // getLocalDestination, by contrast, still returns null.
    public String getLocalGoto() {
        if (localGoto == null) {
            return "";
        } else {
            return localGoto;
        }
    }


    public void setLocalGoto(String value) {
        this.localGoto = value;
    }


    public String getRemoteGotoDestination() {
        return remoteGotoDestination;
    }


    public void setRemoteGotoDestination(String value) {
        this.remoteGotoDestination = value;
    }


    // Uses the same empty-string default as getLocalGoto, while the matching remote destination
    // and page getters return null when unset.
    public String getRemoteGotoFile() {
        if (remoteGotoFile == null) {
            return "";
        } else {
            return remoteGotoFile;
        }
    }


    public void setRemoteGotoFile(String value) {
        this.remoteGotoFile = value;
    }

    public Integer getRemoteGotoPage() {
        return remoteGotoPage;
    }

    public void setRemoteGotoPage(Integer value) {
        this.remoteGotoPage = value;
    }

}
