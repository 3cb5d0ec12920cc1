/*
 * Sends GET requests from the phone app to servlets on the server, and returns or parses the
 * response body. get() opens one HTTP connection per call to host()+path, reads the whole body in
 * 1 KB chunks and turns any exception into null. GetDisplay and ConnectG build VNCServ requests
 * that carry the password from Conf. SaveConfig sends the current Conf values, and User reads them
 * back by parsing a name=value& reply. Conf's fields are static, so the host and password that
 * Login sets before User() are the ones sent.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;

import com.nttdocomo.io.HttpConnection;
import com.nttdocomo.net.URLEncoder;
import com.nttdocomo.ui.IApplication;

//通信クラス　サーバーのサーブレットにGETで要求する
class Connect{
	/**
	 * A fresh Conf still sees the shared static settings, so no instance has to be passed in.
	 */
	private Conf c=new Conf();
	
	//アプリのダウンロード元（スキーム・ホスト・ポート）
	static String source(){
		String url=IApplication.getCurrentApp().getSourceURL();
		return url.substring(0,url.indexOf("/",7));
	}
	
	//接続先　remote.exampleからダウンロードした場合は設定の接続先
	private String host(){
		// The typed host, which may include :port, replaces the download origin only when the app
		// came from this fixed remote address.
		if(source().equals("http://remote.example")){return "http://"+c.getHost();}
		return source();
	}
	
	//要求して応答の本文を返す　失敗時はnull
	private byte[] get(String path){
		HttpConnection con=null;
		try{
			con=(HttpConnection)Connector.open(host()+path,Connector.READ,true);
			con.setRequestMethod(HttpConnection.GET);
			con.connect();
			InputStream in=con.openInputStream();
			ByteArrayOutputStream out=new ByteArrayOutputStream();
			byte[] b=new byte[1024];
			// The loop ends when read returns -1 at end of stream, or 0.
			for(int n=in.read(b);n>0;n=in.read(b)){out.write(b,0,n);}
			in.close();
			return out.toByteArray();
		}catch(Exception e){
			// Any failure from opening to reading becomes null; User treats that as a failed login
			// and SaveConfig ignores it.
			return null;
		}finally{
			// Close runs on both success and failure, and its own exception is swallowed so it
			// cannot replace the return value.
			try{if(con!=null){con.close();}}catch(Exception e){}
		}
	}
	
	//画面・イベント要求　type、passをdataより前に置く
	byte[] GetDisplay(String type,String data){
		// data goes in unencoded, so ConnectG is the path for text that needs URL encoding.
		return get("/servlet/VNCServ?type="+type+"&pass="+URLEncoder.encode(c.getPass())+"&data="+data);
	}
	
	//dataをURLエンコードして要求（日本語のテキストなど）
	byte[] ConnectG(String type,String data){
		return GetDisplay(type,URLEncoder.encode(data));
	}
	
	//設定をサーバーに保存
	void SaveConfig(){
		get("/servlet/SaveConfig?pass="+URLEncoder.encode(c.getPass())+"&phight="+c.getPHight()+"&pwidth="+c.getPWidth()
				+"&quality="+c.getQuality()+"&time="+c.getTime()+"&dot="+c.getDot()+"&margin="+c.getMargin());
	}
	
	//ログイン　サーバーの設定をConfに入れる　空の応答（パスワード違い）や通信失敗はfalse
	boolean User(){
		byte[] b=get("/servlet/User?pass="+URLEncoder.encode(c.getPass()));
		// An empty body is how the server answers a wrong password.
		if(b==null||b.length==0){return false;}
		String str=new String(b);
		c.setPHight(Integer.parseInt(value(str,"phight")));
		c.setPWidth(Integer.parseInt(value(str,"pwidth")));
		c.setQuality(value(str,"quality"));
		c.setTime(Integer.parseInt(value(str,"time")));
		c.setDot(Integer.parseInt(value(str,"dot")));
		c.setMargin(Integer.parseInt(value(str,"margin")));
		return true;
	}
	
	//name=value&…からvalueを取り出す
	private String value(String str,String name){
		// For str "phight=768&pwidth=1024" and name "pwidth", indexOf gives 11 and adding 7 gives
		// begin 18. No & follows, so end is the length 22 and the result is "1024".
		int begin=str.indexOf(name+"=")+name.length()+1;
		int end=str.indexOf("&",begin);
		return str.substring(begin,end==-1?str.length():end);
	}
}
