// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.x509;

import java.io.ByteArrayInputStream;
import java.security.InvalidKeyException;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRLEntry;
import java.util.Iterator;
import java.util.Set;

import jit.asn1.DERInteger;
import jit.asn1.x509.CRLEntry;
import jit.jcrypto.JKey;
import jit.jcrypto.Session;
import jit.jcrypto.soft.JSoftLib;

/**
 * An X.509 CRL, read from DER or PEM.
 */
public class X509CRL
{
	private final java.security.cert.X509CRL crl;

	public X509CRL(byte[] data) throws Exception
	{
		crl = (java.security.cert.X509CRL)CertificateFactory.getInstance("X.509").generateCRL(new ByteArrayInputStream(data));
	}

	/** The revoked certificates; an empty array when there are none. */
	public CRLEntry[] getRevokedCertificates()
	{
		Set entries = crl.getRevokedCertificates();
		if(entries == null)
			return new CRLEntry[0];
		CRLEntry[] out = new CRLEntry[entries.size()];
		Iterator it = entries.iterator();
		for(int i = 0; i < out.length; i++)
			out[i] = new CRLEntry(new DERInteger(((X509CRLEntry)it.next()).getSerialNumber()));
		return out;
	}

	/** True when the CRL's signature verifies with the key; false for another key. */
	public boolean verifyCRLSign(Session session, JKey issuerKey) throws Exception
	{
		try{
			crl.verify(JSoftLib.toPublicKey(issuerKey));
			return true;
		}catch(SignatureException | InvalidKeyException e){
			return false;
		}
	}
}
