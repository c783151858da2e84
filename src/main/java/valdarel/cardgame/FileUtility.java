package valdarel.cardgame;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;

/**
 * Reads and writes the app's private files.
 */
public class FileUtility
{
	/**
	 * Returns the whole file wrapped at position 0, or null where there is no such file.
	 */
	public static final ByteBuffer loadFile(Context context, String name) throws IOException
	{
		File file = context.getFileStreamPath(name);
		if(!file.exists())
			return null;
		return ByteBuffer.wrap(Files.readAllBytes(file.toPath()));
	}

	/**
	 * Writes the buffer's bytes 0 to position(); callers hand it over unflipped.
	 */
	public static final void saveFile(Context context, String name, ByteBuffer data) throws IOException
	{
		FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
		try
		{
			out.write(data.array(), data.arrayOffset(), data.position());
		}
		finally
		{
			out.close();
		}
	}
}
