package unnamed;

public final class ModelHolder
{
    private Rule rule;

    public final void setModel(Rule rule)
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
