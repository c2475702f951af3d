/*
 * Receives each recorded audio chunk with its valid byte count.
 */
package BriraLin;

public interface OutData {
	
	public void putoutData(byte[] outdata, int len);

}
