// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import org.bouncycastle.asn1.ASN1BitString;
import org.bouncycastle.asn1.ASN1Encodable;

public class DERBitString extends DERObject
{
	public DERBitString(ASN1Encodable obj)
	{
		super(obj);
	}

	public byte[] getBytes()
	{
		return ((ASN1BitString)toASN1Primitive()).getBytes();
	}
}
