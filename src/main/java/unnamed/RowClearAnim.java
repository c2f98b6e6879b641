/*
 * Holds two package-visible int counters, count and frame, and has no methods.
 */
package unnamed;

final class RowClearAnim {
	int count, frame;

}
