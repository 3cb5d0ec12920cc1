/*
 * Shows a tall text box. The second soft key sends its text through a new Connect's ConnectG under
 * the tag "text", then returns to MainCanvas. The first soft key returns without sending anything.
 */
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Frame;
import com.nttdocomo.ui.KeyListener;
import com.nttdocomo.ui.Label;
import com.nttdocomo.ui.Panel;
import com.nttdocomo.ui.SoftKeyListener;
import com.nttdocomo.ui.TextBox;

class TextPanel extends Panel implements SoftKeyListener, KeyListener{
	
	private TextBox	t_box;
	private String str = "";
	/**
	 * These default instances are replaced in the constructor by the Status and Conf it is given.
	 */
	private Status s = new Status();
	private Conf c = new Conf();
	private Label label;

	// コンストラクタ
	TextPanel(Status s,Conf c){
		Font font = Font.getFont(c.font);
		// The label is added before the text box, so it sits above it and shows the sending
		// message.
		label = new Label(" ");
		this.add(label);
		this.s = s;
		this.c = c;
		this.setTitle( "テキスト入力" );
		t_box = new TextBox("",40, 10, 0);
		t_box.setFont(font);
		this.add(t_box);
		
	    this.setSoftLabel( Frame.SOFT_KEY_1, "戻る" );
	    this.setSoftLabel( Frame.SOFT_KEY_2, "送信" );
	    
	    this.setSoftKeyListener( this );
	}
	public void softKeyPressed( int num ){     
	}     
	public void softKeyReleased( int num ){   
		if(num == Frame.SOFT_KEY_1){
			Display.setCurrent(new MainCanvas(s,c));
		}
	    if( num == Frame.SOFT_KEY_2 ) {
	    	str = t_box.getText();
	    	label.setText("送信中...");
	    	new Connect().ConnectG("text",str);
	    	Display.setCurrent(new MainCanvas(s,c));
	    }
	}
	/**
	 * These key handlers do nothing, and the panel only registers itself as a soft-key listener.
	 */
	public void keyPressed(Panel p, int i){
		
	}
	public void keyReleased(Panel p,int i){
		
	}
	
}
