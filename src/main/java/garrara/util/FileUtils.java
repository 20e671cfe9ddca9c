/*
 * File helpers: the platform's file separator and copying a file into a directory.
 */
package garrara.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class FileUtils
{
	public static final String FILE_SEPARATOR = System.getProperty("file.separator");

	/** Copies file into directory under the same name, replacing any file already there */
	public static void copy(File file, String directory) throws IOException
	{
		Files.copy(file.toPath(), new File(directory, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
	}
}
