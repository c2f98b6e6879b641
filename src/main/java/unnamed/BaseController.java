/*
 * Screen controller that rewrites five key codes onto smaller codes before the parent screen
 * handles the command, and offers empty hooks for a loading phase.
 */
package unnamed;

public class BaseController extends LayoutScreen {
	public BaseController(MenuManager menuManager) {
		super(menuManager);
	}

	public boolean onKey(Command command) {
		// map alternate key codes onto the basic ones
		switch (command.keyCode) {
			case 512:
				command.keyCode = 1;
				break;
			case 2048:
				command.keyCode = 4;
				break;
			case 4096:
				command.keyCode = 16;
				break;
			case 8192:
				command.keyCode = 8;
				break;
			case 32768:
				command.keyCode = 2;
				break;
		}

		// The parent sees the rewritten code, and any other code passes through unchanged.
		return super.onKey(command);
	}

	public void stepLoading(int elapsedTime) {}

	public void paintLoading(CanvasWrapper canvas) {}

	public void endLoading() {}

	boolean loading;

	int loadingStep;

}
