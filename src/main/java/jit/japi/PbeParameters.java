/*
 * Holds the password, salt and iteration count for password-based cryptography. The arrays are
 * stored and returned exactly as passed, with no copying.
 */
package jit.japi;

/* 为基于口令的密码提供所需的参数 
 *
 */
public class PbeParameters {

	public PbeParameters(byte[] _password,byte[] _salt,int _interation){
		password = _password;
		salt = _salt;
		interation = _interation;
	}

	public byte[] getPassword(){
		return password;
	}

	public byte[] getSalt(){
		return salt;
	}

	public int getInteration(){
		return interation;
	}
	
	private byte[] password = null;
	private byte[] salt = null;
	private int interation = 1024;
}
