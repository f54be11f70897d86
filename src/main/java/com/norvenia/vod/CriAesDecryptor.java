/*
 * Decrypts AES in CBC mode without padding, using a key and IV fixed by Create. Create must
 * succeed first. Decrypt streams data through update calls and ends a stream with a finalize call.
 * Reset restarts the chain from the stored IV.
 */
package com.norvenia.vod;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/*
 * CriAesDecryptor
 */
public class CriAesDecryptor {
	private static final String s_tag = "CriAesDecryptor";

	private Cipher					decryptor;
	private SecretKeySpec			keySpec;
	private IvParameterSpec			ivSpec;
	/**
	 * Decrypt returns -1 while this is false, and Reset does nothing until a Create has succeeded.
	 */
	private boolean					is_created = false;

	/* Constructor */
	public CriAesDecryptor() {
		try {
			decryptor = Cipher.getInstance("AES/CBC/NoPadding");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchPaddingException e) {
			e.printStackTrace();
		}
	}

	/* Create */
	public boolean Create(byte[] key, byte[] iv) {

		// Key and IV are kept so Reset can re-initialise with the same values; a key that is not
		// 16, 24 or 32 bytes fails in init below.
		keySpec = new SecretKeySpec(key, "AES");
		ivSpec = new IvParameterSpec(iv);

		try {
			decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			is_created = true;
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			is_created = false;
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
			is_created = false;
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
			is_created = false;
		}

		return is_created;
	}

	/* Destroy */
	public void Destroy() {
		;
	}

	/* Decrypt */
	public int Decrypt(byte[] src, int size, byte[] dest, int dest_offset,
			boolean finalize) {
		if (!is_created) {
			return -1;
		}
		// With NoPadding, the data held plus size must make whole 16-byte blocks in the final
		// call, or IllegalBlockSizeException yields -1.
		if (finalize) {
			try {
				// Output starts at dest[dest_offset]. doFinal also returns the cipher to its initial
				// IV, so the next call starts a fresh stream.
				return decryptor.doFinal(src, 0, size, dest, dest_offset);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return -1;
			} catch (IllegalBlockSizeException e) {
				e.printStackTrace();
				return -1;
			} catch (ShortBufferException e) {
				e.printStackTrace();
				return -1;
			} catch (BadPaddingException e) {
				e.printStackTrace();
				return -1;
			}
		} else {
			try {
				// update returns the bytes written, which can be fewer than size: 40 bytes give 32
				// now and hold 8 for the next call.
				return decryptor.update(src, 0, size, dest, dest_offset);
			} catch (IllegalStateException e) {
				e.printStackTrace();
				return -1;
			} catch (ShortBufferException e) {
				e.printStackTrace();
				return -1;
			}
		}
	}

	/* Reset */
	public void Reset() {
		// Re-running init drops any held partial block and restarts CBC from the stored IV; a
		// failure leaves the object uncreated, so Decrypt then returns -1.
		if (is_created) {
			try {
				decryptor.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
				is_created = true;
			} catch (InvalidKeyException e) {
				e.printStackTrace();
				is_created = false;
			} catch (InvalidAlgorithmParameterException e) {
				e.printStackTrace();
				is_created = false;
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
				is_created = false;
			}
		}
	}
}
