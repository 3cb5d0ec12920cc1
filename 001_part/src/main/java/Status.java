//状態クラス　画面を切り替えても状態が残るように値はすべてstaticで持つ
class Status{
	static int x=0,y=0;//PC上の表示位置
	static int cx=0,cy=0;//端末画面上のポインタ位置
	private static String status="";//状態を表す文字列
	private static boolean debug=false;//デバッグモード
	
	boolean getDebug(){return debug;}
	String getStatus(){return status;}
	void setStatus(String str){status=str;}
	
	//初期状態に戻す
	void init(){
		// debug is not reset. PhoneTest calls init() before each launch because these static
		// values outlive a single app run.
		x=0;y=0;
		cx=0;cy=0;
		status="";
	}
}
