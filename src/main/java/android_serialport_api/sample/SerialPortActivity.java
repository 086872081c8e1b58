/*
 * Base activity that owns an open serial port and its streams. openSp gets the port from the
 * shared Application and starts a ReadThread, which passes each chunk of bytes it reads to the
 * subclass's onDataReceived. sendingData writes to the port, and closeSp stops the reader and
 * releases everything. serialportinit sends a command at two baud rates and then reopens at 9600.
 * onDestroy closes the port.
 */
package android_serialport_api.sample;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import android_serialport_api.MyUtils;
import android_serialport_api.SerialPort;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public abstract class SerialPortActivity extends MyActivity {

	protected SerialPort mSerialPort;
	protected OutputStream mOutputStream;
	protected InputStream mInputStream;
	protected ReadThread mReadThread;

	/**
	 * Static and dereferenced by openSp and closeSp, so it must be assigned before either is
	 * called.
	 */
	static protected Application mApplication;
	
	protected String resstr="";
	
	class ReadThread extends Thread  {

		@Override
		public void run() {
			super.run();
			// The interrupt flag is checked between reads and while waiting for data. The thread also
			// stops on IOException, which happens once closeSp closes the stream, or when no stream
			// is set.
			while(!isInterrupted()) {
				int size;
				try {
					if (mInputStream == null) return;
					
					size = 0;
					// Spins on available() until bytes arrive, so the buffer is sized to the data
					// that is ready.
					while(size==0 && !isInterrupted()){
						size = mInputStream.available();
					}
					byte[] buffer = new byte[size];
					size = mInputStream.read(buffer);
					System.out.println("thread   收到的数据"+new String(buffer)+"   : 个数为："+size );
					if (size > 0) {
						onDataReceived(buffer, size);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
			}
		}
	}

	/**
	 * 发送数据
	 * @param data
	 */
	public void sendingData(int[] data){
		if(mOutputStream!=null){
			try {
				for (int i = 0 ; i < data.length; i++) {
					// write(int) sends only the low 8 bits, so 27 goes out as 0x1B. An IOException
					// stops the loop at that element.
					mOutputStream.write(data[i]);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 打开串口
	 * **/
	public boolean openSp(int baudrate) {
		Log.i("mylog", "console  open  sp..........");
		try {
			// The old reader and port are released first, so two threads never read one
			// descriptor.
			if(mReadThread!=null)
			mReadThread.interrupt();
			if(mSerialPort!=null){
				mApplication.closeSerialPort();
				mSerialPort = null;
			}
			mSerialPort = mApplication.getSerialPort(baudrate);
			mOutputStream = mSerialPort.getOutputStream();
			mInputStream = mSerialPort.getInputStream();
			
			/* ********   Create a receiving thread   ********    */
			mReadThread = new ReadThread();
			mReadThread.start();
		} catch (SecurityException e) {
			DisplayError(R.string.error_security);
		} catch (IOException e) {
			DisplayError(R.string.error_unknown);
		} catch (InvalidParameterException e) {
			DisplayError(R.string.error_configuration);
		}
        // Returns false when getSerialPort threw after an earlier port was already closed here.
        return mSerialPort!=null;
	}
	/**
	 * 关闭串口
	 * **/
	public boolean closeSp(){
		Log.i("mylog", "console  close  sp..........");

		if(mReadThread!=null)
			mReadThread.interrupt();
		
		if(mSerialPort!=null){
			try {
				// The streams are flushed and closed before the native close releases the shared
				// descriptor.
				mOutputStream.flush();
				mOutputStream.close();
				mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			mApplication.closeSerialPort();
			mSerialPort = null;
		}
        // Also returns true when no port was open.
        return mSerialPort==null;
	}
	protected void DisplayError(int resourceId) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		b.setTitle("Error");
		b.setMessage(resourceId);
		b.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		b.show();
	}

	protected abstract void onDataReceived(final byte[] buffer, final int size);

	/**
	 * 初始化打开串口
	 * @return
	 */
	public boolean serialportinit(){
		// The same framed "K6Z2" command (27, K, 6, Z, 2, CR) is sent at 9600 and then at 115200,
		// with a 300 ms pause after each close. The final result is whether the last open at 9600
		// succeeded.
		openSp(9600);
		sendingData(MyUtils.setComandbackints("K6Z2"));
		closeSp();
		
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		
		openSp(115200);
		sendingData(MyUtils.setComandbackints("K6Z2"));
		closeSp();
		
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return openSp(9600);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onDestroy() {
		System.out.println("console  on  destroy..............");
		// Closing here stops the reader thread and releases the descriptor along with the
		// activity.
		boolean b = closeSp();
		if(b){
			System.out.println("finish close 9600port success");
		}else{
			System.out.println("finish close 9600port failed");
		}
		super.onDestroy();
	}
}
