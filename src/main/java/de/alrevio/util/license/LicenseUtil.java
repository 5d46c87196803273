/*
 * Reads an encrypted license file, decrypts it with a private key loaded from the classpath
 * resource /license/lic.priv, and parses the plain text as one semicolon-separated record into a
 * LicenseObjectDto. The record is accepted only if its MAC address matches a hardware address of a
 * local network interface and the deployment name chosen by CheckType equals the servlet key name,
 * or "local" when that is null. Failures mostly end in an empty DTO; throwExceptionOnError makes a
 * missing file throw.
 */
package de.alrevio.util.license;

import de.alrevio.lic.LicenseObjectDto;
import de.alrevio.util.configuration.AlrevioInitializerServlet;
import de.alrevio.util.crypt.CryptUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.PrivateKey;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.io.CsvReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class LicenseUtil {

	private final static Logger LOGGER = LoggerFactory.getLogger(LicenseUtil.class);

	/**
	 * Selects which of the license's three deployment names must match the running servlet.
	 */
	public enum CheckType {
		DEFAULT, MOBILITY, TRACKWATCH
	}

	private LicenseUtil() {
	}

	/**
	 * With the flag off, every failure yields the empty DTO rather than an exception.
	 */
	public static LicenseObjectDto getLicenseObject(CheckType checkType, File licenseFile) {
		return getLicenseObject(checkType, licenseFile, false);
	}

	public static LicenseObjectDto getLicenseObject(CheckType checkType, File licenseFile, boolean throwExceptionOnError) {
		if (!licenseFile.exists()) {
			LOGGER.warn("License file does not exist! Expected location: " + licenseFile.getAbsolutePath());
			if (throwExceptionOnError)
				throw new RuntimeException("License file does not exist");
			return LicenseObjectDto.createEmptyLicenseObjectDto();
		}

		PrivateKey privKey;
		try {
			// The key is read on each call; a missing key class or an I/O error returns an empty
			// DTO whatever throwExceptionOnError says.
			privKey = CryptUtil.readPrivateKeyFromInputStream(LicenseUtil.class.getResourceAsStream("/license/lic.priv"));
		} catch (ClassNotFoundException e) {
			LOGGER.warn("Key class not found!");
			return LicenseObjectDto.createEmptyLicenseObjectDto();
		} catch (IOException e) {
			LOGGER.warn(e.getMessage(), e);
			return LicenseObjectDto.createEmptyLicenseObjectDto();
		}

		try {
			byte[] readFileToByteArray = FileUtils.readFileToByteArray(licenseFile);

			byte[] decrypt = CryptUtil.decrypt(readFileToByteArray, privKey);
			// The decrypted bytes are decoded with the platform default charset.
			String dString = new String(decrypt);

			CsvReader csvReader = new CsvReader(new StringReader(dString));
			csvReader.setDelim(';');

			// Only the first CSV line is used; its fields are consumed in a fixed order: four int
			// counts, mobility mode and count, trackwatch mode and count, MAC address, three
			// deployment names, then any number of wage layer ids.
			List<String> line = csvReader.readLine();

			// extract

			int areaLicenseCount;
			int tourLicenseCount;
			int area2LicenseCount;
			int tour2LicenseCount;
			LicenseObjectDto.MobileLicenseMode mobilityLicenseMode;
			Integer mobilityLicenseCount;
			LicenseObjectDto.MobileLicenseMode trackwatchLicenseMode;
			Integer trackwatchLicenseCount;

			String macAddress;
			String deployment;
			String mobilityDeployment;
			String trackwatchDeployment;

			Iterator<String> iter = line.iterator();
			// Too few fields make next() throw NoSuchElementException, and a non-numeric count
			// throws NumberFormatException; both land in the outer catch.
			areaLicenseCount = Integer.parseInt(iter.next());
			tourLicenseCount = Integer.parseInt(iter.next());
			area2LicenseCount = Integer.parseInt(iter.next());
			tour2LicenseCount = Integer.parseInt(iter.next());
			// An unknown mode name makes valueOf throw IllegalArgumentException.
			mobilityLicenseMode = LicenseObjectDto.MobileLicenseMode.valueOf(iter.next());
			String mobilityLicenseCountString = iter.next();
			// A count field that is not an integer, such as an empty one, leaves the count null
			// instead of failing the whole license.
			mobilityLicenseCount = null;
			try {
				mobilityLicenseCount = Integer.valueOf(mobilityLicenseCountString);
			} catch (Exception e) {
			}
			trackwatchLicenseMode = LicenseObjectDto.MobileLicenseMode.valueOf(iter.next());
			String trackwatchLicenseCountString = iter.next();
			trackwatchLicenseCount = null;
			try {
				trackwatchLicenseCount = Integer.valueOf(trackwatchLicenseCountString);
			} catch (Exception e) {
			}
			macAddress = iter.next();
			deployment = iter.next();
			mobilityDeployment = iter.next();
			trackwatchDeployment = iter.next();
			Set<Long> wageLayerIds = new HashSet<>();
			// Every remaining field must parse as a Long; duplicates collapse in the set.
			while (iter.hasNext()) {
				wageLayerIds.add(Long.valueOf(iter.next()));
			}

			if (!checkMacAddress(macAddress)) {
				if (throwExceptionOnError)
					throw new RuntimeException("Mac address not matching");
				return LicenseObjectDto.createEmptyLicenseObjectDto();
			}

			if (!checkDeployment(deployment, mobilityDeployment, trackwatchDeployment, checkType)) {
				if (throwExceptionOnError)
					throw new RuntimeException("Deployment not matching");
				return LicenseObjectDto.createEmptyLicenseObjectDto();
			}

			return new LicenseObjectDto(areaLicenseCount, tourLicenseCount, area2LicenseCount, tour2LicenseCount, mobilityLicenseMode,
					mobilityLicenseCount, trackwatchLicenseMode, trackwatchLicenseCount, wageLayerIds, macAddress, deployment, mobilityDeployment,
					trackwatchDeployment);

		} catch (Exception e) {
			LOGGER.warn(e.getMessage(), e);
			return LicenseObjectDto.createEmptyLicenseObjectDto();
		}
	}

	private static boolean checkDeployment(String deployment, String mobilityDeployment, String trackwatchDeployment, CheckType checkType) {

		String dep = null;
		switch (checkType) {
		case DEFAULT:
			dep = deployment;
			break;
		case MOBILITY:
			dep = mobilityDeployment;
			break;
		case TRACKWATCH:
			dep = trackwatchDeployment;
			break;
		}

		String servletName = AlrevioInitializerServlet.getKeyName();
		if (servletName == null) {
			servletName = "local";
		}

		// EqualsBuilder compares with equals and treats two nulls as equal, but servletName is
		// never null here, so a null dep never matches.
		if (new EqualsBuilder().append(dep, servletName).isEquals()) {
			return true;
		}

		LOGGER.warn("Deployment name does not match " + dep);
		return false;
	}

	private static boolean checkMacAddress(String macAddress) {
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface nextElement = networkInterfaces.nextElement();

				byte[] mac = nextElement.getHardwareAddress();

				// Interfaces may report no hardware address and are then skipped.
				if (mac != null) {
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < mac.length; i++) {
						// Each byte becomes two uppercase hex digits joined by hyphens, so bytes
						// 0x00 0x1A 0x2B give 00-1A-2B; both sides are lowercased and colons in
						// the license value become hyphens, so 00:1a:2b also matches.
						sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
					}

					if (new EqualsBuilder().append(macAddress.toLowerCase().replace(':', '-'), sb.toString().toLowerCase()).isEquals())
						return true;
				}
			}
		} catch (SocketException e) {
			// Wraps the checked SocketException so the boolean signature stays unchanged.
			throw new RuntimeException(e);
		}

		LOGGER.warn("No matching mac-address for " + macAddress + " found");
		return false;
	}
}
