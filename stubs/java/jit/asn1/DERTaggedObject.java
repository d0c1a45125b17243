// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

public class DERTaggedObject extends ASN1TaggedObject
{
	public DERTaggedObject(boolean explicit, int tagNo, DEREncodable obj)
	{
		super(new org.bouncycastle.asn1.DERTaggedObject(explicit, tagNo, obj.getDERObject().toASN1Primitive()));
	}
}
