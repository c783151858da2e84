package valdarel.cardgame;

/**
 * A simple static class.
 * Holds constants for different game types.
 * 
 */
public final class GameType
{
	/**
	 * Passed as the "GameType" intent extra. A value of 0 matches neither type.
	 */
	public static final int QUICK=1,CONQUEST=2;
}
