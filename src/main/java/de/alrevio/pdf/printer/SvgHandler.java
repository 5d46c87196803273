/*
 * Writes a parsed SVG document back out as a string in which every element carries an svg: prefix
 * and all attribute values and text are XML-escaped. One constructor appends a given fragment just
 * before each closing svg tag. The other drops the first element's tags and copies its attributes,
 * except xmlns and font ones, onto descendants that neither set them nor inherit them from an
 * emitted ancestor, and forces a fixed font-size on text elements. getResult returns the text
 * built so far, and isEmpty reports whether any element started inside a g element.
 */
package de.alrevio.pdf.printer;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;

import org.apache.commons.lang.StringEscapeUtils;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SvgHandler extends DefaultHandler {
	private StringBuilder sb = new StringBuilder();
	private boolean firstPassed = false;
	private String toImport;
	private boolean removeSvgAndEnrich;
	/**
	 * Holds the attributes of the dropped root, filled on the first startElement in enrich mode.
	 */
	private Map<String, String> parentAttributes = new HashMap<String, String>();
	/**
	 * Holds the names of attributes already set on open emitted elements; the empty base set keeps
	 * peek() valid for the first element.
	 */
	private Stack<Set<String>> attributeStack = new Stack<Set<String>>();
	private boolean isEmpty = true;
	private boolean inG = false;
	private Integer fontSize;

	public SvgHandler(String toImport) {
		this.toImport = toImport;
		Set<String> emptySet = Collections.emptySet();
		attributeStack.push(emptySet);
	}
	public SvgHandler(boolean removeSvgAndEnrich, Integer fontSize) {
		this.removeSvgAndEnrich = removeSvgAndEnrich;
		this.fontSize = fontSize;
		Set<String> emptySet = Collections.emptySet();
		attributeStack.push(emptySet);
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (inG) {
			isEmpty = false;
		}

		if (qName.equalsIgnoreCase("g")) {
			inG = true;
		}

		if (!firstPassed && removeSvgAndEnrich) {
			// the root element is dropped, its attributes are inherited by the children
			firstPassed = true;
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);
				if (!name.startsWith("xmlns") && !name.startsWith("font")) {
					String value = attributes.getValue(i);
					parentAttributes.put(name, value);
				}
			}
		} else {
			sb.append("<svg:").append(qName);

			Set<String> names = new HashSet<String>(attributeStack.peek());
			for (int i = 0; i < attributes.getLength(); i++) {
				String name = attributes.getQName(i);
				sb.append(" ");
				String value = attributes.getValue(i);
				sb.append(name)
				.append("=\"")
				.append(StringEscapeUtils.escapeXml(value)).append("\"");
				names.add(name);
			}
			// The first element only reaches this point before firstPassed is set in the
			// non-enrich mode, so it alone gets the namespace declaration.
			if (!firstPassed) {
				sb.append(" xmlns:svg=\"http://www.w3.org/2000/svg\"");
				firstPassed = true;
			}
			if (removeSvgAndEnrich) {
				boolean isText = qName.equalsIgnoreCase("text");
				for (Entry<String, String> entry : parentAttributes.entrySet()) {
					String name = entry.getKey();

					if (!names.contains(name)) {
						// Text elements skip an inherited font-size because their own fixed one is
						// appended next.
						if (!isText || !name.equalsIgnoreCase("font-size")) {
							sb.append(" ").append(name).append("=\"").append(StringEscapeUtils.escapeXml(entry.getValue())).append("\"");
						}
					}
				}
				if (isText) {
					sb.append(" font-size=\"").append(fontSize).append("\"");
				}
				// Pushing this element's names lets its children skip the attributes it already
				// set.
				attributeStack.push(names);
			}
			sb.append(">");
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName.equalsIgnoreCase("g")) {
			inG = false;
		}
		if (qName.equals("svg")) {
			if (toImport != null) {
				sb.append(toImport);
			}
			// In enrich mode the root's closing tag is dropped, to match its dropped start tag.
			if (!removeSvgAndEnrich) {
				sb.append("</svg:").append(qName).append(">");
			}
		} else {
			sb.append("</svg:").append(qName).append(">");
		}
		if (removeSvgAndEnrich) {
			attributeStack.pop();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		String s = new String(ch, start, length);
		sb.append(StringEscapeUtils.escapeXml(s));
	}
	public String getResult() {
		return sb.toString();
	}
	public boolean isEmpty() {
		return isEmpty;
	}
}
