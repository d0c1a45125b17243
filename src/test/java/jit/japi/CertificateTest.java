/*
 * Builds a small PKI once, a root, a CA it signs and an unrelated CA, and checks how
 * JAPICertificate reads X.509 and PFX input, verifies chains and CRLs, signs, encrypts and
 * digests. The static fields set in makePki are shared by every test, and the chain holds the
 * trust anchors for verifyCertEx and JAPICrl.verifyCrl. Tests build their own JAPICertificate
 * objects through TestPki, which calls JAPIEngine.init first. Negative cases use the unrelated CA,
 * the revoked certificate, or the user certificate with an index or extension it lacks.
 */
package jit.japi;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERPrintableString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;
import org.bouncycastle.asn1.x509.Extension;
import org.junit.BeforeClass;
import org.junit.Test;

public class CertificateTest implements JAPICertificateConstant
{
	/**
	 * root signs ca, which issues the user certificates; other shares no key with them, so
	 * anything it signs fails verification against chain.
	 */
	static TestPki root, ca, other;
	static KeyPair userKeys;
	static X509Certificate user, revoked;
	static byte[] chain;
	static final byte[] DATA = "certificate core".getBytes();
	/**
	 * The ID_CODE extension holds a set of three explicitly tagged strings, while the INSURANCE
	 * extension holds a single printable string; the error tests rely on that difference.
	 */
	static final String ID_CODE = "1.2.86.11.7.1", INSURANCE = "1.2.86.11.7.2";

	@BeforeClass
	public static void makePki() throws Exception
	{
		root = new TestPki("C=CN,O=Test,CN=Root");
		ca = new TestPki("C=CN,O=Test,CN=CA", root);
		other = new TestPki("C=CN,O=Other,CN=Other CA");
		userKeys = TestPki.keys("RSA");
		// Tags 0, 1 and 2 are the indexes that getIDCode and getExtendMultiStringItem accept.
		Extension idCode = new Extension(new ASN1ObjectIdentifier(ID_CODE), false, new DERSet(new ASN1Encodable[]{
			new DERTaggedObject(true, 0, new DERPrintableString("110101199001011234")),
			new DERTaggedObject(true, 1, new DERUTF8String("军字123")),
			new DERTaggedObject(true, 2, new DERPrintableString("G1234567"))}).getEncoded());
		Extension insurance = new Extension(new ASN1ObjectIdentifier(INSURANCE), false, new DERPrintableString("INS-42").getEncoded());
		user = ca.issue("C=CN,O=Test,CN=User,E=user@test.cn", userKeys, TestPki.SIGN, TestPki.FROM, TestPki.TO, false,
			idCode, insurance);
		// Has key usage only, with no E= attribute and no ID code extension, so the mail and ID
		// code lookups on it must fail.
		revoked = ca.issue("C=CN,O=Test,CN=Revoked", TestPki.keys("RSA"), TestPki.SIGN);
		chain = TestPki.p7b(ca.cert, root.cert);
	}

	@Test
	public void loadAndReadCertificate() throws Exception
	{
		JAPICertificate der = TestPki.x509(user);
		assertEquals("C=CN,O=Test,CN=User,E=user@test.cn", der.getSubject());
		assertEquals("C=CN,O=Test,CN=CA", der.getIssuer());
		// BigInteger.toString(16) gives lowercase hex with no leading zeros, the form getSN is
		// expected to return.
		assertEquals(user.getSerialNumber().toString(16), der.getSN(0));
		assertEquals(3, der.getVer());
		assertEquals(user.getNotAfter().getTime(), der.getValidity(0).getGMTEndTime());
		assertEquals("Email=user@test.cn", der.getMail());
		assertArrayEquals(user.getEncoded(), der.getCert(0));
		// The subject with an E= attribute is expected to make the type mail, and the root's CA
		// basic constraint to make it the CA type.
		assertEquals(JAPI_MAIL_TYPE, der.getCertType());
		assertEquals(JAPI_CA_TYPE, TestPki.x509(root.cert).getCertType());

		// The count includes the key usage extension as well as the two extensions added in
		// makePki.
		assertEquals(3, der.getExtendedOidCount());
		assertEquals("[2.5.29.15, " + ID_CODE + ", " + INSURANCE + "]", der.getExtendedOid().toString());
		byte[] insurance = new DERPrintableString("INS-42").getEncoded();
		// The raw DER of the extension value comes back whether it is looked up by the library's
		// numeric constant or by the OID text as bytes.
		assertArrayEquals(insurance, der.getExtendedString(JAPI_EXT_OID_INSURANCENUM));
		assertArrayEquals(insurance, der.getExtendedString(INSURANCE.getBytes()));
		assertEquals("110101199001011234", der.getIDCode(0));
		assertEquals("军字123", der.getIDCode(1));
		assertEquals("G1234567", der.getIDCode(2));
		assertEquals(3, der.getExtendMultiStringCount(ID_CODE.getBytes()));
		assertEquals(Arrays.asList(1, "军字123"), der.getExtendMultiStringItem(ID_CODE.getBytes(), 1));

		// load MIME-encodes the bytes first, so this covers Base64 input.
		JAPICertificate b64 = TestPki.load(JAPI_X509_TYPE, user.getEncoded(), null, JAPI_B64_TYPE);
		assertEquals(der.getSN(0), b64.getSN(0));
		// One parameters object feeds two loads; the second must still yield the serial, so
		// reusing a stream the first load already read is covered.
		JAPICertParameters param = new JAPICertParameters(JAPI_X509_TYPE, new ByteArrayInputStream(user.getEncoded()), null, JAPI_DER_TYPE);
		new JAPICertificate().loadCertificate(param);
		JAPICertificate again = new JAPICertificate();
		again.loadCertificate(param);
		assertEquals(der.getSN(0), again.getSN(0));
		JAPICertificate pfx = TestPki.pfx(user, userKeys);
		assertEquals(der.getSubject(), pfx.getSubject());
	}

	@Test
	public void certificateErrors() throws Exception
	{
		byte[] pfx = TestPki.pfx("pw", "key", userKeys.getPrivate(), user);
		// A PFX opened with the wrong password raises JAPICertificateException.
		assertThrows(JAPICertificateException.class, () -> TestPki.load(JAPI_PFX_TYPE, pfx, "wrong", JAPI_DER_TYPE));
		JAPICertificate plain = TestPki.x509(revoked);
		assertThrows(JAPICertificateException.class, plain::getMail);
		assertThrows(JAPICertificateException.class, () -> plain.getIDCode(0));
		JAPICertificate der = TestPki.x509(user);
		// Index 3 is past the three tags 0 to 2.
		assertThrows(JAPICertificateException.class, () -> der.getIDCode(3));
		// INSURANCE is a single string rather than a set, so it cannot be counted as a
		// multi-string.
		assertThrows(JAPICertificateException.class, () -> der.getExtendMultiStringCount(INSURANCE.getBytes()));
		assertThrows(JAPICertificateException.class, () -> der.getExtendMultiStringItem(ID_CODE.getBytes(), 3));
		assertThrows(JAPICertificateException.class, () -> der.getExtendedString(12861175L));
	}

	@Test
	public void verifyChain() throws Exception
	{
		JAPICertificate cert = TestPki.x509(user);
		assertTrue(cert.verifyCertEx(new ByteArrayInputStream(chain), null));
		// The same chain wrapped in PEM armour with MIME Base64 must verify as well.
		String pem = "-----BEGIN PKCS7-----\n" + Base64.getMimeEncoder().encodeToString(chain) + "\n-----END PKCS7-----\n";
		assertTrue(cert.verifyCertEx(new ByteArrayInputStream(pem.getBytes()), null));

		X509Certificate stranger = other.issue("CN=Stranger", TestPki.keys("RSA"), TestPki.SIGN);
		assertFalse(TestPki.x509(stranger).verifyCertEx(new ByteArrayInputStream(chain), null));
		// A validity window that starts a day after TO lies outside the certificate's dates, so
		// verification fails.
		long after = TestPki.TO.getTime() + TestPki.DAY;
		assertFalse(cert.verifyCertEx(new ByteArrayInputStream(chain), new JAPIValidity(after, after)));
	}

	@Test
	public void checkCrl() throws Exception
	{
		byte[] crl = ca.crl(revoked.getSerialNumber());
		// A CRL signed by ca verifies against the chain, while one from the unrelated CA does not.
		assertTrue(JAPICrl.verifyCrl(crl, new ByteArrayInputStream(chain)));
		assertFalse(JAPICrl.verifyCrl(other.crl(), new ByteArrayInputStream(chain)));

		// Offline mode takes the CRL from the stream and needs no LDAP connection.
		JAPICrl offline = new JAPICrl(new JAPICrlParameters(JAPICrlParameters.JAPICRLPARAM_METHOD_OFFLINE,
			new ByteArrayInputStream(crl), null));
		assertTrue(offline.verifyCert(TestPki.x509(user), JAPI_SIGN_TYPE));
		assertFalse(offline.verifyCert(TestPki.x509(revoked), JAPI_SIGN_TYPE));
	}

	@Test
	public void signAndVerifyRaw() throws Exception
	{
		JAPIEncode encoder = new JAPIBase64Encode();
		// The same Base64 encoder must be used on both sides, since verifySign decodes the
		// signature with it.
		byte[] sign = JAPIBin.signData(TestPki.pfx(user, userKeys), DATA, encoder);
		assertTrue(JAPIBin.verifySign(TestPki.x509(user), DATA, sign, encoder));
		assertFalse(JAPIBin.verifySign(TestPki.x509(user), "changed".getBytes(), sign, encoder));
	}

	@Test
	public void encryptWithPublicKey() throws Exception
	{
		for(String algorithm : new String[]{"RSA", "EC"}){
			KeyPair keys = TestPki.keys(algorithm);
			// keyUsage 0 leaves out the key usage extension, so encryption is not blocked by a
			// signing-only usage.
			X509Certificate cert = ca.issue("CN=" + algorithm, keys, 0);
			byte[] enc = JAPIBin.AsymEnc(TestPki.x509(cert), DATA, null);
			assertArrayEquals(algorithm, DATA, JAPIBin.AsymDec(TestPki.pfx(cert, keys), enc, null));
		}
	}

	@Test
	public void digestAndRandom() throws Exception
	{
		JAPIEngine.init(null);
		byte[] abc = "abc".getBytes();
		HexFormat hex = HexFormat.of();
		// Expected hex digests of "abc" for MD2 and MD5; SHA-1 is checked in Base64 form.
		assertEquals("da853b0d3f88d99b30283a69e6ded6bb", hex.formatHex(JAPIBin.digest(JAPIMechanism.JAPI_CKM_MD2, abc, null)));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", hex.formatHex(JAPIBin.digest(JAPIMechanism.JAPI_CKM_MD5, abc, null)));
		assertEquals("qZk+NkcGgWq6PiVxeFDCbJzQ2J0=",
			new String(JAPIBin.digest(JAPIMechanism.JAPI_CKM_SHA_1, abc, new JAPIBase64Encode())));
		assertEquals(16, JAPIRandom.genRandom(16).length);
		// AES-ECB is a cipher mechanism, so digest rejects it.
		assertThrows(JAPIException.class, () -> JAPIBin.digest(JAPIMechanism.JAPI_CKM_AES_ECB, abc, null));
	}
}
