/*
 * A mutable grid cell. A copy carries only label, rotation and kind, so groupIndex returns to -1,
 * marked to false and the other fields to zero.
 */
package unnamed;

public final class Cell {
	public Cell() {
		rotation = 0;
		kind = 0;
		label = -1;
		groupIndex = -1;
		marked = false;
	}

	public final Cell copy() {
		Cell cell = new Cell();
		cell.label = label;
		cell.rotation = rotation;
		cell.kind = kind;
		return cell;
	}

	public int score, rotation, height, count, kind, label;

	public short groupIndex;

	public boolean marked;

	public long timestamp;

}
