package unnamed;

public final class Position
{
	public int row, column;

	public Position()
	{
		row = column = -1;
	}
}
