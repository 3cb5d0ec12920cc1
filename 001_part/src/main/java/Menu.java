/*
 * Menu screen listing text input, key input and options. Picking an entry replaces the display
 * with the matching panel; the text and key panels receive the same Status and Conf, while the
 * options panel is built without them. Soft key 1 returns to a new MainCanvas. The constructor
 * registers the panel as its own soft-key, component and key listener.
 */
import com.nttdocomo.ui.Component;
import com.nttdocomo.ui.ComponentListener;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.KeyListener;
import com.nttdocomo.ui.ListBox;
import com.nttdocomo.ui.Panel;
import com.nttdocomo.ui.SoftKeyListener;

//メニュー画面
class Menu extends Panel implements ComponentListener,SoftKeyListener,KeyListener{
	private ListBox lb;//リストボックス
	/**
	 * These defaults are replaced by the passed instances in the constructor.
	 */
	private Status s=new Status();
	private Conf c=new Conf();
	
	//コンストラクタ　受け取り
	Menu(Status s,Conf c){
	
		//インスタンス受け取り
		this.s=s;
		this.c=c;

		//ソフトキー設定
		setSoftLabel(Panel.SOFT_KEY_1,"戻る");

		//フォント生成
		Font font=Font.getFont(Conf.font);
		//リストボックス作成
		lb=new ListBox(3);
		// Entries are appended in the order of the indexes componentAction checks: 0, 1, 2.
		lb.append("テキスト入力");
		lb.append("キー入力");
		lb.append("オプション");
		lb.setFont(font);
		add(lb);
		
		//各種リスナー登録
		setSoftKeyListener(this);
		setComponentListener(this);
		setKeyListener(this);
	}
	
	//ソフトキーリスナー関係
	public void softKeyPressed(int key){}
	
	public void softKeyReleased(int key){
		//戻るキーが押されたならキャンバス画面に戻る
		if(key == Panel.SOFT_KEY_1){Display.setCurrent(new MainCanvas(s,c));}
	}
	//ソフトキーリスナー関係終わり
	
	
	//コンポーネントリスナー関係
	public void componentAction(Component source,int type,int param){
		// If building the next screen fails, the message goes into the status and a new MainCanvas
		// is shown.
		try{
			//リストボックス処理
			if(source==lb&&type==ComponentListener.SELECTION_CHANGED&&param==0){
				//テキストパネル表示
				Display.setCurrent(new TextPanel(s,c));
			}
			if(source==lb&&type==ComponentListener.SELECTION_CHANGED&&param==1){
				//キー入力パネル表示
				Display.setCurrent(new KeyInput(s,c));
			}
			if(source==lb&&type==ComponentListener.SELECTION_CHANGED&&param==2){
				//オプションパネル表示
				Display.setCurrent(new Option());
			}
		}
		catch(Exception e){
			//エラー発生時キャンバス用パネルに戻る
			s.setStatus(e.getMessage());
			Display.setCurrent(new MainCanvas(s,c));
		}
	}
	//コンポーネントリスナー関係終わり
	//キーリスナーのイベント作成させられるだけなので何も処理しない
	public void keyPressed(Panel p,int keycode){}
	/**
	 * Empty bodies: KeyListener requires these methods.
	 */
	public void keyReleased(Panel p,int keycode){}
	
}
