// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.pkcs;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Vector;

import jit.asn1parser.x509.X509Cert;
import jit.jcrypto.JKey;
import jit.jcrypto.soft.JSoftLib;

/**
 * A PKCS#12 (PFX) file: its certificates and its private key.
 */
public class PKCS12Parser
{
	private byte[] data;
	private char[] password;
	private KeyStore store;

	public void load(InputStream in) throws IOException
	{
		data = in.readAllBytes();
	}

	/** Opens the file; a wrong password throws. */
	public void decrypt(char[] password) throws Exception
	{
		store = KeyStore.getInstance("PKCS12");
		store.load(new ByteArrayInputStream(data), password);
		this.password = password;
	}

	public X509Cert[] getCertificates() throws Exception
	{
		Vector certs = new Vector();
		for(Enumeration e = store.aliases(); e.hasMoreElements();){
			Certificate cert = store.getCertificate((String)e.nextElement());
			if(cert != null)
				certs.add(new X509Cert(cert.getEncoded()));
		}
		return (X509Cert[])certs.toArray(new X509Cert[certs.size()]);
	}

	/** The first private key, as a JKey of type 2 (RSA) or 1002 (EC). */
	public JKey getPrivateKey() throws Exception
	{
		for(Enumeration e = store.aliases(); e.hasMoreElements();){
			String alias = (String)e.nextElement();
			if(store.isKeyEntry(alias))
				return JSoftLib.toJKey(store.getKey(alias, password));
		}
		throw new Exception("No private key in the PKCS#12 file");
	}
}
