package collada.mesh.data;

import java.util.ArrayList;

/**
 * List of indexed array entries.
 *
 */
public class SourceList {
	/**
	 * Entries of the list.
	 */
	public ArrayList<IndexedArray> entries = new ArrayList<>();
	/**
	 * The index must be within 0 to size minus one, or ArrayList throws.
	 */
	public IndexedArray getEntry(int i){
		return entries.get(i);
	}
}
