// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.jcrypto;

/**
 * A key by JAPIKeyType's number: public keys as X.509 SubjectPublicKeyInfo DER, private keys as
 * PKCS#8 DER, secret keys raw.
 */
public class JKey
{
	private final int keyType;
	private final byte[] key;

	public JKey(int keyType, byte[] key)
	{
		this.keyType = keyType;
		this.key = key;
	}

	public int getKeyType()
	{
		return keyType;
	}

	public byte[] getKey()
	{
		return key;
	}
}
