/*
 * An empty class with no fields or methods, so an instance carries no data beyond its type.
 */
package com.torrono.lib.app.event;

public class Jump2HomepageEvent {
}
