/*
 * Treats -1 and 30 as unset values; any other value counts as set.
 */
package unnamed;

public final class EventIds {
	public static boolean isSet(int value) {
		return value != -1 && value != 30;
	}
}
