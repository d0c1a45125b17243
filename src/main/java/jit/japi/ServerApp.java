/*
 * Loads a native library during class initialization and declares CheckSign as a native method.
 * main calls CheckSign with fixed arguments and prints each integer result.
 */
package jit.japi;

public class ServerApp{

	static{ 
	    // 加载实现 CheckSign 的本地库
	    System.loadLibrary("hnca_Server");
	}

    public native static int CheckSign( String cert, int app_id, String user, String host, int flag);

    public static void main(String args[]){
        int count = 1;
        // count is never changed from 1, so the loop repeats until the process ends.
        while(count != 0){
            int r;
            ServerApp s = new ServerApp();

            r = s.CheckSign( "1", 1, "", "", 2);

            System.out.println(r);
        }
    }
}
