package com.evlalor.cashew.item.service.salesforce;

/**
 * Each run refreshes the list of the owner's renderer.
 */
final class SalesforceSyncRunnable implements Runnable{
	final SalesforceLaunchCallback owner;
	SalesforceSyncRunnable(SalesforceLaunchCallback o){
		owner = o;
	}
	public void run(){
		owner.renderer.itemList.onRefresh();
	}
}
