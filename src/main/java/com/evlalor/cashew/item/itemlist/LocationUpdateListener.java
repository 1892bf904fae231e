/*
 * Forwards every location fix to the adapter and ignores provider and status changes.
 * ItemListActivity registers it in onResume and removes it in onPause, only for link types listed
 * in AppConfig.locationLinkTypes.
 */
package com.evlalor.cashew.item.itemlist;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

final class LocationUpdateListener implements LocationListener {
   final ItemListActivity activity;

   LocationUpdateListener(ItemListActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onStatusChanged(String provider, int status, Bundle extras) {
   }

   @Override
   public final void onProviderEnabled(String provider) {
   }

   @Override
   public final void onProviderDisabled(String provider) {
   }

   @Override
   public final void onLocationChanged(Location location) {
      this.activity.adapter.setLocation(location);
   }
}
