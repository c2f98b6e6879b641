package unnamed;

public final class ModeChoice
{
	public int row, column;

	public ModeChoice()
	{
		row = column = -1;
	}
}
