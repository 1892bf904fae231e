/*
 * Holds three status flags, all false at the start; ready and busy are public.
 */
package com.evlalor.cashew.item.service;

public abstract class ServiceFlags {
    public boolean ready = false;
    public boolean busy = false;
    private boolean pending = false;
}
