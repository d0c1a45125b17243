/*
 * Starts an in-memory LDAP server with one CA CRL, one base CRL and one user certificate, then
 * checks how JAPILdap looks up certificates and CRLs and how JAPICrl uses it in online mode. The
 * server is started before every test and shut down after all of them.
 */
package jit.japi;

import static org.junit.Assert.*;

import java.net.InetAddress;
import java.security.cert.X509Certificate;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.Entry;

/**
 * JAPILdap against UnboundID's in-memory directory server on 127.0.0.1.
 */
public class LdapTest
{
	static final String BASE = "dc=test,dc=cn";
	static InMemoryDirectoryServer server;
	static X509Certificate user, revoked;
	static byte[] baseCrl, caCrl;

	@BeforeClass
	public static void startServer() throws Exception
	{
		// Read in reverse, the CA's DC components match dc=test,dc=cn, and the entry cn=CA below
		// the base holds this CA's CRL.
		TestPki ca = new TestPki("DC=cn,DC=test,CN=CA");
		user = ca.issue("CN=User", TestPki.keys("RSA"), TestPki.SIGN);
		revoked = ca.issue("CN=Revoked", TestPki.keys("RSA"), TestPki.SIGN);
		// caCrl lists the revoked certificate, while baseCrl lists none.
		caCrl = ca.crl(revoked.getSerialNumber());
		baseCrl = ca.crl();

		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BASE);
		config.addAdditionalBindCredentials("cn=Manager," + BASE, "secret");
		// Port 0 lets the system choose a free port, which ldap() reads back with getListenPort.
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 0, null));
		// With no schema, entries need only objectClass top and may carry any attribute.
		config.setSchema(null);
		server = new InMemoryDirectoryServer(config);
		server.startListening();
		add(BASE, "certificateRevocationList;binary", baseCrl);
		add("cn=CA," + BASE, "certificateRevocationList;binary", caCrl);
		add("cn=User," + BASE, "userCertificate;binary", user.getEncoded());
		// The entry exists but has no certificate, so lookup reports "Not Found the Cert"; a
		// missing entry also throws, without a fixed message.
		add("cn=NoCert," + BASE, "description", "no certificate".getBytes());
	}

	static void add(String dn, String attribute, byte[] value) throws Exception
	{
		Entry entry = new Entry(dn);
		entry.addAttribute("objectClass", "top");
		entry.addAttribute(attribute, value);
		server.add(entry);
	}

	@AfterClass
	public static void stopServer()
	{
		server.shutDown(true);
	}

	static JAPILdap ldap() throws Exception
	{
		JAPIEngine.init(null);
		return new JAPILdap("127.0.0.1", server.getListenPort(), "cn=Manager," + BASE, "secret", BASE);
	}

	@Test
	public void userCertificate() throws Exception
	{
		JAPILdap ldap = ldap();
		assertEquals("CN=User", ldap.getUserCert("cn=User," + BASE).getSubject());
		assertEquals("Not Found the Cert", assertThrows(JAPIException.class,
			() -> ldap.getUserCert("cn=NoCert," + BASE)).getMessage());
		assertThrows(JAPIException.class, () -> ldap.getUserCert("cn=Nobody," + BASE));
		ldap.disconnect();
	}

	@Test
	public void onlineCrl() throws Exception
	{
		JAPILdap ldap = ldap();
		// A null certificate gives the CRL at the base DN; the user's certificate leads to its
		// issuer's entry.
		assertArrayEquals(baseCrl, ldap.getCertCrl(null));
		assertArrayEquals(caCrl, ldap.getCertCrl(user.getEncoded()));
		// Online mode takes the CRL from the LDAP connection instead of a stream.
		JAPICrl crl = new JAPICrl(new JAPICrlParameters(JAPICrlParameters.JAPICRLPARAM_METHOD_ONLINE, null, ldap));
		assertTrue(crl.verifyCert(TestPki.x509(user), JAPICertificateConstant.JAPI_SIGN_TYPE));
		assertFalse(crl.verifyCert(TestPki.x509(revoked), JAPICertificateConstant.JAPI_SIGN_TYPE));
	}

	@Test
	public void disconnect() throws Exception
	{
		JAPILdap ldap = ldap();
		ldap.getCertCrl(null);
		ldap.disconnect();
		// A second disconnect must not throw, and a later query must still get the CRL.
		ldap.disconnect();
		assertArrayEquals(baseCrl, ldap.getCertCrl(null));
		// A wrong bind password only fails when the first query runs, not in the constructor.
		assertThrows(JAPIException.class, () -> new JAPILdap("127.0.0.1", server.getListenPort(), "cn=Manager," + BASE,
			"wrong", BASE).getCertCrl(null));
	}
}
