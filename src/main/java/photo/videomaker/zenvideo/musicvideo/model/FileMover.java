/*
 * Copies every byte of a supplied input stream into a file at the destination path, replacing any
 * existing file, in 1 KB chunks through a buffered output stream. Only the output stream is
 * closed, even on failure; the input stream stays open for the caller.
 */
package photo.videomaker.zenvideo.musicvideo.model;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileMover {
	
	InputStream inputStream;
	String destination;
	
	public FileMover(InputStream _inputStream, String _destination) {
		super();
		this.inputStream = _inputStream;
		this.destination = _destination;

	}
	
	public void moveIt() throws IOException {
		OutputStream destinationOut = new BufferedOutputStream(new FileOutputStream(new File(destination)));
		byte buf[] = new byte[1024];
		int len;
		try {
			while ((len = inputStream.read(buf)) >= 0) {
				destinationOut.write(buf, 0, len);
			}
			destinationOut.flush();
		} finally {
			destinationOut.close();
		}
	}

}
