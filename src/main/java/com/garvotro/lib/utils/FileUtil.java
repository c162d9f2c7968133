package com.garvotro.lib.utils;

public class FileUtil {

	/** Gets a text file line by line. */
	public interface ReadLineListenner {
		void readLine(String line);
	}
}
