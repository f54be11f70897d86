/*
 * Wraps one HttpURLConnection for a GET-style download or a POST, turning exceptions into return
 * codes. Open builds the connection, SetRequestHeader adds headers, and Connect sets the method
 * and timeouts and connects. For POST, SetRequestBody then writes the body and opens the response
 * stream; otherwise Connect opens it. DownloadChunk reads the response into one reused buffer,
 * GetProgress compares bytes read with the content length, and Close releases streams and
 * connection.
 */
package com.norvenia.vod;

import android.os.NetworkOnMainThreadException;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

/*
 * CriHttpRequest
 */
public class CriHttpRequest {

    private HttpURLConnection m_con = null;
    private OutputStream m_outputStream = null;
    private InputStream m_inputStream = null;
	/**
	 * Bytes read so far by DownloadChunk, the numerator of GetProgress.
	 */
	private int m_bytesReadTotal = 0;
	/**
	 * Taken from the response's Content-Length once the input stream is open; -1 means unknown.
	 */
	private int m_contentLength = -1;

    // ダウンロード用バッファ
    private final int dlBufferSize = 64 * 1024;
    /**
     * One buffer reused by every DownloadChunk call, so each read overwrites the previous chunk.
     */
    private byte[] dlBuffer = new byte[dlBufferSize];

	// ログ出力の有効フラグ
    public static boolean logEnabled = false;
    private static void printLogD(String msg) {
    	if (logEnabled) {
    		Log.d("CriHttpRequest", msg);
    	}
    }

	/* Open */
	public void Open(String urlString) {
    	printLogD("Open");
		try {
	        URL url = new URL(urlString);

	        // プロキシの設定を確認
	        Proxy proxy = Proxy.NO_PROXY;
            // The proxy comes from the standard http.proxyHost and http.proxyPort system
            // properties; with no host the connection is direct.
            String proxyHost = System.getProperty("http.proxyHost");
            if (proxyHost != null) {
            	String proxyPort = System.getProperty("http.proxyPort");
            	if (proxyPort == null) {
            		// Without a port, take HTTP's default 80, as the JVM does.
            		proxyPort = "80";
            	}
                // A non-numeric port throws NumberFormatException, an IllegalArgumentException
                // caught below, so no connection is assigned here.
                int port = Integer.parseInt(proxyPort);

                InetSocketAddress proxyAddr = new InetSocketAddress(proxyHost, port);
                proxy = new Proxy(Proxy.Type.HTTP, proxyAddr);
            }

	        m_con = (HttpURLConnection)url.openConnection(proxy);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/* SetRequestHeader */
	public void SetRequestHeader(String key, String value) {
    	printLogD("SetRequestHeader");
		if (m_con == null) {
			return;
		}
		if (key == null) {
			return;
		}
		try {
			m_con.setRequestProperty(key, value);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	/* SetRequestBody */
	public void SetRequestBody(byte[] src, int srcSize) {
		if (m_con == null) {
			return;
		}
		// The output stream exists only after Connect("POST"), so the body must be sent after that
		// call.
		if (m_outputStream == null) {
			return;
		}
		try {
			m_outputStream.write(src, 0, srcSize);
		} catch (IOException e) {
			e.printStackTrace();
			return; // POST に失敗
		}
		try {
			// Asking for the input stream completes the request and reads the response status, so
			// the whole body must be written in one call.
			m_inputStream = new BufferedInputStream(m_con.getInputStream());
		} catch (UnknownServiceException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		m_contentLength = GetContentLength();
	}

	/* Connect */
	public boolean Connect(String method) {
    	printLogD("Connect");
		if (m_con == null) {
			return false;
		}

		try {
			// An unknown method is printed and ignored, leaving the connection's current method in
			// place.
			m_con.setRequestMethod(method);
		} catch (ProtocolException e1) {
			e1.printStackTrace();
		}
		m_con.setDoInput(true);
		if (method.equals("POST")) {
			m_con.setDoOutput(true);
		}
		// Connect timeout is 300000 ms (five minutes); read timeout is 30000 ms (30 seconds) for
		// each blocking read.
		m_con.setConnectTimeout(300000);
		m_con.setReadTimeout(30000);
		try {
			m_con.connect();
		} catch (NetworkOnMainThreadException e) {
			printLogD("Cannot call the connect() from the main thread");
			e.printStackTrace();
			return false;
		} catch (SecurityException e) {
			printLogD("You need the INTERNET permission in AndroidManifest.xml");
			e.printStackTrace();
			return false;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			return false;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		if (method.equals("POST")) {
		     try {
		         // For POST no response is read yet; SetRequestBody opens the input stream after
		         // the body is written.
		         m_outputStream = m_con.getOutputStream();
		     } catch (UnknownServiceException e) {
		         e.printStackTrace();
		 		 return false;
		     } catch (IOException e) {
		         e.printStackTrace();
		 		 return false;
		     }
		} else {


		     try {
		         m_inputStream = m_con.getInputStream();
		     } catch (UnknownServiceException e) {
		         e.printStackTrace();
		 		 return false;
		     } catch (IOException e) {
		         e.printStackTrace();
		 		 return false;
		     }

		     m_contentLength = GetContentLength();
		}

		return true;
	}

    /* Close */
    public boolean Close() {
    	printLogD("Close");
    	if (m_outputStream != null) {
            try {
                m_outputStream.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
    	}

    	if (m_inputStream != null) {
            try {
                m_inputStream.close();
            } catch (IOException e) {
            	e.printStackTrace();
            }
    	}

    	if (m_con != null) {
    		m_con.disconnect();
    	}

    	return true;
    }

	/* GetResponseCode */
    public int GetResponseCode() {
    	printLogD("GetResponseCode");
    	if (m_con == null) {
    		return 0;
    	}
    	try {
			// 0 marks no connection or an I/O error, distinct from any HTTP status.
			return m_con.getResponseCode();
		} catch (IOException e) {
			e.printStackTrace();
			return 0;
		}
    }

    /* GetContentLength */
    public int GetContentLength() {
    	printLogD("GetContentLength");
    	if (m_con == null) {
    		return -1;
    	}
    	return m_con.getContentLength();
    }

    /* DownloadChunk */
    public int DownloadChunk(int bufSize) {
    	// Returns 0 for a non-positive request, -2 when no response stream is open, and -1 at end
    	// of stream or on a read error. Otherwise it returns the count read into the start of
    	// dlBuffer.
    	if (bufSize <= 0) {
    		return 0;
    	}
    	// Requests over 64 KiB are clamped, e.g. 100000 becomes 65536.
    	if (bufSize > dlBufferSize) {
    		bufSize = dlBufferSize;
    	}

    	int rlen = -2;
    	if (m_inputStream != null) {
    		rlen = -1;
	         try {
	        	 rlen = m_inputStream.read(dlBuffer, 0, bufSize);
	        	 if (rlen > 0) {
	        		 m_bytesReadTotal += rlen;
	        	 }
	         } catch (IOException e) {
	        	 e.printStackTrace();
	         }
    	}

    	printLogD("Download " + rlen);
    	return rlen;
    }

	/* GetProgress */
    public int GetProgress() {
    	// An unknown (-1) or zero length, as before Connect, gives no progress: 0.
    	if (m_contentLength <= 0) {
    		return 0;
    	}
    	// The long cast keeps bytes times 100 from overflowing int: 30000000 of 60000000 bytes
    	// gives 3000000000 / 60000000 = 50, though 3000000000 exceeds int range.
    	return (int) ((long) m_bytesReadTotal * 100 / m_contentLength);
    }

    /* GetDownloadBuffer */
    public byte[] GetDownloadBuffer() {
    	// The same array each time; callers copy the first n bytes reported by DownloadChunk
    	// before the next read.
    	return dlBuffer;
    }
}
