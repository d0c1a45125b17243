// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

public class ASN1Set extends DERObject
{
	public ASN1Set(ASN1Encodable obj)
	{
		super(obj);
	}

	public DERObject getObjectAt(int index)
	{
		return wrap(((org.bouncycastle.asn1.ASN1Set)toASN1Primitive()).getObjectAt(index));
	}

	public int size()
	{
		return ((org.bouncycastle.asn1.ASN1Set)toASN1Primitive()).size();
	}
}
