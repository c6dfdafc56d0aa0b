/*
 * Downloads a zip archive over HTTP into the app's private files directory, unpacks it there and
 * deletes the archive.
 */
package com.quanorio.xianyou.buyer.util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpDownloader {
	private URL url = null;
	FileUtils fileUtils = new FileUtils();
	/**
	 * Returns 0 when fetch, write, unzip and delete all finish and -1 on any exception; the stream
	 * is closed in every case.
	 */
	public int downfile(String urlStr,String filename)
	{
		InputStream is = null;
		try {
			is = getInputStream(urlStr);
			String path = FileUtils.getPath();
			fileUtils.write2File(path, filename, is);
			ZipUtil.UnZipFolder(path+filename, path);
			fileUtils.deleteFile(path, filename);
			return 0; 
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				if (is != null) is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	public InputStream getInputStream(String urlStr) throws IOException{
		InputStream inputStream = null;		
		try {
			url = new URL(urlStr);			
			HttpURLConnection urlConn 
			= (HttpURLConnection)url.openConnection();
			// Asks the server to close the connection after this response.
			urlConn.setRequestProperty("Connection", "close");
			urlConn.connect();
			inputStream = urlConn.getInputStream();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			throw e;
		}
		return inputStream;
	}
}
