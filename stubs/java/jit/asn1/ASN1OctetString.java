// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import org.bouncycastle.asn1.ASN1Encodable;

public class ASN1OctetString extends DERObject
{
	public ASN1OctetString(ASN1Encodable obj)
	{
		super(obj);
	}

	public byte[] getOctets()
	{
		return ((org.bouncycastle.asn1.ASN1OctetString)toASN1Primitive()).getOctets();
	}
}
