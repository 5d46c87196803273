/*
 * Encrypts data of any length with a public key by cutting it into chunks, encrypting each chunk
 * on its own and joining the results. Decryption walks the result in fixed-size blocks. Key pairs
 * are generated at 1024 bits and stored as Java-serialised key objects, which the read methods
 * deserialise again. Public keys can also be read from PEM text.
 */
package de.alrevio.util.crypt;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.ralsarix.util.datatypes.Tupel;

public final class CryptUtil {

	/**
	 * A 1024-bit RSA key yields 128-byte blocks, and the provider's default PKCS#1 padding takes
	 * 11 bytes of each, leaving 128 − 11 = 117 bytes of plaintext per block.
	 */
	private static final int IN_BLOCK_SIZE = 117;
	private static final int OUT_BLOCK_SIZE = 128;

	/**
	 * Builds a new encrypting cipher from the key and delegates to the cipher-based overload.
	 */
	public static byte[] encrypt(byte[] in, PublicKey publicKey) throws NoSuchAlgorithmException, GeneralSecurityException {
		Cipher cipher = getCipher(publicKey);
		return encrypt(in, cipher);
	}
	public static List<byte[]> encryptInParts(byte[] in, PublicKey publicKey) throws NoSuchAlgorithmException, GeneralSecurityException {
		Cipher cipher = getCipher(publicKey);
		return encryptInParts(in, cipher);
	}
	
	/**
	 * A 300-byte input is cut into chunks of 117, 117 and 66 bytes and comes back as 3 × 128 = 384
	 * bytes; empty input gives an empty array.
	 */
	public static byte[] encrypt(byte[] in, Cipher cipher) throws IllegalBlockSizeException, BadPaddingException {
		List<byte[]> parts = encryptInParts(in, cipher);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The lambda cannot throw the checked IOException of write, so it is rethrown unchecked.
		parts.forEach(p-> {
			try
			{
				baos.write(p);
			}
			catch (IOException e1)
			{
				throw new RuntimeException(e1);
			}
		});
		try
		{
			baos.flush();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		return baos.toByteArray();
	}

	/**
	 * The same cipher serves every chunk because doFinal returns it to its initialised state; each
	 * list entry is one complete encrypted block, in input order.
	 */
	public static List<byte[]> encryptInParts(byte[] in, Cipher cipher) throws IllegalBlockSizeException, BadPaddingException {
		List<byte[]> result = new LinkedList<byte[]>();

		for (int i = 0; i < in.length; i+=IN_BLOCK_SIZE)
		{
			int length = Math.min(IN_BLOCK_SIZE, in.length - i);
			byte[] part = new byte[length];
			System.arraycopy(in, i, part, 0, length);
			part = cipher.doFinal(part);
			result.add(part);
		}
		return result;
	}

	/**
	 * The transformation is just the key's algorithm name, so mode and padding are the provider
	 * defaults.
	 */
	public static Cipher getCipher(PublicKey publicKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		Cipher cipher = Cipher.getInstance(publicKey.getAlgorithm());
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher;
	}

	/**
	 * Expects the joined 128-byte blocks produced by encrypt, decrypts each block separately and
	 * joins the plaintexts; empty input returns an empty array.
	 */
	public static byte[] decrypt(byte[] in, PrivateKey privateKey) throws NoSuchAlgorithmException, GeneralSecurityException
	{
		Cipher cipher = Cipher.getInstance(privateKey.getAlgorithm());
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		try
		{
			ByteArrayInputStream bais = new ByteArrayInputStream(in);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] part = new byte[OUT_BLOCK_SIZE];
			for (int i = bais.read(part); i >= 0; i = bais.read(part))
			{
				// ByteArrayInputStream fills the whole buffer until the data runs out, so only the
				// final read can be short, and the buffer is trimmed so doFinal sees only the
				// bytes read.
				if (i < OUT_BLOCK_SIZE) {
					byte[] rPart = new byte[i];
					System.arraycopy(part, 0, rPart, 0, i);
					part = rPart;
				}
				byte[] out = cipher.doFinal(part);
				baos.write(out);
			}
			return baos.toByteArray();
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
		
	}
	
	/**
	 * Returns the public key's serialised bytes as the first element and the private key's as the
	 * second; each key gets its own object stream, so either array can be read alone by the
	 * matching read method.
	 */
	public static Tupel<byte[], byte[]> generateKeys(String algorithm) throws NoSuchAlgorithmException
	{
		try
		{
			KeyPairGenerator keyGen = KeyPairGenerator.getInstance(algorithm);
			keyGen.initialize(1024);
			KeyPair key = keyGen.generateKeyPair();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			ObjectOutputStream publicKeyOS = new ObjectOutputStream(baos);
			publicKeyOS.writeObject(key.getPublic());
			publicKeyOS.flush();
			publicKeyOS.close();
			byte[] pub = baos.toByteArray();
			baos = new ByteArrayOutputStream();
			ObjectOutputStream privateKeyOS = new ObjectOutputStream(baos);
			privateKeyOS.writeObject(key.getPrivate());
			privateKeyOS.flush();
			privateKeyOS.close();
			byte[] priv = baos.toByteArray();
			return new Tupel<>(pub, priv);
		}
		catch (IOException ex)
		{
			throw new RuntimeException(ex);
		}

	}
	
	public static void generateKeys(String algorithm, File pub, File priv) throws NoSuchAlgorithmException, IOException
	{
		Tupel<byte[], byte[]> tupel = generateKeys(algorithm);
		FileUtils.writeByteArrayToFile(pub, tupel.getElement1());
		FileUtils.writeByteArrayToFile(priv, tupel.getElement2());
	}
	
	public static PublicKey readPublicKeyFromFile(File file) throws FileNotFoundException, IOException, ClassNotFoundException
	{
		return readPublicKeyFromInputStream(new FileInputStream(file));
	}
	/**
	 * Closing the object stream also closes the given input, including the file stream opened by
	 * readPublicKeyFromFile.
	 */
	public static PublicKey readPublicKeyFromInputStream(InputStream input) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(input);
		PublicKey pub = (PublicKey) in.readObject();
		in.close();
		return pub;
	}

	public static PrivateKey readPrivateKeyFromFile(File file) throws FileNotFoundException, IOException, ClassNotFoundException
	{
		return readPrivateKeyFromInputStream(new FileInputStream(file));
	}
	public static PrivateKey readPrivateKeyFromInputStream(InputStream input) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(input);
		PrivateKey priv = (PrivateKey) in.readObject();
		in.close();
		return priv;
	}
	
	/**
	 * The PEM body must hold an RSA public key in X.509 SubjectPublicKeyInfo encoding.
	 */
	public static PublicKey readPublicKeyFromInputStreamPem(InputStream input) throws NoSuchAlgorithmException, InvalidKeySpecException, IOException
	{
		KeyFactory kf = KeyFactory.getInstance("RSA");
		PublicKey pub = kf.generatePublic(new X509EncodedKeySpec(loadPEM(input)));
		return pub;
		
	}
	
	private static byte[] loadPEM(InputStream in) throws IOException 
	{
	    String pem = new String(IOUtils.toByteArray(in), StandardCharsets.ISO_8859_1); // consume and convert stream into string
	    // Multiline mode lets ^ and $ match at line ends and dotall lets the dot span lines, so
	    // group 1 captures everything between the BEGIN and END marker lines.
	    Pattern parse = Pattern.compile("(?m)(?s)^---*BEGIN.*---*$(.*)^---*END.*---*$.*");
	    String encoded = parse.matcher(pem).replaceFirst("$1");                       // extract filling
	    return Base64.getMimeDecoder().decode(encoded);                // perform decoding
	}		
}
