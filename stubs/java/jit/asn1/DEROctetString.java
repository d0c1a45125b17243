// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

public class DEROctetString extends ASN1OctetString
{
	public DEROctetString(byte[] octets)
	{
		super(new org.bouncycastle.asn1.DEROctetString(octets));
	}
}
