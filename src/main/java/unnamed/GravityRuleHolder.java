/*
 * Holds a replaceable gravity rule and forwards fallStep to it; a rule must be set before fallStep
 * is called.
 */
package unnamed;

public final class GravityRuleHolder
{
    private GravityRule rule;

    public final void setRule(GravityRule rule)
    {
        if(this.rule != null)
            this.rule = null;
        this.rule = rule;
    }

    public final boolean fallStep(Grid grid)
    {
        return rule.fallStep(grid);
    }

}
