package unnamed;

public final class GravityRuleHolder
{
    private GravityRule rule;

    public final void setModel(GravityRule rule)
    {
        if(this.rule != null)
            this.rule = null;
        this.rule = rule;
    }

    public final boolean accepts(Grid grid)
    {
        return rule.matches(grid);
    }

}
