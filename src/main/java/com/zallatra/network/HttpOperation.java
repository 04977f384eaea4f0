/*
 * Runs blocking HTTP requests by giving each one to a new worker thread, while the caller waits on
 * a shared static monitor until that worker flags itself done. HttpGet and HttpPost send
 * JSON-typed requests through the Apache client. HttpPostImage streams a file from the activity's
 * private storage as the raw body over HttpURLConnection. Every worker adds an x-access-token
 * header only when the token is non-empty. After the wait, the entry method copies the worker's
 * status code and body into m_iHttpCode and m_strResponse, and callers can only learn the outcome
 * from those fields, since each entry method returns true.
 */
package com.zallatra.network;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

// Http操作
public class HttpOperation {

	/**
	 * Body of the last request made through this instance. It stays null when a GET or JSON POST
	 * gets a non-200 status or fails, and it is empty when an image post fails.
	 */
	public String m_strResponse = null;
	/**
	 * Status code of the last request: 0 when a GET or JSON POST fails before any response
	 * arrives, or when the wait is interrupted, and 500 when the image post throws.
	 */
	public int m_iHttpCode;
	/**
	 * Static, so every instance and every worker thread share this one monitor for the wait/notify
	 * handshake; a worker wakes every waiter, and each caller waits until its own worker is done.
	 */
	public static Object object = new Object();

	/**
	 * Http Get
	 * @param strURL  访问的URL
	 * @return 返回操作结果
	 */
	public boolean HttpGet(String strURL, String strToken) {
		HttpGetThread httpGetThread = new HttpGetThread();
		httpGetThread.setGetParam(strURL, strToken);

		// The worker is started while this thread holds the monitor, and the worker must take the
		// same monitor to set m_bDone and notify. So the notify cannot happen before this thread
		// is inside wait(). The while loop also absorbs wakeups from other callers' workers.
		synchronized (object) {
			httpGetThread.start();

			try {
				while (!httpGetThread.m_bDone)
					object.wait();
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, so the fields copied below may still hold the
				// worker's defaults, code 0 and a null body.
				e.printStackTrace();
			}
		}

		// The worker writes these before it takes the monitor to flag done, so they are visible
		// here once the wait has ended normally.
		m_iHttpCode = httpGetThread.m_iHttpCode;
		m_strResponse = httpGetThread.m_strResult;

		// Returns true on failure too; callers must check m_iHttpCode.
		return true;
	}

	/**
	 * Performs one GET. HttpGet reads its public fields only after m_bDone is set under the shared
	 * monitor.
	 */
	class HttpGetThread extends Thread {

		public String m_strResult;
		public int m_iHttpCode;
		public boolean m_bResult;
		public boolean m_bDone;

		private String m_strURL;
		private String m_strToken;
		private String m_strResultDesc;

		public void setGetParam(String strURL, String strToken) {
			m_strURL = strURL;
			m_strToken = strToken;
		}

		public void run() {
			runInner();
			// runInner catches Exception, so done is still flagged when the request fails, and the
			// waiting caller is released.
			synchronized (object) {
				m_bDone = true;
				object.notifyAll();
			}
		}

		private void runInner() {
			try {
				HttpGet httpRequest = new HttpGet(m_strURL);
				// 设置请求头
				httpRequest.addHeader("Content-Type",
						"application/json; charset=utf-8");
				// A null or empty token omits the header; InfoNetworkOperation passes an empty
				// string, so its requests carry none.
				if (m_strToken != null && !m_strToken.isEmpty())
					httpRequest.addHeader("x-access-token", m_strToken);
				HttpClient httpClient = new DefaultHttpClient();
				// Connect and socket-read timeouts are each 30000 ms, which bounds how long the
				// blocked caller waits in each phase.
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 30000);
				try {
					// 发送
					HttpResponse httpResp = httpClient.execute(httpRequest);
					m_iHttpCode = httpResp.getStatusLine().getStatusCode();
					// Only a 200 status reads the body; any other status leaves m_strResult null.
					if (m_iHttpCode == HttpStatus.SC_OK) {
						m_bResult = true;
						m_strResult = EntityUtils.toString(
								httpResp.getEntity(), "UTF-8");
					} else {
						m_bResult = false;
					}
				} catch (Exception e) {
					m_bResult = false;
				} finally {
					// A new client is made per request, so shutting its connection manager on
					// every path releases its connections.
					httpClient.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				m_bResult = false;
			}

		}
	}

	/**
	 * Http Post
	 * @param strURL  访问的URL
	 * @param strJson 传递的Json
	 * @return 返回操作结果
	 */
	public boolean HttpPost(String strURL, String strJson, String strToken) {
		HttpPostThread httpPostThread = new HttpPostThread();
		httpPostThread.setPostParam(strURL, strJson, strToken);

		synchronized (object) {
			httpPostThread.start();

			try {
				while (!httpPostThread.m_bDone)
					object.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		m_iHttpCode = httpPostThread.m_iHttpCode;
		m_strResponse = httpPostThread.m_strResult;

		return true;
	}

	/**
	 * Same flow as HttpGetThread, except that the JSON string is sent as the request body.
	 */
	class HttpPostThread extends Thread {

		public String m_strResult;
		public int m_iHttpCode;
		public boolean m_bResult;
		public boolean m_bDone;
		public String m_strResponse;

		private String m_strURL;
		private String m_strJson;
		private String m_strToken;

		public void setPostParam(String strURL, String strJson, String strToken) {
			m_strURL = strURL;
			m_strJson = strJson;
			m_strToken = strToken;
		}

		public void run() {
			runInner();
			synchronized (object) {
				m_bDone = true;
				object.notifyAll();
			}
		}

		private void runInner() {
			try {
				HttpPost httpRequest = new HttpPost(m_strURL);
				// 设置请求头
				httpRequest.addHeader("Content-Type",
						"application/json; charset=utf-8");
				if (m_strToken != null && !m_strToken.isEmpty())
					httpRequest.addHeader("x-access-token", m_strToken);
				// 设置Body
				HttpEntity entity = new StringEntity(m_strJson, "UTF-8");
				// The body is the JSON string encoded as UTF-8, matching the charset declared in
				// Content-Type.
				httpRequest.setEntity(entity);

				HttpClient httpClient = new DefaultHttpClient();
				httpClient.getParams().setParameter(
						CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
				httpClient.getParams().setParameter(
						CoreConnectionPNames.SO_TIMEOUT, 30000);

				try {
					// 发送
					HttpResponse httpResp = httpClient.execute(httpRequest);
					m_iHttpCode = httpResp.getStatusLine().getStatusCode();
					if (m_iHttpCode == HttpStatus.SC_OK) {
						m_bResult = true;
						m_strResult = EntityUtils.toString(
								httpResp.getEntity(), "UTF-8");
					} else {
						m_bResult = false;
					}
				} catch (Exception e) {
					m_bResult = false;
				} finally {
					httpClient.getConnectionManager().shutdown();
				}
			} catch (Exception e) {
				m_bResult = false;
			}

		}
	}

	/**
	 * 发送带图片的Post
	 * @param strURL  访问的URL
	 * @param strImageName 传递的图片的文件名
	 * @return 返回操作结果
	 */
	public boolean HttpPostImage(String strURL, String strImageName,
			String strToken, Activity activity) {

		HttpPostImageThread httpPostImageThread = new HttpPostImageThread();
		httpPostImageThread.setPostParam(strURL, strImageName, strToken,
				activity);

		synchronized (object) {
			httpPostImageThread.start();
			try {
				while (!httpPostImageThread.m_bDone)
					object.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		m_iHttpCode = httpPostImageThread.m_iHttpCode;
		m_strResponse = httpPostImageThread.m_strResult;

		return true;

	}

	/**
	 * Uploads one file. Unlike the other workers, it leaves m_strResult non-null on every path and
	 * sets code 500 on any exception.
	 */
	class HttpPostImageThread extends Thread {

		public String m_strResult;
		public int m_iHttpCode;
		public boolean m_bResult;
		public boolean m_bDone;

		private String m_strURL;
		private String m_strImageName;
		private Activity m_activity;
		private String m_strToken;

		public void setPostParam(String strURL, String strImageName,
				String strToken, Activity activity) {
			m_strURL = strURL;
			m_strImageName = strImageName;
			m_strToken = strToken;
			m_activity = activity;
		}

		public void run() {
			runInner();
			synchronized (object) {
				m_bDone = true;
				object.notifyAll();
			}
		}

		private void runInner() {
			// Declared outside try so finally can disconnect and close on every path.
			HttpURLConnection conn = null;
			FileInputStream reader = null;
			try {
				URL url = new URL(m_strURL); // 创建URL对象
				conn = (HttpURLConnection) url.openConnection(); // 获得HttpURLConnection

				conn.setDoInput(true); // 允许输入流
				conn.setDoOutput(true); // 允许输出流
				conn.setUseCaches(false); // 不允许使用缓存
				conn.setRequestMethod("POST"); // 请求方式
				conn.setRequestProperty("Accept",
						"application/json,text/javascript,*/*"); // 请求的Accept
				conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
				conn.setRequestProperty("User-Agent", "stargate"); // 请求的用户
				conn.setRequestProperty("Content-Type",
						"application/octet-stream"); // 请求的Content-Type
				conn.setRequestProperty("Connection", "\tkeep-alive");
				if (m_strToken != null && !m_strToken.isEmpty())
					conn.setRequestProperty("x-access-token", m_strToken);
				conn.setConnectTimeout(30000); // 连接超时时间
				conn.setReadTimeout(60000); // 读取超时时间
				// Request properties and timeouts must be set before connect(). Reads may wait up
				// to 60000 ms, twice the connect timeout.
				conn.connect(); // 连接

				// 获取输出流
				OutputStream out = conn.getOutputStream();

				// Copies the file in chunks of up to 1048576 bytes; read returns -1 at end of
				// file, which ends the loop.
				byte[] buffer = new byte[1024 * 1024];
				int readSize;
				// openFileInput resolves the name inside the app's private files directory, so it
				// must be a bare file name without path separators.
				reader = m_activity
						.openFileInput(m_strImageName);

				while ((readSize = reader.read(buffer, 0, buffer.length)) > 0) {
					out.write(buffer, 0, readSize);
				}

				// Flushing and closing the output before getResponseCode makes sure the whole file
				// is sent before the status is read.
				out.flush(); // 刷新
				out.close();
				reader.close();

				m_iHttpCode = conn.getResponseCode();
				if (m_iHttpCode == HttpStatus.SC_OK) {
					InputStream inputStream = conn.getInputStream();
					InputStreamReader iReader = new InputStreamReader(
							inputStream);
					BufferedReader bReader = new BufferedReader(iReader);
					// Lines are joined without their line breaks, so a body of two lines "{" and
					// "}" becomes "{}".
					m_strResult = "";
					String temp = null;
					while ((temp = bReader.readLine()) != null) {
						m_strResult += temp;
					}

					bReader.close();

				} else {
					m_strResult = "";
				}
			} catch (Exception e) {
				// Any failure, such as a missing file or a refused connection, is reported as 500
				// with an empty body.
				m_iHttpCode = 500;
				m_strResult = "";
			} finally {
				// Also runs after success; closing the already closed reader again there is
				// harmless.
				if (conn != null) {
					conn.disconnect();
				}
				try {
					if (reader != null)
						reader.close();
				} catch (IOException e) {
				}
			}
		}

		private class DefaultTrustManager implements X509TrustManager {

			@Override
			public void checkClientTrusted(X509Certificate[] arg0, String arg1)
					throws CertificateException {
			}

			@Override
			public void checkServerTrusted(X509Certificate[] chain,
					String authType) throws CertificateException {
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return new X509Certificate[] {};
			}
		}

	}
}
