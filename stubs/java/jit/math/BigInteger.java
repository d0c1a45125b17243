// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.math;

public class BigInteger extends java.math.BigInteger
{
	public BigInteger(String value, int radix)
	{
		super(value, radix);
	}
}
