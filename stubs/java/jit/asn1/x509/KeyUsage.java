// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1.x509;

import jit.asn1.DERBitString;

public class KeyUsage
{
	private final DERBitString bits;

	public KeyUsage(DERBitString bits)
	{
		this.bits = bits;
	}

	/** The usage bits; the first byte's top bit is digitalSignature. */
	public byte[] getBytes()
	{
		return bits.getBytes();
	}
}
