package com.evlalor.cashew.item.service.salesforce;

/**
 * Each run refreshes the owner's service list.
 */
final class SalesforceSyncRunnable implements Runnable{
	final SalesforceLaunchCallback owner;
	SalesforceSyncRunnable(SalesforceLaunchCallback o){
		owner = o;
	}
	public void run(){
		owner.service.itemList.onRefresh();
	}
}
