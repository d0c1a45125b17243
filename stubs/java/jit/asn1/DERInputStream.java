// Stands in for the unavailable jit library: a small replacement over Bouncy Castle.
package jit.asn1;

import java.io.InputStream;

public class DERInputStream extends ASN1InputStream
{
	public DERInputStream(InputStream is)
	{
		super(is);
	}
}
