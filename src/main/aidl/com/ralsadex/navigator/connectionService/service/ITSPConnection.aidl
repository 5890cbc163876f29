package com.ralsadex.navigator.connectionService.service;

// 连接服务的接口: 向TSP发送一个数据包
interface ITSPConnection {
	boolean sendPacket(String appid, String cid, String tid, String sct);
}
