/*
 * Lists the shake modes; AppConfig.shakeMode fixes the mode to Standalone.
 */
package com.evlalor.cashew.config;

public enum ShakeMode {
    Shaker,
    CustomShaker,
    Standalone
}
