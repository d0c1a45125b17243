// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import jit.asn1.ASN1Sequence;
import jit.asn1.DERObjectIdentifier;

public class AlgorithmIdentifier extends ASN1Sequence
{
	public AlgorithmIdentifier(DERObjectIdentifier oid)
	{
		super(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(oid.toOid()));
	}

	public AlgorithmIdentifier(ASN1Sequence seq)
	{
		super(org.bouncycastle.asn1.x509.AlgorithmIdentifier.getInstance(seq.toASN1Primitive()));
	}

	public DERObjectIdentifier getObjectId()
	{
		return (DERObjectIdentifier)getObjectAt(0);
	}
}
