/*
 * Shows a small modal window asking the user to register a client, while a background thread waits
 * on TCP port 10010 for one connection and reads a single line from it. The constructor starts
 * that thread before building the window, so listening begins at once. When a line arrives it is
 * stored in Config.client, and then, on the UI thread, the Config is updated and the window
 * closed. Every way of disposing the window calls term(), which closes the listening socket and so
 * ends a thread still blocked in accept().
 */
package src.gui;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class Dialog extends Thread{

	private Shell sShell = null;
	private Label label = null;
	private Label label1 = null;
	private Button cancelButton = null;
	private Label imageLabel = null;
	/**
	 * The socket, reader and server socket are shared between run() on the worker thread and
	 * term(), which the dispose listener calls on the UI thread.
	 */
	private Socket socket=null;
	private BufferedReader in = null;
	private Config conf=null;
	private Display disp=null;
	private String str=null;
	private ServerSocket serverSocket=null;
	private Label urlLabel = null;


	/**
	 * Builds and opens the window but runs no event loop of its own, so the caller's SWT loop must
	 * dispatch its events and the runnable that run() posts.
	 */
	public Dialog(Config conf){
		this.conf=conf;
		start();
		disp=Display.getDefault();
		createSShell();
		sShell.open();
	}

	/**
	 * This method initializes sShell
	 */
	private void createSShell() {


		GridData gridData11 = new GridData();
		gridData11.horizontalAlignment = GridData.CENTER;
		gridData11.grabExcessVerticalSpace = false;
		gridData11.verticalSpan = 5;
		gridData11.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout = new GridLayout();
		// With two columns and the image spanning five rows in column two, label, label1, urlLabel
		// and cancelButton all stack down column one.
		gridLayout.numColumns = 2;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.CENTER;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.CENTER;
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.CENTER;
		gridData1.verticalAlignment = GridData.CENTER;
		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = false;
		gridData.verticalAlignment = GridData.CENTER;
		gridData.horizontalAlignment = GridData.CENTER;
		sShell = new Shell(SWT.SYSTEM_MODAL | SWT.TITLE | SWT.CLOSE | SWT.MIN | SWT.RESIZE);
		sShell.setText("クライアント登録");
		sShell.setLayout(gridLayout);
		sShell.setSize(new Point(390, 150));
		label = new Label(sShell, SWT.NONE);
		label.setText("クライアントで登録ページを開き、");
		label.setLayoutData(gridData);
		imageLabel = new Label(sShell, SWT.NONE);
		imageLabel.setText("Label");
		imageLabel.setLayoutData(gridData11);
		label1 = new Label(sShell, SWT.NONE);
		label1.setText("登録ボタンを押してください。");
		label1.setLayoutData(gridData1);
		urlLabel = new Label(sShell, SWT.NONE);
		urlLabel.setText("http://ホスト名:ポート番号/html/send_uid.html");
		cancelButton = new Button(sShell, SWT.NONE);
		cancelButton.setText("キャンセル");
		cancelButton.setLayoutData(gridData2);
		cancelButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				System.out.println("widgetSelected()");
				// Closing disposes the shell, which fires the dispose listener below and so stops
				// the listening thread.
				sShell.close();
			}
		});
		// The path is relative to the working directory, and the Image holds a native resource, so
		// it is freed in the dispose listener.
		final Image image=new Image(Display.getCurrent(),"lib/touroku.jpg");
		imageLabel.setImage(image);
		//	どの閉じ方でも待ち受けを終了し、画像を解放する
		sShell.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				term();
				image.dispose();
			}
		});
	}


	public void run(){
		try {
			// Only one connection is accepted; the finally block then closes the server socket.
			serverSocket=new ServerSocket(10010);
			// 定義されたポートからの接続を待つ
			socket = serverSocket.accept();
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			// Only the first line is read; if the peer closes without sending one, readLine
			// returns null and null is what gets stored.
			str = in.readLine();
			System.out.println(str);
			Config.client=str;
			// Widget calls must run on the UI thread, so the Config updates and the close are
			// posted to the display rather than made here.
			disp.asyncExec(new Runnable(){
				public void run(){
					conf.set_buttontext("追加");
					conf.set_Client();
					sShell.close();
				}
			});


		} catch (IOException e) {
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			try{
				// Runs on every exit path, including the exception from accept() raised when
				// term() has already closed the server socket.
				term();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Closes the reader, socket and server socket in that order, skipping any not yet created; it
	 * can run twice, and closing an already closed stream or socket has no effect.
	 */
	public void term(){
		try{
			if(in!=null){
				in.close();
			}
			if(socket!=null){
				socket.close();
			}
			if(serverSocket!=null){
				serverSocket.close();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
