/*
 * Supplies raw bytes for a numeric resource id through readBytes.
 */
package unnamed;

public interface ByteSource {

	byte[] readBytes(int id);
	
}
