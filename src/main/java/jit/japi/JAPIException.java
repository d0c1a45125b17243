/*
 * The checked exception that these classes throw, built from a message only.
 */
package jit.japi;

public class JAPIException extends Exception{
	public JAPIException(String  msg){
		super(msg);
	}
}
