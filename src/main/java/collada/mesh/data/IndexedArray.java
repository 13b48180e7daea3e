package collada.mesh.data;

/**
 * This class holds indexes and their float values.
 *
 */
public class IndexedArray {
	/**
	 * Array of indices.
	 */
	public int[] indices;
	/**
	 * The values inside a float array that are stored in this indexed array.
	 */
	public float[] values;

	/**
	 * Both arrays are held as given, and their lengths are not compared.
	 */
	public IndexedArray(int[] indices, float[] values){
		this.indices = indices;
		this.values = values;
	}
}
