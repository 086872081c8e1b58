/*
 * Reads the integer extras Total and Progress from each received broadcast and prints them,
 * showing 0 for any extra that is absent.
 */
package org.obnedor.injection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BroadcastTest extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		int  Total = intent.getIntExtra("Total",0);
		int	 Progress = intent.getIntExtra("Progress",0);
		System.out.println("total:"+Total+"  progress:"+Progress);
	}
	
}
