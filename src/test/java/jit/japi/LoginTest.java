/*
 * Runs CALoginws against the example's files and checks the code getCheckLoginValue returns: 0 on
 * success and a distinct negative code for each failed input or CRL problem. HNCA.properties is
 * written into the working folder before each run of checks, and CALoginws reads it for the CRL,
 * the P7B chain and the server's certificate and password. loginErrors swaps the CRL setting for a
 * foreign or missing file and restores it in a finally block so that the other tests see the
 * example CRL.
 */
package jit.japi;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Base64;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The login check against the demo PKI of example/, run in a working folder of its own
 * (target/test-work) that holds HNCA.properties and HNCALog/.
 */
public class LoginTest
{
	/**
	 * The example folder is found relative to the working folder, two levels up.
	 */
	static final String EXAMPLE = new File("../../example").getAbsolutePath() + "/";
	static String challenge, userCert, signature;

	@BeforeClass
	public static void settings() throws Exception
	{
		challenge = read("challenge.txt");
		userCert = read("user.cer");
		signature = read("challenge.sig");
		new File("HNCALog").mkdirs();
		writeSettings(EXAMPLE + "crl.crl");
	}

	static String read(String name) throws Exception
	{
		return new String(Files.readAllBytes(Paths.get(EXAMPLE + name)));
	}

	/**
	 * Only the CRL path changes between runs; the chain and server certificate paths always point
	 * into the example folder.
	 */
	static void writeSettings(String crl) throws Exception
	{
		String settings = "CRLName=" + crl + "\nP7BName=" + EXAMPLE + "chain.p7b\nServerCert=" + EXAMPLE
			+ "server.pfx\nServerCertPWD=123456\nServerCertDER=" + EXAMPLE + "server.der\n";
		Files.write(Paths.get("HNCA.properties"), settings.getBytes());
	}

	static int login(String cert, String sign)
	{
		return login(challenge, "user", cert, sign);
	}

	static int login(String random, String user, String cert, String sign)
	{
		CALoginws login = new CALoginws(random, user, cert, sign);
		login.check();
		return login.getCheckLoginValue();
	}

	@Test
	public void loginCheck()
	{
		assertEquals(0, login(userCert, signature));
	}

	@Test
	public void loginErrors() throws Exception
	{
		// Codes in order: -100 blank user, -101 truncated certificate, -102 empty signature, -202
		// text that is not a certificate, -103 revoked certificate.
		assertEquals(-100, login(challenge, " ", userCert, signature));
		assertEquals(-101, login(userCert.substring(0, 99), signature));
		assertEquals(-102, login(userCert, ""));
		assertEquals(-202, login("not a certificate ".repeat(8), signature));
		assertEquals(-103, login(read("revoked.txt"), signature));

		TestPki other = new TestPki("C=CN,O=Other,CN=Other CA");
		KeyPair keys = TestPki.keys("RSA");
		X509Certificate stranger = other.issue("CN=Stranger", keys, TestPki.SIGN);
		String strangerCert = Base64.getMimeEncoder().encodeToString(stranger.getEncoded());
		// A certificate from an unrelated CA gives -104; a signature by that stranger or over
		// another challenge gives -105.
		assertEquals(-104, login(strangerCert, signature));
		byte[] strangerSign = JAPIBin.signEncEvp(JAPICertificateConstant.JAPI_OP_EVP_SIGN, TestPki.pfx(stranger, keys), null,
			JAPIMechanism.JAPI_CKM_SHA_1, challenge.getBytes(), true);
		assertEquals(-105, login(userCert, Base64.getEncoder().encodeToString(strangerSign)));
		assertEquals(-105, login("another challenge", "user", userCert, signature));

		// The foreign CRL is written into the working folder and named relatively in the settings.
		try(FileOutputStream out = new FileOutputStream("other.crl")){
			out.write(other.crl());
		}
		writeSettings("other.crl");
		try{
			// A CRL not signed by the chain gives -203 and a CRL file that does not exist gives
			// -200.
			assertEquals(-203, login(userCert, signature));
			writeSettings("missing.crl");
			assertEquals(-200, login(userCert, signature));
		}finally{
			writeSettings(EXAMPLE + "crl.crl");
		}
		File[] logs = new File("HNCALog").listFiles();
		// The -203 failure must have been written to the first log file in HNCALog.
		assertTrue(new String(Files.readAllBytes(logs[0].toPath())).contains("[ErrorNumber]-203"));
	}

	@Test
	public void serverSigning()
	{
		CALoginws login = new CALoginws(challenge, "user", userCert, signature);
		byte[] data = "server data".getBytes();
		byte[] sign = login.SignData(data);
		// SignData returns Base64 text whose decoded signature is 256 bytes long.
		assertEquals(256, Base64.getDecoder().decode(sign).length);
		assertTrue(login.vfySign(data, sign));
		assertFalse(login.vfySign("changed".getBytes(), sign));
	}
}
