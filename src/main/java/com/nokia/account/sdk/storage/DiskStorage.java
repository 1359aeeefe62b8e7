/*
 * Keeps one text file in the app's private storage encrypted on disk. writeText encrypts the UTF-8
 * text with AES-CBC, using a key derived on each call from a fresh random salt. It puts the random
 * IV and the salt in front of the cipher text, Base64-encodes the whole and overwrites the file;
 * readText reverses each step. The constructor creates the file empty if it is missing, so a new
 * file reads back as an empty string. Crypto exceptions are reported through AnalyticsReporter and
 * become an empty byte array, while file I/O exceptions reach the caller.
 */
package com.nokia.account.sdk.storage;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.nokia.account.sdk.analytics.AnalyticsReporter;
import com.nokia.account.sdk.util.DeviceInfo;
import com.nokia.account.sdk.util.NoaConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * Disk file storage
 */
public final class DiskStorage {

	/**
	 * Set by the constructor, then used by readText and writeText to locate the file.
	 */
	File file = null;

	/**
	 * Constructor
	 * 
	 * @param fileName
	 *            - The file to operate
	 * @throws FileNotFoundException
	 *             If file can't be open or created.
	 */
	public DiskStorage(String fileName) throws FileNotFoundException {

		String filePath = NoaConfig.getContext().getFileStreamPath(fileName).toString();
		file = new File(filePath);

		if (!file.exists()) {
			// Opening for output with MODE_PRIVATE creates an empty file; the stream is closed at
			// once because only the file's existence matters here.
			FileOutputStream created = NoaConfig.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				created.close();
			} catch (IOException e) {
				// A failed close is reported rather than thrown, so the constructor still
				// completes.
				AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
			}

			file = NoaConfig.getContext().getFileStreamPath(fileName);
		}
	}

	private static byte[] deriveKey(byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
		// The password joins the app key, the server name and the device id, so a file can only be
		// decrypted with all three unchanged; otherwise decryption typically fails and readText
		// gets an empty result.
		char[] charPassword = (NoaConfig.getAppKey() + NoaConfig.getServer().name() + DeviceInfo.getDeviceId(NoaConfig.getContext())).toCharArray();
		// A key length of 128 bits yields 16 bytes, the AES-128 key size used by encrypt and
		// decrypt.
		PBEKeySpec pbeKeySpec = new PBEKeySpec(charPassword, salt, 10, 128);
		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEWITHSHAANDTWOFISH-CBC");
		byte[] password = keyFactory.generateSecret(pbeKeySpec).getEncoded();

		SecretKeySpec key = new SecretKeySpec(password, "AES");
		return key.getEncoded();
	}

	/*
	 * Output layout: IV (16 bytes) | salt (16 bytes) | cipher text
	 */
	private static byte[] encrypt(byte[] plain) {
		try {
			SecureRandom r = new SecureRandom();

			// A fresh IV and salt on each call make the same text encrypt differently each time;
			// both are stored in clear in front of the cipher text because decrypt needs them to
			// rebuild the key and the cipher.
			byte[] iv = new byte[16];
			r.nextBytes(iv);

			byte[] salt = new byte[16];
			r.nextBytes(salt);
			byte[] keyDerived = deriveKey(salt);
			SecretKeySpec secKey = new SecretKeySpec(keyDerived, "AES");
			IvParameterSpec ivSpec = new IvParameterSpec(iv);

			// Encrypt
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.ENCRYPT_MODE, secKey, ivSpec);
			// PKCS7 pads up to the next multiple of 16, so 5 input bytes give 16 bytes of cipher
			// text and 48 output bytes in all, while 16 input bytes give 32 and 64.
			byte[] encrypted = cipher.doFinal(plain);

			byte[] result = new byte[iv.length + salt.length + encrypted.length];
			System.arraycopy(iv, 0, result, 0, iv.length);
			System.arraycopy(salt, 0, result, iv.length, salt.length);
			System.arraycopy(encrypted, 0, result, iv.length + salt.length, encrypted.length);

			return result;
		} catch (NoSuchAlgorithmException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (NoSuchPaddingException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (InvalidKeyException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (IllegalBlockSizeException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (BadPaddingException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (InvalidKeySpecException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (InvalidAlgorithmParameterException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		}

		// Reached only after an exception was reported; writeText then encodes this empty array to
		// an empty string and stores an empty file.
		return "".getBytes();
	}

	private static byte[] decrypt(byte[] encrypted) {

		// Too short to hold IV and salt: returned unchanged
		if (encrypted.length < 32) {
			// An empty file decodes to an empty array and comes back here unchanged, so readText
			// returns an empty string.
			return encrypted;
		}

		try {

			// Read IV back
			byte[] ivData = new byte[16];
			System.arraycopy(encrypted, 0, ivData, 0, ivData.length);

			// Read salt back
			byte[] saltData = new byte[16];
			System.arraycopy(encrypted, ivData.length, saltData, 0, saltData.length);
			byte[] keyDerived = deriveKey(saltData);
			SecretKeySpec secKey = new SecretKeySpec(keyDerived, "AES");

			// Read encrypted data back
			byte[] data = new byte[encrypted.length - (ivData.length + saltData.length)];
			// The cipher text is everything after the first 32 bytes, e.g. 16 bytes of a 48-byte
			// input.
			System.arraycopy(encrypted, ivData.length + saltData.length, data, 0, encrypted.length - (ivData.length + saltData.length));

			IvParameterSpec ivSpec = new IvParameterSpec(ivData);

			// Decrypt
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
			cipher.init(Cipher.DECRYPT_MODE, secKey, ivSpec);
			// A key derived from different inputs than at write time typically ends in
			// BadPaddingException, handled below.
			return cipher.doFinal(data);
		} catch (NoSuchPaddingException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (InvalidKeyException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (NoSuchAlgorithmException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (IllegalBlockSizeException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (BadPaddingException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (InvalidKeySpecException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		} catch (InvalidAlgorithmParameterException e) {
			AnalyticsReporter.logError("int_errgen", AnalyticsReporter.buildParameter("int_errgen_systemerror", Log.getStackTraceString(e)));
		}

		// Any reported failure yields an empty array, so readText returns an empty string instead
		// of throwing.
		return "".getBytes();
	}

	/*
	 * Read text from disk file context: string read from the file
	 */
	public final String readText() throws IOException {

		String Context = "";
		FileInputStream in = new FileInputStream(file);

		int c;
		StringBuffer temp = new StringBuffer("");
		// Reads one byte at a time and casts it to char, which holds as long as the file contains
		// only Base64 text, as writeText writes it.
		while ((c = in.read()) != -1) {
			temp.append((char) c);
		}

		in.close();
		// The URL_SAFE flag must match the one writeText uses when encoding.
		byte[] tempBytes = Base64.decode(temp.toString(), Base64.URL_SAFE);
		String decrypteds = new String(decrypt(tempBytes), "utf-8");

		Context = decrypteds;
		return Context;
	}

	/*
	 * Write text to disk file
	 */
	public final void writeText(String content) throws IOException {

		byte[] encrypted = encrypt(content.getBytes("utf-8"));
		String encryptedString = Base64.encodeToString(encrypted, Base64.URL_SAFE);
		// FileWriter without append truncates the file, so each write replaces the whole previous
		// content.
		FileWriter fw = new FileWriter(file.toString());
		BufferedWriter output = new BufferedWriter(fw);
		output.write(encryptedString);
		// Closing the BufferedWriter flushes its buffer and closes the FileWriter beneath it; the
		// text is only sure to be written once this runs.
		output.close();
	}
}
