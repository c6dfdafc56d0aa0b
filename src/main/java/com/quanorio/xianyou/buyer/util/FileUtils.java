/*
 * File helpers for the app's private files directory and a folder on external storage: building
 * paths, creating and deleting files and folders, copying an InputStream into a file, and reading
 * a file back as text, bytes or a size. Paths are joined by plain concatenation, so a directory
 * argument must already end with a separator, as getPath and getSdcardPath supply. Several methods
 * print errors and return null, an empty string or 0 instead of throwing.
 */
package com.quanorio.xianyou.buyer.util;

import android.content.Context;
import android.os.Environment;

import com.quanorio.xianyou.buyer.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	public static final boolean PRIVATE_PATH = true;
	
	public static String getPath(){
		return getPrivatePath();
	}
	
	public static String getPrivatePath(){
		Context context = BaseApplication.getJDApplicationContext();
		String path = context.getFilesDir().getAbsolutePath() + "/";
		return path;
	}
	
	public static String getSdcardPath(){
		String path = Environment.getExternalStorageDirectory().getPath();
		// Creates the folder on the first call so that later writes into the returned path have a
		// parent.
		if (!isFileExist(path, "/B2B/")){
				createDir(path + "/B2B/");
		}
		return path+"/B2B/";
	}
	
	/**
	 * @Title: deleteFile  
	 * @Description: 删除一个文件(这里无法递归删除)  
	 * @param path
	 * @param filename
	 * @return boolean    
	 * @throws IOException
	 */
	public boolean deleteFile(String path, String filename) throws IOException {
		File mFile = new File(path + filename);
		return mFile.delete();
	}
	
	/**
	 *
	 * @param path 文件路径
	 * @param filename
	 */
	public  File createFile(String path, String filename) throws IOException {
		File mFile = new File(path + filename);
		// The result is not checked, so an existing file is returned unchanged.
		mFile.createNewFile();
		return mFile;
	}
	
	public static File createDir(String path){
		File dirFile = new File(path);
		dirFile.mkdirs();
		return dirFile;
	}
	
	public static boolean isFileExist(String path, String name){
		File file = new File(path + name);
		
		return file.exists();
	}
	/**
	 * 通过流向私有目录的文件中写,如果没有,会自动创建
	 */
	public void write2File(String path, String name, InputStream in){
		// path is ignored; the data always goes to the private files directory under name.
		write2PrivateFromInput(name, in);
	}

	/**
	 * 将一个InputStream里面的数据写入到SD卡中
	 *
	 * @param path
	 * @param filename
	 * @param input
	 * @return
	 */
	public File write2SDFromInput(String path, String filename,
			InputStream input) {
		File file = null;
		OutputStream output = null;
		try {
			file = createFile(path, filename);

			output = new FileOutputStream(file);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			// Copies in 4 KB chunks until read returns -1; the input stream stays open for the
			// caller to close.
			while ((temp = input.read(buffer,0,buffer.length)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including one in the middle of the copy, returns null rather than the
			// partly written File.
			file = null;
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return file;
	}
	
	public void write2PrivateFromInput(String filename, InputStream input){
		FileOutputStream output = null;
		try {
			// MODE_PRIVATE replaces an existing file of that name; failures are only printed, so
			// callers cannot tell a partial write from a full one.
			output = BaseApplication.getJDApplicationContext().openFileOutput(filename, Context.MODE_PRIVATE);
			byte buffer[] = new byte[4 * 1024];
			int temp;
			while ((temp = input.read(buffer,0,buffer.length)) != -1) {
				output.write(buffer, 0, temp);
			}
			output.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				output.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static String readJson(String path) {
		File file = new File(path);
	    StringBuffer sb = new StringBuffer();
	    BufferedReader br = null;
	    try {
	        br = new BufferedReader(new FileReader(file));
	        String tempstr = null;
                // readLine drops line terminators, so lines are joined with nothing between them:
                // a file with {, "a":1 and } on three lines gives {"a":1}. A missing file gives an
                // empty string.
                while ((tempstr = br.readLine()) != null) {
                    sb.append(tempstr);
                }
	    }  catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (br != null) {
	            try {
	                br.close();
	                br = null;
	            } catch (IOException e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return sb.toString();
	}
	
	public static byte[] getContent(String filePath) throws IOException {
        File file = new File(filePath);
        long fileSize = file.length();
        // Arrays are indexed by int, so larger files get null.
        if (fileSize > Integer.MAX_VALUE) {
                System.out.println("file too big...");
                return null;
        }
        FileInputStream fi = new FileInputStream(file);
        byte[] buffer = new byte[(int) fileSize];
        int offset = 0;
        int numRead = 0;
        // read may return fewer bytes than asked, so the loop keeps filling from offset until the
        // buffer is full or read returns -1.
        while (offset < buffer.length
        && (numRead=fi.read(buffer, offset, buffer.length-offset)) >= 0) {
                offset += numRead;
        }
        // 确保所有数据均被读取
        if (offset != buffer.length) {
        throw new IOException("Could not completely read file "
                +file.getName());
        }
        fi.close();
        return buffer;
	}
	/**
	 * 取得文件大小,文件不存在时创建空文件
	 * @param f
	 * @return 字节
	 */
	public static long getFileSize(File f){
	    long size = 0;
	    if(f.exists()){
	    	FileInputStream fis = null;
		    try {
				fis = new FileInputStream(f);
				size = fis.available();
		    } catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fis != null) fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
	    }else{
	        // A missing file is created empty and 0 is returned.
	        try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
	    }
	    
	    return size;
	}
	
}
