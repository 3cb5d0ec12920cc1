/*
 * Shows a remote desktop on the handset screen and turns keypad input into pointer moves and mouse
 * or keyboard events for the remote side. screen_update sends a command name and comma-joined
 * parameters through Connect.GetDisplay, then decodes the returned bytes into mi and repaints.
 * paint draws that image, the cursor sprite and one of three overlays chosen by help_on, drag_on
 * and scale_on. The static Status.x and Status.y are the top-left of the fetched region in remote
 * pixels, and Status.cx and Status.cy are the cursor on screen, so the remote point is x +
 * cx*scale. A # release switches key handling into scale selection until the next key release.
 */
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Graphics;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Image;
import com.nttdocomo.ui.MediaImage;
import com.nttdocomo.ui.MediaManager;
import com.nttdocomo.ui.UIException;

//メインキャンバス
class MainCanvas extends com.nttdocomo.ui.Canvas{
	private Status s;//状態クラス
	private Conf c;//設定クラス
	/**
	 * Used only to end the application after the exit dialog is confirmed.
	 */
	private IApplication app = client.getCurrentApp();//アプリ　終了に使う
	private Dialog app_end;//アプリ終了確認ダイアログ
	private Dialog helpd;//操作方法ダイアログ
	private Image cur,image;//マウスカーソル　表示画像
	private Font font=Font.getFont(Conf.font);//フォント
	/**
	 * paint draws this text at the bottom centre; screen_update sets it before a request and
	 * clears it afterwards.
	 */
	private String str="";//現在の状態を表す文字列。通信中を表す
	private String help[]={""};//操作方法一時表示用文字列配列
	/**
	 * These flags pick the overlay paint draws; scale_on also routes key releases to the
	 * scale-selection branch of processEvent.
	 */
	private boolean help_on=false,drag_on=false,scale_on=false;//操作方法一時表示フラグ・ドラッグモードフラグ・倍率選択フラグ
	//コンストラクタ　引数は状態クラス・設定クラス
	MainCanvas(Status s,Conf c){
		this.s=s;//状態クラスインスタンスをセット
		this.c=c;//設定クラスインスタンスをセット
		
		setSoftLabel(SOFT_KEY_1,"終了");//ソフトキー設定
		setSoftLabel(SOFT_KEY_2,"メニュー");
		
		this.setBackground(Graphics.getColorOfName(Graphics.WHITE));//背景白
		
		//画面更新
		screen_update();
		
		//マウスカーソルを表す画像をセット
		MediaImage mi = MediaManager.getImage("resource:///cursor.gif");
		// use() must run before getImage() so the image data is loaded; a ConnectionException is
		// ignored here.
		try {mi.use();}
		catch (com.nttdocomo.io.ConnectionException e) {}
		cur=mi.getImage();
	}
	
	/**
	 * Replaced only when a response is non-empty, so paint keeps drawing the last good image.
	 */
	private MediaImage mi=null;//画面タイル
	/**
	 * While null, paint draws no image or overlay.
	 */
	private byte buf[]=null;//画面表示データ
	/**
	 * scale is the number of remote pixels per screen pixel (1, 2, 4 or 6), so a fetched region is
	 * kwidth*scale wide; bd_x and bd_y are the drag start in remote pixels.
	 */
	private int scale=1,bd_x=0,bd_y=0;//倍率・ドラッグの始点X,始点Y
	/**
	 * While true, the next release of select, 1, 3 or # only clears this flag instead of acting.
	 */
	boolean d_press=false;
	
	//Canvasから継承　描画アクション
	public void paint(Graphics g) {
		// Drawing between lock and unlock(true) is shown at once as a single frame.
		g.lock();
		
			
			g.clearRect(0,0,Display.getWidth(),Display.getHeight());//画面とり
			g.setColor(Graphics.getColorOfName(Graphics.BLACK));
			
			//デバッグモードの場合ステータスを表示
			if(s.getDebug()){g.drawString(s.getStatus(),20,40);}
			
			//画像受信データがnullでないなら画像表示　nullなら何も行わない
			if(buf!=null){
				
				// A failure while decoding or drawing is stored as the status text instead of
				// being thrown out of paint.
				try{
					//画像表示
					mi.use();
					image=mi.getImage();
					g.setFont(font);
					g.drawImage(image,0,0);
					g.drawImage(cur,Status.cx,Status.cy);
					// The text is drawn in white one pixel off in four directions and then in
					// black at the centre, giving an outline that stays readable over any image.
					g.setColor(Graphics.getColorOfName(Graphics.WHITE));
					g.drawString(str,Conf.kwidth/2-29,Conf.khight-15);
					g.drawString(str,Conf.kwidth/2-31,Conf.khight-15);
					g.drawString(str,Conf.kwidth/2-30,Conf.khight-14);
					g.drawString(str,Conf.kwidth/2-30,Conf.khight-16);
					
					g.setColor(Graphics.getColorOfName(Graphics.BLACK));
					g.drawString(str,Conf.kwidth/2-30,Conf.khight-15);
					if(help_on){
						int max=0;
						// The overlay box is as wide as the widest help line.
						for(int i=0;i<help.length;i++){if(font.stringWidth(help[i])>max){max=font.stringWidth(help[i]);}}
						
						g.setColor(Graphics.getColorOfName(Graphics.WHITE));
						g.fillRect(0,0,max+2,(font.getHeight()+5)*help.length-1);
						g.setColor(Graphics.getColorOfName(Graphics.BLACK));
						g.drawRect(0,0,max+2,(font.getHeight()+5)*help.length-1);
						
						// Line i has its baseline at font height*(i+1)+2.
						for(int i=0;i<help.length;i++){g.drawString(help[i],2,font.getHeight()*i+2+font.getHeight());}
					}
					if(drag_on){
						// The box width comes from the widest of the three lines.
						int max=font.stringWidth("ポインタを移動して");
						g.setColor(Graphics.getColorOfName(Graphics.WHITE));
						g.fillRect(0,0,max+2,(font.getHeight()+2)*3+2);
						g.setColor(Graphics.getColorOfName(Graphics.BLACK));
						g.drawRect(0,0,max+2,(font.getHeight()+2)*3+2);
						g.drawString("ドラッグモード",2,font.getHeight()+2);
						g.drawString("ポインタを移動して",2,(font.getHeight()+2)*2);
						g.drawString("9でドロップ",2,(font.getHeight()+2)*3);
						
						
					}
					if(scale_on){
						// The box width comes from the widest of the six lines.
						int max=font.stringWidth("#=ポインタを中心にスクロール");
						g.setColor(Graphics.getColorOfName(Graphics.WHITE));
						g.fillRect(0,0,max+2,(font.getHeight()+2)*6+2);
						g.setColor(Graphics.getColorOfName(Graphics.BLACK));
						g.drawRect(0,0,max+2,(font.getHeight()+2)*6+2);
						g.drawString("倍率を選択てください",2,font.getHeight()+2);
						g.drawString("1=1/1",2,(font.getHeight()+2)*2);
						g.drawString("2=1/2",2,(font.getHeight()+2)*3);
						g.drawString("3=1/4",2,(font.getHeight()+2)*4);
						g.drawString("4=1/6",2,(font.getHeight()+2)*5);
						g.drawString("#=ポインタを中心にスクロール",2,(font.getHeight()+2)*6);
						
					}
				}catch(Exception e){s.setStatus(e.getMessage());}
			}
			// Drawn again after the image so the debug status stays on top.
			if(s.getDebug()){g.drawString(s.getStatus(),20,40);}
		g.unlock(true);
	}
	
	//画面更新メソッド　引数なし　画面表示インスタンス生成し画面領域を受信しセット
	public void screen_update(){
		// Set before the request so a repaint during the fetch can show the busy text.
		str="通信中...";
		repaint();
		Connect con=new Connect();
		// The parameters are x,y,quality,kwidth,khight,scale; for example, x=100, y=50 and scale 2
		// give "100,50,<quality>,<kwidth>,<khight>,2".
		buf=con.GetDisplay("display",Status.x+","+Status.y+","+c.getQuality()+","+Conf.kwidth+","+Conf.khight+","+scale);
		
		// A null or empty response leaves the previous mi in place.
		try{if(buf!=null&&buf.length!=0){
			mi = MediaManager.getImage(buf);
			repaint();
		}}catch(UIException e){s.setStatus(e.getMessage());}
		str="";
	}
	
	//リモートにイベント送る　引数は送り先と送り内容
	public void screen_update(String url,String contents){
		str="通信中...";
		repaint();
		Connect con=new Connect();
		// Same prefix as the plain refresh, with the event text appended, such as "300,120,left_s"
		// for a click.
		buf=con.GetDisplay(url,Status.x+","+Status.y+","+c.getQuality()+","+Conf.kwidth+","+Conf.khight+","+scale+","+contents);

		
		try{if(buf!=null&&buf.length!=0){
			mi = MediaManager.getImage(buf);
			repaint();
		}}catch(UIException e){s.setStatus(e.getMessage());}
		str="";
	}
	
	//イベントプロセッサ　キー操作に応じてポインタ移動やイベントを相手に送る
	public void processEvent(int type, int param){
		// Each loop repeats while its key is still held, moving the cursor c.getDot() pixels and
		// sleeping c.getTime() ms per step.
		if(type==Display.KEY_PRESSED_EVENT){
			//左キーが押されたなら左に移動させる
			while(((getKeypadState()>>Display.KEY_LEFT)&1)==1){
				Status.cx-=c.getDot();
				//端にきたなら端の前画像を受信
				if(Status.cx<0){
					if(Status.x<=0){
						Status.cx=0;
						repaint();
					}
					else{
						Status.x-=Conf.kwidth*scale-c.getMargin();
						if(Status.x<0){Status.x=0;}
						Status.cx=Conf.kwidth;
						screen_update();
					}
				}
				else{
					repaint();
				}
				try{Thread.sleep(c.getTime());}catch(InterruptedException e){}
			}
			//右キーが押されたなら右に移動させる
			while(((getKeypadState()>>Display.KEY_RIGHT)&1)==1){
				Status.cx+=c.getDot();
				//端にきたなら端の次画像を受信
				if(Status.cx>Conf.kwidth){
					// The rightmost region origin is the remote width minus one screen width in
					// remote pixels.
					if(Status.x>=c.getPWidth()-(Conf.kwidth*scale)){
						Status.cx=Conf.kwidth;
						repaint();
					}
					else{
						Status.x+=Conf.kwidth*scale-c.getMargin();
						// Clamped so the region never passes the remote width.
						if((Status.x+Conf.kwidth*scale)>c.getPWidth()){
							Status.x=c.getPWidth()-Conf.kwidth*scale;
							
						}
						Status.cx=0;
						screen_update();
					}
				}
				else{repaint();}
				try{Thread.sleep(c.getTime());}catch(InterruptedException e){}
			}
			//上キーが押されたなら上に移動させる
			while(((getKeypadState()>>Display.KEY_UP)&1)==1){
				Status.cy-=c.getDot();
				//端にきたなら端の前画像を受信
				if(Status.cy<0){
					if(Status.y<=0){
						Status.cy=0;
						repaint();
					}
					else{
						Status.y-=Conf.khight*scale-c.getMargin();
						if(Status.y<0){Status.y=0;}
						Status.cy=Conf.khight;
						screen_update();
					}
				}
				else{repaint();}
				try{Thread.sleep(c.getTime());}catch(InterruptedException e){}
			}
			//下キーが押されたなら下に移動させる
			while(((getKeypadState()>>Display.KEY_DOWN)&1)==1){
				Status.cy+=c.getDot();
				//端にきたなら端の次画像を受信
				if(Status.cy>Conf.khight){
					if(Status.y>=c.getPHight()-(Conf.khight*scale)){
						Status.cy=Conf.khight;
						repaint();
					}
					else{
						Status.y+=Conf.khight*scale-c.getMargin();
						if((Status.y+Conf.khight*scale)>c.getPHight()){Status.y=c.getPHight()-Conf.khight*scale;}
						Status.cy=0;
						screen_update();
					}
				}
				else{repaint();}
				try{Thread.sleep(c.getTime());}catch(InterruptedException e){}
			}
		}
		else if(type==Display.KEY_RELEASED_EVENT){
			// Key releases either trigger actions or, during scale selection, choose a scale.
			if(!scale_on){
				if(param==Display.KEY_SOFT1){
					app_end = new Dialog(Dialog.DIALOG_YESNO,"終了確認");
					app_end.setFont(font);
					app_end.setText("終了しますか？");
					if(app_end.show()==Dialog.BUTTON_YES){app.terminate();}
				}
				else if(param==Display.KEY_SOFT2){
					// The menu replaces this canvas; it builds a new MainCanvas with the same s
					// and c when closed.
					Display.setCurrent(new Menu(s,c));
				}
				//決定キー、マウス左クリック
				else if(param==Display.KEY_SELECT){
					if(!d_press){
						// Sends the remote point under the cursor; for example, x=100, cx=50 and
						// scale 2 give 200.
						screen_update("mouse_display",(Status.x+Status.cx*scale)+","+(Status.y+Status.cy*scale)+","+"left_s");
					}
					else{d_press=false;}
				}
				//0、画面更新
				else if(param==Display.KEY_0){
					screen_update();
				}
				//1、マウス左ダブルクリック
				else if(param==Display.KEY_1){
					if(!d_press){
						screen_update("mouse_display",(Status.x+Status.cx*scale)+","+(Status.y+Status.cy*scale)+","+"left_d");
					}
					else{d_press=false;}
				}
				//2、キーボード上
				else if(param==Display.KEY_2){
					// Keys 2 and 4 to 8 send a named key to the remote side.
					screen_update("key_display","up");
				}
				//3、マウス右クリック
				else if(param==Display.KEY_3){
					if(!d_press){
						screen_update("mouse_display",(Status.x+Status.cx*scale)+","+(Status.y+Status.cy*scale)+","+"right_s");
					}
					else{d_press=false;}
				}
				//4、キーボード左
				else if(param==Display.KEY_4){
					screen_update("key_display","left");
				}
				//5、キーボード下
				else if(param==Display.KEY_5){
					screen_update("key_display","down");
				}
				//6、キーボード右
				else if(param==Display.KEY_6){
					screen_update("key_display","right");
				}
				//7、キーボードBS
				else if(param==Display.KEY_7){
					screen_update("key_display","bs");
				}
				//8、Enter
				else if(param==Display.KEY_8){
					screen_update("key_display","enter");
				}
				//9、ドラッグモード切り替え、ドロップ
				else if(param==Display.KEY_9){
					// The first 9 records the drag start in remote pixels and shows the overlay;
					// the second sends start and end as one drag event.
					if(!drag_on){
						help_on=false;
						drag_on=true;
					    bd_x=Status.x+Status.cx*scale;
					    bd_y=Status.y+Status.cy*scale;
						repaint();					
					}
					else{
						drag_on=false;
						screen_update("mouse_display",bd_x+","+bd_y+","+"drag"+","+(Status.x+Status.cx*scale)+","+(Status.y+Status.cy*scale));
					}
				}
				//*、ヘルプ
				else if(param==Display.KEY_ASTERISK){
					helpd = new Dialog(Dialog.DIALOG_INFO,"操作方法");
					helpd.setFont(font);
					helpd.setText("方向キー=マウスポインタ操作\n決定キー=左クリック\n1=左ダブルクリック\n2=上キー\n3=右クリック\n4=左キー\n5=下キー\n6=右キー\n7=BackSpace\n8=Enter\n9=ドラッグ＆ドロップ\n0=画面更新\n*キー=ヘルプ\n#キー=表示サイズ切り替え");
					helpd.show();
				}
				//#、倍率選択表示
				else if(param==Display.KEY_POUND){
					// Entering scale selection closes the drag overlay and drops any recorded
					// drag.
					if(!d_press){
						drag_on=false;
						scale_on=true;
						repaint();
					}
					else{d_press=false;}
				}
			}
			//倍率選択中
			else{
				// os keeps the old scale so the pointer's remote point can be recomputed.
				int os=scale;
				if(param==Display.KEY_1){
					scale=1;
				}
				else if(param==Display.KEY_2){
					scale=2;
				}
				else if(param==Display.KEY_3){
					scale=4;
				}
				else if(param==Display.KEY_4){
					scale=6;
				}
				else if(param!=Display.KEY_POUND){
					scale_on=false;
					repaint();
				}
				// Selection mode ends after any single key.
				scale_on=false;
				// At the same or a finer scale, the region is re-centred on the remote point under
				// the pointer and the cursor moves to the screen centre; for example, os 2, x=100,
				// cx=60, new scale 1 and kwidth 240 give nx=100+120-120=100.
				if(os>=scale){
					int nx=0,ny=0;
					nx=Status.x+Status.cx*os-(Conf.kwidth*scale)/2;
					ny=Status.y+Status.cy*os-(Conf.khight*scale)/2;
					Status.cx=Conf.kwidth/2;
					Status.cy=Conf.khight/2;
					if(nx<0){Status.x=0;}
					else if(nx+Conf.kwidth>Conf.pwidth){Status.x=Conf.pwidth-Conf.kwidth;}
					else{Status.x=nx;}
					if(ny<0){Status.y=0;}
					else if(ny+Conf.khight>Conf.phight){Status.y=Conf.phight-Conf.khight;}
					else{Status.y=ny;}
					
				}
				else{
					// Coarser scale: the origin is kept and the pointer is multiplied by the old
					// scale and divided by the new one, so it points at the same place. The
					// origin is clamped to 0 when a scaled screen is wider than the remote.
					int x=Status.x;
					int y=Status.y;
					Status.cx=Status.cx*os/scale;
					Status.cy=Status.cy*os/scale;
					if(x<0){Status.x=0;}
					else if(Conf.kwidth*scale>Conf.pwidth){Status.x=0;}
					else if(x+Conf.kwidth*scale>Conf.pwidth){Status.x=Conf.pwidth-Conf.kwidth*scale;}
					else{Status.x=x;}
					if(y<0){Status.y=0;}
					else if(Conf.khight*scale>Conf.phight){Status.y=0;}
					else if(y+Conf.khight*scale>Conf.phight){Status.y=Conf.phight-Conf.khight*scale;}
					else{Status.y=y;}
				}
				// Refetches the region at the new scale and origin.
				screen_update();
				
			}
		}
	}
}
