/*
 * Carries one chat message as a REQUEST_CHAT command, writing the string after the base command's
 * output; read restores it.
 */
package valdarel.library;

import java.nio.ByteBuffer;

public class RequestChat extends Command
{

	public String Message;
	
	public RequestChat(ByteBuffer input) {
		super(Command.REQUEST_CHAT, input);
	}
	
	public RequestChat(String message) {
		super(Command.REQUEST_CHAT);
		Message = message;
	}

	protected final void write(ByteBuffer output) {
		super.write(output);
		writeString(output, Message);
	}
	
	/**
	 * Must mirror write's string encoding.
	 */
	protected final void read(ByteBuffer input) {
		Message = readString(input);		
	}
}
