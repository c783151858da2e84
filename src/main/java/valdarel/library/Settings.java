package valdarel.library;

/**
* Holds various settings and constants.
*/
public final class Settings {
	
	/**
	* The current version of the game
	*/
	public static final byte Version = 12;
	
	/**
	* The default server port in use
	*/
	public static final int ServerPort = 33159;
	
	/**
	* The size of largest allowed packet.
	*/
	public static final int MaxPacketSize = 254;
	
	/**
	* The time for clients to send out periodical heartbeats (in Ms)
	*/
	public static final int ClientHeartbeatTime = 15000;
	
	/**
	* The time to wait for any activity before giving up (in Ms)
	*/
	public static final int HeartbeatTimeout = 25000;
	
	/**
	* The url of the server IP file
	*/
	public static final String IpFile = "http://files.example/fow/fow_ip.txt";
	
	/**
	* The url containing motd messages
	*/
	public static final String MotdFile = "http://files.example/fow/fow_motd.txt";
	
	/**
	* The time used for AI requests
	*/
	public static final int RequestAiTime = 30000;
	
	public static final boolean isNameValid(String name) {
		// This accepts 1 to 14 characters inclusive. Null or empty names fail.
		return name != null && name.length() >= 1 && name.length() <= 14;
	}
	
	public static final boolean isLoginAcctValid(String loginAcct) {
		// This checks only a length of 5-120 and that both '.' and '@' appear somewhere, in any
		// order.
		return (loginAcct != null && loginAcct.length() >= 5 && loginAcct.length() <= 120 && loginAcct.contains(".") && loginAcct.contains("@"));
	}
	
	/**
	 * This runs at most twice: first on the lowercased text, then once more with leet
	 * substitutions.
	 */
	public static final boolean hasProfanity(String original, boolean leetPass) {
		// Lowercasing first makes every check case-insensitive. A null original throws here.
		String input = original.toLowerCase();
		
		if(leetPass) {
			input = input.replaceAll("v", "u");
			// Spaces are stripped on this pass, so patterns that contain a space can only match on
			// the first pass.
			input = input.replaceAll(" ", "");
			// '*' and '.' are regex metacharacters in replaceAll, so brackets make them match
			// literally.
			input = input.replaceAll("[*]", "");
			input = input.replaceAll("[.]", "");
			input = input.replaceAll(",", "");
			input = input.replaceAll("_", "");
			input = input.replaceAll("1", "i");
			input = input.replaceAll("!", "i");
			input = input.replaceAll("3", "e");
			input = input.replaceAll("4", "a");
			input = input.replaceAll("@", "a");
			input = input.replaceAll("5", "s");
			input = input.replaceAll("7", "t");
			input = input.replaceAll("0", "o");
			input = input.replaceAll("9", "g");
		}
		
		//Filter check the profile name
		if(		   input.contains("fuck") 
				|| input.contains("shit") 
				|| input.contains("cock") 
				|| input.contains("whore")
				|| input.contains("nigg") 
				|| input.contains("nige") 
				|| input.contains("bitch") 
				|| input.contains("bitsh")
				|| input.contains("fagg")
				|| input.contains("fago")
				|| input.contains("fagi")
				|| input.contains("assho")
				|| input.contains("dick")
				|| input.contains("suk my")
				|| input.contains("suck my")
				|| input.contains("eat my")
				|| input.contains("vagina")
				|| input.contains("rape")
				|| input.contains("cunt")
				|| input.contains("penis")
				|| input.contains("pussy")
				|| input.contains("pussi")) return true;
		
		//Run a second pass with leet substitutions if not done yet
		if(leetPass) return false;
		else return hasProfanity(original, true);
	}
}
