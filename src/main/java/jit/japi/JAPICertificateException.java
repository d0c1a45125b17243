/*
 * A certificate-specific JAPIException that carries only a message.
 */
package jit.japi;

public class JAPICertificateException extends JAPIException
{
	public JAPICertificateException(String msg){
		super(msg);
	}
}
