/*
 * Writes streams into files under the app data directory from Device.getDataDir, reporting
 * progress to an optional Handler, and provides static helpers that read files and decode
 * KeyFactory-encoded string arrays. write2SDFromInput drives the instance side: it creates the
 * directory and file through creatSDDir and creatSDFile, copies the stream, and posts
 * DOWNLOAD_PROGRESS and DOWNLOAD_SUC messages whose arg1 is the byte count so far. The counters
 * are public instance fields reset at the start of each write, so one instance should handle one
 * write at a time.
 */
package com.mz.li.Tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 文件操作方法类
 * 
 * @类名 FileUtils
 */
public class FileUtils
{
	/**
	 * Used as the Message.what values that sendMsg posts.
	 */
	public static final int DOWNLOAD_SUC = 5;
	public static final int DOWNLOAD_PROGRESS = 6;

	/**
	 * Prefix for every relative name passed to the instance methods.
	 */
	private String SDPATH;

	private Handler handler;

	/** 已上传、缓冲及已下载文件的大小 */
	public int upLoadedFileSize;
	/**
	 * Byte count at the last progress message, used to space the messages out.
	 */
	public int bufSize;
	public int downLoadedFileSize;

	/** 文件上传下载构造函数 ,参数为UI进行回调实现 */
	public FileUtils(Handler handler, Context context)
	{
		this.handler = handler;
		// 文件存储路径
		SDPATH = Device.getDataDir() + File.separator;
	}

	/*
	 * 从文件中取字符串
	 */
	public static String readFromFile(File file)
	{
		// Errors are only logged, so a missing or unreadable file yields the bytes read so far, at
		// worst an empty string. The bytes are decoded with the default charset.
		BufferedInputStream bis = null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		try
		{
			bis = new BufferedInputStream(new FileInputStream(file));		
			while(true)
			{
				int read = bis.read(buffer);
				if(read == -1)
				{
					break;
				}
				out.write(buffer,0,read);
			}
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		}finally{
			if(bis!=null)
			{
				try
				{
					bis.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return out.toString();
	}
	/*
	 * 将加密的字符串数组解密为ArrayList，并清空原数组中的元素
	 */
	public static ArrayList<String> suZhuToArray(String[] arr)
	{
		ArrayList<String> arrList = new ArrayList<String>();
		for (int i = 0; i < arr.length; i++)
		{
			arrList.add(KeyFactory.unsecret(arr[i]));
			arr[i] = "";
		}
		return arrList;
	}
	/**
     * 读取文本内容并逐行打印
     * @param file  读取的文本文件
     * @throws Exception 
     */
    public static void readLine(File file) throws Exception{
        FileReader fr = new FileReader(file);
        BufferedReader br = new BufferedReader(fr);
        String str = null;
        while((str=br.readLine())!=null){
            System.out.println(str);
        }
    }
	/**
	 * 获取文件存储根目录
	 * 
	 * @return 返回文件存储根目录
	 */
	public String getSDPATH()
	{
		return SDPATH;
	}

	/**
	 * 在存储目录下创建文件
	 * 
	 * @param fileName
	 *            文件名
	 * @return 返回创建的文件file
	 * @throws IOException
	 */
	public File creatSDFile(String fileName) throws IOException
	{
		// createNewFile leaves an existing file in place; write2SDFromInput then truncates it when
		// it opens a FileOutputStream.
		File file = new File(SDPATH + fileName);
		file.createNewFile();

		return file;
	}

	/**
	 * 在存储目录下创建目录
	 * 
	 * @param dirName
	 *            目录名
	 * @return 返回创建的目录file
	 */
	public File creatSDDir(String dirName)
	{
		File dir = new File(SDPATH + dirName);
		// mkdir creates one level only. A nested path whose parent is missing is not created, and
		// the file creation that follows then fails.
		dir.mkdir();
		return dir;
	}

	/**
	 * 判断文件是否存在
	 * 
	 * @param fileName
	 *            文件目录+名字
	 * @return 文件是否存在
	 */
	public boolean isFileExist(String fileName)
	{
		File file = new File(SDPATH + fileName);
		return file.exists();
	}

	/**
	 * 将输入流写入存储目录，写入进度通过构造函数中的Handler回调
	 * 
	 * @param path
	 *            目录名
	 * @param fileName
	 *            文件名
	 * @param input
	 *            输入流
	 * @return 创建的文件file
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input)
	{
		// Reset here so that progress counts start from zero for each write.
		downLoadedFileSize = 0;
		bufSize = 0;
		File file = null;
		OutputStream output = null;
		try
		{
			creatSDDir(path);
			file = creatSDFile(path + fileName);
			output = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int temp;
			while ((temp = input.read(buffer)) != -1)
			{
				output.write(buffer, 0, temp);
				// 使下载进度的显示滞后
				this.downLoadedFileSize += temp;
				// A message is posted once more than 10000 bytes have arrived since the last one.
				// With 1024-byte reads, the tenth read brings the total to 10240, so arg1 is
				// 10240, and the next message comes at 20480.
				if ((downLoadedFileSize - bufSize) > 10000)
				{
					bufSize = downLoadedFileSize;
					sendMsg(DOWNLOAD_PROGRESS);
				}
			}
			output.flush();
		} catch (Exception e)
		{
			e.printStackTrace();
			// Any failure, including a read error on the stream, removes the partial file so that
			// isFileExist does not report it as present.
			if (file != null) file.delete();
			file = null;
		} finally
		{
			try
			{
				output.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		// DOWNLOAD_SUC is sent only when the whole input was written; after an exception the
		// partial file is deleted and null is returned.
		if (file != null) sendMsg(DOWNLOAD_SUC);
		return file;
	}

	/**
	 * 通过Handler发送写入进度
	 */
	private void sendMsg(int what)
	{
		if (handler != null)
		{
			// arg1 carries the total bytes written so far; with no Handler, nothing is sent.
			Message msg = new Message();
			msg.what = what;
			msg.arg1 = downLoadedFileSize;
			handler.sendMessage(msg);
		}
	}
}
