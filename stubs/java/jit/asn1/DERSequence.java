// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

public class DERSequence extends ASN1Sequence
{
	public DERSequence(DEREncodableVector v)
	{
		super(new org.bouncycastle.asn1.DERSequence(v.vector));
	}
}
