/*
 * Holds a chosen game type and rule id, both starting at -1.
 */
package unnamed;

public final class ModeChoice
{
	public int gameType, ruleId;

	public ModeChoice()
	{
		gameType = ruleId = -1;
	}
}
