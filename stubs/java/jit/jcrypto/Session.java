// Stands in for the unavailable jit library: a small replacement over Bouncy Castle and the JCA.
package jit.jcrypto;

/**
 * A crypto session: each member takes a Mechanism with one of JAPIMechanism's numbers.
 */
public interface Session
{
	public byte[] digest(Mechanism mechanism, byte[] data) throws Exception;

	public byte[] sign_ex(Mechanism mechanism, JKey privateKey, byte[] data) throws Exception;

	public boolean verifySign_ex(Mechanism mechanism, JKey publicKey, byte[] data, byte[] signature) throws Exception;

	public byte[] encrypt(Mechanism mechanism, JKey key, byte[] data) throws Exception;

	public byte[] decrypt(Mechanism mechanism, JKey key, byte[] data) throws Exception;

	public byte[] generateRandom(Mechanism mechanism, int length) throws Exception;

	public JKey generateKey(Mechanism mechanism, int keyLength) throws Exception;

	public JKey generatePBEKey(Mechanism mechanism, byte[] password) throws Exception;

	public byte[] generateMac(Mechanism mechanism, JKey key, byte[] data) throws Exception;

	public boolean verifyMac(Mechanism mechanism, JKey key, byte[] data, byte[] mac) throws Exception;
}
