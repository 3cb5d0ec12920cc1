/*
 * SWT window that edits conf/server.properties. The constructor loads the file into prop, builds
 * one labelled text or check box per key in a two-column grid, and opens the shell. Save copies
 * every control back into prop, stores the file and closes the window. The pairing button opens a
 * Dialog that is given this window. That Dialog can change the button text and, through
 * set_Client, append the static client value to the permitted list.
 */
package src.gui;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import src.HttpServer;

//　server.propertiesの設定ウィンドウ
public class Config {

	/**
	 * Static, so it is shared by every window. set_Client appends this value.
	 */
	static String client = null;
	private Shell sShell = null;
	private Properties prop = new Properties();
	private Text port = null;
	private Text pass = null;
	private Button restrict_client = null;
	private Text permitted_client = null;
	private Button auto_con = null;
	private Button auto_minimize = null;
	private Button saveButton = null;
	private Button pairingButton = null;

	public Config() {
		try {
			HttpServer.load(prop, "conf/server.properties");
		} catch (IOException e) {
			System.out.println("server.propertiesが見つかりません。");
		}
		createSShell();
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {
		GridLayout gridLayout = new GridLayout();
		// Two columns pair each label with its control, so each create call adds exactly two
		// widgets in order.
		gridLayout.numColumns = 2;
		sShell = new Shell();
		sShell.setText("設定");
		sShell.setLayout(gridLayout);
		port = createText("ポート番号", "port");
		pass = createText("パスワード", "pass");
		restrict_client = createCheck("クライアント制限", "restrict_client");
		permitted_client = createText("許可するクライアント", "permitted_client");
		auto_con = createCheck("起動時にサーバーを起動", "auto_con");
		auto_minimize = createCheck("起動時に最小化", "auto_minimize");

		pairingButton = new Button(sShell, SWT.NONE);
		pairingButton.setText("クライアント登録");
		pairingButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				new Dialog(Config.this);
			}
		});
		saveButton = new Button(sShell, SWT.NONE);
		saveButton.setText("保存");
		saveButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				save();
				sShell.close();
			}
		});
		sShell.pack();
	}

	private Text createText(String name, String key) {
		new Label(sShell, SWT.NONE).setText(name);
		Text text = new Text(sShell, SWT.BORDER);
		// A key absent from the file shows an empty box.
		text.setText(prop.getProperty(key, ""));
		text.setLayoutData(new GridData(200, SWT.DEFAULT));
		return text;
	}

	private Button createCheck(String name, String key) {
		new Label(sShell, SWT.NONE).setText(name);
		Button check = new Button(sShell, SWT.CHECK);
		// Only the exact value "yes" checks the box; an absent or other value leaves it clear.
		// save writes back "yes" or "no".
		check.setSelection(prop.getProperty(key, "no").equals("yes"));
		return check;
	}

	//　入力内容をserver.propertiesに保存する
	void save() {
		// prop still holds any other keys loaded from the file, so store writes them back
		// unchanged.
		prop.setProperty("port", port.getText());
		prop.setProperty("pass", pass.getText());
		prop.setProperty("restrict_client", restrict_client.getSelection() ? "yes" : "no");
		prop.setProperty("permitted_client", permitted_client.getText());
		prop.setProperty("auto_con", auto_con.getSelection() ? "yes" : "no");
		prop.setProperty("auto_minimize", auto_minimize.getSelection() ? "yes" : "no");
		try {
			FileOutputStream fos = new FileOutputStream("conf/server.properties");
			prop.store(fos, "MRPC_Server Config");
			fos.close();
		} catch (IOException e) {
			System.out.println("server.propertiesが保存できません。");
		}
	}

	public void set_buttontext(String str) {
		pairingButton.setText(str);
	}

	//　登録されたクライアントを許可するクライアントに加える
	public void set_Client() {
		String str = permitted_client.getText();
		// An empty list becomes just the client; otherwise the client is comma-joined, so "a"
		// becomes "a,b" for client "b".
		permitted_client.setText(str.length() == 0 ? client : str + "," + client);
	}
}
