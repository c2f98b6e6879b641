package unnamed;

public class BaseController extends Menu2 {
	public BaseController(MenuManager menuManager) {
		super(menuManager);
	}

	public boolean onKey(Command key) {
		// map alternate key codes onto the basic ones
		switch (key.keyCode) {
			case 512:
				key.keyCode = 1;
				break;
			case 2048:
				key.keyCode = 4;
				break;
			case 4096:
				key.keyCode = 16;
				break;
			case 8192:
				key.keyCode = 8;
				break;
			case 32768:
				key.keyCode = 2;
				break;
		}

		return super.onKey(key);
	}

	public void onTick(int elapsedTime) {}

	public void onAttach(CanvasWrapper canvas) {}

	public void onShow() {}

	boolean paused;

	int counter;

}
