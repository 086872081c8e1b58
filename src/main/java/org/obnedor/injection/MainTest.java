/*
 * Updates the firmware of a barcode reader module over a serial port, choosing one of two paths
 * from the firmware version string the reader reports. For type 2, the activity moves the
 * SerialPortActivity port to 115200 and reads the chosen file into 8192-element packets framed by
 * getByte. It sends the packets one at a time, each split into chunks of at most 100, and
 * onDataReceived moves the shared flag index forward as replies arrive. For type 1, MyThread1D
 * hands the file to the Injection native calls on a worker thread, while UIThread polls its
 * progress through mHandler. Both paths back up and disable the reader settings first, then
 * restore them, return the port to 9600 and post a notification on success; isExit blocks the back
 * key while an update runs.
 */
package org.obnedor.injection;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import android_serialport_api.MyUtils;
import android_serialport_api.sample.Application;
import android_serialport_api.sample.FileManager;
import android_serialport_api.sample.R;
import android_serialport_api.sample.SerialPortActivity;

import com.zallalio.barcode.BCRManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainTest extends SerialPortActivity implements View.OnClickListener {
	Button btnopen, btnclose, btnfile, btnversion, btnfwstart, btn9600, btn115200;
	TextView textPath;
	/**
	 * Static so the static mHandler can write to it; it refers to the view of the most recently
	 * created instance.
	 */
	static TextView editinfo;
	List<int[]> list;
	boolean o = false;
	/**
	 * Gates the UI part of onDataReceived: MyThread sets 0 so replies are not shown during the
	 * upload, the end check sets 1, and the next UI run turns 1 into 2; replies are handled only
	 * at 2.
	 */
	int tflag = 2;
	private static String TAG = "OT310BCRupdater";

	/**
	 * True while an update thread is running; exit() refuses to leave the program while it is set.
	 */
	boolean isExit = false;
	/**
	 * Keeps UIThread polling; MyThread1D clears it when the native transfer returns.
	 */
	boolean isUpdate = false;
	boolean isupdatestate = false;

	/**
	 * Handler bound to the looper of the thread that loads the class: what 1 shows a string, 9
	 * shows dialogpro and 8 copies the native progress into it, so dialogpro must be built before
	 * 9 or 8 is sent.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				editinfo.setText(msg.obj.toString());
				break;
			case 9:
				dialogpro.show();
				break;
			case 8:
				// Read against the maximum of 100 that voiddown sets.
				int progress = Injection.GetProgress();
				dialogpro.setProgress(progress);
				break;
			default:
				break;
			}
		}
	};

	PowerManager.WakeLock wakeLock = null;
	/**
	 * Replaced on several paths: UpdateAlertDialog builds the phase 1 dialog, handler case 0 swaps
	 * in the phase 2 dialog, and voiddown builds its own.
	 */
	private static ProgressDialog dialogpro = null;

	/**
	 * Used by MyThread1D to post text changes from its worker thread.
	 */
	private static Handler handlerpro = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so the field is already set while the superclass's
		// onCreate runs.
		mApplication = (Application) getApplication();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatefw);

		setTitle("Update Firmware");
		btnfwstart = (Button) findViewById(R.id.btnfwstart);
		btnfwstart.setOnClickListener(this);

		btnfile = (Button) findViewById(R.id.btngetPath);
		btnfile.setOnClickListener(this);

		editinfo = (TextView) findViewById(R.id.edit_updatefw_info);
		textPath = (TextView) findViewById(R.id.text_path);

		// The lock is held for the activity's lifetime and released in onDestroy.
		acquireWakeLock();
	}

	// 获取WakeLock，保持CPU运行
	private void acquireWakeLock() {
		// The null check keeps a repeated call from creating and holding a second lock.
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			// PARTIAL_WAKE_LOCK keeps the CPU running with the screen off, so a long transfer is
			// not suspended.
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
					| PowerManager.ON_AFTER_RELEASE, this.getClass()
					.getCanonicalName());
			if (null != wakeLock) {
				wakeLock.acquire();
			}
		}
	}

	// 释放WakeLock
	private void releaseWakeLock() {
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			// Cleared so that a later acquireWakeLock creates a fresh lock.
			wakeLock = null;
		}
	}

	/**
	 * Reads the file named in textPath into an int array holding one value per byte, advancing
	 * dialogpro once per byte, so dialogpro must exist before this runs. Any exception leaves bt
	 * null, so ReadFile's bt.length then throws into its own catch.
	 */
	public int[] getFromAssets() {
		int bt[] = null;
		Log.d(TAG, "start reading data from  the file");
		File f = new File(textPath.getText().toString());
		InputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(f));
			// The array size comes from available() before any read.
			int length = in.available();
			dialogpro.setMax(length);
			// Message 1 shows dialogpro after setMax, so the bar is scaled to the file length.
			handler.sendEmptyMessage(1);
			bt = new int[length];
			for (int i = 0; i < bt.length; i++) {
				// If the stream ends early, read() returns -1 and that value is stored.
				bt[i] = in.read();
				dialogpro.setProgress(i);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		return bt;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// FileManager returns the chosen path in the "path" extra, which onActivityResult reads.
		case R.id.btngetPath:
			Intent intent = new Intent();
			intent.setClass(MainTest.this, FileManager.class);
			startActivityForResult(intent, 1);
			Log.d(TAG, "Start select the OS file");
			break;
		
		case R.id.btnfwstart:
			if (textPath.getText().equals("")) {
				Toast.makeText(MainTest.this, "Please select the firmware file",
						Toast.LENGTH_SHORT).show();
			} else {
				// The backup is restored by showIcon or MyThread1D once an update succeeds.
				BCRManager.getDefault().BCRBackupSettings("/mnt/sdcard/backup.xml"); 
				BCRManager.getDefault().BCRDisable();
				// Every character is checked, so when both marker characters appear, the later one
				// decides; when neither appears, bcrType keeps its previous value and neither path
				// runs.
				String version = BCRManager.getDefault().BCRGetFirmwareVersion();
				for (int i = 0; i < version.length(); i++) {
					char c = version.charAt(i);
					if ((char) 74 == c) {
						bcrType = 2;
					} else if ((char) 86 == c) {
						bcrType = 1;
					}

				}
				if (bcrType == 2) {// 更新二维的固件
					UpdateAlertDialog();

				} else if (bcrType == 1) {// 更新一维的固件
					// Order matters: the port opens at 9600, moves to 115200, and only then does
					// the confirmation dialog start the transfer.
					voidopen();
					voidsetspeed();
					voiddown();
				}

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Example: a 20000-byte file gives 20000 / 8192 = 2 with remainder 3616, so count is 3.
	 * Packets are numbered 8, 9 and 10, an end packet is appended, and only the first packet is
	 * sent here; onDataReceived sends the others.
	 */
	private void ReadFile() {
		list = new ArrayList<int[]>();
		int[] bt;
		try {
			bt = getFromAssets();
			Log.d(TAG, "Read the data end");
			int len = bt.length;
			int count = len / 8192;
			int temp = len % 8192;
			if (temp > 0) {
				count++;
			}
			Log.d(TAG, "start do packets from file data.");
			// Java zero-fills the array, so the unfilled tail of the last packet (4576 elements in
			// the example) goes out as zeros, and every data packet carries 8192 values.
			int packet[][] = new int[count][8192];

			for (int i = 0; i < count; i++) {
				for (int j = 0; j < 8192; j++) {
					if (i * 8192 + j < len) {
						packet[i][j] = bt[i * 8192 + j];
					}
				}
				int listbt[] = getByte(packet[i], i + 8);
				Log.d(TAG, " packets to be sent (" + i + "): "
						+ Arrays.toString(listbt));
				list.add(listbt);
			}

			list.add(MyUtils.SendEnd()); // 添加结束包
			// flag holds the index of the packet awaiting a reply; it is set before the first send
			// so that the first reply is matched against packet 0.
			flag = 0;
			// Message 0 swaps in the phase 2 dialog, and message 1 shows it after its maximum is
			// set to the packet count.
			handler.sendEmptyMessage(0);
			SendDataTobcr(list.get(0));
			dialogpro.setMax(count);
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
			e.printStackTrace();
			// Cleared so the user can leave after a failure.
			isExit = false;
		}
	}

	/**
	 * Writes one packet through sendingData in chunks of at most 100. Example: a framed packet of
	 * 8198 values gives c = 81 + 1 = 82 and t = 98, so 81 chunks of 100 and a final chunk of 98.
	 * Each call, including a resend, advances dialogpro by one.
	 */
	public void SendDataTobcr(int [] data) {

		int[] b = null;
		int Length = data.length;
		// Exactly 100 values take the else branch with c = 1 and t = 0, which also sends one chunk
		// of 100.
		if (Length < 100) {
			sendingData(data);
		} else {
			int c = Length / 100;
			int t = Length % 100;
			if (t > 0) {
				c++;
			}
			for (int i = 0; i < c; i++) {
				// The last chunk holds the remainder t when there is one, otherwise a full 100.
				if (i == c - 1) {
					if (t > 0) {
						b = new int[t];
						for (int j = 0; j < t; j++) {
							b[j] = data[(i) * 100 + j];
						}
					} else if (t == 0) {
						b = new int[100];
						for (int j = 0; j < 100; j++) {
							b[j] = data[(i) * 100 + j];
						}
					}
				} else {
						b = new int[100];
						for (int j = 0; j < 100; j++) {
							b[j] = data[(i) * 100 + j];
						}
				}
				sendingData(b);
			}
		}
		Log.d(TAG, "sending the package " + dialogpro.getProgress());
		dialogpro.setProgress(dialogpro.getProgress() + 1);
	}


	/**
	 * Frames a packet as index low, index high, length low, length high, the data, then the low 16
	 * bits of the data sum, low byte first. Example: index 8 and length 8192 (0x2000) give header
	 * 8, 0, 0, 32, and the result is 8198 long.
	 */
	private int[] getByte(int[] packet, int index) // 计算包数据
	{
		int[] bt = new int[packet.length + 6];
		int len = packet.length;
		bt[0] = index & 0xFF;
		bt[1] = (index & 0xFF00) >> 8;
		bt[2] = len & 0xFF;
		bt[3] = (len & 0xFF00) >> 8;
		long sum = 0;
		for (int i = 0; i < len; i++) {
			bt[4 + i] = packet[i];
			sum = sum + packet[i];
		}
		bt[4 + len] = (int) (sum & 0xFF);
		bt[5 + len] = (int) ((sum & 0xFF00) >> 8);
		return bt;

	}

	/**
	 * Index into list of the packet awaiting a reply; -1 means waiting for the end confirmation,
	 * which is also its starting value.
	 */
	int flag = -1;
	/**
	 * Holds the chosen path between onActivityResult and onResume, which copies it into textPath.
	 */
	String filepath = "";

	/**
	 * This file only sends what 0 and 1 to this handler; any other value runs the sequence that
	 * returns the port to 9600 and closes it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The old dialog is dismissed before the field is replaced, because nothing else
				// would still refer to it.
				dialogpro.dismiss();
				dialogpro = new ProgressDialog(MainTest.this);
				dialogpro.setTitle("Prompt");
				dialogpro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialogpro.setCancelable(false);
				dialogpro
						.setMessage("2/2 Send the datas to Bcrcode mode, please wait ...");
				break;
			case 1:
				dialogpro.show();
				break;
			default:
				// change the baud to 9600
				sendingData(MyUtils.setComandbackints(""));

				// change the serialcmdport
				closeSp();
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				boolean b2 = openSp(9600);
				if (b2) {
					editinfo.setText("Change baud to 9600 succeed");
				}
				boolean bclo = closeSp();
				if (bclo) {
					editinfo.setText("Close port  success");
				}
				break;
			}
		}
	};

	@Override
	protected void onDataReceived(final byte[] buffer, final int size) {
		System.out.println("onDataReceived ...........");
		final String str = new String(buffer, 0, size);
		System.out.println("flag is " + flag + "" + str);
		if (buffer.length > 0) {
			// End-check state: a matching reply dismisses the dialog and sets tflag to 1 so the UI
			// part handles the reply.
			if (flag == -1) { // 校验结束包
				if (str.indexOf("") >= 0 || str.indexOf("") >= 0) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					System.out.println("the  end .....................");
					dialogpro.dismiss();
					tflag = 1;
				}
			} else if (flag >= 0) {
				if (str.indexOf("") >= 0 || str.indexOf("") >= 0
						|| str.indexOf("") >= 0) {// 校验上一包成功，发送下一包
					// Example: with three data packets and the end packet, list has 4 entries;
					// replies move flag from 0 to 3 and send each entry, and the fourth moves it
					// to 4, where nothing more is sent.
					flag++;
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (flag < list.size()) {
						SendDataTobcr(list.get(flag));
					}

				} else if (str.indexOf("") >= 0 || str.indexOf("") >= 0
						|| str.indexOf("") >= 0) { // 数据发送完成，等待写入
					Log.d(TAG, "data send ok,wait to write to rom");
					// Switches to the end-check state for the next reply.
					flag = -1; 
				} else {// 未正确校验 重新发送上一记录包
					Log.d(TAG, "Data transmission fails, resend the data");
					// Any other reply resends the same packet; no count of attempts is kept.
					SendDataTobcr(list.get(flag));
				}
			}
		}
		if (str.equals("BEFE")) { // waits for the reader here, not on the UI thread
			try {
				Thread.sleep(20000);
			} catch (InterruptedException e2) {
				e2.printStackTrace();
			}
		}
		MainTest.this.runOnUiThread(new Runnable() {
			public void run() {
				// A 1 becomes 2 so that this same run handles the final reply; while tflag is 0
				// nothing is shown.
				if (tflag == 1) {
					tflag = 2;
				}
				if (tflag == 2) {
					if (str.equals("BEFE")) {
						Log.d(TAG,
								"Barcode updated successfully,Please restart your mobile device!!");
						// The final reply returns the reader to 9600, reopens and closes the port,
						// and on success posts the notification.
						sendingData(MyUtils.setComandbackints(""));// 通知测试模式恢复9600波特率
						Log.d(TAG, "set baud 9600 success");
						closeSp();
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						boolean b2 = openSp(9600);
						if (b2) {
							editinfo.setText("Change baud to 9600 succeed");
							Log.d(TAG, " 9600 open success");
							boolean bclo = closeSp();
							if (bclo) {
								editinfo.setText("Barcode updated successfully,Please restart your device to get version information!");
								showIcon();
							}
						}
						// The update is over, so the back key may leave again.
						isExit = false;
					} else {
						editinfo.setText(str);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		// onActivityResult runs before onResume on return from the picker, so the new path is
		// shown here.
		textPath.setText(filepath);
		super.onResume();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// With no data, filepath is left unchanged here, and onResume, which runs afterwards,
		// writes it back into textPath.
		if (data != null) {
			filepath = data.getStringExtra("path");
			textPath.setText(filepath);
		} else {
			textPath.setText("");
		}
	}

	@Override
	protected void onDestroy() {
		// Only the type 2 path sends a command and closes the port here; the reader is re-enabled
		// either way.
		if (bcrType == 2) {
			sendingData(MyUtils.SendEB());
			closeSp();
		}
		Log.d(TAG, "set EB on destroy");
		BCRManager.getDefault().BCREnable();// 恢复条码模块的主配置
		releaseWakeLock();
		super.onDestroy();
	}

	/**
	 * Re-enables the reader, restores the backed-up settings and posts notification 222, which
	 * reopens MainTest when tapped. MyThread1D uses the same id, so either one replaces the other.
	 */
	private void showIcon() { 
		int icon = R.drawable.ic_launcher; // icon from resources

		CharSequence tickerText = "Barcode update"; // ticker-text

		CharSequence title = "Barcode update"; // message title

		String contentText = "Barcode updated successfully,Please restart your device to get version information!";
		BCRManager.getDefault().BCREnable();
		BCRManager.getDefault().BCRRestoreSettings("/mnt/sdcard/backup.xml");
		Notification mnotification = new Notification(icon, tickerText,
				System.currentTimeMillis());

		mnotification.defaults = Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE;

		// AUTO_CANCEL removes the notification once it is tapped.
		mnotification.flags |= Notification.FLAG_AUTO_CANCEL;

		Intent mintent = new Intent(getApplicationContext(), MainTest.class);

		// 获取PendingIntent
		PendingIntent mPendingIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);

		mnotification.setLatestEventInfo(getApplicationContext(), title,
				contentText, mPendingIntent);

		NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(222, mnotification);


	}

	int bcrType;

	/**
	 * Type 2 setup: opens the port, sends the baud command, waits two seconds, closes, waits 300
	 * ms and reopens at 115200. It then builds the phase 1 dialog that getFromAssets uses and asks
	 * for confirmation; OK starts MyThread, and Cancel does nothing, leaving the port open at
	 * 115200.
	 */
	@SuppressWarnings("deprecation")
	private void UpdateAlertDialog() {
		boolean bopen = serialportinit();
		if (bopen) {
			editinfo.setText("Open port success");
			Log.d(TAG, "9600  open  succeed!");
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			// 切换串口波特率
			sendingData(MyUtils.setComandbackints(""));
			Log.d(TAG, "change to 115200 succeed!");
		}
		// Runs even when the first open failed.
		closeSp();
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "9600 close succeed!");
		boolean b1 = openSp(115200);
		if (b1) {
			editinfo.setText("Change baud to 115200 succeed");
			Log.d(TAG, "Change baud to 115200 succeed");
		}

		dialogpro = new ProgressDialog(this);
		dialogpro.setTitle("Prompt");
		dialogpro
				.setMessage("1/2 Reading data from the file, please wait ...");
		dialogpro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialogpro.setCancelable(false);


		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 2. 添加一些按钮
		builder.setMessage("Upgrade takes about twenty minutes, please ensure there is enough power, please do not power off and exit the program, make sure to upgrade?")
				.setTitle("Prompt").setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// 点击按钮的事件
								editinfo.setText("Updating ... ");
								Thread t1 = new Thread(new MyThread());
								t1.start();
								
							}
						});

		builder.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 点击按钮的事件
					}
				});
		// 3. 创建AlertDialog
		AlertDialog alertDialog = builder.create();
		// Not cancelable, and the back and search keys are consumed, so only the two buttons close
		// the dialog.
		alertDialog.setCancelable(false);
		alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					android.view.KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						|| keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		alertDialog.show();
	}
	

	/**
	 * Type 1 confirmation: OK starts the native transfer, builds a dialog with a maximum of 100,
	 * shows it through mHandler and starts UIThread.
	 */
	private void voiddown() {

		if (textPath.getText().equals("")) {
			Toast.makeText(MainTest.this, "Please select the firmware file",
					Toast.LENGTH_SHORT).show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// 2. 添加一些按钮
			builder.setMessage("Upgrade takes a few minutes,please ensure there is enough power,please do not power off and exit the program,make sure to upgarde?")
					.setTitle("Prompt")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									Thread t1 = new Thread(new MyThread1D());
									t1.start();
									dialogpro = new ProgressDialog(MainTest.this);
									dialogpro.setTitle("Prompt");
									dialogpro
											.setMessage("Updating, please wait...");
									dialogpro.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									dialogpro.setCancelable(false);
									dialogpro.setMax(100);
									mHandler.sendEmptyMessage(9);
									// UIThread loops only while this is true, so it is set just
									// before that thread starts.
									isUpdate = true;
									Thread t = new Thread(new UIThread());
									t.start();
								}
							});
			builder.setNegativeButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// 点击按钮的事件
						}
					});
			// 3. 创建AlertDialog
			AlertDialog alertDialog = builder.create();
			alertDialog.setCancelable(false);
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						android.view.KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH
							|| keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			alertDialog.show();
		}

	}

	/**
	 * Writes two commands and waits 100 ms before reconfiguring the native port at 115200.
	 */
	private void voidsetspeed() {
		Injection.SerialPortwrite(new byte[] {});
		Injection.SerialPortwrite(new byte[] {});
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Injection.setspeed(115200, 8, 1, 0, 0, 0);
		Log.d(TAG, "set the baud to 115200");
	}
	/**
	 * Same sequence as voidsetspeed, but it returns the native port to 9600.
	 */
	private void voidsetspeed96() {
		Injection.SerialPortwrite(new byte[] {});
		Injection.SerialPortwrite(new byte[] {});
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		Injection.setspeed(9600, 8, 1, 0, 0, 0);
		Log.d(TAG, "set the baud to 9600");
	}
	/**
	 * Shows up to 8 reply bytes; the whole 8-byte buffer is decoded, whatever count the read
	 * returns.
	 */
	private void voidsendcmd() {
		Injection.SerialPortwrite(new byte[] {});
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		byte[] buffer = new byte[8];
		int ir = Injection.SerialPortread(buffer, buffer.length);
		if (ir > -1) {
			String dd = new String(buffer);
			editinfo.setText(dd);
		} else {
			editinfo.setText("");
		}
	}
	private void voidclose() {
		Injection.SerialPortclose();
		Log.d(TAG, "close serialPort");
	}
	/**
	 * Opens the native port at 9600, then shows the result of a second open call as text.
	 */
	private void voidopen() {
		Injection.SerialPortopen("/dev/any_scanner", 9600, 8, 1, 0, 0, 0);
		String hsl = "";
		editinfo.setText(String.valueOf(Injection.SerialPortopen(hsl, 9600, 8, 1, 0, 0, 0)));
		Log.d(TAG, "open serialport ");
	}

	/**
	 * SerialPortopenFile runs the whole transfer and returns; 0 counts as success, after which the
	 * thread waits 20 seconds, returns to 9600, closes, restores the settings and notifies. Any
	 * other result schedules the 9600 reset and close on handlerpro. Both cases clear isUpdate,
	 * which stops UIThread, and isExit.
	 */
	public class MyThread1D implements Runnable {
		@Override
		public void run() {
			try {
				String hsl = textPath.getText().toString();
				isExit = true;
				int i = Injection.SerialPortopenFile(hsl);
				if (0 == i) {
					Thread.sleep(20000);
					//切换回9600
					voidsetspeed96();
					//关闭串口
					voidclose();
					BCRManager.getDefault().BCREnable();
					BCRManager.getDefault().BCRRestoreSettings("/mnt/sdcard/backup.xml");
					CharSequence tickerText = "Barcode update"; // ticker-text 
					CharSequence title = "Barcode update"; // message title
					String contentText = "Barcode updated successfully,Please restart your device to get version information!";
					Notification mnotification = new Notification(
								R.drawable.ic_launcher, tickerText, System.currentTimeMillis());

					mnotification.defaults = Notification.DEFAULT_SOUND| Notification.DEFAULT_VIBRATE;

					mnotification.flags |= Notification.FLAG_AUTO_CANCEL;

					Intent mintent = new Intent(getApplicationContext(), MainTest.class);

					// 获取PendingIntent
					PendingIntent mPendingIntent = PendingIntent.getActivity(
							getApplicationContext(), 0, mintent, PendingIntent.FLAG_UPDATE_CURRENT);

					mnotification.setLatestEventInfo(getApplicationContext(), title,
							contentText, mPendingIntent);

					NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notificationManager.notify(222, mnotification);
					
					isUpdate = false;
					isExit = false;
					handlerpro.post(new Runnable() {
						public void run() {
							editinfo.setText("Barcode updated successfully,Please restart your device to get version information!");
						}
					});
				} else {
					isUpdate = false;
					isExit = false;
					handlerpro.post(new Runnable() {
						public void run() {
							voidsetspeed96();
							voidclose();
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							editinfo.setText("update firmware failed!");
						}
					});
				}
				if (null != dialogpro) {
					dialogpro.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Hides replies by setting tflag to 0, sends two commands, then ReadFile sends the first
	 * packet; the rest are driven by onDataReceived.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			try {
				tflag = 0;
				isExit = true;
				sendingData(MyUtils.setComandbackints(""));//通知升级模式
				sendingData(MyUtils.setComandbackints(""));
				Log.d(TAG, "send start update command succeed!");
				ReadFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
		/**
		 * Once a second, asks mHandler to copy the native progress into the dialog; it stops
		 * within a second of isUpdate being cleared.
		 */
		public class UIThread implements Runnable {
			@Override
			public void run() {
				while (isUpdate) {
					try {
						Thread.sleep(1000);
						mHandler.sendEmptyMessage(8);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key always goes through exit(), which decides whether leaving is allowed.
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * When no update is running, brings up the home screen and then ends the process with
	 * System.exit(0).
	 */
	public void exit() {
		if (isExit) {
			Toast.makeText(getApplicationContext(),"The upgrade process is not allowed to exit the program!",Toast.LENGTH_SHORT).show();
		} else {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
			System.exit(0);
		}
	}

	private static void callbackString(String s) {
		Message msg = new Message();
		msg.what = 1;
		msg.obj = s;
		mHandler.sendMessage(msg);
	}

}
