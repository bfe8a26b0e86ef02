/*
 * Empty class: instances carry no data, only their type.
 */
package com.norvatro.user.activity.h5;

public class LocationEvent {
}
