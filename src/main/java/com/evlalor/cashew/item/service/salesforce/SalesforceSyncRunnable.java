package com.evlalor.cashew.item.service.salesforce;

/**
 * Each run advances the owner's service pager by one step.
 */
final class SalesforceSyncRunnable implements Runnable{
	final SalesforceLaunchCallback owner;
	SalesforceSyncRunnable(SalesforceLaunchCallback o){
		owner = o;
	}
	public void run(){
		owner.service.pager.next();
	}
}
