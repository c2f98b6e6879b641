package unnamed;

public final class Cell {
	public Cell() {
		group = 0;
		kind = 0;
		label = -1;
		colorIndex = -1;
		marked = false;
	}

	public final Cell copy() {
		Cell cell = new Cell();
		cell.label = label;
		cell.group = group;
		cell.kind = kind;
		return cell;
	}

	public int score, group, height, count, kind, label;

	public short colorIndex;

	public boolean marked;

	public long timestamp;

}
