/*
 * Declares how a PDF is produced as an InputStream from a string, a map of keyed objects, keyed
 * images and a MessageResolver. The six createPdf overloads differ only in extra parameters and in
 * map typing, and each may throw any Exception, so callers must handle checked failures.
 */
package de.alrevio.pdf.engine;

import de.alrevio.util.message.MessageResolver;

import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

public interface PdfCreator {

	public abstract InputStream createPdf(String xmlFile,
			Map<String, Object> objects, Map<String, java.awt.Image> images,
			MessageResolver messageResolver) throws Exception;

	/**
	 * Adds a map from key to a collection of images beside the single-image map; the wildcard lets
	 * the objects map hold any value type.
	 */
	public abstract InputStream createPdf(String xmlFile,
			Map<String, ? extends Object> objects,
			Map<String, java.awt.Image> pageImages,
			Map<String, Collection<java.awt.Image>> listImages,
			MessageResolver messageResolver) throws Exception;

	public abstract InputStream createPdf(String xmlFile,
			Map<String, Object> objects, Map<String, java.awt.Image> objectsKey,
			MessageResolver messageResolver, int pdfVersion) throws Exception;

	/**
	 * Same arguments as the pdfVersion overload plus a compress flag.
	 */
	public abstract InputStream createPdf(String xmlFile,
			Map<String, Object> objects, Map<String, java.awt.Image> objectsKey,
			MessageResolver messageResolver, int pdfVersion, boolean compress)
			throws Exception;

	/**
	 * Extends the compress overload with an encrypt flag.
	 */
	public abstract InputStream createPdf(String xmlFile,
			Map<String, Object> objects, Map<String, java.awt.Image> objectsKey,
			MessageResolver messageResolver, int pdfVersion, boolean compress,
			boolean encrypt) throws Exception;

	/**
	 * Combines the image-collection map with a pdfVersion int.
	 */
	public abstract InputStream createPdf(String xmlFile,
			Map<String, ? extends Object> objects,
			Map<String, java.awt.Image> pageImages,
			Map<String, Collection<java.awt.Image>> listImages,
			MessageResolver messageResolver, int pdfVersion) throws Exception;

}
