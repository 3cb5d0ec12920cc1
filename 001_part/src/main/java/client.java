/*
 * Starts the application by reading launch arguments into static Conf fields, then shows Login
 * only when that reading succeeds.
 */
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.IApplication;

public class client extends IApplication{
	static final String SP_POS = "scratchpad:///0;pos=";
	static final int SP_FIRST_FLG = 0;

	public void start() {
		if(init()){
			Display.setCurrent(new Login());
		}
	}
	/**
	 * If there are fewer than two arguments, the exception is caught and false is returned, so
	 * start leaves the display unchanged.
	 */
	public boolean init(){
		try {
			Conf.appType = getArgs()[0];
			// 起動引数の端末種別に応じてフォントと描画領域を決める
			if(Conf.appType.equals("1")||Conf.appType.equals("2")){
				Conf.font = 1879049216;
				Conf.khight =Display.getHeight();
				Conf.kwidth = Display.getWidth();
		    }else {
		    	// Other device types keep the full width but lose 80 pixels of height, so a
		    	// 240-pixel display gives a 160-pixel area.
		    	Conf.font = 1879048704;
		    	Conf.khight =Display.getHeight()-80;
		    	Conf.kwidth = Display.getWidth();
		    }
			Conf.version = getArgs()[1];
			return true;
		} catch(Exception e){
			// 起動引数が取得できない場合
			return false;
		}
	}
}
