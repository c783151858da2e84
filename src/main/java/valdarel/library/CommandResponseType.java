/*
 * Byte codes that a command response can carry, plus the user-facing text for them. getDescription
 * maps every listed code except None to a fixed message. None and any unlisted value, such as 3,
 * fall through to the default unknown-response text.
 */
package valdarel.library;

public final class CommandResponseType {
	/**
     * Response: No response - error. 
     */
    public static final byte None = 0;
    
    /**
     * Response: Server was unable to handle the request. 
     */
	public static final byte RequestFailed = 2;
	
	public static final byte GameNotFound = 4;
	
	/**
	 * GameCreated reports success, yet getDescription still gives it a message in the same way as
	 * the failure codes.
	 */
	public static final byte GameCreated = 6;
	
	public static final byte DeviceIdMismatch = 14;
	
	public static final byte AccountNotFound = 16;
	public static final byte NameUnavailable = 20;
	public static final byte NameInvalid = 21;
	public static final byte AccountExists = 22;
	
	public static final byte AccountInvalid = 23;
	
	public static final byte VersionMismatch = 24;
	
	public static final byte Profanity = 26;
	
	/**
	 * Never returns null or the empty starting value, because the default case assigns a string
	 * for any code not matched above; callers can display the result directly.
	 */
	public static final String getDescription(byte type) {
		String error = "";
		switch (type) {
		case CommandResponseType.NameUnavailable: error = "Name Unavailable"; break;
		case CommandResponseType.NameInvalid: error = "Name Invalid - A-Z and 0-9 Only"; break;
		case CommandResponseType.AccountExists: error = "Account Already Exists - Use Login"; break;
		case CommandResponseType.AccountInvalid: error = "Account Invalid - Email Required"; break;
		case CommandResponseType.RequestFailed: error = "Request Failed"; break;
		case CommandResponseType.GameNotFound: error = "Game Not Found"; break;
		case CommandResponseType.GameCreated: error = "Game Created"; break;
		case CommandResponseType.AccountNotFound: error = "Player Not Found - Create New Account"; break;
		case CommandResponseType.VersionMismatch: error = "Version Mismatch - Update Required"; break;
		case CommandResponseType.DeviceIdMismatch: error = "Device Mismatch - Email support@studio.example"; break;
		case CommandResponseType.Profanity: error = "Request Failed - Profanity Detected"; break;
		default: error = "COMMAND RESPONSE ERROR - UNKNOWN"; break;
		}
		return error;
	}
}
