/*
 * Builds a settings form that is filled from a Conf instance, and on the second soft key writes
 * the edited values back to that Conf, calls Connect.SaveConfig and shows a MainCanvas made from
 * the panel's Status and Conf. The host and password fields are created only when the
 * scheme-and-host part of the application's source URL equals one fixed value. The save step
 * applies the same test, so those two text boxes are read only when they exist. The first soft key
 * returns to MainCanvas without saving. Any exception while the form is built is handed to
 * Status.setStatus as its message.
 */
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Frame;
import com.nttdocomo.ui.HTMLLayout;
import com.nttdocomo.ui.IApplication;
import com.nttdocomo.ui.Label;
import com.nttdocomo.ui.ListBox;
import com.nttdocomo.ui.Panel;
import com.nttdocomo.ui.SoftKeyListener;
import com.nttdocomo.ui.TextBox;

class Option extends Panel implements SoftKeyListener{
		
	private TextBox tb_host ,tb_pass,tb_hight, tb_width, tb_quality,tb_dot, tb_time,tb_margin;
	private ListBox lb_quality, lb_cursor;
	private Status s = new Status();
	private Conf c = new Conf();
	private Connect con = new Connect();
	/**
	 * p is the same object as this, so every p.add call adds to this panel.
	 */
	private Panel p = this;
	private Label label;
	private String URL = IApplication.getCurrentApp().getSourceURL();
	private String Host = URL.substring(0, URL.indexOf("/",7));
	// コンストラクタ
	Option(){
		try{
		 Font font = Font.getFont(c.font);
		s.init();
		
	// レイアウトを設定する。
		HTMLLayout layout = new HTMLLayout();
		p.setLayoutManager(layout);
	
		p.setTitle("オプション");
		p.setSoftLabel(Frame.SOFT_KEY_1, "戻る");
		p.setSoftLabel(Frame.SOFT_KEY_2, "決定");
		// 接続先
		if(Host.equals("http://remote.example")){
			Label hostLabel = new Label("接続先(IPアドレスorホスト名)");
			hostLabel.setFont(font);
			p.add(hostLabel);
			tb_host = new TextBox("",15, 1, 0);
			tb_host.setFont(font);
			tb_host.setInputMode(1);
			tb_host.setText(c.getHost());
			p.add(tb_host);	
			layout.br();
		
			Label passLabel = new Label("パスワード");
			passLabel.setFont(font);
			p.add(passLabel);
			tb_pass = new TextBox("",10, 1, 1);
			tb_pass.setFont(font);
			tb_pass.setInputMode(1);
			tb_pass.setText(c.getPass());
			p.add(tb_pass);	
			layout.br();
		} 
		// PC解像度	
			Label resolutionLabel = new Label("PCのディスプレイ解像度" );
			resolutionLabel.setFont(font);
			p.add(resolutionLabel);
			layout.br();
			
			Label widthLabel = new Label("横" );
			widthLabel.setFont(font);
			p.add(widthLabel);
			tb_width = new TextBox("",4, 1, 0);
			tb_width.setFont(font);
			tb_width.setInputMode(0);
			tb_width.setText(Integer.toString( c.getPWidth()));
			p.add(tb_width);		
	
			Label heightLabel = new Label("縦" );
			heightLabel.setFont(font);
			p.add(heightLabel);			
			tb_hight = new TextBox("",4, 1, 0);
			tb_hight.setFont(font);
			tb_hight.setInputMode(0);
			tb_hight.setText(Integer.toString( c.getPHight()));
			p.add(tb_hight);
			layout.br();layout.br();
			
			
			Label qualityLabel = new Label("画質");
			qualityLabel.setFont(font);
			p.add(qualityLabel);
			lb_quality = new ListBox(5);
			lb_quality.append("最高画質");
			lb_quality.append("高画質");
			lb_quality.append("標準画質");
			lb_quality.append("低画質");
			lb_quality.setFont(font);
			// The box is one line tall plus 10 pixels, and as wide as its longest entry plus 20
			// pixels.
			lb_quality.setSize(font.stringWidth("最高画質")+20 , font.getHeight() + 10);
			// The current quality is chosen, with the same mapping as the save below.
			lb_quality.select(c.getQuality().equals("1.0")?0:c.getQuality().equals("0.7")?1:c.getQuality().equals("0.5")?2:3);
			p.add(lb_quality);
			layout.br();layout.br();
			
			Label speedLabel = new Label("ポインタ速度");
			speedLabel.setFont(font);
			p.add(speedLabel);
			lb_cursor = new ListBox(5);
			lb_cursor.append("超速");
			lb_cursor.append("速い");
			lb_cursor.append("普通");
			lb_cursor.append("遅い");
			lb_cursor.setFont(font);
			lb_cursor.setSize(font.stringWidth("超速")+20 , font.getHeight() + 10);
			// Stored times 10, 20 and 30 select the first three entries. Any other value,
			// including the 40 that the save writes for the last entry, selects the last one.
			lb_cursor.select(c.getTime()==10?0:c.getTime()==20?1:c.getTime()==30?2:3);
			p.add(lb_cursor);
			layout.br();layout.br();
			
			Label marginLabel = new Label("画面端のマージン");
			marginLabel.setFont(font);
			p.add(marginLabel);
			tb_margin = new TextBox("",3, 1, 0);
			tb_margin.setFont(font);
			tb_margin.setInputMode(0);
			tb_margin.setText(Integer.toString(c.getMargin()));
			p.add(tb_margin);
			
		p.setSoftKeyListener(this);
		layout.br();
		// This label starts as a single space and later shows the saving message, just before the
		// screen changes.
		label = new Label(" ");
		label.setFont(font);
		p.add(label);
	
		} catch(Exception e){
			s.setStatus(e.getMessage());
		}
	}
	public void softKeyPressed( int num ){}     
	public void softKeyReleased( int num ){   
		if(num == Frame.SOFT_KEY_1){
			Display.setCurrent(new MainCanvas(s,c));
		}
	    if( num == Frame.SOFT_KEY_2 ) {
	    	if(Host.equals("http://remote.example" )){
		    	c.setHost( tb_host.getText());
		    	c.setPass( tb_pass.getText());
	    	}
	    	// Empty or non-numeric text keeps the value that was there; the rest is still saved.
	    	try{c.setPHight(Integer.parseInt(tb_hight.getText()));}catch(NumberFormatException e){}
	    	try{c.setPWidth(Integer.parseInt(tb_width.getText()));}catch(NumberFormatException e){}
	    	// Indexes 0 to 2 store "1.0", "0.7" and "0.5". Any other index stores "0.3", which
	    	// mirrors the lookup in the constructor.
	    	if(lb_quality.getSelectedIndex() ==0){
	    		c.setQuality("1.0");
	    	} else if(lb_quality.getSelectedIndex() ==1){
	    		c.setQuality("0.7");
	    	} else if(lb_quality.getSelectedIndex() ==2){
	    		c.setQuality("0.5");
	    	}else {
	    		c.setQuality("0.3");
	    	}
	    	// Every branch sets dot to 5, so only the time changes, from 10 up to 40 in steps of
	    	// 10.
	    	if(lb_cursor.getSelectedIndex() ==0){
	    		c.setDot(5);
	    		c.setTime(10);
	    	}else if(lb_cursor.getSelectedIndex() ==1){
	    		c.setDot(5);
	    		c.setTime(20);
	    	}else if(lb_cursor.getSelectedIndex() ==2){
	    		c.setDot(5);
	    		c.setTime(30);
	    	}else {
	    		c.setDot(5);
	    		c.setTime(40);
	    	}
	    	try{c.setMargin(Integer.parseInt(tb_margin.getText()));}catch(NumberFormatException e){}
	    	// SaveConfig runs on a new Connect instance, after all the setters on c have run.
	    	con.SaveConfig();
	    	label.setText("設定を保存しています...");
			Display.setCurrent(new MainCanvas(s,c));
	    }
	}
}
