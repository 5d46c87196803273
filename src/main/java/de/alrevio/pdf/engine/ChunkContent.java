/*
 * Holds the possible content of a chunk as separate optional child elements, written in the order
 * chunk, image, char, textContent, NEWLINE and NEXTPAGE. Each getter and setter simply reads or
 * writes its field.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ChunkContent", propOrder = {
    "chunk",
    "image",
    "_char",
    "textContent",
    "newline",
    "nextpage"
})
public class ChunkContent {

    protected Chunk chunk;
    protected Image image;
    // Named _char because char is a Java keyword; the annotation keeps the XML element name
    // "char".
    @XmlElement(name = "char")
    protected String _char;
    protected String textContent;
    // Both markers are typed as Chunk, so a line or page break carries full chunk attributes;
    // getNEWLINE and getNEXTPAGE return null when the element is absent.
    @XmlElement(name = "NEWLINE")
    protected Chunk newline;
    @XmlElement(name = "NEXTPAGE")
    protected Chunk nextpage;



    public Chunk getChunk() {
        return chunk;
    }




    public void setChunk(Chunk value) {
        this.chunk = value;
    }




    public Image getImage() {
        return image;
    }




    public void setImage(Image value) {
        this.image = value;
    }




    public String getChar() {
        return _char;
    }




    public void setChar(String value) {
        this._char = value;
    }




    public String getTextContent() {
        return textContent;
    }




    public void setTextContent(String value) {
        this.textContent = value;
    }




    public Chunk getNEWLINE() {
        return newline;
    }




    public void setNEWLINE(Chunk value) {
        this.newline = value;
    }




    public Chunk getNEXTPAGE() {
        return nextpage;
    }




    public void setNEXTPAGE(Chunk value) {
        this.nextpage = value;
    }

}
