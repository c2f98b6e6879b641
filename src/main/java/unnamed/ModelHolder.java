package unnamed;

public final class ModelHolder
{
    private Rule model;

    public final void setModel(Rule model)
    {
        if(this.model != null)
            this.model = null;
        this.model = model;
    }

    public final boolean accepts(Grid grid)
    {
        return model.matches(grid);
    }

}
