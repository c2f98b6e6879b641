package unnamed;

/**
 * GameConstants.java
 * Interface that extends AssetNames and GameTables.
 */
public interface GameConstants extends AssetNames, GameTables {
}
