/*
 * Main window of the server control tool: a status line, a read-only view of MRPC_Server.log, and
 * buttons to start and stop an MRPC_Server, open the configuration, reload the log and exit.
 * main() creates the display, builds the window and its system tray icon in createSShell(), then
 * runs the SWT event loop until the shell is disposed. Minimizing hides the window to the tray
 * instead, and the tray menu can show the window, hide it or exit. Settings in
 * conf/server.properties can start the server and minimize the window as soon as it opens.
 */
package src.gui;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolTip;
import org.eclipse.swt.widgets.Tray;
import org.eclipse.swt.widgets.TrayItem;

import src.HttpServer;
import src.MRPC_Server;

public class MRPC_GUI {

	/**
	 * Static and assigned in main() before createSShell(), which needs it to reach the system
	 * tray.
	 */
	static Display display = null;
	private Shell sShell = null;
	private Button startButton = null;
	private Button exitButton = null;
	private Label label = null;
	private Label statusLabel = null;
	private Button stopButton = null;
	private Button configButton = null;
	/**
	 * Set by the start button or by auto start; the stop button is enabled only after one of these
	 * has run, so its handler never sees this null.
	 */
	private MRPC_Server ms=null;
	private Config conf = null;
	private Text textArea = null;
	private boolean run=false;
	private Button reloadButton = null;
	/**
	 * These are reused by every reload() call; br.close() also closes the reader and stream
	 * beneath it.
	 */
	private FileInputStream fis=null;
	private InputStreamReader ir=null;
	private BufferedReader br=null;
	private Tray tray=null;
	private TrayItem trayItem=null;
	boolean isExiting=false;



	/**
	 * This method initializes sShell
	 */
	private void createSShell() {

		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.END;
		gridData3.verticalAlignment = GridData.CENTER;

		GridData gridData21 = new GridData();
		gridData21.horizontalAlignment = GridData.END;
		gridData21.verticalAlignment = GridData.CENTER;

		GridData gridData11 = new GridData();
		gridData11.horizontalSpan = 4;
		gridData11.verticalAlignment = GridData.FILL;
		gridData11.grabExcessHorizontalSpace = true;
		gridData11.grabExcessVerticalSpace = true;
		gridData11.horizontalAlignment = GridData.FILL;

		GridData gridData = new GridData();
		gridData.horizontalSpan = 4;
		gridData.verticalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;

		GridData gridData2 = new GridData();
		gridData2.horizontalSpan = 3;

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.END;
		gridData1.verticalAlignment = GridData.CENTER;

		GridLayout gridLayout = new GridLayout();
		// Row one holds label plus statusLabel spanning three columns, and textArea spans all four
		// in row two. Three empty labels push reloadButton into the last cell of row three, and
		// the start, stop, config and exit buttons fill row four.
		gridLayout.numColumns = 4;
		sShell = new Shell();
		sShell.setText("MRPC_Server");
		sShell.setLayout(gridLayout);
		sShell.setSize(new Point(300, 200));
		sShell.addShellListener(new ShellAdapter(){
			public void shellClosed(ShellEvent e){
				// Closing the window ends the whole process; the tray menu's exit item also comes
				// through here.
				System.exit(0);
				display.dispose();
			}
			public void shellIconified(ShellEvent e){
				//	ウィンドウを隠す
				sShell.setVisible(false);

				//	一時的なメッセージとして説明文を表示する
				if(trayItem.getToolTip()!=null){trayItem.getToolTip().dispose();}
				ToolTip tip=new ToolTip(sShell, SWT.BALLOON|SWT.ICON_INFORMATION);
				tip.setText("ウィンドウは隠れています。");
				tip.setMessage("アイコンを右クリックすることで、\nウィンドウの表示やアプリケーションの終了が出来ます。");
				trayItem.setToolTip(tip);
				tip.setVisible(true);

				//	iconifyイベントをキャンセル
				//	これをしないとメインウィンドウが最小化されてしまう。
				e.doit=false;
			}
		});
		label = new Label(sShell, SWT.NONE);
		label.setText("ステータス");
		statusLabel = new Label(sShell, SWT.BORDER);
		statusLabel.setText("未接続");
		statusLabel.setToolTipText("サーバーの状態を表示します");
		statusLabel.setLayoutData(gridData2);
		statusLabel.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		textArea = new Text(sShell,SWT.MULTI|SWT.WRAP|SWT.V_SCROLL);
		textArea.setEditable(false);
		textArea.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		textArea.setToolTipText("プログラムの出力を表示します");
		textArea.setLayoutData(gridData11);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		new Label(sShell, SWT.NONE);
		reloadButton = new Button(sShell, SWT.NONE);
		reloadButton.setText("ログ更新");
		reloadButton.setToolTipText("プログラムの出力を更新します");
		reloadButton.setLayoutData(gridData21);
		reloadButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				reload();
			}
		});
		startButton = new Button(sShell, SWT.NONE);
		startButton.setText("起動");
		startButton.setLayoutData(gridData3);
		startButton.setToolTipText("サーバーを起動します");
		startButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// The status text and button states are switched the same way as in the auto start
				// near the end of this method, and the two places must be kept in step.
				ms=new MRPC_Server();
				if(ms==null){
					statusLabel.setText("未接続");
				}else{
					statusLabel.setText("起動中");
				}
				startButton.setEnabled(false);
				stopButton.setEnabled(true);
				reload();
			}
		});
		stopButton = new Button(sShell, SWT.NONE);
		stopButton.setText("切断");
		stopButton.setToolTipText("サーバーを終了します");
		stopButton.setEnabled(false);
		stopButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				statusLabel.setText("切断中");
				// The boolean from terminate() decides the status text, but the buttons are reset
				// either way, so start can be pressed again after a failed stop.
				if(ms.terminate()){
					statusLabel.setText("未接続");
				}else{
					statusLabel.setText("切断に失敗しました。");
				}
				startButton.setEnabled(true);
				stopButton.setEnabled(false);
				reload();
			}
		});

		configButton = new Button(sShell, SWT.NONE);
		configButton.setText("設定");
		configButton.setToolTipText("設定ウィンドウを表示します");
		configButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Each press constructs a fresh Config and replaces the reference kept in conf.
				conf=new Config();
			}
		});

		exitButton = new Button(sShell, SWT.NONE);
		exitButton.setText("終了");
		exitButton.setToolTipText("MRPC_Serverを終了します");
		exitButton.setLayoutData(gridData1);
		exitButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Exits the process directly without closing the shell first.
				System.exit(0);
			}
		});

		//--Tray ---------------------------------------------------------
		tray= display.getSystemTray();
		trayItem= new TrayItem(tray, SWT.NONE);
		// The icon path is relative to the working directory.
		trayItem.setImage(new Image(display,"lib/icon.gif"));
		trayItem.setToolTipText("タスクトレイアイコン");

		//	Tray Menu Settings
		final Menu menu=new Menu(sShell,SWT.POP_UP);

		//	Show Window Menu Item
		MenuItem show=new MenuItem(menu,SWT.PUSH);
		show.setText("ウィンドウを表示");
		show.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				//	隠されていたウィンドウを表示し、最小化状態も戻す
				sShell.setVisible(true);
				sShell.setMinimized(false);
			}
		});

		//	Hide Window Menu Item
		MenuItem hide=new MenuItem(menu,SWT.PUSH);
		hide.setText("ウィンドウを隠す");
		hide.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){

				//	ウィンドウを隠す
				sShell.setVisible(false);

				//	一時的なメッセージとして説明文を表示する
				if(trayItem.getToolTip()!=null){trayItem.getToolTip().dispose();}
				ToolTip tip=new ToolTip(sShell, SWT.BALLOON|SWT.ICON_INFORMATION);
				tip.setText("ウィンドウは隠れています。");
				tip.setMessage("アイコンを右クリックすることで、\nウィンドウの表示やアプリケーションの終了が出来ます。");
				tip.setAutoHide(true);
				trayItem.setToolTip(tip);
				tip.setVisible(true);

			}
		});

		//	Separator Item
		new MenuItem(menu,SWT.SEPARATOR);

		//	Exit Application Menu Item
		final MenuItem menuExit=new MenuItem(menu,SWT.PUSH);
		menuExit.setText("終了");
		menuExit.addSelectionListener(new SelectionAdapter(){
			public void widgetSelected(SelectionEvent e){
				isExiting=true;
				// Closing the shell reaches shellClosed, which exits the process.
				sShell.close();
			}
		});

		//	タスクトレイアイコンでメニューが要求されたときのハンドラ
		//	Trayメニューを表示
		trayItem.addListener(SWT.MenuDetect, new Listener(){
			public void handleEvent(Event event){
				menu.setVisible(true);
			}
		});

		//	タスクトレイアイコンをダブルクリックしたときのハンドラ
		//	メインウィンドウを表示させる
		trayItem.addListener(SWT.DefaultSelection, new Listener(){
			public void handleEvent(Event event){
				//	隠されていたウィンドウを表示し、最小化状態も戻す
				sShell.setVisible(true);
				sShell.setMinimized(false);
			}
		});
		//	設定ファイルからプロパティを読み込む
		Properties prop=new Properties();
		try {
			// If the file is missing, prop stays empty, so both settings below fall back to "no"
			// and nothing starts or minimizes automatically.
			HttpServer.load(prop,"conf/server.properties");
		} catch (FileNotFoundException e) {
			System.out.println("server.propertiesが見つかりません。\n設定ツールで設定を行ってください。");
		} catch (IOException e) {
			System.out.println("server.propertiesが見つかりません。\n設定ツールで設定を行ってください。");
		}
		//	自動起動の設定を読み込む
		if(prop.getProperty("auto_con","no").equals("yes")){
			ms=new MRPC_Server();
			if(ms==null){
				statusLabel.setText("未接続");
			}else{
				statusLabel.setText("起動中");
			}
			startButton.setEnabled(false);
			stopButton.setEnabled(true);
			reload();
		}
		//	自動最小化の設定を読み込む
		if(prop.getProperty("auto_minimize","no").equals("yes")){
			//	ウィンドウが開いてから最小化する（開く前の最小化はGTKでは効かない）
			display.asyncExec(new Runnable(){
				public void run(){
					// Runs from main()'s event loop, after sShell.open() has shown the window.
					sShell.setMinimized(true);
				}
			});
		}
	}



	/**
	 * Clears the text area, then reads the whole log into one string with a newline after each
	 * line, shows it, and sets the top index to the line count so the view scrolls to the end. If
	 * the log is missing, the area stays empty. If reading fails partway, the lines read so far
	 * are shown.
	 */
	public void reload(){
		String str="";
		textArea.setText(str);
		try {
			fis=new FileInputStream("MRPC_Server.log");
		} catch (FileNotFoundException e1) {
			System.out.println("MRPC_Server.logがありません。");
			return;
		}
		ir=new InputStreamReader(fis);
		br=new BufferedReader(ir);
		String str1="";
		try {
			while((str1=br.readLine())!=null){
				str=str+str1+"\n";
			}
			br.close();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		textArea.setText(str);
		textArea.setTopIndex(textArea.getLineCount());
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		display = Display.getDefault();
		MRPC_GUI thisClass = new MRPC_GUI();
		thisClass.createSShell();
		thisClass.sShell.open();

		// Dispatches pending events, including the runnables posted with asyncExec in
		// createSShell(), and sleeps when there are none; the loop ends once the shell is
		// disposed.
		while (!thisClass.sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}

}
