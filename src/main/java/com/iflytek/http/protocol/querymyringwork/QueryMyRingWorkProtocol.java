/*
 * Builds the paged request for the current user's own ring works, tagged with protocol type 131
 * and the name "querymyringwork". The user id, list type and ring type are fixed by the
 * constructor. Paging values come from BasePageProtocol each time getPostContent serializes the
 * parameters through BusinessLogicalProtocol. The reply goes to a QueryUserActivityParser through
 * the handle from getRequestHandle.
 */
package com.iflytek.http.protocol.querymyringwork;

import com.iflytek.bli.BusinessLogicalProtocol;
import com.iflytek.bli.ProtocolParams;
import com.iflytek.http.protocol.BasePageProtocol;
import com.iflytek.http.protocol.DefaultRequestHandle;
import com.iflytek.http.protocol.RequestHandle;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityParser;

/**
 * 获取我的作品列表接口
 */

public class QueryMyRingWorkProtocol extends BasePageProtocol
{
    private String userId;
    private String listType;
    private String ringType;

    public QueryMyRingWorkProtocol(String userId, String listType, String ringType)
    {
        this.userId = userId;
        this.listType = listType;
        this.ringType = ringType;
        
        protocolType = 131;
        protocolName = "querymyringwork";
    }

    @Override
    public RequestHandle getRequestHandle()
    {
        // The parser is the same one the like-list request uses, so both replies are read alike.
        return new DefaultRequestHandle(protocolName, new QueryUserActivityParser());
    }

    @Override
    public String getPostContent()
    {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("userid", userId);
        protocolParams.addStringParam("type", listType);
        // The paging fields are taken at call time, so changing the page and then calling this
        // again yields the request for the new page.
        protocolParams.addStringParam("page", getPage());
        protocolParams.addStringParam("pagesize", getPageSize());
        protocolParams.addStringParam("pgid", getPageId());
        protocolParams.addStringParam("ringtype", ringType);
        
        return new BusinessLogicalProtocol().buildRequest(protocolParams);
    }
}
