// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.jcrypto.soft;

import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S1ParametersGenerator;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.digests.MD2Digest;
import org.bouncycastle.crypto.digests.MD5Digest;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

import jit.jcrypto.JKey;
import jit.jcrypto.Mechanism;
import jit.jcrypto.Session;
import jit.jcrypto.param.PBEParam;

/**
 * The software session: each mechanism number is handed on to the JCA with Bouncy Castle's
 * provider; a number it has no algorithm for ends in an exception.
 */
public class JSoftLib implements Session
{
	static{
		if(Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null)
			Security.addProvider(new BouncyCastleProvider());
	}

	private static final String BC = BouncyCastleProvider.PROVIDER_NAME;
	private static final Hashtable NAMES = new Hashtable();
	static{
		String[] names = {
			"1", "RSA/ECB/PKCS1Padding", "1026", "ECIES",
			"4", "MD2withRSA", "5", "MD5withRSA", "6", "SHA1withRSA", "1027", "SHA1withECDSA",
			"257", "RC2/ECB/PKCS5Padding", "258", "RC2/CBC/PKCS5Padding",
			"289", "DES/ECB/PKCS5Padding", "290", "DES/CBC/PKCS5Padding",
			"306", "DESede/ECB/PKCS5Padding", "307", "DESede/CBC/PKCS5Padding",
			"512", "MD2", "513", "HmacMD2", "528", "MD5", "529", "HmacMD5", "544", "SHA-1", "545", "HmacSHA1"};
		for(int i = 0; i < names.length; i += 2)
			NAMES.put(Integer.valueOf(names[i]), names[i + 1]);
	}

	private final SecureRandom random = new SecureRandom();

	public JSoftLib(int slot, int flags)
	{
	}

	public byte[] digest(Mechanism mechanism, byte[] data) throws Exception
	{
		return MessageDigest.getInstance(name(mechanism), BC).digest(data);
	}

	public byte[] sign_ex(Mechanism mechanism, JKey privateKey, byte[] data) throws Exception
	{
		Signature signature = Signature.getInstance(name(mechanism), BC);
		signature.initSign(toPrivateKey(privateKey));
		signature.update(data);
		return signature.sign();
	}

	public boolean verifySign_ex(Mechanism mechanism, JKey publicKey, byte[] data, byte[] sign) throws Exception
	{
		Signature signature = Signature.getInstance(name(mechanism), BC);
		signature.initVerify(toPublicKey(publicKey));
		signature.update(data);
		try{
			return signature.verify(sign);
		}catch(SignatureException e){
			return false;
		}
	}

	public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data) throws Exception
	{
		return cipher(mechanism, key, Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) throws Exception
	{
		return cipher(mechanism, key, Cipher.DECRYPT_MODE).doFinal(data);
	}

	public byte[] generateRandom(Mechanism mechanism, int length) throws Exception
	{
		if(mechanism.getMechanismType() != 0x80000020)
			throw unsupported(mechanism);
		byte[] out = new byte[length];
		random.nextBytes(out);
		return out;
	}

	/** DES 8 bytes, DES3 24 bytes, RC2 keyLength bytes. */
	public JKey generateKey(Mechanism mechanism, int keyLength) throws Exception
	{
		switch(mechanism.getMechanismType()){
		case 0x120:
			keyLength = 8;
			break;
		case 0x131:
			keyLength = 24;
			break;
		case 0x100:
			break;
		default:
			throw unsupported(mechanism);
		}
		byte[] key = new byte[keyLength];
		random.nextBytes(key);
		return new JKey(145, key);
	}

	/**
	 * PKCS#5 with the mechanism's PBEParam: PBKDF2 with HMAC-SHA1 gives 24 bytes; PBKDF1 gives the
	 * whole digest, the PBE_*_CBC codes its first 8 bytes, the DES or RC2 key.
	 */
	public JKey generatePBEKey(Mechanism mechanism, byte[] password) throws Exception
	{
		if(!(mechanism.getParam() instanceof PBEParam))
			throw new Exception("the mechanism carries no PBEParam");
		PBEParam param = (PBEParam)mechanism.getParam();
		int type = mechanism.getMechanismType();
		PBEParametersGenerator generator;
		int bits;
		if(type == 0x80000001){
			generator = new PKCS5S2ParametersGenerator();
			bits = 192;
		}else{
			Digest digest;
			switch(type){
			case 0x80000003: case 0x80000010: case 0x80000013:
				digest = new MD2Digest();
				break;
			case 0x80000002: case 0x80000011: case 0x80000014:
				digest = new MD5Digest();
				break;
			case 0x80000004: case 0x80000012: case 0x80000015:
				digest = new SHA1Digest();
				break;
			default:
				throw unsupported(mechanism);
			}
			generator = new PKCS5S1ParametersGenerator(digest);
			bits = type >= 0x80000010 ? 64 : digest.getDigestSize() * 8;
		}
		generator.init(password, param.getSalt(), param.getIterations());
		return new JKey(145, ((KeyParameter)generator.generateDerivedParameters(bits)).getKey());
	}

	public byte[] generateMac(Mechanism mechanism, JKey key, byte[] data) throws Exception
	{
		Mac mac = Mac.getInstance(name(mechanism), BC);
		mac.init(new SecretKeySpec(key.getKey(), mac.getAlgorithm()));
		return mac.doFinal(data);
	}

	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] data, byte[] mac) throws Exception
	{
		return MessageDigest.isEqual(generateMac(mechanism, key, data), mac);
	}

	public static PublicKey toPublicKey(JKey key) throws Exception
	{
		return KeyFactory.getInstance(algorithm(key, 1), BC).generatePublic(new X509EncodedKeySpec(key.getKey()));
	}

	public static PrivateKey toPrivateKey(JKey key) throws Exception
	{
		return KeyFactory.getInstance(algorithm(key, 2), BC).generatePrivate(new PKCS8EncodedKeySpec(key.getKey()));
	}

	/** A JCA public or private RSA or EC key as a JKey. */
	public static JKey toJKey(Key key) throws Exception
	{
		int type = key instanceof PublicKey ? 1 : 2;
		if(!key.getAlgorithm().equals("RSA"))
			type += 1000;
		return new JKey(type, key.getEncoded());
	}

	// 1 for a public key, 2 for a private one
	private static String algorithm(JKey key, int kind) throws Exception
	{
		if(key.getKeyType() == kind)
			return "RSA";
		if(key.getKeyType() == kind + 1000)
			return "EC";
		throw new Exception("Key type not supported here: " + key.getKeyType());
	}

	private Cipher cipher(Mechanism mechanism, JKey key, int mode) throws Exception
	{
		String name = name(mechanism);
		Cipher cipher = Cipher.getInstance(name, BC);
		int type = key.getKeyType();
		if(type == 1 || type == 1001){
			cipher.init(mode, toPublicKey(key));
		}else if(type == 2 || type == 1002){
			cipher.init(mode, toPrivateKey(key));
		}else{
			SecretKeySpec secret = new SecretKeySpec(key.getKey(), name.substring(0, name.indexOf('/')));
			if(name.indexOf("/CBC/") > 0){
				byte[] iv = mechanism.getParam() instanceof byte[] ? (byte[])mechanism.getParam() : new byte[8];
				cipher.init(mode, secret, new IvParameterSpec(iv));
			}else{
				cipher.init(mode, secret);
			}
		}
		return cipher;
	}

	private static String name(Mechanism mechanism) throws Exception
	{
		String name = (String)NAMES.get(Integer.valueOf(mechanism.getMechanismType()));
		if(name == null)
			throw unsupported(mechanism);
		return name;
	}

	private static Exception unsupported(Mechanism mechanism)
	{
		return new Exception("Mechanism not supported: 0x" + Integer.toHexString(mechanism.getMechanismType()));
	}
}
