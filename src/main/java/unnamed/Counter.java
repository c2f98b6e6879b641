/*
 * Holds a public count that starts at one.
 */
package unnamed;

public final class Counter {

	
	public Counter() {
		this.count = 1;
	}
	public int count ;

}
