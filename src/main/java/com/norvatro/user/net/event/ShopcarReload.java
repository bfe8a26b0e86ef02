package com.norvatro.user.net.event;

/**
 * 重新加载
 */
public class ShopcarReload {
}
