/*
 * Shows a list of PC keys that the phone keypad lacks. Choosing one sends its name to the server
 * as a "key" request and returns to a new MainCanvas, and soft key 1 returns there too. The Status
 * and Conf it receives are only passed on to that canvas.
 */
import com.nttdocomo.ui.Component;
import com.nttdocomo.ui.ComponentListener;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Frame;
import com.nttdocomo.ui.ListBox;
import com.nttdocomo.ui.Panel;
import com.nttdocomo.ui.SoftKeyListener;

//キー入力画面　端末のキーにないPCのキーを送る
class KeyInput extends Panel implements ComponentListener,SoftKeyListener{
	/**
	 * NAMES and KEYS are parallel arrays, and the selected index picks the name sent. For example,
	 * index 7 shows PageDown and sends "pagedown".
	 */
	private static final String[] NAMES={"Esc","Tab","Space","Delete","Home","End","PageUp","PageDown"};
	private static final String[] KEYS={"esc","tab","space","delete","home","end","pageup","pagedown"};
	private ListBox lb;
	private Status s;
	private Conf c;
	
	//コンストラクタ　受け取ったインスタンスはキャンバス画面に渡す
	KeyInput(Status s,Conf c){
		this.s=s;
		this.c=c;
		setTitle("キー入力");
		setSoftLabel(Frame.SOFT_KEY_1,"戻る");
		lb=new ListBox(3);
		for(int i=0;i<NAMES.length;i++){lb.append(NAMES[i]);}
		lb.setFont(Font.getFont(Conf.font));
		add(lb);
		setSoftKeyListener(this);
		setComponentListener(this);
	}
	
	//選んだキーを送ってキャンバス画面に戻る
	public void componentAction(Component source,int type,int param){
		if(source==lb&&type==ComponentListener.SELECTION_CHANGED){
			new Connect().ConnectG("key",KEYS[param]);
			Display.setCurrent(new MainCanvas(s,c));
		}
	}
	public void softKeyPressed(int key){}
	public void softKeyReleased(int key){
		if(key==Frame.SOFT_KEY_1){Display.setCurrent(new MainCanvas(s,c));}
	}
}
