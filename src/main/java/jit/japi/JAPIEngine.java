/*
 * Keeps one static crypto Session. init ignores its profile argument and installs a new software
 * session, and getSession throws until init has run.
 */
package jit.japi;

import jit.jcrypto.Session;
import jit.jcrypto.soft.JSoftLib;

public class JAPIEngine{
	private JAPIEngine(){
		
	}
	static public boolean init(JAPIProfileInputStream pis) throws Exception{
		session = new JSoftLib(1, 1);
		
		return true;
	}
	static protected Session getSession() throws JAPIException{
		if(session == null){
			throw new JAPIException("Must call JAPIEngine::init() first");
		}
		else{
			return session;
		}
	}
	static private Session session = null;
}
