/*
 * Generic holder pairing a public cancel flag with a result that subclasses fill from doEvent.
 */
package com.teltario.icam;

public abstract class FetchFileObject<T> {
    
	public boolean isCancel;
	
	private T result;
	
    public abstract void doEvent();

    public void setResult(T mResult) { this.result = mResult; }

    public T getResult() { return result; }
    
}
