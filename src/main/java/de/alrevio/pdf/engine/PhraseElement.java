/*
 * JAXB holder for one phrase child, with a field for each possible kind (text, chunk, nested
 * phrase, image, rectangle, anchor, list), serialized in that order; nothing stops several being
 * set at once.
 */
package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PhraseElement", propOrder = {
    "text",
    "chunk",
    "phrase",
    "image",
    "rectangle",
    "anchor",
    "list"
})
public class PhraseElement {

  protected String text;
  protected Chunk chunk;
  protected Phrase phrase;
  // Image resolves to this package's own Image type, not java.awt.Image, since no import names
  // another.
  protected Image image;
  protected Rectangle rectangle;
  protected Anchor anchor;
  // List resolves to this package's List type, which RomanList extends, not java.util.List.
  protected List list;

  public String getText() {
    return text;
  }

  public void setText(String value) {
    this.text = value;
  }

  public Chunk getChunk() {
    return chunk;
  }

  public void setChunk(Chunk value) {
    this.chunk = value;
  }

  public Phrase getPhrase() {
    return phrase;
  }

  public void setPhrase(Phrase value) {
    this.phrase = value;
  }

  public Image getImage() {
    return image;
  }

  public void setImage(Image value) {
    this.image = value;
  }

  public Rectangle getRectangle() {
    return rectangle;
  }

  public void setRectangle(Rectangle value) {
    this.rectangle = value;
  }

  public Anchor getAnchor() {
    return anchor;
  }

  public void setAnchor(Anchor value) {
    this.anchor = value;
  }

  public List getList() {
    return list;
  }

  public void setList(List value) {
    this.list = value;
  }

}
