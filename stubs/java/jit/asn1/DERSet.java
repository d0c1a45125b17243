// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

public class DERSet extends ASN1Set
{
	public DERSet(DEREncodable obj)
	{
		super(new org.bouncycastle.asn1.DERSet(obj.getDERObject().toASN1Primitive()));
	}
}
