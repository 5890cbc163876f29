/*
 * Carries the outcome of one TSP exchange: which action branch ran, whether it succeeded, a
 * message for the user, and the server's raw reply.
 */
package com.ralsadex.phonenavi.entity;

/**
 * 与TSP交互的结果
 */
public class ActionResult {

	private int actionType;// 动作分支, 见 AppConsts.ActionBranch
	private boolean success;
	private String resultMsg;// 提示信息
	private String result;// 服务器返回的原文

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	/**
	 * The raw reply can be set but has no getter here.
	 */
	public void setResult(String result) {
		this.result = result;
	}
}
