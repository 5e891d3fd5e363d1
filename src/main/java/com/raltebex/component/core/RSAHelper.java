/*
 * Turns Base64 strings into RSA keys and back, and runs RSA encryption and decryption over byte
 * arrays. getPublicKey reads X.509 SubjectPublicKeyInfo bytes and getPrivateKey reads PKCS#8
 * bytes. The cipher methods call these parsers on each use, so a key string is decoded and parsed
 * again for every call. getKeyString returns the Base64 text of a key's standard encoding, which
 * for RSA keys is the same form the parsers read back.
 */
package com.raltebex.component.core;

import java.security.Key;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import android.util.Base64;

public class RSAHelper {
	public static PublicKey getPublicKey(String key) throws Exception {
		byte[] keyBytes;
		keyBytes = Base64.decode(key, Base64.DEFAULT);
		X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
		// A new KeyFactory is fetched on each call; malformed key bytes raise
		// InvalidKeySpecException, which passes out through the throws clause.
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(keySpec);
	}

	public static PrivateKey getPrivateKey(String key) throws Exception {
		byte[] keyBytes;
		keyBytes = Base64.decode(key, Base64.DEFAULT);
		PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePrivate(keySpec);
	}

	public static String getKeyString(Key key) throws Exception {
		byte[] keyBytes = key.getEncoded();
		// The encoder wraps its output lines, but decode above accepts wrapped input.
		return new String(Base64.encode(keyBytes, Base64.DEFAULT));
	}

	public static byte[] enCodeByPublic(byte[] obj, String strPublicKey) throws Exception {
		PublicKey publicKey = getPublicKey(strPublicKey);
		
		// PKCS#1 v1.5 padding is named, since plain "RSA" means no padding on Android. Input
		// longer than the key size minus 11 bytes fails in doFinal.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(obj);
	}

	public static byte[] deCodeByPublic(byte[] obj, String strPublicKey) throws Exception {
		PublicKey publicKey = getPublicKey(strPublicKey);
		
		Cipher cipher = Cipher.getInstance("RSA");
		cipher.init(Cipher.DECRYPT_MODE, publicKey);
		return cipher.doFinal(obj);
	}

	/**
	 * Reverses enCodeByPublic with the same padding string, so doFinal strips the PKCS#1 padding
	 * and returns the original bytes, provided this private key pairs with that public key.
	 */
	public static byte[] deCodeByPrivate(byte[] obj, String strPrivateKey) throws Exception {
		PrivateKey privateKey = getPrivateKey(strPrivateKey);
		
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(obj);
	}

	public static void main(String[] args) throws Exception {
	}
	
	
}
