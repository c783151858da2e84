package valdarel.library;

/**
* A constants class for possible game types that a player can queue for.
*/
public final class QueueType {
	
	/**
	* A queue for the 1VS1 game type
	*/
	public static final byte OneVSOne = 1;
	
	/**
	* A queue for the 2VS2 game type
	*/
	public static final byte TwoVSTwo = 2;
	
	/**
	* A queue for the 3 player melee game type
	*/
	public static final byte ThreePlayerMelee = 3;
	
	/**
	* A queue for the 4 player melee game type
	*/
	public static final byte FourPlayerMelee = 4;
	
	/**
	* A queue that can accept any game type
	*/
	public static final byte Any = 0;
	
	/**
	* Gets the displayable name of a queue type
	*/
	public static final String getName(byte queueType) {
		// Values outside 0-4 reach the default and return "ERROR" rather than throwing, so any
		// received byte can still be displayed.
		switch(queueType) {
		case Any: return "Any";
		case OneVSOne: return "One VS One";
		case TwoVSTwo: return "Two VS Two";
		case ThreePlayerMelee: return "3 Player Melee";
		case FourPlayerMelee: return "4 Player Melee";
		default: return "ERROR";
		}
	}
}
