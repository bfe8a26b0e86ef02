/*
 * Empty event class; only its type distinguishes it, no fields.
 */
package com.norvatro.user.net.event;

public class PerfectInfoEvent {
}
