// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import org.bouncycastle.asn1.ASN1Encodable;

import jit.asn1.ASN1Sequence;

/**
 * A certificate's subject public key info: the algorithm and the key.
 */
public class SubjectPublicKeyInfo extends ASN1Sequence
{
	public SubjectPublicKeyInfo(ASN1Encodable obj)
	{
		super(obj);
	}
}
