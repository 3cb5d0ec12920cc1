/*
 * Login screen that collects the password, and the host only when the app came from the fixed
 * remote address. It stores them in the shared Conf and asks the server for the saved settings.
 * Success opens the canvas. A null or empty reply shows a wrong-password dialog and the screen
 * stays open.
 */
import com.nttdocomo.ui.Dialog;
import com.nttdocomo.ui.Display;
import com.nttdocomo.ui.Font;
import com.nttdocomo.ui.Frame;
import com.nttdocomo.ui.Label;
import com.nttdocomo.ui.Panel;
import com.nttdocomo.ui.SoftKeyListener;
import com.nttdocomo.ui.TextBox;

//ログイン画面
class Login extends Panel implements SoftKeyListener{
	private TextBox tb_host,tb_pass;
	private Conf c=new Conf();
	
	//コンストラクタ
	Login(){
		Font font=Font.getFont(Conf.font);
		setTitle("ログイン");
		//接続先　remote.exampleからダウンロードした場合のみ
		if(Connect.source().equals("http://remote.example")){
			Label label1=new Label("接続先(IPアドレスorホスト名)");
			label1.setFont(font);
			add(label1);
			tb_host=new TextBox("",15,1,0);
			tb_host.setFont(font);
			tb_host.setText(c.getHost());
			add(tb_host);
		}
		Label label2=new Label("パスワード");
		label2.setFont(font);
		add(label2);
		tb_pass=new TextBox("",10,1,1);
		tb_pass.setFont(font);
		add(tb_pass);
		setSoftLabel(Frame.SOFT_KEY_2,"決定");
		setSoftKeyListener(this);
	}
	public void softKeyPressed(int num){}
	public void softKeyReleased(int num){
		if(num==1){
			// tb_host is null when its box was never added, and then the stored host stays
			// unchanged.
			if(tb_host!=null){c.setHost(tb_host.getText());}
			c.setPass(tb_pass.getText());
			//設定を受信できたらキャンバス画面へ
			if(new Connect().User()){
				Display.setCurrent(new MainCanvas(new Status(),new Conf()));
			}
			else{
				Dialog d=new Dialog(Dialog.DIALOG_INFO,"ログイン");
				d.setText("パスワードが違います");
				d.show();
			}
		}
	}
}
