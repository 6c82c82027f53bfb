package com.zaltatro.android.ringtone.task;

import com.zaltatro.android.ringtone.model.Ringtone;

import java.util.Stack;

/**
 * The Class RingtoneHistory.
 */
public class RingtoneHistory {
		
	/** The stack. */
	private Stack stack;
	
	/** The instance. */
	private static RingtoneHistory instance;
	
	/**
	 * Instantiates a new ringtone history.
	 */
	private RingtoneHistory(){
		if(stack == null){
			stack = new Stack();
		}
	}
	
	/**
	 * Gets the single instance of RingtoneHistory.
	 *
	 * @return single instance of RingtoneHistory
	 */
	public static RingtoneHistory getInstance(){
		// The instance is created on the first call and shared afterwards.
		if(instance == null)
			instance = new RingtoneHistory();
		
		return instance;
	}
	
	/**
	 * Checks if is empty.
	 *
	 * @return true, if is empty
	 */
	public boolean isEmpty(){
		return stack.isEmpty();
	}
	
	/**
	 * Clear.
	 */
	public void clear(){
		if(stack != null)
			stack.clear();
	}
	
	/**
	 * Pop.
	 *
	 * @return the ringtone
	 */
	public Ringtone pop(){
		// lastElement throws on an empty stack, so check isEmpty first. The last element is
		// removed by index, so the top is dropped even if a ringtone was pushed twice.
		Ringtone ringtone = (Ringtone)stack.lastElement();
		if(ringtone != null)
			stack.remove(stack.size() - 1);
		return ringtone;
	}
	
	/**
	 * Push.
	 *
	 * @param ringtone the ringtone
	 */
	public void push(Ringtone ringtone){
		if(stack == null){
			stack = new Stack();
		}
		
		// Null values are never pushed.
		if(ringtone != null){
			stack.add(ringtone);
		}
	}
}
