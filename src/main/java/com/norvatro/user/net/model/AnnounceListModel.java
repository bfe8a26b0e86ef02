package com.norvatro.user.net.model;

/**
 * 公告 (v1 ApiStores only; no member is read)
 */
public class AnnounceListModel {
}
