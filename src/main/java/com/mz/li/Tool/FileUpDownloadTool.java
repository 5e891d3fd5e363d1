package com.mz.li.Tool;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 文件上传下载管理类
 * 
 * @类名 FileUpDownloadTool
 */
public class FileUpDownloadTool
{
	private Context context;
	private static final int SO_TIMEOUT = 10000;
	private static final int REQUEST_TIMEOUT = 10000;

	/** 定义上传成功、失败的状态码 */
	public static int UP_LOAD_SUC = 5;
	public static int UP_LOAD_PROGRESS = 6;
	public static int UP_LOAD_FAIL = 8;
	/** 已上传文件的大小与文件总大小 */
	public int upLoadedFileSize;
	public int fileSize;

	private URL url = null;

	private FileUtils fileUtils;

	/**
	 * The handler is passed to FileUtils and receives its write-progress and completion messages.
	 */
	public FileUpDownloadTool(Handler handler, Context context)
	{
		// 初始化固件下载资源管理
		fileUtils = new FileUtils(handler, this.context);
		this.context = context;
	}

	/**
	 * 文件下载方法
	 * @param urlStr
	 *            文件来源
	 * @param path
	 *            下载到本地路径
	 * @param fileName
	 *            该文件的文件名
	 * @return 1 文件已存在，-1 下载或写入失败，0 其他情况
	 */
	public int downfile(String urlStr, String path, String fileName)
	{
		// Returns 1 if the file already exists, in which case nothing is downloaded. Returns -1 if
		// opening the connection throws IOException or write2SDFromInput returns null. Returns 0
		// otherwise.
		InputStream inputStream = null;
		// 如果目标文件存在
		if (fileUtils.isFileExist(path + fileName))
		{
			return 1;
		}
		else
		{// 直接下载
			try
			{
				inputStream = getInputStream(urlStr);
				// 写入文件
				if (fileUtils.write2SDFromInput(path, fileName, inputStream) == null)
				{
					return -1;
				}
			} catch (IOException e)
			{
				e.printStackTrace();
				return -1;
			} finally
			{
				try
				{
					if (inputStream != null) inputStream.close();
				} catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * 通过url获得输入流InputStream
	 * 
	 * @param urlStr
	 *            url
	 * @return InputStream 输入流
	 * @throws IOException
	 */
	public InputStream getInputStream(String urlStr) throws IOException
	{
		// A malformed URL is logged and null is returned instead of throwing. fileSize is taken
		// from getContentLength, which is -1 when the server sends no length.
		InputStream inputStream = null;
		try
		{
			this.url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) this.url.openConnection();
			urlConn.setConnectTimeout(REQUEST_TIMEOUT);
			urlConn.setReadTimeout(SO_TIMEOUT);
			inputStream = urlConn.getInputStream();
			fileSize = urlConn.getContentLength();
		} catch (MalformedURLException e1)
		{
			e1.printStackTrace();
		}
		return inputStream;
	}
}
