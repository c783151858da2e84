package valdarel.library;

import java.util.Random;

/**
* Rolls dice rolls
*/
public final class RNG {
	
	/**
	* The randomizer
	*/
	public static final Random R = new Random();
	
	/**
	* Gets a d100 roll (1-100)
	*/
	public static final int d100() {
		// nextInt(100) yields 0-99, and adding one shifts it to 1-100. Every roll below works the
		// same way and draws from the one shared, unseeded Random.
		return R.nextInt(100) + 1;
	}
	
	/**
	* Gets a d50 roll (1-50)
	*/
	public static final int d50() {
		return R.nextInt(50) + 1;
	}
	
	/**
	* Gets a d10 roll (1-10)
	*/
	public static final int d10() {
		return R.nextInt(10) + 1;
	}
	
	/**
	* Gets a d7 roll (1-7)
	*/
	public static final int d7() {
		return R.nextInt(7) + 1;
	}
	
	/**
	* Gets a d4 roll (1-4)
	*/
	public static final int d4() {
		return R.nextInt(4) + 1;
	}
	
	/**
	* Gets a d3 roll (1-3)
	*/
	public static final int d3() {
		return R.nextInt(3) + 1;
	}
	
	/**
	* Gets a d2 roll (1-2)
	*/
	public static final int d2() {
		return R.nextInt(2) + 1;
	}
}
