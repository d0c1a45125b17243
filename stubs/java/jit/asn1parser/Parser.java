// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.asn1parser;

import java.io.IOException;

import jit.asn1.DERObject;

public class Parser
{
	public static byte[] writeDERObj2Bytes(DERObject obj) throws IOException
	{
		return obj.getEncoded();
	}
}
