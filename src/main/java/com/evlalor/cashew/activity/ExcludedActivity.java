/*
 * Marker interface; TabActivityGroup forwards no activity results to a current child implementing
 * it.
 */
package com.evlalor.cashew.activity;

public interface ExcludedActivity {
}
