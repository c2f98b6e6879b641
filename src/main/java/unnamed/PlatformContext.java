/*
 * Holds public references to the application, midlet, input, audio and display objects.
 */
package unnamed;

public final class PlatformContext {
	public Application app;
	public GameMidlet midlet;
	public TouchState touch;
	public Registry registry;
	public DisplayList displayList;
	public AudioNode mixer;
	public Tile stateA;
	public Tile keyRemap;
	public Tile device;
	
}
