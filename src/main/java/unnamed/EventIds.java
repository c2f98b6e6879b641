package unnamed;

public final class EventIds {
	public static boolean isValidTile(int value) {
		return value != -1 && value != 30;
	}
}
