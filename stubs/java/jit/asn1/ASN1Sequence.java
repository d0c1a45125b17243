// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

public class ASN1Sequence extends DERObject
{
	public ASN1Sequence(ASN1Encodable obj)
	{
		super(obj);
	}

	public DERObject getObjectAt(int index)
	{
		return wrap(((org.bouncycastle.asn1.ASN1Sequence)toASN1Primitive()).getObjectAt(index));
	}

	public int size()
	{
		return ((org.bouncycastle.asn1.ASN1Sequence)toASN1Primitive()).size();
	}
}
