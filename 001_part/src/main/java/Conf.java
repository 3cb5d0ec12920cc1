//設定クラス　画面を切り替えても設定が残るように値はすべてstaticで持つ
class Conf{
	/**
	 * Each instance reads and writes the same static fields, so a value set through one new Conf()
	 * is seen by every other. This is how Login, Connect and the screens share settings.
	 */
	static String appType;//端末種別（起動引数0）
	static int font;//フォント種別
	static int kwidth,khight;//端末の描画領域
	static String version;//バージョン（起動引数1）
	static int pwidth=1024,phight=768;//PCの画面解像度
	private static String host="",pass="";//接続先・パスワード
	private static String quality="0.5";//画質
	private static int dot=5,time=20,margin=20;//ポインタ移動量・移動間隔・画面端のマージン
	
	String getHost(){return host;}
	void setHost(String h){host=h;}
	String getPass(){return pass;}
	void setPass(String p){pass=p;}
	int getPWidth(){return pwidth;}
	void setPWidth(int w){pwidth=w;}
	int getPHight(){return phight;}
	void setPHight(int h){phight=h;}
	String getQuality(){return quality;}
	void setQuality(String q){quality=q;}
	int getDot(){return dot;}
	void setDot(int d){dot=d;}
	int getTime(){return time;}
	void setTime(int t){time=t;}
	int getMargin(){return margin;}
	void setMargin(int m){margin=m;}
}
