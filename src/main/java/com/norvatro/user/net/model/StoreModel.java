package com.norvatro.user.net.model;

/**
 * 附近门店 (only the type is used: the app ignores the nearby-store answer)
 */
public class StoreModel {
}
