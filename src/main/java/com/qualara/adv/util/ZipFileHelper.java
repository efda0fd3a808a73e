package com.qualara.adv.util;

import com.qualara.adv.Copyright;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * Helper class for zip files. Contains helper methods to add/update/get entry
 * from zip files.
 */
@Copyright("Copyright Example Corp.")
public class ZipFileHelper
{

	/**
	 * @param dest
	 *            The output stream of the zip file
	 * @param entryName
	 *            Name of the entry which will be added.
	 * @param content
	 *            The content of the entry as byte[].
	 * @throws IOException
	 */
	public static final void add(OutputStream dest, String entryName, byte[] content) throws IOException
	{
		// Both the zip stream and dest are closed on return, which also finishes the archive. A
		// caller cannot add a second entry through the same stream, even when passing a
		// ZipOutputStream.
		ZipOutputStream zipOut = null;
		try
		{
			if (dest instanceof ZipOutputStream)
			{
				zipOut = (ZipOutputStream) dest;
			}
			else
			{
				zipOut = new ZipOutputStream(dest);
			}

			ZipEntry entry = new ZipEntry(entryName);
			// Must match the bytes written, since ZipOutputStream checks the declared size when
			// the entry is closed.
			entry.setSize(content.length);

			zipOut.putNextEntry(entry);
			zipOut.write(content);
			zipOut.flush();
			zipOut.closeEntry();
		}
		finally
		{
			IOUtils.closeQuietly(zipOut);
			IOUtils.closeQuietly(dest);
		}
	}

	/**
	 * @param file
	 *            The zip file path
	 * @param entry
	 *            Name of the entry which will be added.
	 * @param content
	 *            The content of the entry as byte[].
	 * @throws IOException
	 */
	public static final void add(File file, String entry, byte[] content) throws IOException
	{
		InputStream zipIS = null;
		OutputStream tempOut = null;
		ZipOutputStream out = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		File tempZipFile = null;

		try
		{
			zipIS = new FileInputStream(file);

			// The original bytes are copied to a temp file first, and the old entries are read
			// from that copy.
			tempZipFile = File.createTempFile(file.getName(), null);
			tempOut = new FileOutputStream(tempZipFile);
			IOUtils.copy(zipIS, tempOut);

			// The new archive is built in memory, so the original is overwritten only once every
			// entry has been copied, and a failure before that leaves it as it was.
			out = new ZipOutputStream(buffer);

			// Directory entries are not listed, so they are not carried over into the rewritten
			// archive.
			List<String> entries = listFileEntries(tempZipFile);

			// The new entry is written first and the old ones after it. If the name already
			// exists, ZipOutputStream rejects the duplicate with a ZipException.
			out.putNextEntry(new ZipEntry(entry));
			out.write(content);

			for (String entryName : entries)
			{
				// Each lookup reopens and rescans the temp archive from the start, matching names
				// without regard to case.
				byte[] bs = getEntry(tempZipFile, entryName);
				out.putNextEntry(new ZipEntry(entryName));
				out.write(bs);
			}

			out.finish();
			FileUtils.writeByteArrayToFile(file, buffer.toByteArray());
		}
		finally
		{
			IOUtils.closeQuietly(zipIS);
			IOUtils.closeQuietly(tempOut);
			IOUtils.closeQuietly(out);
			
			FileUtils.deleteQuietly(tempZipFile);
		}
	}

	/**
	 * @param file
	 *            The zip file path
	 * @param entryName
	 *            Name of the entry which will be added or updated.
	 * @param content
	 *            The content of the entry as byte[].
	 * @throws Exception
	 */
	public static final void addOrUpdate(File file, String entryName, byte[] content) throws Exception
	{
		if (contains(file, entryName))
		{
			update(file, entryName, content);
		}
		else
		{
			add(file, entryName, content);
		}
	}

	/**
	 * @param in
	 *            Input stream of the zip file
	 * @param out
	 *            Output stream of the zip file
	 * @param entryName
	 *            Name of the entry which will be added or updated.
	 * @param content
	 *            The content of the entry as byte[].
	 * @throws IOException
	 */
	public static final void addOrUpdate(InputStream in, OutputStream out, String entryName, byte[] content) throws IOException
	{

		boolean updated = update(in, out, entryName, content);
		if (!updated)
		{
			add(out, entryName, content);
		}
	}

	/**
	 * @param file
	 *            The zip file path
	 * @param entry
	 *            Name of the entry which will be checked for existence.
	 * @return true if this zip file contains the given entry, false otherwise.
	 */
	public static final boolean contains(File file, String entry)
	{
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			// A missing file counts as not containing the entry.
			return contains(in, entry);
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
		finally
		{
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * @param in
	 *            Input stream of the zip file.
	 * @param entryName
	 *            Name of the entry which will be checked for existence.
	 * @return true if this zip file contains the given entry (ignoring case),
	 *         false otherwise.
	 */
	public static final boolean contains(InputStream in, String entryName)
	{
		// Closing the zip stream also closes the caller's stream, on every path.
		ZipInputStream zipIn = null;
		try
		{
			zipIn = new ZipInputStream(in);
			ZipEntry entry = null;
			while ((entry = zipIn.getNextEntry()) != null)
			{
				// Matching ignores case, unlike update and removeEntry.
				if (entryName.equalsIgnoreCase(entry.getName()))
				{
					return true;
				}
			}
			return false;
		}
		catch (Exception e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
		finally
		{
			IOUtils.closeQuietly(zipIn);
		}
	}

	/**
	 * @param in
	 *            Input stream of the zip file.
	 * @param entryName
	 *            Name of the entry.
	 * @return Entry content as byte[]. empty byte array if entry not found.
	 * @throws IOException
	 */
	public static final byte[] getEntry(InputStream in, String entryName) throws IOException
	{
		// The caller's stream is left open; only the current entry is closed.
		ZipInputStream zipIn = new ZipInputStream(in);
		ZipEntry entry = null;
		while ((entry = zipIn.getNextEntry()) != null)
		{
			// Directories are skipped and the first case-insensitive match wins. A missing entry
			// and an empty one both give an empty array.
			if (!entry.isDirectory() && entryName.equalsIgnoreCase(entry.getName()))
			{
				try
				{
					return IOUtils.toByteArray(zipIn);
				}
				finally
				{
					zipIn.closeEntry();
				}
			}
		}
		return new byte[0];
	}

	/**
	 * @param zipByteContent
	 *            The zip file as byte[] .
	 * @param entryName
	 *            Name of the entry.
	 * @return Entry content as byte[]. empty byte array if entry not found.
	 * @throws IOException
	 */
	public static final byte[] getEntry(byte[] zipByteContent, String entryName) throws IOException
	{
		return getEntry(new ByteArrayInputStream(zipByteContent), entryName);
	}

	/**
	 * @param file
	 *            The zip file path
	 * @param entryName
	 *            Name of the entry.
	 * @return Entry content as byte[]. empty byte array if entry not found.
	 * @throws IOException
	 */
	public static final byte[] getEntry(File file, String entryName) throws IOException
	{
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(file);
			return getEntry(in, entryName);
		}
		finally
		{
			IOUtils.closeQuietly(in);
		}
	}

	/**
	 * Returns the entries contained in the given zip.
	 * 
	 * @param zipFile
	 *            The file which contains the zip.
	 * @return A list with Strings representing the entries in the zip file
	 */
	public static final List<String> listFileEntries(File zipFile)
	{
		InputStream zipIn = null;
		try
		{
			zipIn = new FileInputStream(zipFile);
			return listFileEntries(zipIn);
		}
		catch (FileNotFoundException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
		finally
		{
			IOUtils.closeQuietly(zipIn);
		}
	}

	/**
	 * @param in
	 *            Input stream of the zip file.
	 * @return A list with Strings representing the entries in the given stream
	 */
	public static final List<String> listFileEntries(InputStream in)
	{
		// The stream is not closed here. The File overload closes its own stream; other callers
		// must close theirs.
		ZipInputStream zipIn = null;
		try
		{
			List<String> ret = new ArrayList<String>();
			zipIn = new ZipInputStream(in);

			ZipEntry entry = null;
			while ((entry = zipIn.getNextEntry()) != null)
			{
				if (!entry.isDirectory())
				{
					ret.add(entry.getName());
				}
			}

			return ret;
		}
		catch (IOException e)
		{
			throw new RuntimeException(e.getMessage(), e);
		}
	}

	/**
	 * @param zip
	 *            The zip file path
	 * @param entry
	 *            Name of the entry which will be removed
	 * @return true if the entry was found and removed.
	 * @throws IOException
	 */
	public static final boolean removeEntry(File zip, String entry) throws IOException
	{
		// The archive is copied aside first because opening the original for output truncates it.
		File tmp = File.createTempFile(ZipFileHelper.class.getSimpleName(), ".zip");
		InputStream tmpIn = null;
		OutputStream out = null;
		try
		{
			FileUtils.copyFile(zip, tmp);
			tmpIn = new FileInputStream(tmp);
			out = new FileOutputStream(zip);

			return removeEntry(tmpIn, out, entry);
		}
		finally
		{
			IOUtils.closeQuietly(tmpIn);
			IOUtils.closeQuietly(out);
			FileUtils.deleteQuietly(tmp);
		}
	}

	/**
	 * @param in
	 *            Input stream of the zip file.
	 * @param out
	 *            Output stream of the zip file
	 * @param entryName
	 *            Name of the entry which will be removed
	 * @return true if the entry was found and removed.
	 * @throws IOException
	 */
	public static final boolean removeEntry(InputStream in, OutputStream out, String entryName) throws IOException
	{
		ZipInputStream zipIn = null;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The new archive is built in memory, so out receives nothing until every entry has been
		// copied.
		ZipOutputStream zipOut = new ZipOutputStream(buffer);
		ZipEntry entry;
		boolean removed = false;
		try
		{
			zipIn = new ZipInputStream(in);
			while ((entry = zipIn.getNextEntry()) != null)
			{
				// Names match exactly, unlike contains, and every entry with that name is dropped.
				if (entryName.equals(entry.getName()))
				{
					removed = true;
				}
				else
				{
					// a fresh entry, since the recompressed size may differ from the source entry
					zipOut.putNextEntry(new ZipEntry(entry.getName()));
					IOUtils.copy(zipIn, zipOut);
				}
				// For a dropped entry no entry is open, and closeEntry then does nothing.
				zipOut.closeEntry();
			}

			// write the central directory before the buffer is copied out
			zipOut.finish();
			IOUtils.write(buffer.toByteArray(), out);

			return removed;
		}
		finally
		{
			// Closes in and out as well, so the caller cannot reuse either.
			IOUtils.closeQuietly(zipOut);
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}
	}

	/**
	 * @param file
	 *            The zip file path
	 * @param entryName
	 *            Name of the entry which will be added or updated
	 * @param content
	 *            The content of the entry as byte[].
	 * @return true if this zip file contains the latest updated entry.
	 * @throws IOException
	 */
	public static final boolean update(File file, String entryName, byte[] content) throws IOException
	{

		// A temp copy is needed because opening the file for output truncates it.
		File tmp = File.createTempFile(file.getName(), null);
		InputStream tmpIn = null;
		OutputStream out = null;
		try
		{
			FileUtils.copyFile(file, tmp);
			tmpIn = new FileInputStream(tmp);
			out = new FileOutputStream(file);
			return update(tmpIn, out, entryName, content);
		}
		finally
		{
			IOUtils.closeQuietly(tmpIn);
			IOUtils.closeQuietly(out);
			FileUtils.deleteQuietly(tmp);
		}
	}

	/**
	 * @param in
	 *            Input stream of the zip file
	 * @param dest
	 *            Output stream of the zip file
	 * @param updatedEntryName
	 *            Name of the entry which will be added or updated
	 * @param content
	 *            The content of the entry as byte[].
	 * @return true if the update is success.
	 * @throws IOException
	 */
	public static final boolean update(InputStream in, OutputStream dest, String updatedEntryName, byte[] content) throws IOException
	{
		ZipOutputStream out = null;
		boolean updated = false;

		try
		{
			out = new ZipOutputStream(dest);
			// Closed only through in, in the finally block.
			ZipInputStream inZip = new ZipInputStream(in);

			ZipEntry entry = null;
			while ((entry = inZip.getNextEntry()) != null)
			{
				// Exact-name match. All other entries are recopied under a new ZipEntry carrying
				// only the name, so their original timestamps and comments are not kept.
				if (!entry.getName().equals(updatedEntryName))
				{
					ByteArrayOutputStream tempoutput = new ByteArrayOutputStream();
					IOUtils.copy(inZip, tempoutput);
					out.putNextEntry(new ZipEntry(entry.getName()));
					out.write(tempoutput.toByteArray());
				}
			}
			// The new content always goes last, so an updated entry moves to the end of the
			// archive. The method returns true on every path that does not throw.
			out.putNextEntry(new ZipEntry(updatedEntryName));
			out.write(content);
			updated = true;

			out.flush();
		}
		finally
		{
			IOUtils.closeQuietly(in);
			IOUtils.closeQuietly(out);
		}

		return updated;
	}
}
