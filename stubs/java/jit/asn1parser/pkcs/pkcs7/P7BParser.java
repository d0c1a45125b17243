// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.pkcs.pkcs7;

import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collection;
import java.util.Iterator;

import jit.asn1parser.x509.X509Cert;

/**
 * The certificates of a PKCS#7 certificate chain file, DER or PEM.
 */
public class P7BParser
{
	public X509Cert[] parseP7b(InputStream in) throws Exception
	{
		Collection certs = CertificateFactory.getInstance("X.509").generateCertificates(in);
		X509Cert[] out = new X509Cert[certs.size()];
		Iterator it = certs.iterator();
		for(int i = 0; i < out.length; i++)
			out[i] = new X509Cert(((Certificate)it.next()).getEncoded());
		return out;
	}
}
