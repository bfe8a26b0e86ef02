package com.norvatro.user.net.event;

/**
 * 重新加载个人页面（首页）
 */
public class MineReload {
}
