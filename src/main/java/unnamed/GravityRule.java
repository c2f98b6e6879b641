package unnamed;

public abstract class GravityRule {
	public abstract boolean matches(Grid grid);
}
