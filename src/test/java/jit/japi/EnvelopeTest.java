/*
 * Round-trips PKCS#7 signed, enveloped, signed-and-enveloped and digested data through
 * JAPIBin.signEncEvp and vfyEncEvp, and through their file counterparts in JAPIFile. Each party is
 * loaded twice: as a PFX, which carries the private key for signing or opening, and as plain
 * X.509, which carries the public key for verifying or sealing. A wrong signer or changed detached
 * content makes verification return null or false, while a wrong recipient key makes opening
 * throw. The certificates are made once in makeCertificates and shared by all tests.
 */
package jit.japi;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.cert.X509Certificate;

import org.junit.BeforeClass;
import org.junit.Test;

public class EnvelopeTest implements JAPICertificateConstant, JAPIMechanism
{
	static final byte[] DATA = "PKCS#7 envelope content".getBytes();
	static final byte[] CHANGED = "changed".getBytes();
	/**
	 * Each xxxPfx holds the private key of the certificate loaded as plain X.509 in the paired
	 * field.
	 */
	static JAPICertificate senderPfx, sender, recipientPfx, recipient, otherPfx, other;
	static TestPki ca;

	@BeforeClass
	public static void makeCertificates() throws Exception
	{
		ca = new TestPki("C=CN,O=Test,CN=CA");
		KeyPair keys = TestPki.keys("RSA");
		X509Certificate cert = ca.issue("CN=Sender", keys, TestPki.SIGN);
		senderPfx = TestPki.pfx(cert, keys);
		sender = TestPki.x509(cert);
		keys = TestPki.keys("RSA");
		// Only the recipient has both signing and encryption key usage; the other certificate has
		// no key usage extension at all.
		cert = ca.issue("CN=Recipient", keys, TestPki.SIGN | TestPki.ENC);
		recipientPfx = TestPki.pfx(cert, keys);
		recipient = TestPki.x509(cert);
		keys = TestPki.keys("RSA");
		cert = ca.issue("CN=Other", keys, 0);
		otherPfx = TestPki.pfx(cert, keys);
		other = TestPki.x509(cert);
	}

	@Test
	public void signedData() throws Exception
	{
		// The last argument true embeds the content, so vfyEncEvp can return it without the
		// original being passed in.
		byte[] inside = JAPIBin.signEncEvp(JAPI_OP_EVP_SIGN, senderPfx, null, JAPI_CKM_SHA_1, DATA, true);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_SIGN, null, sender, JAPI_CKM_SHA_1, inside, null, true));
		// A signature checked against the wrong certificate gives null rather than an exception.
		assertNull(JAPIBin.vfyEncEvp(JAPI_OP_EVP_SIGN, null, other, JAPI_CKM_SHA_1, inside, null, true));
		// false makes the signature detached, so verification needs the original data as its
		// content argument and gives null when that content differs.
		byte[] detached = JAPIBin.signEncEvp(JAPI_OP_EVP_SIGN, senderPfx, null, JAPI_CKM_MD5, DATA, false);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_SIGN, null, sender, JAPI_CKM_MD5, detached, DATA, false));
		assertNull(JAPIBin.vfyEncEvp(JAPI_OP_EVP_SIGN, null, sender, JAPI_CKM_MD5, detached, CHANGED, false));
	}

	@Test
	public void envelopedData() throws Exception
	{
		for(int algID : new int[]{JAPI_CKM_DES_CBC, JAPI_CKM_DES3_CBC, JAPI_CKM_RC2_CBC}){
			byte[] env = JAPIBin.signEncEvp(JAPI_OP_EVP_ENV, null, recipient, algID, DATA, true);
			assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_ENV, recipientPfx, null, algID, env, null, true));
			// Opening with a PFX that is not the recipient throws, unlike a failed signature
			// check.
			assertThrows(JAPIException.class, () -> JAPIBin.vfyEncEvp(JAPI_OP_EVP_ENV, otherPfx, null, algID, env, null, true));
		}
	}

	@Test
	public void encryptionCertificatePfx() throws Exception
	{
		KeyPair keys = TestPki.keys("RSA");
		X509Certificate cert = ca.issue("CN=Encryption", keys, TestPki.ENC);
		// The certificate carries only encryption key usage and must still work both for envelopes
		// and for exporting a session key.
		JAPICertificate pfx = TestPki.pfx(cert, keys), x509 = TestPki.x509(cert);
		byte[] env = JAPIBin.signEncEvp(JAPI_OP_EVP_ENV, null, x509, JAPI_CKM_DES3_CBC, DATA, true);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_ENV, pfx, null, JAPI_CKM_DES3_CBC, env, null, true));
		JAPIKey key = new JAPIKey(), imported = new JAPIKey();
		key.genKey(new JAPIGenKeyParameters(JAPI_CKM_DES3_KEY_GEN, 24, JAPI_CKM_DES3_ECB));
		// The session key is exported wrapped under the certificate's public key and unwrapped
		// with the PFX, both with mode 2, so the imported copy decrypts what the original
		// encrypted.
		imported.importKey(key.exportKey(x509, 2), pfx, 2);
		assertArrayEquals(DATA, JAPIBin.SymDec(imported, JAPIBin.SymEnc(key, DATA, null), null));
	}

	@Test
	public void signedAndEnvelopedData() throws Exception
	{
		// The sender's PFX signs and the recipient's certificate seals; opening takes the
		// recipient's PFX plus the sender's certificate to check the signature.
		byte[] env = JAPIBin.signEncEvp(JAPI_OP_EVP_SIGN_AND_ENV, senderPfx, recipient, JAPI_CKM_DES3_CBC, DATA, true);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_SIGN_AND_ENV, recipientPfx, sender, JAPI_CKM_DES3_CBC, env, null, true));
		// A wrong signer certificate gives null even though decryption succeeds.
		assertNull(JAPIBin.vfyEncEvp(JAPI_OP_EVP_SIGN_AND_ENV, recipientPfx, other, JAPI_CKM_DES3_CBC, env, null, true));
	}

	@Test
	public void ecCertificates() throws Exception
	{
		// Even slots hold a PFX and the next odd slot the X.509 of the same EC key, so ec[0] and
		// ec[1] match while ec[2] has a different key.
		JAPICertificate[] ec = new JAPICertificate[4];
		for(int i = 0; i < ec.length; i += 2){
			KeyPair keys = TestPki.keys("EC");
			X509Certificate cert = ca.issue("CN=EC" + i, keys, TestPki.SIGN);
			ec[i] = TestPki.pfx(cert, keys);
			ec[i + 1] = TestPki.x509(cert);
		}
		// Covers an EC signer with an RSA recipient, then an RSA signer with an EC recipient, then
		// a plain EC envelope.
		byte[] env = JAPIBin.signEncEvp(JAPI_OP_EVP_SIGN_AND_ENV, ec[0], recipient, JAPI_CKM_DES3_CBC, DATA, true);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_SIGN_AND_ENV, recipientPfx, ec[1], JAPI_CKM_DES3_CBC, env, null, true));
		byte[] toEc = JAPIBin.signEncEvp(JAPI_OP_EVP_SIGN_AND_ENV, senderPfx, ec[1], JAPI_CKM_DES3_CBC, DATA, true);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_SIGN_AND_ENV, ec[0], sender, JAPI_CKM_DES3_CBC, toEc, null, true));
		env = JAPIBin.signEncEvp(JAPI_OP_EVP_ENV, null, ec[1], JAPI_CKM_DES3_CBC, DATA, true);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_ENV, ec[0], null, JAPI_CKM_DES3_CBC, env, null, true));
		// Copied into an effectively final variable so the lambda can use it.
		byte[] envelope = env;
		assertThrows(JAPIException.class, () -> JAPIBin.vfyEncEvp(JAPI_OP_EVP_ENV, ec[2], null, JAPI_CKM_DES3_CBC, envelope, null, true));
	}

	@Test
	public void digestedData() throws Exception
	{
		// Digested data needs no certificates; with detached content a change is detected by a
		// null return.
		byte[] inside = JAPIBin.signEncEvp(JAPI_OP_EVP_DIGEST, null, null, JAPI_CKM_MD5, DATA, true);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_DIGEST, null, null, JAPI_CKM_MD5, inside, null, true));
		byte[] detached = JAPIBin.signEncEvp(JAPI_OP_EVP_DIGEST, null, null, JAPI_CKM_SHA_1, DATA, false);
		assertArrayEquals(DATA, JAPIBin.vfyEncEvp(JAPI_OP_EVP_DIGEST, null, null, JAPI_CKM_SHA_1, detached, DATA, false));
		assertNull(JAPIBin.vfyEncEvp(JAPI_OP_EVP_DIGEST, null, null, JAPI_CKM_SHA_1, detached, CHANGED, false));
	}

	@Test
	public void envelopeFiles() throws Exception
	{
		File dir = Files.createTempDirectory("env").toFile();
		String in = new File(dir, "in").getPath(), env = new File(dir, "env").getPath(), out = new File(dir, "out").getPath();
		Files.write(new File(in).toPath(), DATA);
		// Walks every operation constant from sign up to sign-and-envelope, so those constants
		// have to be consecutive.
		for(int op = JAPI_OP_EVP_SIGN; op <= JAPI_OP_EVP_SIGN_AND_ENV; op++){
			// Signing takes a digest mechanism, while the enveloping operations take a cipher.
			int algID = op == JAPI_OP_EVP_SIGN ? JAPI_CKM_SHA_1 : JAPI_CKM_DES3_CBC;
			JAPIFile.envelop(op, senderPfx, recipient, algID, in, env, true);
			assertTrue(JAPIFile.verifyEnv(op, recipientPfx, sender, algID, env, null, out, true));
			assertArrayEquals(DATA, Files.readAllBytes(new File(out).toPath()));
		}
		// After the loop the env file holds the sign-and-envelope output, so a wrong signer makes
		// verifyEnv return false.
		assertFalse(JAPIFile.verifyEnv(JAPI_OP_EVP_SIGN_AND_ENV, recipientPfx, other, JAPI_CKM_DES3_CBC, env, null, out, true));
	}

	@Test
	public void envelopeErrors()
	{
		// The exact messages are asserted: an unsupported operation, a missing certificate, a
		// non-digest mechanism for signing and an unsupported cipher for enveloping.
		assertEquals("Op isn't supported", assertThrows(JAPIException.class,
			() -> JAPIBin.signEncEvp(JAPI_OP_EVP_MAC, senderPfx, recipient, JAPI_CKM_SHA_1, DATA, true)).getMessage());
		assertEquals("Cert can't be null", assertThrows(JAPIException.class,
			() -> JAPIBin.signEncEvp(JAPI_OP_EVP_SIGN, null, recipient, JAPI_CKM_SHA_1, DATA, true)).getMessage());
		assertEquals("Algorithm not be supported", assertThrows(JAPIException.class,
			() -> JAPIBin.signEncEvp(JAPI_OP_EVP_SIGN, senderPfx, null, JAPI_CKM_RSA_PKCS, DATA, true)).getMessage());
		assertEquals("Algorithm not be supported", assertThrows(JAPIException.class,
			() -> JAPIBin.signEncEvp(JAPI_OP_EVP_ENV, null, recipient, JAPI_CKM_AES_CBC, DATA, true)).getMessage());
	}
}
