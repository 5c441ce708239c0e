/*
 * Declares an empty interface with no methods, so implementing it requires nothing.
 */
package com.dratatix.lib.hardware.interfaces;

public interface IHardware {
}
