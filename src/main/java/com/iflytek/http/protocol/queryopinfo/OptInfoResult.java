/*
 * Holds the parsed operator-info reply: ring and DIY status and detail strings, the phone number
 * and an OptNode. OptInfoResultParser fills these fields.
 */
package com.iflytek.http.protocol.queryopinfo;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BaseResult;

public class OptInfoResult extends BaseResult
{
    public String mRingStatus;
    public String mRingDetail;
    public String mDiyStatus;
    public String mDiyDetail;
    public String mPhoneNum;
    public OptNode mOperateNode;

    /**
     * This always replaces mOperateNode with a fresh node, and ctCode stays 0 when "ct" is absent.
     */
    public void parseOptNode(JSONObject obj)
    {
        mOperateNode = new OptNode();

        if (obj.containsKey("ct"))
        {
            mOperateNode.ctCode = obj.getInteger("ct");
        }
    }
}
