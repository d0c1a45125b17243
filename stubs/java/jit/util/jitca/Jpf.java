// Stands in for the unavailable jit library. The JPF format can't be had: this stand-in reads a
// PKCS#12 store with two key entries, aliases "sign" and "encrypt", behind one password.
package jit.util.jitca;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;

import jit.asn1parser.x509.X509Cert;
import jit.jcrypto.JKey;
import jit.jcrypto.Session;
import jit.jcrypto.soft.JSoftLib;

public class Jpf
{
	private KeyStore store;
	private char[] password;

	public Jpf(Session session)
	{
	}

	/** Opens the file; a wrong password throws. */
	public void open(byte[] data, char[] password) throws Exception
	{
		store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(data), password);
		this.password = password;
	}

	public X509Cert getSignCert() throws Exception
	{
		return cert("sign");
	}

	public X509Cert getEncryptCert() throws Exception
	{
		return cert("encrypt");
	}

	public JKey getSignPrivKey() throws Exception
	{
		return JSoftLib.toJKey(store.getKey("sign", password));
	}

	public JKey getEncryptPrivKey() throws Exception
	{
		return JSoftLib.toJKey(store.getKey("encrypt", password));
	}

	private X509Cert cert(String alias) throws Exception
	{
		Certificate cert = store.getCertificate(alias);
		if(cert == null)
			throw new Exception("No \"" + alias + "\" entry in the JPF file");
		return new X509Cert(cert.getEncoded());
	}
}
