/*
 * Connects an `Activity` to broadcasts sent with action `Constants.BROADCAST`. `onStart` registers
 * the receiver and `onStop` unregisters it, so the calls must be paired; unregistering a receiver
 * that was never registered throws. On a `LOGIN_OUT` message the receiver finishes the activity;
 * any other message goes to the `MessageListener`. `close` broadcasts `LOGIN_OUT` so that every
 * registered instance finishes its activity, then finishes its own.
 */
package com.valmevik.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.acachetran.bean.TranObject;
import com.acachetran.bean.TranObjectType;

public class MyMessage{
	private Activity context;
	private MessageListener msg_listener;
	
	private BroadcastReceiver MsgReceiver = new BroadcastReceiver() { 
	    
	    @Override 
	    public void onReceive(Context context, Intent intent) { 
	    	// The payload is read from the `Constants.MSGKEY` extra; intents without it are
	    	// ignored.
	    	TranObject data = (TranObject) intent.getSerializableExtra(Constants.MSGKEY);
	    	
	    	if(data !=null){
	    		if(data.getType()==TranObjectType.LOGIN_OUT){
	    			// Uses the outer `Activity`, since the `context` parameter here shadows the
	    			// field.
	    			MyMessage.this.context.finish();
	    		}else{
	    			msg_listener.Message(data);
	    		}
	    	}
	    	
	    } 
	};
	public MyMessage(Activity act,MessageListener listener) {
		this.context = act;
		this.msg_listener = listener;
	}
	
	public void onStart(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.BROADCAST);
		context.registerReceiver(MsgReceiver, intentFilter);
	}
	
	public void close(){
		Intent intent = new Intent();  
        intent.setAction(Constants.BROADCAST);  
        // Any `MyMessage` still registered finishes its own activity when this broadcast arrives.
        intent.putExtra(Constants.MSGKEY, new TranObject(TranObjectType.LOGIN_OUT));
        context.sendBroadcast(intent);
        // Finishes this activity directly as well, so it closes even if its receiver is not
        // registered.
        context.finish();
	}
	
	public void onStop(){
		context.unregisterReceiver(MsgReceiver);
	}
}
