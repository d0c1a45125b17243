/*
 * Loads a JPF file, a PKCS#12 store holding a signing and an encryption key under one password,
 * and checks that JAPICertificate picks each certificate by type. The signing key must sign and
 * the encryption key must open an envelope sealed to its certificate.
 */
package jit.japi;

import static org.junit.Assert.*;

import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.junit.Test;

public class JpfTest implements JAPICertificateConstant
{
	@Test
	public void loadJpf() throws Exception
	{
		TestPki ca = new TestPki("C=CN,O=Test,CN=CA");
		KeyPair signKeys = TestPki.keys("RSA"), encKeys = TestPki.keys("RSA");
		X509Certificate signCert = ca.issue("CN=Dual", signKeys, TestPki.SIGN);
		// The encryption certificate ends a day earlier than the signing one, so
		// getValidity(JAPI_ENC_TYPE) shows which certificate was chosen.
		X509Certificate encCert = ca.issue("CN=Dual", encKeys, TestPki.ENC, TestPki.FROM, new Date(TestPki.TO.getTime() - TestPki.DAY), false);
		byte[] file = TestPki.pfx("pw", "sign", signKeys.getPrivate(), signCert, "encrypt", encKeys.getPrivate(), encCert);

		JAPICertificate jpf = TestPki.load(JAPI_JPF_TYPE, file, "pw", JAPI_DER_TYPE);
		assertEquals(signCert.getSerialNumber().toString(16), jpf.getSN(JAPI_SIGN_TYPE));
		assertEquals(encCert.getSerialNumber().toString(16), jpf.getSN(JAPI_ENC_TYPE));
		assertEquals(JAPI_JPF_TYPE, jpf.getCertType());
		assertEquals(encCert.getNotAfter().getTime(), jpf.getValidity(JAPI_ENC_TYPE).getGMTEndTime());
		assertEquals(jpf.getSN(JAPI_ENC_TYPE), TestPki.load(JAPI_JPF_TYPE, file, "pw", JAPI_B64_TYPE).getSN(JAPI_ENC_TYPE));

		byte[] data = "dual certificate".getBytes();
		// signData on the JPF must use the signing key and vfyEncEvp the encryption key, otherwise
		// one of these checks fails.
		assertTrue(JAPIBin.verifySign(TestPki.x509(signCert), data, JAPIBin.signData(jpf, data, null), null));
		byte[] env = JAPIBin.signEncEvp(JAPI_OP_EVP_ENV, null, TestPki.x509(encCert), JAPIMechanism.JAPI_CKM_DES3_CBC, data, true);
		assertArrayEquals(data, JAPIBin.vfyEncEvp(JAPI_OP_EVP_ENV, jpf, null, JAPIMechanism.JAPI_CKM_DES3_CBC, env, null, true));

		// A wrong password makes loading fail with JAPICertificateException.
		assertThrows(JAPICertificateException.class, () -> TestPki.load(JAPI_JPF_TYPE, file, "wrong", JAPI_DER_TYPE));
	}
}
