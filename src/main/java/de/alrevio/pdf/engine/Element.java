package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Holds one piece of document content, with one field per kind. Field access binds the fields
 * directly, so each field name is also its XML element name. Every field must appear in propOrder
 * or JAXB rejects the class. propOrder also fixes the order of child elements when marshalled,
 * whatever the declaration order here.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Element", propOrder = { "newPage", "list", "paragraph",
		"phrase", "chunk", "annotation", "anchor", "chapter", "section",
		"image", "romanList", "greekList", "zapfDingbatsNumberList",
		"zapfDingbatsList", "table", "multiColumnText" })
public class Element {

	// Nothing here limits how many of these are set. Any or all may be null, and each getter
	// returns null for content that is absent.
	protected NewPage newPage;
	// This List is the package's own class, not java.util.List.
	protected List list;
	protected Paragraph paragraph;
	protected Phrase phrase;
	protected Chunk chunk;
	protected Annotation annotation;
	protected Anchor anchor;
	protected Chapter chapter;
	protected Section section;
	protected Image image;
	protected RomanList romanList;
	protected GreekList greekList;
	protected ZapfDingbatsNumberList zapfDingbatsNumberList;
	protected ZapfDingbatsList zapfDingbatsList;
	protected Table table;
	protected MultiColumnText multiColumnText;

	/**
	 * @return the newPage
	 */
	public NewPage getNewPage() {
		return this.newPage;
	}

	/**
	 * @param value
	 *            the newPage to set
	 */
	public void setNewPage(NewPage value) {
		// Each setter replaces only its own field. Switching to another kind of content also needs
		// the old field set to null, or both are kept and written.
		this.newPage = value;
	}

	/**
	 * @return the list
	 */
	public List getList() {
		return this.list;
	}

	/**
	 * @param value
	 *            the list to set
	 */
	public void setList(List value) {
		this.list = value;
	}

	/**
	 * @return the paragraph
	 */
	public Paragraph getParagraph() {
		return this.paragraph;
	}

	/**
	 * @param value
	 *            the paragraph to set
	 */
	public void setParagraph(Paragraph value) {
		this.paragraph = value;
	}

	/**
	 * @return the phrase
	 */
	public Phrase getPhrase() {
		return this.phrase;
	}

	/**
	 * @param value
	 *            the phrase to set
	 */
	public void setPhrase(Phrase value) {
		this.phrase = value;
	}

	/**
	 * @return the chunk
	 */
	public Chunk getChunk() {
		return this.chunk;
	}

	/**
	 * @param value
	 *            the chunk to set
	 */
	public void setChunk(Chunk value) {
		this.chunk = value;
	}

	/**
	 * @return the annotation
	 */
	public Annotation getAnnotation() {
		return this.annotation;
	}

	/**
	 * @param value
	 *            the annotation to set
	 */
	public void setAnnotation(Annotation value) {
		this.annotation = value;
	}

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
	 * @return the chapter
	 */
	public Chapter getChapter() {
		return this.chapter;
	}

	/**
	 * @param value
	 *            the chapter to set
	 */
	public void setChapter(Chapter value) {
		this.chapter = value;
	}

	/**
	 * @return the section
	 */
	public Section getSection() {
		return this.section;
	}

	/**
	 * @param value
	 *            the section to set
	 */
	public void setSection(Section value) {
		this.section = value;
	}

	/**
	 * @return the image
	 */
	public Image getImage() {
		return this.image;
	}

	/**
	 * @param value
	 *            the image to set
	 */
	public void setImage(Image value) {
		this.image = value;
	}

	/**
	 * @return the romanList
	 */
	public RomanList getRomanList() {
		return this.romanList;
	}

	/**
	 * @param value
	 *            the romanList to set
	 */
	public void setRomanList(RomanList value) {
		this.romanList = value;
	}

	/**
	 * @return the greekList
	 */
	public GreekList getGreekList() {
		return this.greekList;
	}

	/**
	 * @param value
	 *            the greekList to set
	 */
	public void setGreekList(GreekList value) {
		this.greekList = value;
	}

	/**
	 * @return the zapfDingbatsNumberList
	 */
	public ZapfDingbatsNumberList getZapfDingbatsNumberList() {
		return this.zapfDingbatsNumberList;
	}

	/**
	 * @param value
	 *            the zapfDingbatsNumberList to set
	 */
	public void setZapfDingbatsNumberList(ZapfDingbatsNumberList value) {
		this.zapfDingbatsNumberList = value;
	}

	/**
	 * @return the zapfDingbatsList
	 */
	public ZapfDingbatsList getZapfDingbatsList() {
		return this.zapfDingbatsList;
	}

	/**
	 * @param value
	 *            the zapfDingbatsList to set
	 */
	public void setZapfDingbatsList(ZapfDingbatsList value) {
		this.zapfDingbatsList = value;
	}

	/**
	 * @return the table
	 */
	public Table getTable() {
		return this.table;
	}

	/**
	 * @param value
	 *            the table to set
	 */
	public void setTable(Table value) {
		this.table = value;
	}

	/**
	 * @return the multiColumnText
	 */
	public MultiColumnText getMultiColumnText() {
		return this.multiColumnText;
	}

	/**
	 * @param value
	 *            the multiColumnText to set
	 */
	public void setMultiColumnText(MultiColumnText value) {
		this.multiColumnText = value;
	}

}
