/*
 * Holds the client-side state of one ABB transmission configuration, a set of SFTP connection
 * settings, together with the relation models that belong to it. Scalar getters and setters follow
 * the usual pattern: fetch a proxy through commonCaller, compare null-safely, record in ChangeSet,
 * fire an event. The relation set is loaded lazily on first use and kept consistent from both
 * sides by calling setConfig on each relation added or removed. It is dropped whenever the model
 * turns back into a proxy, while server DTOs refresh the scalars in updateByDto and rebuild the
 * set in updateMasterRelationsByDto.
 */
package de.alrevio.peppergis.client.model.externalsystems;

import de.alrevio.peppergis.client.communication.CommonCaller;
import de.alrevio.peppergis.client.model.AbstractModel;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigFullDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigProxyDto;
import de.alrevio.peppergis.dto.externalsystems.AbbTransmissionConfigRelationDto;
import de.alrevio.peppergis.exception.StaleStateException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.cache.ChangeSet;
import org.ralsarix.util.conversions.ImmutableIterator;
import org.ralsarix.util.conversions.IteratorIterable;

/**
 * Client model of an ABB transmission configuration: the SFTP server that distribution order data is
 * sent to, and the relations that assign it to area layers and POIs.
 */
public class AbbTransmissionConfigModelImpl extends AbstractModel<AbbTransmissionConfigFullDto, AbbTransmissionConfigProxyDto> implements AbbTransmissionConfigModel {

	/**
	 * Property names for ChangeSet and change events; CONFIG_RELS is also the key passed to
	 * commonCaller.fetchChildren when the relations are loaded.
	 */
	public enum AbbTransmissionConfigModelEnum {
		NAME("name"), SFTP_HOST("sftpHost"), SFTP_PORT("sftpPort"), SFTP_USER("sftpUser"), SFTP_PASSWORD("sftpPassword"), SFTP_DIRECTORY("sftpDirectory"), CONFIG_RELS("configRels");

		private String propertyName;

		private AbbTransmissionConfigModelEnum(String propertyName) {
			this.propertyName = propertyName;
		}

		public String getPropertyName() {
			return propertyName;
		}
	}

	private String name;
	private String sftpHost;
	private Integer sftpPort;
	private String sftpUser;
	private String sftpPassword;
	private String sftpDirectory;
	/**
	 * Null means the relations are not loaded yet; every collection method except
	 * isConfigRelsInitialized loads them first. The LinkedHashSet keeps insertion order and
	 * ignores duplicates.
	 */
	private Set<AbbTransmissionConfigRelationModel> configRels = null;

	/**
	 * For a configuration created on the client: opens and closes a ChangeSet change with no
	 * property for the new instance.
	 */
	public AbbTransmissionConfigModelImpl() {
		ChangeSet.startChange(this, null);
		ChangeSet.finishChange();
	}

	public AbbTransmissionConfigModelImpl(Long id, CommonCaller commonCaller) {
		super(id, commonCaller);
	}

	@Override
	public String getName() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return name;
	}

	@Override
	public void setName(String name) {
		setName(name, true);
	}

	/**
	 * Each scalar setter here has this shape: read the old value through the getter (fetching a
	 * proxy), return if EqualsBuilder finds them equal, otherwise flag dirty, bracket the
	 * assignment in ChangeSet under the property name, then fire the event with new and old
	 * values.
	 */
	private void setName(String name, boolean setDirty) {
		String oldName = getName();
		if (new EqualsBuilder().append(oldName, name).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AbbTransmissionConfigModelEnum.NAME.getPropertyName());
		}
		this.name = name;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AbbTransmissionConfigModelEnum.NAME, name, oldName);
	}

	@Override
	public String getSftpHost() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sftpHost;
	}

	@Override
	public void setSftpHost(String sftpHost) {
		setSftpHost(sftpHost, true);
	}

	private void setSftpHost(String sftpHost, boolean setDirty) {
		String oldSftpHost = getSftpHost();
		if (new EqualsBuilder().append(oldSftpHost, sftpHost).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AbbTransmissionConfigModelEnum.SFTP_HOST.getPropertyName());
		}
		this.sftpHost = sftpHost;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AbbTransmissionConfigModelEnum.SFTP_HOST, sftpHost, oldSftpHost);
	}

	@Override
	public Integer getSftpPort() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sftpPort;
	}

	@Override
	public void setSftpPort(Integer sftpPort) {
		setSftpPort(sftpPort, true);
	}

	/**
	 * Comparison uses Integer equality, so replacing 22 with another Integer 22 returns early and
	 * records nothing.
	 */
	private void setSftpPort(Integer sftpPort, boolean setDirty) {
		Integer oldSftpPort = getSftpPort();
		if (new EqualsBuilder().append(oldSftpPort, sftpPort).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AbbTransmissionConfigModelEnum.SFTP_PORT.getPropertyName());
		}
		this.sftpPort = sftpPort;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AbbTransmissionConfigModelEnum.SFTP_PORT, sftpPort, oldSftpPort);
	}

	@Override
	public String getSftpUser() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sftpUser;
	}

	@Override
	public void setSftpUser(String sftpUser) {
		setSftpUser(sftpUser, true);
	}

	private void setSftpUser(String sftpUser, boolean setDirty) {
		String oldSftpUser = getSftpUser();
		if (new EqualsBuilder().append(oldSftpUser, sftpUser).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AbbTransmissionConfigModelEnum.SFTP_USER.getPropertyName());
		}
		this.sftpUser = sftpUser;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AbbTransmissionConfigModelEnum.SFTP_USER, sftpUser, oldSftpUser);
	}

	@Override
	public String getSftpPassword() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sftpPassword;
	}

	@Override
	public void setSftpPassword(String sftpPassword) {
		setSftpPassword(sftpPassword, true);
	}

	private void setSftpPassword(String sftpPassword, boolean setDirty) {
		String oldSftpPassword = getSftpPassword();
		if (new EqualsBuilder().append(oldSftpPassword, sftpPassword).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AbbTransmissionConfigModelEnum.SFTP_PASSWORD.getPropertyName());
		}
		this.sftpPassword = sftpPassword;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AbbTransmissionConfigModelEnum.SFTP_PASSWORD, sftpPassword, oldSftpPassword);
	}

	@Override
	public String getSftpDirectory() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		return sftpDirectory;
	}

	@Override
	public void setSftpDirectory(String sftpDirectory) {
		setSftpDirectory(sftpDirectory, true);
	}

	/**
	 * Like the other setters, the directory string is stored unchanged; no path checks happen
	 * here.
	 */
	private void setSftpDirectory(String sftpDirectory, boolean setDirty) {
		String oldSftpDirectory = getSftpDirectory();
		if (new EqualsBuilder().append(oldSftpDirectory, sftpDirectory).isEquals()) {
			return;
		}
		if (setDirty) {
			setDirty(true);
			ChangeSet.startChange(this, AbbTransmissionConfigModelEnum.SFTP_DIRECTORY.getPropertyName());
		}
		this.sftpDirectory = sftpDirectory;
		if (setDirty) {
			ChangeSet.finishChange();
		}
		fireValueChanged(AbbTransmissionConfigModelEnum.SFTP_DIRECTORY, sftpDirectory, oldSftpDirectory);
	}

	/**
	 * Loads the relations on first use. A proxy is fetched first, then a saved configuration gets
	 * its relations from commonCaller.fetchChildren, while an unsaved one (id null) starts with an
	 * empty set and makes no server call. Later calls reuse the set until setProxy(true) clears
	 * it.
	 */
	@Override
	public int countConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, AbbTransmissionConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		return configRels.size();
	}

	/**
	 * After the same lazy load, returns an ImmutableIterator over the set.
	 */
	@Override
	public Iterator<AbbTransmissionConfigRelationModel> iterateConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, AbbTransmissionConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		return new ImmutableIterator<AbbTransmissionConfigRelationModel>(configRels);
	}

	/**
	 * Wraps one iterator from iterateConfigRels, which also performs the lazy load.
	 */
	@Override
	public Iterable<AbbTransmissionConfigRelationModel> iterableConfigRels() {
		return new IteratorIterable<AbbTransmissionConfigRelationModel>(iterateConfigRels());
	}

	/**
	 * Adds the relation to the set, then points the relation at this configuration with setConfig.
	 * The contains check turns a repeated add, including any that comes back through setConfig,
	 * into a no-op. A null argument is stored and fired but gets no setConfig call, and neither
	 * the dirty flag nor ChangeSet is touched here.
	 */
	@Override
	public void addConfigRel(AbbTransmissionConfigRelationModel configRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, AbbTransmissionConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		if (configRels.contains(configRel)) {
			return;
		}
		configRels.add(configRel);
		fireValueChanged(AbbTransmissionConfigModelEnum.CONFIG_RELS, configRel, null);
		if (configRel != null) {
			configRel.setConfig(this);
		}
	}

	/**
	 * Reverse of addConfigRel: removes the relation, fires it as the new value with null as old
	 * (the same argument shape as an add), then clears the relation's side with setConfig(null).
	 * An unknown relation returns early, which also ends any call coming back from setConfig.
	 */
	@Override
	public void removeConfigRel(AbbTransmissionConfigRelationModel configRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, AbbTransmissionConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		if (!configRels.contains(configRel)) {
			return;
		}
		configRels.remove(configRel);
		fireValueChanged(AbbTransmissionConfigModelEnum.CONFIG_RELS, configRel, null);
		if (configRel != null) {
			configRel.setConfig(null);
		}
	}

	/**
	 * Copies the set before clearing it so each former relation can still be detached. By the time
	 * setConfig(null) runs the set is already empty, so any call back into removeConfigRel finds
	 * nothing and returns. One event with null values covers the whole clear: three relations give
	 * one event and three setConfig calls.
	 */
	@Override
	public void clearConfigRels() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, AbbTransmissionConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		ArrayList<AbbTransmissionConfigRelationModel> oldConfigRels = new ArrayList<>(configRels);
		configRels.clear();
		fireValueChanged(AbbTransmissionConfigModelEnum.CONFIG_RELS, null, null);
		for (AbbTransmissionConfigRelationModel old : oldConfigRels) {
			if (old != null) {
				old.setConfig(null);
			}
		}
	}

	@Override
	public boolean isConfigRelsEmpty() {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, AbbTransmissionConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		return configRels.isEmpty();
	}

	@Override
	public boolean containsConfigRel(AbbTransmissionConfigRelationModel configRel) {
		if (isProxy()) {
			commonCaller.fetchModel(this);
		}
		if (configRels == null) {
			configRels = new LinkedHashSet<>();
			if (getId() != null) {
				Collection<AbbTransmissionConfigRelationModel> configRelsCollection = commonCaller.fetchChildren(this, AbbTransmissionConfigModelEnum.CONFIG_RELS.getPropertyName());
				configRels.addAll(configRelsCollection);
			}
		}
		return configRels.contains(configRel);
	}

	/**
	 * Reports only whether the set is loaded, without triggering a fetch.
	 */
	@Override
	public boolean isConfigRelsInitialized() {
		return configRels != null;
	}

	/**
	 * Turning back into a proxy drops the loaded relations, so the next collection access fetches
	 * them again.
	 */
	@Override
	public void setProxy(boolean proxy) {
		super.setProxy(proxy);
		if (proxy) {
			configRels = null;
		}
	}

	/**
	 * Copies the scalar fields directly, with no dirty flag, ChangeSet entry or event. When the
	 * DTO carries a relation array the set is prepared empty here and filled in
	 * updateMasterRelationsByDto; when it carries none the current set is left alone.
	 */
	@Override
	protected void updateByDto(AbbTransmissionConfigFullDto abbTransmissionConfigDto) {
		name = abbTransmissionConfigDto.getName();
		sftpHost = abbTransmissionConfigDto.getSftpHost();
		sftpPort = abbTransmissionConfigDto.getSftpPort();
		sftpUser = abbTransmissionConfigDto.getSftpUser();
		sftpPassword = abbTransmissionConfigDto.getSftpPassword();
		sftpDirectory = abbTransmissionConfigDto.getSftpDirectory();
		if (abbTransmissionConfigDto.getConfigRels() != null) {
			if (this.configRels == null) {
				this.configRels = new LinkedHashSet<>();
			} else {
				this.configRels.clear();
			}
		}
	}

	/**
	 * Rebuilds the set from the DTO's relation array, resolving each child DTO through the model
	 * cache; the local array shadows the field, hence this.configRels. A DTO without the array
	 * sets the field to null, so the relations load lazily again. No setConfig calls are made
	 * here.
	 */
	@Override
	protected void updateMasterRelationsByDto(AbbTransmissionConfigFullDto abbTransmissionConfigDto) {
		AbbTransmissionConfigRelationDto[] configRels = abbTransmissionConfigDto.getConfigRels();
		if (configRels != null) {
			if (this.configRels == null) {
				this.configRels = new LinkedHashSet<>();
			} else {
				this.configRels.clear();
			}
			for (AbbTransmissionConfigRelationDto childDto : configRels) {
				this.configRels.add((AbbTransmissionConfigRelationModel) getModelCache().getModel(childDto));
			}
		} else {
			this.configRels = null;
		}
	}

	/**
	 * Asks each child relation already in the cache to compare its version with its DTO, where
	 * checkStaleState may throw StaleStateException; without a relation array nothing is checked.
	 */
	@Override
	protected void checkStaleByDto(AbbTransmissionConfigFullDto abbTransmissionConfigDto) throws StaleStateException {
		if (abbTransmissionConfigDto.getConfigRels() != null) {
			for (AbbTransmissionConfigRelationDto childDto : abbTransmissionConfigDto.getConfigRels()) {
				AbbTransmissionConfigRelationModelImpl model = (AbbTransmissionConfigRelationModelImpl) getModelCache().getModel(AbbTransmissionConfigRelationModel.class, childDto.getId());
				if (model != null) {
					model.checkStaleState(childDto);
				}
			}
		}
	}

	/**
	 * Writes all scalar fields but no relations; identity is the temporary UUID for an unsaved
	 * configuration and id plus version otherwise.
	 */
	@Override
	public AbbTransmissionConfigFullDto createDto() {
		Long id = getId();
		AbbTransmissionConfigFullDto abbTransmissionConfigDto;
		if (id == null) {
			abbTransmissionConfigDto = new AbbTransmissionConfigFullDto(getTempUUID());
		} else {
			abbTransmissionConfigDto = new AbbTransmissionConfigFullDto(id, getVersion());
		}
		abbTransmissionConfigDto.setName(getName());
		abbTransmissionConfigDto.setSftpHost(getSftpHost());
		abbTransmissionConfigDto.setSftpPort(getSftpPort());
		abbTransmissionConfigDto.setSftpUser(getSftpUser());
		abbTransmissionConfigDto.setSftpPassword(getSftpPassword());
		abbTransmissionConfigDto.setSftpDirectory(getSftpDirectory());
		return abbTransmissionConfigDto;
	}

	/**
	 * Identity only, chosen the same way as in createDto.
	 */
	@Override
	public AbbTransmissionConfigProxyDto createProxy() {
		Long id = getId();
		AbbTransmissionConfigProxyDto abbTransmissionConfigDto;
		if (id == null) {
			abbTransmissionConfigDto = new AbbTransmissionConfigProxyDto(getTempUUID());
		} else {
			abbTransmissionConfigDto = new AbbTransmissionConfigProxyDto(id, getVersion());
		}
		return abbTransmissionConfigDto;
	}

}
