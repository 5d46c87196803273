package de.alrevio.util.net;

import de.alrevio.util.crypt.CryptUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.PublicKey;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.ralsarix.util.datatypes.Tupel;

/**
 * Network utility.
 * 
 */
public final class NetUtil {
	private NetUtil() {
	};

	/**
	 * Performs a handshake client side. Generates a keypair, sends the own public
	 * key, receives the server public key, sends the encrypted shared secret and
	 * checks the encrypted secret returned by the server.
	 * 
	 * @param in           the input stream
	 * @param out          the output stream
	 * @param sharedSecret the shared secret
	 * @param serverSharedSecret the expected server shared secret
	 * @return the server public key and the own private key
	 * @throws IOException              Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException   the class not found exception
	 * @throws GeneralSecurityException exception in security issues
	 */
	public static Tupel<PublicKey, PrivateKey> handShakeClient(InputStream in, OutputStream out, String sharedSecret, String serverSharedSecret)
			throws IOException, ClassNotFoundException, GeneralSecurityException {
		final Tupel<byte[], byte[]> keys = CryptUtil.generateKeys("RSA");
		byte[] pub = keys.getElement1();
		final byte[] priv = keys.getElement2();
		writeInt(pub.length, out);
		out.write(pub);
		out.flush();
		int i = readInt(in);
		final byte[] sPub = readBytes(in, i);
		final PublicKey pubKey = CryptUtil.readPublicKeyFromInputStream(new ByteArrayInputStream(sPub));
		final PrivateKey privKey = CryptUtil.readPrivateKeyFromInputStream(new ByteArrayInputStream(priv));
		// Send secret to server
		pub = CryptUtil.encrypt(sharedSecret.getBytes("UTF-8"), pubKey);
		writeInt(pub.length, out);
		out.write(pub);
		out.flush();
		// Read secret from server
		i = readInt(in);
		final byte[] secretBytes = readBytes(in, i);
		final byte[] secretBytes2 = CryptUtil.decrypt(secretBytes, privKey);
		final String tSecret = new String(secretBytes2, "UTF-8");
		if (new EqualsBuilder().append(tSecret, serverSharedSecret).isEquals()) {
			return new Tupel<PublicKey, PrivateKey>(pubKey, privKey);
		}
		throw new GeneralSecurityException();
	}

	/**
	 * Performs a handshake server side. Generates a keypair, receives the client
	 * public key, sends the own public key, checks the encrypted secret received
	 * from the client and sends the encrypted shared secret.
	 * 
	 * @param in           the input stream
	 * @param out          the output stream
	 * @param sharedSecret the shared secret
	 * @param clientSharedSecret the expected client shared secret
	 * @return the client public key and the own private key
	 * @throws IOException              Signals that an I/O exception has occurred.
	 * @throws ClassNotFoundException   the class not found exception
	 * @throws GeneralSecurityException exception in security issues
	 */
	public static Tupel<PublicKey, PrivateKey> handShakeServer(InputStream in, OutputStream out, String sharedSecret, String clientSharedSecret)
			throws IOException, ClassNotFoundException, GeneralSecurityException {
		final Tupel<byte[], byte[]> keys = CryptUtil.generateKeys("RSA");
		final byte[] pub = keys.getElement1();
		final byte[] priv = keys.getElement2();
		int i = readInt(in);
		byte[] data = readBytes(in, i);
		final PublicKey pubKey = CryptUtil.readPublicKeyFromInputStream(new ByteArrayInputStream(data));
		final PrivateKey privKey = CryptUtil.readPrivateKeyFromInputStream(new ByteArrayInputStream(priv));
		writeInt(pub.length, out);
		out.write(pub);
		out.flush();
		// Read secret from client
		i = readInt(in);
		data = readBytes(in, i);
		data = CryptUtil.decrypt(data, privKey);
		final String cSecret = new String(data, "UTF-8");
		if (new EqualsBuilder().append(cSecret, clientSharedSecret).isEquals()) {
			// Send secret to client
			data = CryptUtil.encrypt(sharedSecret.getBytes("UTF-8"), pubKey);
			writeInt(data.length, out);
			out.write(data);
			out.flush();
			return new Tupel<PublicKey, PrivateKey>(pubKey, privKey);
		}
		throw new GeneralSecurityException();
	}

	private static byte[] readBytes(InputStream in, int length) throws IOException {
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		final ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(length, 8192));
		final byte[] buffer = new byte[8192];
		int remaining = length;
		while (remaining > 0) {
			final int n = in.read(buffer, 0, Math.min(remaining, buffer.length));
			if (n < 0) {
				throw new EOFException();
			}
			bos.write(buffer, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}

	private static int readInt(InputStream in) throws IOException {
		final byte[] b = readBytes(in, 4);
		return (b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF);
	}

	private static void writeInt(int i, OutputStream out) throws IOException {
		final byte b1 = (byte) ((i >> 24) & 0xFF);
		final byte b2 = (byte) ((i >> 16) & 0xFF);
		final byte b3 = (byte) ((i >> 8) & 0xFF);
		final byte b4 = (byte) (i & 0xFF);
		out.write(new byte[] { b1, b2, b3, b4 });
	}
}
