package de.alrevio.peppergis.dto.importer;

/**
 * What an import did with one record: created it, found it already there, deleted it or rejected
 * it.
 */
public enum ModelImportResultStatus {
	NEW, EXISTS, DELETED, REJECTED
}
