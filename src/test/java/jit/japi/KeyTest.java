/*
 * Exercises JAPIKey session keys with JAPIBin's symmetric encryption, MAC and key export and
 * import. Keys come from genKey with a parameters object naming the key-generation mechanism, the
 * key length in bytes and the cipher, with CBC and PBE variants that add an IV or password data.
 * Exported keys are either plain (null certificate) or wrapped for a certificate and unwrapped
 * with the matching PFX. One RSA certificate made in init serves the wrapping tests.
 */
package jit.japi;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

public class KeyTest implements JAPIMechanism
{
	static final byte[] DATA = "session key content".getBytes();
	/**
	 * Both IVs are 8 bytes, the DES block size.
	 */
	static final byte[] IV1 = "initvec1".getBytes(), IV2 = "initvec2".getBytes();
	static X509Certificate cert;
	static KeyPair keys;

	@BeforeClass
	public static void init() throws Exception
	{
		JAPIEngine.init(null);
		keys = TestPki.keys("RSA");
		cert = new TestPki("CN=CA").issue("CN=Holder", keys, 0);
	}

	static JAPIKey key(JAPIGenKeyParameters param) throws Exception
	{
		JAPIKey key = new JAPIKey();
		key.genKey(param);
		return key;
	}

	/**
	 * Encrypts then decrypts with the same key and encoder and expects the original data.
	 */
	static void assertRoundTrip(JAPIKey key, JAPIEncode encoder) throws Exception
	{
		assertArrayEquals(DATA, JAPIBin.SymDec(key, JAPIBin.SymEnc(key, DATA, encoder), encoder));
	}

	@Test
	public void sessionKey() throws Exception
	{
		// Each row is key-generation mechanism, key length in bytes, cipher mechanism.
		int[][] params = {{JAPI_CKM_DES3_KEY_GEN, 24, JAPI_CKM_DES3_CBC}, {JAPI_CKM_DES_KEY_GEN, 8, JAPI_CKM_DES_ECB},
			{JAPI_CKM_RC2_KEY_GEN, 16, JAPI_CKM_RC2_CBC}};
		for(int[] p : params){
			JAPIKey key = key(new JAPIGenKeyParameters(p[0], p[1], p[2]));
			assertRoundTrip(key, null);
			assertRoundTrip(key, new JAPIBase64Encode());
		}

		// The plain key material of first is imported into keys whose own IVs are IV1 and IV2:
		// equal ciphertext with IV1 and different with IV2 shows that import replaces the key but
		// keeps the receiving key's IV.
		JAPIKey first = key(new JAPICbcParameters(JAPI_CKM_DES3_KEY_GEN, 24, JAPI_CKM_DES3_CBC, IV1));
		byte[] plain = first.exportKey(null, 0);
		JAPIKey sameIv = key(new JAPICbcParameters(JAPI_CKM_DES3_KEY_GEN, 24, JAPI_CKM_DES3_CBC, IV1));
		sameIv.importKey(plain, null, 0);
		JAPIKey otherIv = key(new JAPICbcParameters(JAPI_CKM_DES3_KEY_GEN, 24, JAPI_CKM_DES3_CBC, IV2));
		otherIv.importKey(plain, null, 0);
		byte[] enc = JAPIBin.SymEnc(first, DATA, null);
		assertArrayEquals(enc, JAPIBin.SymEnc(sameIv, DATA, null));
		assertFalse(Arrays.equals(enc, JAPIBin.SymEnc(otherIv, DATA, null)));
		assertRoundTrip(otherIv, null);
	}

	static byte[] pbeEncrypt(int algID, int usage, String salt, int count) throws Exception
	{
		// Key length 0 is passed, as the key is derived from the password, salt and iteration
		// count.
		PbeParameters pbe = new PbeParameters("password".getBytes(), salt.getBytes(), count);
		return JAPIBin.SymEnc(key(new JAPIPbeParameters(algID, 0, usage, pbe)), DATA, null);
	}

	@Test
	public void passwordKey() throws Exception
	{
		int[][] params = {{JAPI_CKM_PBE_MD5_DES_CBC, JAPI_CKM_DES_CBC}, {JAPI_CKM_PKCS5_PBKDF2_KEY, JAPI_CKM_DES3_CBC},
			{JAPI_CKM_PKCS5_PBKDF1_KEY_SHA1, JAPI_CKM_RC2_CBC}};
		for(int[] p : params){
			// Derivation is deterministic: the same password, salt and count give the same
			// ciphertext, and changing either the salt or the count changes it.
			byte[] enc = pbeEncrypt(p[0], p[1], "saltsalt", 1000);
			assertArrayEquals(enc, pbeEncrypt(p[0], p[1], "saltsalt", 1000));
			assertFalse(Arrays.equals(enc, pbeEncrypt(p[0], p[1], "othersal", 1000)));
			assertFalse(Arrays.equals(enc, pbeEncrypt(p[0], p[1], "saltsalt", 1001)));
		}
	}

	@Test
	public void wrapKey() throws Exception
	{
		JAPIKey key = key(new JAPIGenKeyParameters(JAPI_CKM_DES3_KEY_GEN, 24, JAPI_CKM_DES3_ECB));
		byte[] enc = JAPIBin.SymEnc(key, DATA, null);
		JAPIKey plain = new JAPIKey();
		plain.importKey(key.exportKey(null, 0), null, 0);
		assertArrayEquals(DATA, JAPIBin.SymDec(plain, enc, null));

		// Wrapped under the certificate's public key, the export can only be opened by the PFX
		// holding the matching private key.
		byte[] wrapped = key.exportKey(TestPki.x509(cert), 0);
		JAPIKey unwrapped = new JAPIKey();
		unwrapped.importKey(wrapped, TestPki.pfx(cert, keys), 0);
		assertArrayEquals(DATA, JAPIBin.SymDec(unwrapped, enc, null));

		KeyPair otherKeys = TestPki.keys("RSA");
		JAPICertificate other = TestPki.pfx(new TestPki("CN=CA").issue("CN=Other", otherKeys, 0), otherKeys);
		// Another PFX fails with the message "the cert not match".
		assertEquals("the cert not match", assertThrows(JAPIException.class,
			() -> new JAPIKey().importKey(wrapped, other, 0)).getMessage());
		byte[] v1 = key.exportKey(null, 0);
		// Setting byte 4 of a plain export to 1 makes import reject it with "Not Support Version".
		v1[4] = 1;
		assertEquals("Not Support Version", assertThrows(JAPIException.class,
			() -> new JAPIKey().importKey(v1, null, 0)).getMessage());
	}

	@Test
	public void mac() throws Exception
	{
		// HMAC is computed with the DES3 session key; a changed message must not verify.
		JAPIKey key = key(new JAPIGenKeyParameters(JAPI_CKM_DES3_KEY_GEN, 24, JAPI_CKM_DES3_CBC));
		for(int algID : new int[]{JAPI_CKM_MD5_HMAC, JAPI_CKM_SHA_1_HMAC}){
			byte[] mac = JAPIBin.genMac(key, algID, DATA, new JAPIBase64Encode());
			assertTrue(JAPIBin.verifyMac(key, algID, DATA, mac, new JAPIBase64Encode()));
			assertFalse(JAPIBin.verifyMac(key, algID, "changed".getBytes(), mac, new JAPIBase64Encode()));
		}
	}

	@Test
	public void keyErrors()
	{
		// A null key for encryption or MAC and an AES key-generation request each raise
		// JAPIException.
		assertThrows(JAPIException.class, () -> JAPIBin.SymEnc(null, DATA, null));
		assertThrows(JAPIException.class, () -> key(new JAPIGenKeyParameters(JAPI_CKM_AES_KEY_GEN, 16, JAPI_CKM_AES_CBC)));
		assertThrows(JAPIException.class, () -> JAPIBin.genMac(null, JAPI_CKM_MD5_HMAC, DATA, null));
	}
}
