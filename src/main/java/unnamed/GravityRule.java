/*
 * A rule that performs one gravity step on a grid and reports the outcome as a boolean.
 */
package unnamed;

public abstract class GravityRule {
	public abstract boolean fallStep(Grid grid);
}
