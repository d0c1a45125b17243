// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser.x509;

import jit.asn1.x509.AlgorithmIdentifier;
import jit.asn1.x509.SubjectPublicKeyInfo;
import jit.jcrypto.JKey;

public class SPKIParser
{
	public SPKIParser()
	{
	}

	/** The key as a JKey of type 1 (RSA) or 1001 (EC). */
	public JKey getPublicKey(SubjectPublicKeyInfo spki) throws Exception
	{
		String oid = new AlgorithmIdentifier((jit.asn1.ASN1Sequence)spki.getObjectAt(0)).getObjectId().toString();
		if(oid.equals("1.2.840.113549.1.1.1"))
			return new JKey(1, spki.getEncoded());
		if(oid.equals("1.2.840.10045.2.1"))
			return new JKey(1001, spki.getEncoded());
		throw new Exception("Public key algorithm not supported: " + oid);
	}
}
