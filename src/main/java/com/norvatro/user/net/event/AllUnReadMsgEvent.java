package com.norvatro.user.net.event;

/**
 * Desc: 未读消息个数eventBus
 **/

public class AllUnReadMsgEvent {
}
