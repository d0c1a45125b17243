// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;

public class DEREncodableVector
{
	final ASN1EncodableVector vector = new ASN1EncodableVector();

	public void add(DEREncodable obj)
	{
		vector.add(obj.getDERObject().toASN1Primitive());
	}
}
