package unnamed;

/** Game set-up: mode, rule and level data. */
public final class Config
{
    public int gameType;
    public int ruleId;
    public byte[] resource;

    /** True when the field groups cells (rule 1, the Stars board). */
    public final boolean getFieldFlag()
    {
        return ruleId == 1;
    }
}
