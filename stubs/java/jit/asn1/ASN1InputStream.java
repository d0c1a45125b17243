// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.asn1.ASN1Primitive;

/**
 * Reads DER or BER values and gives each as the jit type that matches it.
 */
public class ASN1InputStream
{
	private final org.bouncycastle.asn1.ASN1InputStream in;

	public ASN1InputStream(InputStream is)
	{
		in = new org.bouncycastle.asn1.ASN1InputStream(is);
	}

	/** The next value, or null at the end of the stream. */
	public DERObject readObject() throws IOException
	{
		ASN1Primitive p = in.readObject();
		return p == null ? null : DERObject.wrap(p);
	}
}
