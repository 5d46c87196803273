package de.alrevio.pdf.engine;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the de.alrevio.pdf.engine package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: de.alrevio.pdf.engine
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Rectangle }
	 * 
	 */
	public Rectangle createRectangle() {
		// Every factory method returns a fresh instance with all fields null, and defaults appear
		// only through getters. When a context is created from the package name, JAXB finds the
		// bound classes through this registry's methods, so a new bound type needs a method here.
		return new Rectangle();
	}

	/**
	 * Create an instance of {@link Paragraph }
	 * 
	 */
	public Paragraph createParagraph() {
		return new Paragraph();
	}

	/**
	 * Create an instance of {@link NewPage }
	 * 
	 */
	public NewPage createNewPage() {
		return new NewPage();
	}

	/**
	 * Create an instance of {@link SimpleColumn }
	 * 
	 */
	public SimpleColumn createSimpleColumn() {
		return new SimpleColumn();
	}

	/**
	 * Create an instance of {@link PdfTable }
	 * 
	 */
	public PdfTable createPdfTable() {
		return new PdfTable();
	}

	/**
	 * Create an instance of {@link MultiColumnText }
	 * 
	 */
	public MultiColumnText createMultiColumnText() {
		return new MultiColumnText();
	}

	/**
	 * Create an instance of {@link HyphatedWord }
	 * 
	 */
	public HyphatedWord createHyphatedWord() {
		return new HyphatedWord();
	}

	/**
	 * Create an instance of {@link List }
	 * 
	 */
	public List createList() {
		// List is this package's own class, not java.util.List. That is why the other classes
		// spell out java.util.List for their collections; importing java.util.List in this package
		// would clash.
		return new List();
	}

	/**
	 * Create an instance of {@link Row }
	 * 
	 */
	public Row createRow() {
		return new Row();
	}

	/**
	 * Create an instance of {@link SimpleTable }
	 * 
	 */
	public SimpleTable createSimpleTable() {
		return new SimpleTable();
	}

	/**
	 * Create an instance of {@link Underline }
	 * 
	 */
	public Underline createUnderline() {
		return new Underline();
	}

	/**
	 * Create an instance of {@link Anchor }
	 * 
	 */
	public Anchor createAnchor() {
		return new Anchor();
	}

	/**
	 * Create an instance of {@link GreekList }
	 * 
	 */
	public GreekList createGreekList() {
		return new GreekList();
	}

	/**
	 * Create an instance of {@link Table }
	 * 
	 */
	public Table createTable() {
		return new Table();
	}

	/**
	 * Create an instance of {@link Dimension }
	 * 
	 */
	public Dimension createDimension() {
		return new Dimension();
	}

	/**
	 * Create an instance of {@link ZapfDingbatsNumberList }
	 * 
	 */
	public ZapfDingbatsNumberList createZapfDingbatsNumberList() {
		return new ZapfDingbatsNumberList();
	}

	/**
	 * Create an instance of {@link Chapter }
	 * 
	 */
	public Chapter createChapter() {
		return new Chapter();
	}

	/**
	 * Create an instance of {@link PhraseElement }
	 * 
	 */
	public PhraseElement createPhraseElement() {
		return new PhraseElement();
	}

	/**
	 * Create an instance of {@link ChunkContent }
	 * 
	 */
	public ChunkContent createChunkContent() {
		return new ChunkContent();
	}

	/**
	 * Create an instance of {@link HyphenationAuto }
	 * 
	 */
	public HyphenationAuto createHyphenationAuto() {
		return new HyphenationAuto();
	}

	/**
	 * Create an instance of {@link ListItem }
	 * 
	 */
	public ListItem createListItem() {
		return new ListItem();
	}

	/**
	 * Create an instance of {@link Image }
	 * 
	 */
	public Image createImage() {
		return new Image();
	}

	/**
	 * Create an instance of {@link Document }
	 * 
	 */
	public Document createDocument() {
		return new Document();
	}

	/**
	 * Create an instance of {@link ContentAbstractElement }
	 * 
	 */
	public ContentAbstractElement createContentAbstractElement() {
		// ContentAbstractElement is instantiated directly here, so it must remain a concrete class
		// with a no-argument constructor despite its name.
		return new ContentAbstractElement();
	}

	/**
	 * Create an instance of {@link Phrase }
	 * 
	 */
	public Phrase createPhrase() {
		return new Phrase();
	}

	/**
	 * Create an instance of {@link Annotation }
	 * 
	 */
	public Annotation createAnnotation() {
		return new Annotation();
	}

	/**
	 * Create an instance of {@link Symbol }
	 * 
	 */
	public Symbol createSymbol() {
		return new Symbol();
	}

	/**
	 * Create an instance of {@link Chunk }
	 * 
	 */
	public Chunk createChunk() {
		return new Chunk();
	}

	/**
	 * Create an instance of {@link Element }
	 * 
	 */
	public Element createElement() {
		return new Element();
	}

	/**
	 * Create an instance of {@link RomanList }
	 * 
	 */
	public RomanList createRomanList() {
		return new RomanList();
	}

	/**
	 * Create an instance of {@link Hyphenation }
	 * 
	 */
	public Hyphenation createHyphenation() {
		return new Hyphenation();
	}

	/**
	 * Create an instance of {@link Cell }
	 * 
	 */
	public Cell createCell() {
		return new Cell();
	}

	/**
	 * Create an instance of {@link ZapfDingbatsList }
	 * 
	 */
	public ZapfDingbatsList createZapfDingbatsList() {
		return new ZapfDingbatsList();
	}

	/**
	 * Create an instance of {@link Section }
	 * 
	 */
	public Section createSection() {
		return new Section();
	}

}
