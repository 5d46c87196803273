package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.model.Model;

import java.util.Iterator;

/**
 * Client model of an ABB transmission configuration: the SFTP server that distribution order data is
 * sent to, and the relations that assign it to area layers and POIs.
 */
public interface AbbTransmissionConfigModel extends Model {

	String getName();

	void setName(String name);

	String getSftpHost();

	void setSftpHost(String sftpHost);

	Integer getSftpPort();

	void setSftpPort(Integer sftpPort);

	String getSftpUser();

	void setSftpUser(String sftpUser);

	String getSftpPassword();

	void setSftpPassword(String sftpPassword);

	String getSftpDirectory();

	void setSftpDirectory(String sftpDirectory);

	int countConfigRels();

	Iterator<AbbTransmissionConfigRelationModel> iterateConfigRels();

	Iterable<AbbTransmissionConfigRelationModel> iterableConfigRels();

	void addConfigRel(AbbTransmissionConfigRelationModel configRel);

	void removeConfigRel(AbbTransmissionConfigRelationModel configRel);

	void clearConfigRels();

	boolean isConfigRelsEmpty();

	boolean containsConfigRel(AbbTransmissionConfigRelationModel configRel);

	boolean isConfigRelsInitialized();

}
