package unnamed;

public abstract class Rule {
	public abstract boolean matches(Grid grid);
}
