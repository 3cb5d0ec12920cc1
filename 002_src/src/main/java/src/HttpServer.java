/*
 * Runs a single-threaded HTTP server that accepts one socket at a time, parses its header into a
 * Request, and answers GET requests with a file under ./http or with one of several query-driven
 * handlers. A client ID is taken from headers chosen by the User-Agent prefix, from a query
 * parameter, or from the remote address. It is checked against the permitted_client list in
 * conf/server.properties before ordinary files are served. Header errors become
 * BadRequestException, which service() turns into a bare status line. service() closes each socket
 * after its response is written.
 */
package src;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpServer {

	/**
	 * Platform line separator, used only by Request.toString for log output, never on the wire.
	 */
	static final String LF = System.getProperty("line.separator");
	/**
	 * The header buffer starts at 2000 bytes and doubles, and the size check runs only when it
	 * fills. So 2000→4000→8000→16000→32000, and only at index 31999 (> 16384) is the request
	 * rejected.
	 */
	static final int DEFAULT_PORT = 8080, MAX_HEADER_SIZE = 16*1024;
	/**
	 * Matches a request line such as "GET /a.jpg HTTP/1.1", giving groups "GET", "/a.jpg" and
	 * "1.1". The lazy middle group lets a target contain spaces.
	 */
	static final Pattern COMMAND = Pattern
			.compile("^(\\w+)\\s+(.+?)\\s+HTTP/([\\d.]+)$");

	private int port;
	/**
	 * accept() on this socket is what drives service(); closing it from another thread makes the
	 * blocked accept throw SocketException, which ends the loop.
	 */
	ServerSocket serverSocket;
	/**
	 * Per-instance flag for dumping parsed requests; stack traces are controlled separately by the
	 * static MRPC_Server.debug flag.
	 */
	boolean debug;
	private String charset;
	DateFormat df;
	{
		df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
				DateFormat.MEDIUM);
	}

	/**
	 * Carries an HTTP status code and the reason text sent in the status line, separate from the
	 * exception message used for logging; the two-argument constructor uses one string for both.
	 */
	class BadRequestException extends RuntimeException {
		private static final long serialVersionUID = 1L;
		String responseMessage;
		int statusCode;

		BadRequestException(String msg, String resp, int initCode) {
			super(msg);
			this.responseMessage = resp;
			this.statusCode = initCode;
		}

		BadRequestException(String msg, int initCode) {
			super(msg);
			this.responseMessage = msg;
			this.statusCode = initCode;
		}
	}

	class Request {
		String method, version, path;
		String[] metadata;
		String address;

		InputStream in;

		/**
		 * Reads the whole header from the socket on construction, so the input stream is left
		 * positioned just after the blank line. The toString of an InetAddress starts with "/"
		 * when no host name is set, which is why the address is later used with substring(1).
		 */
		Request(Socket sock) throws IOException {
			in = sock.getInputStream();
			header();
			if (debug) {
				System.out.println(this);
				for (int i=0; i<this.metadata.length; i++){
					System.out.println(this.metadata[i]);
				}
			}
			this.address = sock.getInetAddress().toString();	
			System.out.println("\n" + this.address.substring(1) + " から接続されました"
					+ "("+ df.format(new Date()) +")");
		}

		/**
		 * Reads one byte at a time until CRLFCRLF. It then passes the index of the LF that ends
		 * the last header line, so the blank line is excluded. For "GET / HTTP/1.0\r\n\r\n" the
		 * final LF is at 17 and createHeader gets 15.
		 */
		void header() throws IOException {
			byte[] buff = new byte[2000];
			for (int i = 0;; i++) {
				int c = in.read();
				// End of stream before the blank line is reported as a 400.
				if (c < 0)
					throw new BadRequestException("header too short:"
							+ new String(buff, 0, i), "header too short", 400);
				buff[i] = (byte) c;
				if (i > 3 && buff[i - 3] == '\r' && buff[i - 2] == '\n'
						&& buff[i - 1] == '\r' && buff[i] == '\n') {
					createHeader(buff, i - 2);
					break;
				} else if (i == buff.length - 1) {
					if (i > MAX_HEADER_SIZE)
						throw new BadRequestException("header too long:"
								+ new String(buff, 0, 256), "header too long", 400);
					byte[] nbuff = new byte[buff.length * 2];
					// Copies i+1 bytes because index i was just filled.
					System.arraycopy(buff, 0, nbuff, 0, i + 1);
					buff = nbuff;
				}
			}
		}

		/**
		 * Splits the header at the first CRLF into the request line and the remaining lines. If
		 * the request line is the only line, len equals i, so the metadata string is empty and
		 * splits into one empty element.
		 */
		void createHeader(byte[] buff, int len) {
			for (int i = 0; i <= len; i++) {
				if (i > 2 && buff[i - 1] == '\r' && buff[i] == '\n') {
					Matcher m = COMMAND.matcher(new String(buff, 0, i - 1));
					if (!m.matches())
						throw new BadRequestException(new String(buff, 0, i + 1), 
								"header too long", 400);
					method = m.group(1);
					try {
						// The path is URL-decoded with the server charset. An unknown charset is
						// only logged; any other decoding failure, such as a malformed % escape,
						// becomes a 400.
						path = URLDecoder.decode(m.group(2), charset);
					} catch (UnsupportedEncodingException e) {
						if (MRPC_Server.debug)
							e.printStackTrace();
						else
							System.out.println("Error Code:HS_11");
					} catch (Exception e) {
						throw new BadRequestException("bad path:" + m.group(2), "Bad Request", 400);
					}
					this.version = m.group(3);
					// Takes bytes i+1 through len inclusive, which is the header lines without the
					// final CRLF.
					this.metadata = new String(buff, i + 1, len - i).split("\\r\\n");
					break;
				}
			}
		}

		public String toString() {
			StringBuffer sb = new StringBuffer(super.toString()).append(LF);
			sb.append(method);
			sb.append(' ').append(path).append(" HTTP/").append(version);
			return sb.toString();
		}

		public String[] getHeader() {
			return this.metadata;
		}
		
		/**
		 * Finds the name anywhere in any line, case-sensitively, and the last matching line wins.
		 * It skips the name plus two characters, assuming ": ". For example "User-Agent: Foo"
		 * yields "Foo". It returns null when no line matches.
		 */
		public String getHeader(String str) {
			String Header = null;
			for (int i=0; i<this.metadata.length; i++) {
				if (this.metadata[i].indexOf(str) != -1) {
					Header = this.metadata[i].substring(this.metadata[i].indexOf(str)+str.length()+2);
				}
			}
			return Header;
		}
		
		public String getRemoteAddr() {
			return this.address.substring(1);
		}
		
		/**
		 * A leading "&" is added so the first parameter matches the same "&name=" pattern as the
		 * rest. Without "?", indexOf gives -1 and the whole path is searched. For "/x?a=1&b=22"
		 * and "b", query is "&a=1&b=22", begin 4→6 (the '='), and the value is
		 * substring(7,9)="22". It returns null if the parameter is absent.
		 */
		public String getParameter(String str) {
			String param = null;
			String query = "&" + this.path.substring(this.path.indexOf("?") + 1);
			int begin = query.indexOf("&" + str + "=");
			if (begin != -1) {
				begin += str.length()+1;
				int end = query.indexOf("&", begin);
				if (end == -1)
					end = query.length();
				param = query.substring(begin+1, end);
			}
			return param;				
		}
	}

	/**
	 * Binds at once, so a port already in use fails here rather than in service().
	 */
	public HttpServer(int port, String charset) throws IOException {
		this.port = port;
		this.charset = charset;
		this.serverSocket = new ServerSocket();
		this.serverSocket.bind(new InetSocketAddress(port));
	}

	public void setDebug(boolean b) {
		debug = b;
	}

	public void close() {
		if (serverSocket == null)
			return;
		try {
			serverSocket.close();
			serverSocket = null;
		} catch (IOException e) {
		}
	}

	/**
	 * Handles connections one at a time until accept() returns null or a loopback client requests
	 * "/quit". That request gets a bare 200, and finally still closes its socket.
	 */
	public void service() throws IOException {
		for (Socket sock = accept(); sock != null; sock = accept()) {
			try {
				Request req = new Request(sock);
				if (req.path.equals("/quit") && sock.getInetAddress().isLoopbackAddress()) {
					response(200, "OK", sock.getOutputStream());
					return;
				}
				response(req, sock.getOutputStream());
				System.out.println("完了！！" +"("+ df.format(new Date())+")");
			} catch (BadRequestException e) {
				if (MRPC_Server.debug)
					e.printStackTrace();
				else
					System.out.println("Error Code:HS_02");
				// The reply reuses the same socket output; the finally block closes it.
				response(sock.getOutputStream(), e);
			} catch (IOException e) {
				if (MRPC_Server.debug)
					e.printStackTrace();
				else
					System.out.println("Error Code:HS_01");
			} finally {
				if (sock != null && !sock.isClosed())
					sock.close();
			}
		}
	}

	/**
	 * Only GET is accepted; anything else gets a 405. It derives clientId from the User-Agent,
	 * computes whether that ID is permitted, then dispatches on substrings of the path.
	 */
	void response(Request req, OutputStream out) throws IOException {
		if (!req.method.equals("GET"))
			throw new BadRequestException("unknown method:" + req.method,
					HttpURLConnection.HTTP_BAD_METHOD);
        
        String clientId = null;
        String ua = req.getHeader("User-Agent");
        boolean isDoCoMo = false;
        
        // A request with no User-Agent header gets a 404 before any file or handler is reached.
        if (ua != null) {
        	//　ユーザーエージェント情報から機種を特定しIDを取得
        	if (ua.indexOf("DoCoMo") == 0) {
        		if (ua.indexOf("icc") != -1) {
        			int i = ua.indexOf("icc");
        			// Takes up to 20 characters after "icc": if "icc" starts at 40, the ID is
        			// characters 43 to 62, or to the end of the string. When the path holds a "?",
        			// its last character is dropped, so "/a.html?" becomes "/a.html".
        			clientId = ua.substring(i+3, Math.min(i+23, ua.length()));
        			if (req.path.indexOf("?") != -1)
        				req.path = req.path.substring(0, req.path.length()-1);
        		} else {
        			System.out.println("career=DoCoMo");
        			// This is the only branch that sets the flag, which later selects the send_uid
        			// form instead of an empty reply.
        			clientId = req.getParameter("uid");
        			isDoCoMo = true;
        		}
        	} else if (ua.indexOf("J-PHONE") == 0 || ua.indexOf("Vodafone") == 0 || ua.indexOf("SoftBank") == 0) {
        		System.out.println("career=Softbank");
        		clientId = req.getHeader("x-jphone-uid");			
        	} else if (ua.indexOf("UP.Browser") == 0 || ua.indexOf("KDDI") == 0) {
        		System.out.println("career=AU");
        		clientId = req.getHeader("x-up-subno");
        	} else {
        		System.out.println("career=other");
        		// For other clients the remote IP itself is the ID, so permitted_client must list
        		// addresses for them.
        		clientId = req.getRemoteAddr();
        	}
        } else {
        	System.out.println("不明なクライアントから接続されました。");
        	throw new BadRequestException(req.path + " not found", HttpURLConnection.HTTP_NOT_FOUND);	
        }
        
	    //　設定ファイルの読み込み
	    Properties prop = new Properties();
		try {
			// A missing server.properties leaves prop empty, so restriction stays on with an empty
			// permitted list. Other read errors propagate.
			load(prop, "conf/server.properties");
		} catch (FileNotFoundException e) {
		}

		// 接続を許可するかチェック
		boolean connect = false;
		String permitted_client ="";
		boolean auth = true;
		if (prop.getProperty("restrict_client","").equals("no")){
			auth = false;
			System.out.println("クライアント制限は無効です");
		} else {
			permitted_client = prop.getProperty("permitted_client","");
			System.out.println("clientID="+ clientId);
		}
		
		// Entries must equal clientId exactly, with no trimming. A null clientId never matches.
		if (auth) {
			String permitted[] = permitted_client.split(",");
			for (int i=0; i<permitted.length; i++) {
				if (permitted[i].equals(clientId)) {
					connect = true;
					break;
				}
			}
		} else {
			connect = true;
		}
		
        // パスからjam、jar、パラメータを探して、次の処理に分岐させる。
		if (req.path.indexOf("?") == -1 && req.path.indexOf("servlet") == -1) {
			 // propertiesを含むURLを拒否
			if (req.path.indexOf(".properties") != -1)
				throw new BadRequestException(req.path + " not found", HttpURLConnection.HTTP_NOT_FOUND);
			// Rewrites client directory prefixes in descriptor and archive paths to the file names
			// actually stored under ./http.
			if (req.path.indexOf(".jam") != -1)
				req.path = req.path.replace("Client(905i)/client(905i)", "MRPC_Viewer3").
									replace("Client(qvga)/client(qvga)", "MRPC_Viewer2").
									replace("Client/client", "MRPC_Viewer1");
			else if (req.path.indexOf(".jar") != -1) {
				req.path = req.path.replace("Client(905i)/", ""). 
									replace("Client(qvga)/", ""). 
									replace("Client/", "");
			}
			// Resolves the path relative to ./http. A path whose absolute form contains "..", or
			// that is not a regular file, gets a 404.
			File f = new File(".", "/http" + req.path);
			if (f.getAbsolutePath().indexOf("..") >= 0 || !f.isFile()) {
				if (debug)
					System.out.println(f.getAbsolutePath() + " is not found.");
				throw new BadRequestException(req.path + " not found",  HttpURLConnection.HTTP_NOT_FOUND);
			}
			String content_type = null;
			// ファイルの種類と接続許可に応じてContent-Typeを決めて返す
			if (req.path.indexOf("send_uid.html") != -1) {
				content_type = "text/html";
				response(f, out, content_type);
			} else if (req.path.indexOf(".jam") != -1) {
				content_type = "application/x-jam";
				response(f, out, content_type);
			} else if (req.path.indexOf(".jar") != -1) {
				req.path = req.path.replace("MRPC_Viewer3", "MRPC_Viewer"). 
				replace("MRPC_Viewer2", "MRPC_Viewer").
				replace("MRPC_Viewer1", "MRPC_Viewer"); 
				content_type = "application/java-archive";
				response(f, out, content_type);
			} else {
				if (connect) {
					if (req.path.indexOf(".swf") != -1) {
						content_type = "application/x-shockwave-flash";
					} else if (req.path.indexOf(".jpg") != -1) {
						content_type = "image/jpeg";
					} else if (req.path.indexOf(".gif") != -1) {
						content_type = "image/gif";
					} else if (req.path.indexOf(".txt") != -1) {
						content_type = "text/plain";
					} else {
						content_type = "text/html";
					}
					response(f, out, content_type);
				} else {
					if (isDoCoMo) {
						content_type = "text/html";
						response(createSendUid(req.path).getBytes(), out, content_type);
					} else {
						System.out.println("許可されていないクライアントから接続されました"
								+ "("+ df.format(new Date())+")");
						// Unpermitted clients without the flag get an empty body with no content
						// type chosen.
						response("".getBytes(), out,content_type);
					}
				}
			}
		} else {
			// 画像関連
			if (req.path.indexOf("VNCServ") != -1) {
				
				String type = null;
				String data = null;
				String pass = null;
				if (req.getParameter("type") == null)
					type = "notype";
				else
					type = new String(req.getParameter("type").getBytes("ISO8859_1"), "SJIS");
				if (req.getParameter("data") == null)
					data = "nodata";
				else
					data = req.getParameter("data");
				if (req.getParameter("pass") == null)
					pass = "";
				else
					pass = new String(req.getParameter("pass").getBytes("ISO8859_1"), "SJIS");

				System.out.println("type="+type+" data="+data);

				// On conversion failure only a log line is written, and the client receives no
				// response before service() closes the socket.
				try {
					Convert2 conv = new Convert2();
					byte [] r_data = conv.Convert(data, type, pass, clientId);
					System.out.println("datasize="+r_data.length);
					response(r_data, out, "image/jpeg");
				} catch (Exception e) {
					if (MRPC_Server.debug)
						e.printStackTrace();
					else
						System.out.println("Error Code:HS_03");
				}
			//　Config関連
			} else if (req.path.indexOf("User") != -1) {
				if (prop.getProperty("pass","").equals(req.getParameter("pass"))){
					// Loads app.properties into the same prop object, so its keys are merged over
					// the server settings.
					load(prop, "conf/app.properties");
					String p = "phight=" + prop.getProperty("phight")
							 + "&pwidth=" + prop.getProperty("pwidth")
							 + "&quality=" + prop.getProperty("quality")
							 + "&time=" + prop.getProperty("time")
							 + "&dot=" + prop.getProperty("dot")
							 + "&margin=" + prop.getProperty("margin")
							 + "&host=" + prop.getProperty("host");
					byte [] r_data = p.getBytes();

					response(r_data, out, "text/plain");
				} else {
					response("".getBytes(), out, "text/plain");
				}
			} else if (req.path.indexOf("Ver") != -1) {
				// The descriptor file is read as a properties file just to get its AppVer entry.
				load(prop, "http/app/MRPC_Viewer1.jam");
				String ver = prop.getProperty("AppVer");
				byte [] r_data = ver.getBytes();
				response(r_data, out, "text/plain");
			} else if (req.path.indexOf("SaveConfig") != -1) {
				if (prop.getProperty("pass").equals(req.getParameter("pass"))){
					Properties app_prop = new Properties();
					load(app_prop, "conf/app.properties");
					app_prop.setProperty("phight", req.getParameter("phight"));
					app_prop.setProperty("pwidth", req.getParameter("pwidth"));
					app_prop.setProperty("quality", req.getParameter("quality"));
					try {
						// Properties rejects null values, so a missing time parameter throws
						// NullPointerException here; it is caught to store 20 instead.
						app_prop.setProperty("time", req.getParameter("time"));
					} catch (NullPointerException e) {
						app_prop.setProperty("time", "20");
					}
					app_prop.setProperty("dot", req.getParameter("dot"));
					app_prop.setProperty("margin", req.getParameter("margin"));
					try {
						FileOutputStream fos = new FileOutputStream("conf/app.properties");
						app_prop.store(fos, "MRPC_Server Config");
						fos.close();
					} catch (FileNotFoundException e) {
						if (MRPC_Server.debug)
							e.printStackTrace();
						else
							System.out.println("Error Code:HS_04");
						return;
					} catch (IOException e) {
						if (MRPC_Server.debug)
							e.printStackTrace();
						else
							System.out.println("Error Code:HS_05");
						return;
					}
					// A write failure above returns with nothing sent; the success page is sent
					// only after the file is stored.
					File f = new File("http/html/success.html");
					response(f, out, "text/html");
				} else {
					response("パスワードが違います。".getBytes(), out, "text/html");
				}
			} else if (req.path.indexOf("Config") != -1) {		
				String pass = req.getParameter("pass");
				if (pass != null && pass.equals(prop.getProperty("pass"))) {
					// The password is echoed into a hidden field so the form's submission can pass
					// the SaveConfig check.
					response(create_configform(pass).getBytes(), out, "text/html");
				} else {
					response("パスワードが違います。".getBytes(), out, "text/html");
				}
			} else if (req.path.indexOf("Pairing") != -1) {
				Socket socket = null;
				ServerSocket ssocket = null;
				try {
					// Sends clientId as one line to local port 10010, then replies to the browser.
					// Closing out also closes the browser's socket.
					socket = new Socket("localhost", 10010);
					
					PrintWriter writer = new PrintWriter(new BufferedOutputStream(socket.getOutputStream()));
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
					writer.println(clientId);
					writer.flush();
					
					response("登録しました。".getBytes(), out, "text/html");

					out.close();
					in.close();
					socket.close();
				
				}
				catch(SocketTimeoutException e){
					if (MRPC_Server.debug)
						e.printStackTrace();
					else
						System.out.println("Error Code:HS_06");
					socket.close();
				}
				catch(IOException e){
					if (MRPC_Server.debug)
						e.printStackTrace();
					else
						System.out.println("Error Code:HS_07");
					if (socket != null)
						socket.close();
				}
				catch(Exception e){
					if (MRPC_Server.debug)
						e.printStackTrace();
					else
						System.out.println("Error Code:HS_08");
				}
				finally{
					try {
						if (socket != null) socket.close();
					} catch (IOException e) {
					}
				}		
			}
		}
	}

	// プロパティファイルを読み込んで閉じる
	public static void load(Properties prop, String file) throws IOException {
		// The stream is closed even if load fails, and the failure still propagates.
		FileInputStream fis = new FileInputStream(file);
		try {
			prop.load(fis);
		} finally {
			fis.close();
		}
	}

	/**
	 * Declares the file length as Content-Length, cast to int, then copies it byte by byte. The
	 * stream is left open for service() to close.
	 */
	void response(File f, OutputStream out, String content_type) throws IOException {
		responseSuccess((int) f.length(), content_type, out);
		BufferedInputStream bi = new BufferedInputStream(new FileInputStream(f));
		try {
			for (int c = bi.read(); c >= 0; c = bi.read())
				out.write(c);
		} finally {
			bi.close();
		}
	}

	/**
	 * Closes out after the body, which also closes the client socket.
	 */
	void response(byte[] data, OutputStream out, String content_type) throws IOException {
		responseSuccess(data.length, content_type, out);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * The PrintWriter is flushed but not closed, so the status line and headers are on the wire
	 * before body bytes are written directly to out.
	 */
	void responseSuccess(int len, String type, OutputStream out)
			throws IOException {
		PrintWriter prn = new PrintWriter(out);
		prn.print("HTTP/1.1 200 OK\r\n");
		prn.print("Connection: close\r\n");
		prn.print("Content-Length: ");
		prn.print(len);
		prn.print("\r\n");
		prn.print("Content-Type: ");
		prn.print(type);
		prn.print("\r\n\r\n");
		prn.flush();
	}

	void response(OutputStream out, BadRequestException e) throws IOException {
		response(e.statusCode, e.responseMessage, out);
	}

	/**
	 * Writes only a status line and the blank line, with no headers or body, for errors and the
	 * "/quit" reply.
	 */
	void response(int stat, String msg, OutputStream out) throws IOException {
		PrintWriter prn = new PrintWriter(out);
		prn.print("HTTP/1.1 ");
		prn.print(stat);
		prn.print(" ");
		prn.print(msg);
		prn.print("\r\n\r\n");
		prn.flush();
	}

	/**
	 * If app.properties cannot be read, each getProperty returns null and concatenation prints
	 * "null" into the fields. The quality list always preselects 0.5 whatever is stored. The GET
	 * action path contains both "servlet" and "SaveConfig", so it reaches that handler.
	 */
	String create_configform(String pass){
	    Properties prop = new Properties();
		try {
			load(prop, "conf/app.properties");
		} catch (FileNotFoundException e) {
			if (MRPC_Server.debug)
				e.printStackTrace();
			else
				System.out.println("Error Code:HS_09");
		} catch (IOException e) {
			if (MRPC_Server.debug)
				e.printStackTrace();
			else
				System.out.println("Error Code:HS_10");
		}
		
		String form_html = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">"
				+ "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=Shift_JIS\"><title>MRPC Viewer設定</title>"
				+ "</head>"
				+ "<BODY>"
				+ "<FORM action=/servlet/SaveConfig method=get>"
				+ "接続先の画面解像度<BR>"
				+ "横<INPUT maxLength=4 size=4 value="
				+ prop.getProperty("pwidth")
				+ " name=pwidth istyle=\"4/\" mode=\"numeric\">"
				+ "縦<INPUT maxLength=4 size=4 value="
				+ prop.getProperty("phight")
				+ " name=phight istyle=\"4/\" mode=\"numeric\">"
				+ "<BR><BR>"
				+ "画質 <SELECT name=quality> "
				+ "<OPTION value=1.0>最高画質</OPTION>"
				+ "<OPTION value=0.7>高画質</OPTION> "
				+ "<OPTION value=0.5 selected>中画質</OPTION> "
				+ "<OPTION value=0.3>低画質</OPTION></SELECT>"
				+ "<BR><BR>"
				+ "マウスカーソルの移動量"
				+ "<INPUT maxLength=2 size=2 value="
				+ prop.getProperty("dot")
				+ " name=dot istyle=\"4/\" mode=\"numeric\">"
				+ "<BR><BR>"
				+ "表示範囲移動のマージン"
				+ "<INPUT maxLength=3 size=3 value="
				+ prop.getProperty("margin")
				+ " name=margin istyle=\"4/\" mode=\"numeric\">"
				+ "<BR><INPUT type=submit value=保存>"
				+ "<INPUT type=reset value=リセット>"
				+ "<input type=\"hidden\" name=\"pass\" value=\""
				+ pass + "\">" + "</FORM>" + "</BODY>" + "</html>";

		return form_html;
	}

	/**
	 * Builds a page whose GET form submits back to the same path.
	 */
	String createSendUid(String path) {
		String form_html = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">"
				+ "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html;charset=Shift_JIS\"><title>MRPC Viewer設定</title>"
				+ "</head>"
				+ "<BODY>"
				+ "クライアント制限がONになっているため、固体識別番号を送信する必要があります。<br>"
				+ "<FORM method=get action=" + path + " utn>"
				+ "<INPUT type=submit value=送信>" + "</FORM>" + "</BODY>"
				+ "</html>";

		return form_html;

	}

	/**
	 * A SocketException, as thrown after the listening socket is closed, returns null and so ends
	 * the service() loop.
	 */
	Socket accept() throws IOException {
		try {
			return serverSocket.accept();
		} catch (SocketException e) {
		}
		return null;
	}
}
